package app.bible;

import c.x.d0;

import com.pelvatro.BibleReader;

import d.a.b.u;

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
        if (!response.optBoolean("status") || rows == null) {
            showError(response.optString("message", "Unable to get the audio"));
            return;
        }
        d0.installAudio(reader.bibleDao, rows, reader.audioTableName, "0", reader.audioFolderPath,
                reader.pathSeparator, new BibleReaderInstallListener(reader));
    }

    @Override
    public void onFailure(u error) {
        showError(d0.t0(error));
    }

    public void showError(String message) {
        reader.loadingDialog.dismiss();
        try {
            MessagePopups.show(reader, reader.getSupportFragmentManager(), message, MessagePopups.fallbackType);
        } catch (IllegalStateException e) {
            d0.H0(reader, message);
        }
    }
}
