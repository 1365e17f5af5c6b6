/*
 * Tests of the Settings screen, which is started once per test after the test server. One test
 * moves the font size bar and checks the stored preference, the percent label and the preview's
 * text size. The other stores two voice notes with small recording files and checks that the
 * export button writes them to voice_notes.json in the external files directory, with each
 * recording inlined as Base64.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static testsupport.AppFlow.popup;
import static testsupport.AppFlow.waitFor;

import android.content.ContentValues;
import android.util.Base64;

import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.remote.api.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        settings = AppFlow.start(Settings.class);
    }

    @Test
    public void theFontSizeBarStoresTheReadersSizeAndShowsItsPercent() throws Exception {
        // At progress 30 the label reads 120%, versionDefault holds the string "30", and the
        // preview text is 30 sp converted to pixels.
        settings.fontSizeBar.setProgress(30);

        waitFor(() -> settings.fontSizeText.getText().toString().equals("120%"));
        assertEquals("30", AppPreferences.getInstance().readString("versionDefault"));
        // getTextSize returns pixels, so 30 sp is multiplied by scaledDensity, and 0.01 allows for
        // float rounding.
        assertEquals(30 * settings.getResources().getDisplayMetrics().scaledDensity,
                settings.fontPreviewText.getTextSize(), 0.01);
    }

    @Test
    public void exportWritesEveryVoiceNoteWithItsRecordingAsBase64() throws Exception {
        NotificationDbHelper helper = new NotificationDbHelper(settings);
        // The two recordings have different lengths, so each exported entry is matched to its own
        // bytes by index.
        byte[][] recordings = {{1, 2, 3}, {4, 5}};
        for (int i = 0; i < recordings.length; i++) {
            File file = new File(settings.getFilesDir(), "note" + i + ".3gp");
            Files.write(file.toPath(), recordings[i]);
            ContentValues values = new ContentValues();
            values.put("title", "Note " + i);
            values.put("voice_code", "v" + i);
            values.put("filename", file.getPath());
            values.put("duration", "00:00:0" + (i + 1));
            values.put("dateCreated", "2026-12-03 09:00:00");
            // Rows go in through a plain insert into my_voice_notes, and filename holds the full
            // path that the export reads.
            helper.getWritableDatabase().insert("my_voice_notes", null, values);
        }

        settings.findViewById(R.id.export_voice_notes).performClick();

        File exported = new File(settings.getExternalFilesDir(null), "voice_notes.json");
        assertEquals("Voice notes exported to " + exported.getPath(), popup());
        JSONArray notes = new JSONArray(new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, notes.length());
        for (int i = 0; i < recordings.length; i++) {
            assertEquals("Note " + i, notes.getJSONObject(i).getString("title"));
            // voiceFileName holds the file's bytes as Base64 without line breaks rather than the
            // path, and entries come back in insertion order.
            assertEquals(Base64.encodeToString(recordings[i], Base64.NO_WRAP), notes.getJSONObject(i).getString("voiceFileName"));
        }
    }
}
