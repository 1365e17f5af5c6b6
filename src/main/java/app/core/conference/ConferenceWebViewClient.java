/*
 * Reacts only to load errors of the page itself. It hides the activity's progress bar and shows a
 * toast asking for an internet connection. Errors for sub-resources such as images or scripts are
 * ignored, so one failed asset does not end the connecting state.
 */
package app.core.conference;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

import common.ads.NativeAdLoader;

/**
 * Keeps the conference page's links inside the WebView (as any WebViewClient does); when the page
 * cannot be loaded, closes the "Connecting" progress, which otherwise only the page closes.
 */
public class ConferenceWebViewClient extends WebViewClient {
    public final VideoConferenceActivity activity;

    public ConferenceWebViewClient(VideoConferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The isForMainFrame check keeps a failed sub-resource from hiding the progress while the
        // page itself is still loading.
        if (request.isForMainFrame()) {
            activity.hideProgressBar();
            NativeAdLoader.showToast(activity, "Unable to connect. Please make sure you have internet");
        }
    }
}
