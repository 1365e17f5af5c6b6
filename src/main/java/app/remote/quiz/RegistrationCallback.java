package app.remote.quiz;

import android.app.AlertDialog;

import c.x.d0;

import com.pelvatro.quiz.RegistrationActivity;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import d.a.b.u;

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
        activity.progressDialog.dismiss();
        try {
            if (!response.getBoolean("status")) {
                d0.H0(activity, response.getString("message"));
                return;
            }
            AppPreferences.getInstance().putString("user_data_key", response.getJSONObject("data").toString());
            new AlertDialog.Builder(activity)
                    .setMessage(response.getString("message"))
                    .setCancelable(false)
                    .setPositiveButton("Continue", activity::onAlertDismissed)
                    .show();
        } catch (JSONException e) {
            d0.H0(activity, "Something went wrong");
        }
    }

    @Override
    public void onFailure(u error) {
        activity.progressDialog.dismiss();
        d0.H0(activity, d0.t0(error));
    }
}
