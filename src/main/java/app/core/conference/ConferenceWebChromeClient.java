/*
 * Answers every permission request from the conference page by granting all the resources the page
 * asked for. The grant is made on the activity's UI thread.
 */
package app.core.conference;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

/**
 * Lets the conference page use the camera and microphone; RoomLists asked the user for them before
 * the room opened.
 */
public class ConferenceWebChromeClient extends WebChromeClient {
    public final VideoConferenceActivity activity;

    public ConferenceWebChromeClient(VideoConferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Grants exactly the resources listed in the request, not a fixed set. runOnUiThread runs
        // the grant at once when already on the main thread and posts it otherwise.
        activity.runOnUiThread(() -> request.grant(request.getResources()));
    }
}
