/*
 * Reads the stored font size once on create, hands later changes to FontSizeSeekListener, and runs
 * the export on a new thread. exportVoiceNotes passes each recording to readBase64, which calls
 * its VoiceNoteFileListener before returning. After the loop, voiceNotesJson is written only if
 * exportReady became true during it.
 */
package com.pelvatro;

import android.os.Bundle;
import android.util.Base64;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.dialogs.MessagePopups;
import app.remote.api.AppPreferences;
import app.ui.callbacks.FontSizeSeekListener;
import app.ui.callbacks.VoiceNoteFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's font size (stored as "versionDefault", with a preview while the bar moves) and the
 * export of the voice notes: each recording is read as Base64 into a JSON file.
 */
public class Settings extends AppCompatActivity {
    public AppPreferences prefs;
    public TextView fontPreviewText, fontSizeText;
    public SeekBar fontSizeBar;
    public int unusedCounter;
    public boolean exportReady;
    public String voiceNotesJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        prefs = AppPreferences.getInstance();
        fontPreviewText = findViewById(R.id.font_preview_text);
        fontSizeText = findViewById(R.id.font_size_text);
        fontSizeBar = findViewById(R.id.font_size_seekbar);
        // 18 is used when versionDefault is missing or is not a number; parsing a null string also
        // throws NumberFormatException.
        int size = 18;
        try {
            size = Integer.parseInt(prefs.readString("versionDefault"));
        } catch (NumberFormatException e) {
            // no size stored yet: the reader's default
        }
        fontSizeBar.setProgress(size);
        // Shows the size as a percentage of 25, using integer division: 18 gives 18 * 100 / 25 =
        // 72%, and 25 gives 100%.
        fontSizeText.setText(size * 100 / 25 + "%");
        fontSizeBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
        // Runs on a separate thread because it reads every recording; the method posts its message
        // back to the UI thread rather than touching views itself.
        findViewById(R.id.export_voice_notes).setOnClickListener(v -> new Thread(this::exportVoiceNotes).start());
    }

    /** Reads every voice note's recording as Base64 and writes them all as JSON to voice_notes.json. */
    public void exportVoiceNotes() {
        List<VoiceNote> pending = new NotificationDbHelper(this).getVoiceNotes(false);
        // Reset on every run, so a result from an earlier export does not carry over.
        unusedCounter = 0;
        exportReady = false;
        List<VoiceNote> notes = new ArrayList<>();
        for (VoiceNote note : pending) {
            readBase64(note.voiceFileName, new VoiceNoteFileListener(this, note, notes, pending));
        }
        // This text stays unless the write succeeds: either there are no notes, or notes exist but
        // exportReady stayed false or the write threw.
        String message = pending.isEmpty() ? "No voice notes to export" : "Unable to export voice notes";
        File file = new File(getExternalFilesDir(null), "voice_notes.json");
        if (exportReady) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(voiceNotesJson.getBytes(StandardCharsets.UTF_8));
                message = "Voice notes exported to " + file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Copied into an effectively final local, because the lambda cannot capture message after
        // it has been reassigned.
        String shown = message;
        // Views may only be changed on the UI thread. The last argument is 1 when exportReady is
        // true at the moment the lambda runs, otherwise 0.
        runOnUiThread(() -> MessagePopups.show(this, getSupportFragmentManager(), shown, exportReady ? 1 : 0));
    }

    public static void readBase64(String path, Config.OnFileBase64Listener listener) {
        try {
            // NO_WRAP gives a single line with no newlines; the whole file is read into memory at
            // once.
            listener.onFinish(Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into the text null. RuntimeException is caught
            // as well, e.g. for a path the file system rejects.
            listener.onError(String.valueOf(e.getMessage()));
        }
    }
}
