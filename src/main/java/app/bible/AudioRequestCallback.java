/*
 * Turns the audio request's JSON reply into either an install of audio rows or an error message.
 * On success it passes the rows, the reader's DAO, table name, folder and separator, and a refresh
 * listener to NativeAdLoader.installAudio. Every failure path goes through showError, which first
 * ends the reader's loading dialog.
 */
package app.bible;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.pelvatro.BibleReader;

import app.dialogs.MessagePopups;
import app.remote.api.ApiClient;
import app.ui.callbacks.BibleReaderInstallListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the bible@getAudioChapter reply of BibleReader.playChapterAudio: the chapter's audio rows
 * (data) are installed under the reader's audio folder into the table the request named
 * (reader.audioTableName), and BibleReaderInstallListener refreshes the reader when they are in.
 * Errors end the progress dialog with a message.
 */
public class AudioRequestCallback implements ApiClient.ResponseCallback {

    public final BibleReader reader;

    public AudioRequestCallback(BibleReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray rows = response.optJSONArray("data");
        // A false or missing status, or a missing data array, counts as failure. The server's
        // message is used when there is one; otherwise a fixed text is shown.
        if (!response.optBoolean("status") || rows == null) {
            showError(response.optString("message", "Unable to get the audio"));
            return;
        }
        NativeAdLoader.installAudio(reader.bibleDao, rows, reader.audioTableName, "0", reader.audioFolderPath,
                reader.pathSeparator, new BibleReaderInstallListener(reader));
    }

    @Override
    public void onFailure(VolleyError error) {
        showError(NativeAdLoader.errorMessage(error));
    }

    /**
     * The loading dialog is dismissed before any message appears, so the progress never stays up
     * behind the error.
     */
    public void showError(String message) {
        reader.loadingDialog.dismiss();
        // If showing the popup throws IllegalStateException, a toast is shown instead so the
        // message still reaches the user.
        try {
            MessagePopups.show(reader, reader.getSupportFragmentManager(), message, MessagePopups.fallbackType);
        } catch (IllegalStateException e) {
            NativeAdLoader.showToast(reader, message);
        }
    }
}
