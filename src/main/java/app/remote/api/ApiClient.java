/*
 * Sends GET and JSON POST requests to the bible server. Each request carries the app's package
 * name, a package code, the stored user uid, and an Authorization header built from the stored
 * token type and token. A 401 on the first attempt passes the request to authenticate, which posts
 * the user uid to the auth endpoint, saves the returned token fields in AppPreferences and replays
 * the original call once. GET and POST share RequestManager's queue, while authentication builds
 * its own queue. Results reach callers only through ResponseCallback.
 */
package app.remote.api;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvatro.api.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Read from the system property once, when the class loads. The two URLs below are built from
     * it at that moment, so assigning host later does not change them.
     */
    public static String host = System.getProperty("bible.server.host", "203.0.113.10");
    public static final String baseUrl = "http://" + host + "/bible/";
    public static final String travelBaseUrl = "http://" + host + "/travelemercyapi/";

    public static void requestGet(String query, ApiClient.ResponseCallback responseCallback) {
        requestGet(query, responseCallback, true);
    }

    /** With reauthenticate false (the replay after a new token), a second 401 goes to onFailure. */
    public static void requestGet(String query, ApiClient.ResponseCallback responseCallback, boolean reauthenticate) {

        RequestQueue requestQueue = RequestManager.getInstance().requestQueue;
        // Parameters are joined with '&' only, so the query passed in must already supply whatever
        // the URL needs before them, such as the path and '?'.
        query += "&packagename="+MyApplication.getAppContext().getPackageName();
        AppPreferences preferences = AppPreferences.getInstance();
        query += "&packagecode=17";
        // This is a substring test: any occurrence of user_uid in the query, even inside a value,
        // stops the stored uid being added. With no stored user the parameter is sent empty.
        if(!query.contains("user_uid")) {
            query += "&user_uid=" + (preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
        }
        Log.d("url",baseUrl +query);
        // The lambdas need an effectively final copy, and this augmented string is what a 401
        // replay sends. The replay appends packagename and packagecode again, while user_uid is
        // skipped by the check above.
        String finalQuery = query;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, baseUrl + finalQuery, null, response -> {
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        }, error -> {
            if (error != null) {
                // Unauthorized: re-authenticate, then repeat the request
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    if (networkResponse.statusCode == 401 && reauthenticate) {
                        // Type 2 makes authenticate replay through requestGet; any value other
                        // than 1 would do the same.
                        authenticate(2, finalQuery,null, responseCallback);
                        return;
                    }
                }
            }

            if (responseCallback != null) {
                responseCallback.onFailure(error);
            }
        }) {
            // Built each time the request is sent, so a replay after authenticate picks up the
            // token just stored. With nothing stored, both reads give empty strings and the header
            // value is a single space.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", preferences.readString("authentication_type_key") + " " + preferences.readString("authentication_token"));
                return params;
            }
        };
        // 60-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 60 seconds before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                1,
                1.0f));
        // make request with the specified url
        requestQueue.add(request);
    }

    /**
     * Splits on single spaces and returns the part before the first one: "Bearer abc" gives
     * "Bearer", " abc" gives "". An input of only spaces splits to an empty array, so the input
     * itself comes back.
     */
    public static String firstToken(String input){
        String[] parts = input.split("\\ ");
        if(parts.length > 0){
            return parts[0];
        }else {
            return input;
        }
    }


    public static void authenticate(final int requestType, final String query,final JSONObject jsonObject, ResponseCallback responseCallback) {
        // A new queue is created on every call rather than using RequestManager's shared one.
        RequestQueue requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        final AppPreferences preferences = AppPreferences.getInstance();
        Request<String> request = new StringRequest(Request.Method.POST, baseUrl+"/auth/", response -> {
            try {
                JSONObject json_response = new JSONObject(response);
                // getBoolean throws if status is missing. That, malformed JSON, a false status and
                // a network error all end in onFailure with a new, empty VolleyError, so the
                // server's own error is not passed on.
                boolean status = json_response.getBoolean("status");
                if(status) {
                    // apply() updates the in-memory preferences at once, so the replay below
                    // already sees the new token in its headers.
                    preferences.putString("authentication_token", json_response.getString("authorization_key"));
                    preferences.putString("authentication_type_key", json_response.getString("authorization_type"));
                    preferences.putString("authentication_expires_time", json_response.getString("authorization_expires_time"));
                    // Type 1 goes back to postJson with the original data object; every other type
                    // rebuilds a GET from the saved query.
                    if (requestType == 1) {
                        postJson(jsonObject,responseCallback, false);
                    }
                    else {
                        requestGet(query,responseCallback, false);
                    }
                }
                else{
                    if(responseCallback != null){
                        responseCallback.onFailure(new VolleyError());
                    }
                }
            } catch (JSONException e) {
                if(responseCallback != null){
                    responseCallback.onFailure(new VolleyError());
                }
            }
        }, error -> {
            if(responseCallback != null){
                responseCallback.onFailure(new VolleyError());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The user uid is sent as the username form field; with no stored user it is
                // empty.
                params.put("username",preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                1,
                1.0f));
        // make request with the specified url
        requestQueue.add(request);
    }

    public static void postJson(final JSONObject data, final ResponseCallback responseCallback) {
        postJson(data, responseCallback, true);
    }

    /** With reauthenticate false (the replay after a new token), a second 401 goes to onFailure. */
    public static void postJson(final JSONObject data, final ResponseCallback responseCallback, boolean reauthenticate) {
        AppPreferences preferences = AppPreferences.getInstance();
        try {
            // Edits the caller's object in place. If data has no "data" object, the first
            // getJSONObject throws, none of the fields are added, and the request is still sent.
            data.getJSONObject(("data")).put("packagename",MyApplication.getAppContext().getPackageName());
            data.getJSONObject(("data")).put("packageCode",17);
            if(!data.getJSONObject(("data")).has("user_uid")){
                data.getJSONObject(("data")).put("user_uid",preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = RequestManager.getInstance().requestQueue;

        // Posts to baseUrl itself with no path, with the whole JSON object as the body.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, baseUrl, data, response -> {
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        }, error -> {
            if (error != null) {
                // Unauthorized: re-authenticate, then repeat the request
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    if (networkResponse.statusCode == 401 && reauthenticate) {
                        // The replay reuses the same, already-stamped object. put overwrites the
                        // package fields and user_uid is now present, so nothing is duplicated.
                        authenticate(1,null, data,responseCallback);
                        return;
                    }
                }
            }

            if (responseCallback != null) {
                responseCallback.onFailure(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json;charset=utf-8");
                params.put("Authorization", preferences.readString("authentication_type_key") + " " + preferences.readString("authentication_token"));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                1,
                1.0f));
        // make request with the specified url
        requestQueue.add(request);
    }


    /**
     * onSuccess gets the parsed JSON body. onFailure gets the Volley error, or an empty
     * VolleyError when authentication fails.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(VolleyError error);
    }
}
