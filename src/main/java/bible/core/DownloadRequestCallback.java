/*
 * Passes an ApiClient reply to the BulkAudioDownload screen through that class's static helpers.
 * Both outcomes hide the progress bar. On success the size text comes from size_in, or shows three
 * dashes when that key is absent; on failure a toast shows the message NativeAdLoader builds from
 * the error.
 */
package bible.core;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.pelvatro.BulkAudioDownload;

import app.remote.api.ApiClient;

import org.json.JSONObject;

/**
 * Answer to BulkAudioDownload's size request: shows the audio size of the chosen books (size_in)
 * and hides the progress bar.
 */
public class DownloadRequestCallback implements ApiClient.ResponseCallback {

    public final BulkAudioDownload download;

    public DownloadRequestCallback(BulkAudioDownload download) {
        this.download = download;
    }

    @Override
    public void onSuccess(JSONObject response) {
        BulkAudioDownload.getAudioSizeText(download).setText(response.optString("size_in", "---"));
        BulkAudioDownload.hideProgressBar(download);
    }

    @Override
    public void onFailure(VolleyError error) {
        BulkAudioDownload.hideProgressBar(download);
        NativeAdLoader.showToast(download, NativeAdLoader.errorMessage(error));
    }
}
