package app.reference;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import c.x.d0;

import d.a.b.u;

import app.remote.api.ApiClient;

import org.json.JSONObject;

/**
 * The input is cleared only on success, so a failed send keeps the text for another try.
 */
public class FeedbackCallback implements ApiClient.ResponseCallback {
    public final EditText feedbackInput;
    public final AppCompatActivity context;

    /**
     * referencePopup is accepted but not stored.
     */
    public FeedbackCallback(ReferencePopup referencePopup, EditText editText, AppCompatActivity jVar) {
        this.feedbackInput = editText;
        this.context = jVar;
    }

    @Override
    public void onFailure(u uVar) {
        d0.H0(this.context.getApplicationContext(), "Error has occurred");
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.feedbackInput.setText("");
        d0.H0(this.context.getApplicationContext(), "Feedback sent successfully");
    }
}
