/*
 * Both outcomes dismiss the loading dialog before doing anything else. A reply without a data
 * array makes getJSONArray throw JSONException, which shows a fixed toast instead of a list. A
 * network failure shows the message NativeAdLoader builds from the error.
 */
package bible.core;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.pelvatro.BulkAudioDownload;

import app.remote.api.ApiClient;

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
            // populateVersions gets the raw JSON array and does not see the rest of the reply.
            BulkAudioDownload.populateVersions(download, response.getJSONArray("data"));
        } catch (JSONException e) {
            NativeAdLoader.showToast(download, "Unable to load versions");
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        download.loadingDialog.dismiss();
        NativeAdLoader.showToast(download, NativeAdLoader.errorMessage(error));
    }
}
