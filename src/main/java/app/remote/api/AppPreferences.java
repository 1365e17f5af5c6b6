/*
 * Wraps one private SharedPreferences file named settings behind a lazily created singleton. It
 * offers plain readers and writers plus parsers that turn stored JSON strings into referrer, user
 * and sample question and answer data. The static preferences field is set only inside
 * getInstance, so that must run before any method here touches it. Readers fall back to 0, an
 * empty string or "[]", and the JSON parsers return null when the stored text is missing or not
 * valid JSON.
 */
package app.remote.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;

import app.remote.sync.model.SyncInfo;
import app.remote.quiz.model.OpponentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    public static SharedPreferences preferences = null;
    public static AppPreferences instance = null;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
            preferences = MyApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public ReferrerActivatedUserInfo getReferrerUserInfo() {
        ReferrerActivatedUserInfo userInfo = null;
        try {
            // With nothing stored, readString gives "" and parsing fails, so null is returned. The
            // object is created before the field reads, so a key missing later returns it partly
            // filled: without "photo", name is set but assembly is not.
            JSONObject jsonObject = new JSONObject(readString("referrer_activited_by_code"));
            userInfo = new ReferrerActivatedUserInfo();
            userInfo.name = jsonObject.getString("name");
            // These three values are discarded; the reads only make a missing key throw.
            jsonObject.getString("user_uid");
            jsonObject.getString("photo");
            jsonObject.getString("title");
            userInfo.assembly = jsonObject.getString("assembly");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public String getSampleAnswers() {
        // Parsing and re-serializing returns the array in JSONArray's own form; stored text that
        // isn't a JSON array is returned unchanged.
        String stringObject = preferences.getString("sample_answers", "[]");
        try {
            JSONArray jsonArray = new JSONArray(stringObject);
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringObject;
    }

    public String getSampleQuestions() {
        // Same handling as getSampleAnswers, under the sample_questions key.
        String stringObject = preferences.getString("sample_questions", "[]");
        try {
            JSONArray jsonArray = new JSONArray(stringObject);
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringObject;
    }

    public OpponentModel getUserInfo() {
        // Returns null when user_data_key is unset or not JSON. As in getReferrerUserInfo, a
        // missing required key returns the object filled only up to that key.
        OpponentModel userInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(preferences.getString("user_data_key", ""));
            userInfo = new OpponentModel();
            userInfo.name = userInfo.playerName = jsonObject.getString("name");
            userInfo.email = jsonObject.getString("email");
            userInfo.mobile = jsonObject.getString("mobile");
            userInfo.title = jsonObject.getString("title");
            userInfo.country = jsonObject.getString("country");
            userInfo.assembly = jsonObject.getString("assembly");
            userInfo.gender = jsonObject.getString("gender");
            // uid, token and userUid all hold the same user_uid value; ApiClient reads userUid.
            userInfo.uid = userInfo.token = userInfo.userUid = jsonObject.getString("user_uid");
            userInfo.church = jsonObject.getString("church");
            userInfo.photo = jsonObject.getString("photo");
            // churchUid and church both end up holding the church value.
            userInfo.churchUid = userInfo.church = jsonObject.getString("church");
            userInfo.playerId = jsonObject.getString("player_id");

            // country_info and sync_info are optional: when absent or JSON null, their fields stay
            // unset.
            if(jsonObject.has("country_info") && !jsonObject.isNull("country_info")){
                JSONObject countryInfo = jsonObject.getJSONObject("country_info");
                userInfo.countryName = countryInfo.getString("COUNTRY_NAME");
                userInfo.countryUid = countryInfo.getString("COUNTRY_UID");
                userInfo.countryFlag = countryInfo.getString("COUNTRY_FLAG");
            }

            if(jsonObject.has("sync_info") && !jsonObject.isNull("sync_info")){
                // This catch of its own means a bad sync_info drops only syncInfo and syncToken
                // and keeps the rest of the user.
                try {
                    SyncInfo syncInfo = new SyncInfo();
                    JSONObject syncInfoObje = jsonObject.getJSONObject("sync_info");
                    syncInfo.packageCode = syncInfoObje.getInt("package_code");
                    syncInfo.activated = syncInfoObje.getBoolean("activated");
                    userInfo.syncInfo = syncInfo;
                    // syncToken is set to the uid only when sync is activated.
                    if (syncInfo.activated) userInfo.syncToken = userInfo.userUid;
                } catch (JSONException e) {
                }
            }

            Log.d("user_info",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public void setBackgroundSound(boolean isBgAllowed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("background_sound", isBgAllowed);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // apply() changes the in-memory value right away and writes to disk in the background.
        editor.putString(key, value);
        editor.apply();
    }
}
