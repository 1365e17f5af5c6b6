/*
 * Handles the server reply to a feedback post made by ReferencePopup.sendFeedback. A failure shows
 * an error toast; a success empties the feedback box and shows a confirmation toast, both through
 * the activity's application context.
 */
package app.reference;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import common.ads.NativeAdLoader;

import app.remote.api.ApiClient;

import org.json.JSONObject;

import com.android.volley.VolleyError;

public class FeedbackCallback implements ApiClient.ResponseCallback {
    public final EditText feedbackInput;
    public final AppCompatActivity context;

    public FeedbackCallback(ReferencePopup referencePopup, EditText feedbackInput, AppCompatActivity context) {
        this.feedbackInput = feedbackInput;
        this.context = context;
    }

    @Override
    public void onFailure(VolleyError error) {
        NativeAdLoader.showToast(this.context.getApplicationContext(), "Error has occurred");
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The box is emptied only on success, so after a failed send the typed text stays for
        // another try.
        this.feedbackInput.setText("");
        NativeAdLoader.showToast(this.context.getApplicationContext(), "Feedback sent successfully");
    }
}
