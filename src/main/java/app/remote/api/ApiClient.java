package app.remote.api;

import android.util.Log;

import c.x.d0;

import com.pelvatro.api.MyApplication;

import d.a.b.f;
import d.a.b.l;
import d.a.b.o;
import d.a.b.p;
import d.a.b.u;
import d.a.b.w.g;
import d.a.b.w.j;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    public static String host = System.getProperty("bible.server.host", "203.0.113.10");
    public static final String baseUrl = "http://" + host + "/bible/";
    public static final String travelBaseUrl = "http://" + host + "/travelemercyapi/";

    public static void requestGet(String query, ApiClient.ResponseCallback responseCallback) {
        requestGet(query, responseCallback, true);
    }

    /** With reauthenticate false (the replay after a new token), a second 401 goes to onFailure. */
    public static void requestGet(String query, ApiClient.ResponseCallback responseCallback, boolean reauthenticate) {

        p requestQueue = RequestManager.getInstance().requestQueue;
        query += "&packagename="+MyApplication.getAppContext().getPackageName();
        AppPreferences preferences = AppPreferences.getInstance();
        query += "&packagecode=17";
        if(!query.contains("user_uid")) {
            query += "&user_uid=" + (preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
        }
        Log.d("url",baseUrl +query);
        String finalQuery = query;
        final o[] request = new o[]{new g(0, baseUrl + finalQuery, null, response -> {
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        }, error -> {
            if (error != null) {
                // Unauthorized: re-authenticate, then repeat the request
                l networkResponse = error.b;
                if (networkResponse != null) {
                    if (networkResponse.a == 401 && reauthenticate) {
                        authenticate(2, finalQuery,null, responseCallback);
                        return;
                    }
                }
            }

            if (responseCallback != null) {
                responseCallback.onFailure(error);
            }
        }) {
            @Override
            public Map<String, String> r() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", preferences.readString("authentication_type_key") + " " + preferences.readString("authentication_token"));
                return params;
            }
        }};
        request[0].n = new f(60000,
                1,
                1.0f);
        // make request with the specified url
        requestQueue.a(request[0]);
    }

    public static String firstToken(String input){
        String[] parts = input.split("\\ ");
        if(parts.length > 0){
            return parts[0];
        }else {
            return input;
        }
    }


    public static void authenticate(final int requestType, final String query,final JSONObject jsonObject, ResponseCallback responseCallback) {
        p requestQueue = d0.k0(MyApplication.getAppContext());
        final AppPreferences preferences = AppPreferences.getInstance();
        o request = new j(1, baseUrl+"/auth/", response -> {
            try {
                JSONObject json_response = new JSONObject(response);
                boolean status = json_response.getBoolean("status");
                if(status) {
                    preferences.putString("authentication_token", json_response.getString("authorization_key"));
                    preferences.putString("authentication_type_key", json_response.getString("authorization_type"));
                    preferences.putString("authentication_expires_time", json_response.getString("authorization_expires_time"));
                    if (requestType == 1) {
                        postJson(jsonObject,responseCallback, false);
                    }
                    else {
                        requestGet(query,responseCallback, false);
                    }
                }
                else{
                    if(responseCallback != null){
                        responseCallback.onFailure(new u());
                    }
                }
            } catch (JSONException e) {
                if(responseCallback != null){
                    responseCallback.onFailure(new u());
                }
            }
        }, error -> {
            if(responseCallback != null){
                responseCallback.onFailure(new u());
            }
        }) {
            @Override
            public Map<String, String> r() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            public Map<String, String> t() {
                HashMap<String, String> params = new HashMap<>();
                params.put("username",preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
                return params;
            }

            @Override
            public String n() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        request.n = new f(60000,
                1,
                1.0f);
        // make request with the specified url
        requestQueue.a(request);
    }

    public static void postJson(final JSONObject data, final ResponseCallback responseCallback) {
        postJson(data, responseCallback, true);
    }

    /** With reauthenticate false (the replay after a new token), a second 401 goes to onFailure. */
    public static void postJson(final JSONObject data, final ResponseCallback responseCallback, boolean reauthenticate) {
        AppPreferences preferences = AppPreferences.getInstance();
        try {
            data.getJSONObject(("data")).put("packagename",MyApplication.getAppContext().getPackageName());
            data.getJSONObject(("data")).put("packageCode",17);
            if(!data.getJSONObject(("data")).has("user_uid")){
                data.getJSONObject(("data")).put("user_uid",preferences.getUserInfo() != null ? preferences.getUserInfo().userUid : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        p requestQueue = RequestManager.getInstance().requestQueue;

        final o[] request = new o[]{new g(1, baseUrl, data, response -> {
            if (responseCallback != null) {
                responseCallback.onSuccess(response);
            }
        }, error -> {
            if (error != null) {
                // Unauthorized: re-authenticate, then repeat the request
                l networkResponse = error.b;
                if (networkResponse != null) {
                    if (networkResponse.a == 401 && reauthenticate) {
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
            public Map<String, String> r() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json;charset=utf-8");
                params.put("Authorization", preferences.readString("authentication_type_key") + " " + preferences.readString("authentication_token"));
                return params;
            }
        }};
        request[0].n = new f(60000,
                1,
                1.0f);
        // make request with the specified url
        requestQueue.a(request[0]);
    }


    public interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(u error);
    }
}
