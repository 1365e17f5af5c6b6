package bible.core;

import c.x.d0;

import com.pelvatro.BulkAudioDownload;

import app.remote.api.ApiClient;
import d.a.b.u;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to BulkAudioDownload's version list request: closes the loading dialog and lists the
 * versions of the reply's data as radio buttons.
 */
public class VersionsRequestCallback implements ApiClient.ResponseCallback {

    public final BulkAudioDownload download;

    public VersionsRequestCallback(BulkAudioDownload download) {
        this.download = download;
    }

    @Override
    public void onSuccess(JSONObject response) {
        download.loadingDialog.dismiss();
        try {
            BulkAudioDownload.populateVersions(download, response.getJSONArray("data"));
        } catch (JSONException e) {
            d0.H0(download, "Unable to load versions");
        }
    }

    @Override
    public void onFailure(u error) {
        download.loadingDialog.dismiss();
        d0.H0(download, d0.t0(error));
    }
}
