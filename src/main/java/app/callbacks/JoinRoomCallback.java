/*
 * Ends RoomLists' progress dialog and shows a single-button, non-cancelable-flagged confirm dialog
 * with the outcome of the join request. A reply with status true is titled as joined and anything
 * else as a failure, with the server's message as the body. A network failure shows a fixed hint
 * about the internet connection.
 */
package app.callbacks;

import com.android.volley.VolleyError;
import com.pelvatro.video_conferencing.RoomLists;

import app.remote.api.ApiClient;

import org.json.JSONObject;

/**
 * Handles the conference@joinRoom reply for a RoomLists opened from a group link: shows the server's
 * message, and the dialog's button then shows the group list.
 */
public class JoinRoomCallback implements ApiClient.ResponseCallback {
    public final RoomLists activity;

    public JoinRoomCallback(RoomLists activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.progressDialog.dismiss();
        // A missing status is read as false, so a malformed reply is titled "Unable to join".
        activity.showConfirmDialog("Ok", response.optBoolean("status") ? "Group joined" : "Unable to join",
                response.optString("message"), false);
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressDialog.dismiss();
        activity.showConfirmDialog("Ok", "Unable to join", "Error. Please make sure you have internet", false);
    }
}
