/*
 * Volley response handler for the registration request, bound to the RegistrationActivity that
 * sent it; on either outcome it closes the activity's progress dialog first and then reports to
 * the user.
 */
package app.remote.quiz;

import android.app.AlertDialog;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.RegistrationActivity;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives users@register: stores the registered user where AppPreferences.getUserInfo reads it,
 * then tells the user and leaves the form through RegistrationActivity.onAlertDismissed.
 */
public class RegistrationCallback implements ApiClient.ResponseCallback {
    public RegistrationActivity activity;

    public RegistrationCallback(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Dismissed first so the dialog closes on every outcome, including the error paths below.
        activity.progressDialog.dismiss();
        try {
            // A false status means the server refused; its message is shown and nothing is stored.
            if (!response.getBoolean("status")) {
                NativeAdLoader.showToast(activity, response.getString("message"));
                return;
            }
            // The data object is stored as JSON text under user_data_key before the dialog
            // appears.
            AppPreferences.getInstance().putString("user_data_key", response.getJSONObject("data").toString());
            // Not cancelable, so Continue, which calls onAlertDismissed, is the only way out.
            new AlertDialog.Builder(activity)
                    .setMessage(response.getString("message"))
                    .setCancelable(false)
                    .setPositiveButton("Continue", activity::onAlertDismissed)
                    .show();
        } catch (JSONException e) {
            // Reached when status, message or data is missing or has the wrong type; anything
            // stored before the failure stays stored.
            NativeAdLoader.showToast(activity, "Something went wrong");
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressDialog.dismiss();
        NativeAdLoader.showToast(activity, NativeAdLoader.errorMessage(error));
    }
}
