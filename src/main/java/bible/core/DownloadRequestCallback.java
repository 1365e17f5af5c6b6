package bible.core;

import c.x.d0;

import com.pelvatro.BulkAudioDownload;

import app.remote.api.ApiClient;
import d.a.b.u;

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
    public void onFailure(u error) {
        BulkAudioDownload.hideProgressBar(download);
        d0.H0(download, d0.t0(error));
    }
}
