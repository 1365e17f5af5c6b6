package com.pelvatro;

import static app.books.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceNotesListsTest {

    @Test
    public void recordsANamedVoiceNoteWithItsDurationAndListsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceNotesLists screen = Robolectric.buildActivity(VoiceNotesLists.class).setup().get();
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());

        screen.recordButton.performClick();
        waitFor(() -> screen.timerText.getText().toString().equals("00:00:01"));
        screen.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String duration = screen.timerText.getText().toString();
        View dialog = screen.messageDialog.getView();
        ((EditText) dialog.findViewById(R.id.voice_note_title)).setText("Morning prayer");
        dialog.findViewById(R.id.voice_note_button).performClick();

        waitFor(() -> screen.notesList.getChildCount() == 1);
        View row = screen.notesList.getChildAt(0);
        assertEquals("Morning prayer", ((TextView) row.findViewById(R.id.voice_row_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.voice_row_details)).getText().toString().startsWith(duration));
        assertEquals(View.GONE, screen.emptyText.getVisibility());
        Cursor cursor = new NotificationDbHelper(app).getReadableDatabase()
                .rawQuery("SELECT filename, duration FROM my_voice_notes", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(screen.recordingPath, cursor.getString(0));
        assertEquals(duration, cursor.getString(1));
        cursor.close();
    }

    @Test
    public void theClockCarriesSixtySecondsIntoAMinute() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceNotesLists screen = Robolectric.buildActivity(VoiceNotesLists.class).setup().get();
        screen.recordButton.performClick();
        waitFor(() -> screen.timerText.getText().toString().equals("00:00:01"));

        screen.seconds = 58;
        waitFor(() -> screen.timerText.getText().toString().equals("00:00:59"));
        waitFor(() -> screen.timerText.getText().toString().equals("00:01:00"));
        screen.recordButton.performClick();
    }
}
