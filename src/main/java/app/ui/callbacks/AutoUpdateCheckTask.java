/*
 * Sends an update check for the app and acts on the server's reply. run builds a
 * notifications@checkUpdate request with the player id, a readable device name and the app
 * version, then posts it through ApiClient. Network failures are ignored. On success the reply can
 * queue Bible text updates into the database and store referrer values in preferences. When the
 * reply's version number is above the installed versionCode, it also opens AppUpdateActivity with
 * the "whats_new" text. run writes activity.packageInfo and the success callback reads it, so the
 * update prompt depends on that lookup succeeding.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.core.database.BibleDatabase;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import com.android.volley.VolleyError;
import com.pelvatro.AppUpdateActivity;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoUpdateCheckTask implements Runnable {

        public final MainActivity activity;

        public AutoUpdateCheckTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            JSONObject request = new JSONObject();
            try {
                request.put("action", "notifications@checkUpdate");

                JSONObject data = new JSONObject();
                data.put("player_id", Constants.getPlayerId());
                // Starts at 1 and is replaced by 17 only after the package lookup below succeeds,
                // so a failed lookup sends 1.
                data.put("app_version", 1);

                String manufacturer = Build.MANUFACTURER;

                String model = Build.MODEL;
                // Avoids repeating the maker. Manufacturer "abc" with model "Z1" gives
                // capitalize("abc") + " Z1", while a model that already starts with "abc" is only
                // capitalized. The check is case sensitive.
                if (!model.startsWith(manufacturer)) {
                    model = Constants.capitalize(manufacturer) + " " + model;
                } else {
                    model = Constants.capitalize(model);
                }

                data.put("device_name", model);
                data.put("environment", "release");

                request.put("data", data);

                try {
                    // Stored on the activity because the response callback compares the server's
                    // number against packageInfo.versionCode.
                    activity.packageInfo = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0);
                    data.put("app_version", 17);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (JSONException ex) {
                // A JSON failure while building the request is only logged; the request is still
                // posted with whatever fields were set before it.
                ex.printStackTrace();
            }

            ApiClient.postJson(request, new ApiClient.ResponseCallback() {
                // Network errors are dropped: there is no retry and nothing is shown to the user.
                @Override
                public void onFailure(VolleyError error) {
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.has("text_updates")) {

                            BibleDatabase db = activity.bibleDatabase;
                            JSONArray updates = response.getJSONArray("text_updates");

                            // The database is opened on the callback's thread before the worker
                            // starts, so applyTextUpdates finds an open connection.
                            if (!db.database.isOpen()) {
                                db.open();
                            }
                            new Thread(() -> {
                                db.applyTextUpdates(updates);
                            }).start();
                        }

                        // The referrer code is saved only when the key exists and is not JSON
                        // null; the activated-by object below is stored as its JSON string.
                        if (response.has("referrer_code") && !response.isNull("referrer_code"))
                            activity.preferences.putString("referer_code_key",
                                    response.getString("referrer_code"));

                        if (response.has("referrer_activated_by") && !response.isNull("referrer_activated_by"))
                            activity.preferences.putString("referrer_activited_by_code", response
                                    .getJSONObject("referrer_activated_by").toString());

                        // Unlike the other values, this flag is written through
                        // AppPreferences.preferences directly with apply, not through
                        // activity.preferences.
                        if (response.has("old_testament_audio_download_referrer_enabled"))
                            AppPreferences.preferences.edit().putBoolean("old_audio_referrer_enabled",
                                    response.getBoolean("old_testament_audio_download_referrer_enabled")).apply();

                        if (response.has("referrer_audio_download_message"))
                            activity.preferences.putString("audio_download_referrer_message",
                                    response.getString("referrer_audio_download_message"));

                        // Without package info there is no installed version to compare, so only
                        // the update prompt is skipped; the preference writes above have already
                        // happened.
                        if (activity.packageInfo == null) {
                            return;
                        }
                        if (response.has("data")) {
                            final int newVersion = response.getInt("data");
                            // For example, a reply with "data": 18 against an installed
                            // versionCode of 17 opens the update screen; 17 or lower does nothing.
                            if (newVersion > activity.packageInfo.versionCode) {
                                // Posts to the main looper so startActivity runs on the UI thread,
                                // whichever thread delivered the reply.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Intent updateIntent = new Intent(activity, AppUpdateActivity.class);
                                            // A reply without "whats_new" throws here, and the
                                            // update screen is then not started.
                                            updateIntent.putExtra("message", response.getString("whats_new"));
                                            activity.startActivity(updateIntent);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
