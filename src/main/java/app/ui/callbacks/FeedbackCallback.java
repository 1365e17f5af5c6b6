/*
 * Reports the result of sending feedback. Both outcomes first dismiss the progress dialog, then
 * show one popup. A thank-you with type 1 appears when the reply's status is true. A type 0
 * message appears for a false, missing or non-boolean status and for a network error.
 */
package app.ui.callbacks;

import common.ads.NativeAdLoader;

import app.dialogs.MessagePopups;
import app.remote.api.ApiClient;

import com.android.volley.VolleyError;
import com.pelvatro.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCallback implements ApiClient.ResponseCallback{
        public final MainActivity activity;

        public FeedbackCallback(MainActivity activity) {this.activity = activity;}

        @Override
        public void onFailure(VolleyError error) {
            // Dismissed before anything else so the progress dialog never stays up behind an error
            // popup.
            activity.progressDialog.dismiss();
            try {
                // If showing the popup throws IllegalStateException, the same error text goes to
                // a toast instead.
                MessagePopups.show(activity, activity.getSupportFragmentManager(),
                        NativeAdLoader.errorMessage(error), 0);
            } catch (IllegalStateException e) {
                NativeAdLoader.showToast(activity, NativeAdLoader.errorMessage(error));
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.progressDialog.dismiss();
            if (response.has("status")) {
                try {
                    // getBoolean throws JSONException for a value it cannot read as a boolean,
                    // which lands in the "Something went wrong" branch.
                    if (response.getBoolean("status")) {
                        MessagePopups.show(activity, activity.getSupportFragmentManager(),
                                "Thanks for reaching us. We will contact you within 24 hours",
                                1);
                        // The feedback form is closed only on success, so after any failure it
                        // stays open.
                        if (activity.feedbackDialog != null) {
                            activity.feedbackDialog.dismiss();
                        }
                    } else {
                        MessagePopups.show(activity, activity.getSupportFragmentManager(),
                                "Unable to send feedback", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessagePopups.show(activity, activity.getSupportFragmentManager(),
                            "Something went wrong", 0);
                }
            } else {
                MessagePopups.show(activity, activity.getSupportFragmentManager(),
                        "Error when sending feedback", 0);
            }
        }
    }
