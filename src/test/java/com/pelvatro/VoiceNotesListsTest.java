/*
 * Tests of the voice note screen, each starting from a recording already one second in. Setup
 * grants the microphone permission, opens the screen with its empty message showing, taps record
 * and waits for the timer to read 00:00:01. One test stops the recording, names it in the dialog,
 * and checks the listed row and the stored filename and duration. The other checks that the timer
 * carries seconds into minutes.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class VoiceNotesListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VoiceNotesLists screen;

    /** The screen with the microphone allowed, recording for a second. */
    @Before
    public void startRecording() {
        // The permission is granted before the screen starts because setup relies on the record
        // click starting the timer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen = AppFlow.start(VoiceNotesLists.class);
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        screen.recordButton.performClick();
        waitFor(() -> screen.timerText.getText().toString().equals("00:00:01"));
    }

    @Test
    public void recordsANamedVoiceNoteWithItsDurationAndListsIt() throws Exception {
        // The second click on record stops the recording, and idle lets the naming dialog appear
        // before it is read.
        screen.recordButton.performClick();
        AppFlow.idle();
        // The timer text at stop time is kept so it can be compared with the row's details and
        // with the stored duration.
        String duration = screen.timerText.getText().toString();
        View dialog = screen.messageDialog.getView();
        ((EditText) dialog.findViewById(R.id.voice_note_title)).setText("Morning prayer");
        dialog.findViewById(R.id.voice_note_button).performClick();

        waitFor(() -> screen.notesList.getChildCount() == 1);
        View row = screen.notesList.getChildAt(0);
        assertEquals("Morning prayer", text(row.findViewById(R.id.voice_row_title)));
        assertTrue(text(row.findViewById(R.id.voice_row_details)).startsWith(duration));
        assertEquals(View.GONE, screen.emptyText.getVisibility());
        Cursor cursor = new NotificationDbHelper(app).getReadableDatabase()
                .rawQuery("SELECT filename, duration FROM my_voice_notes", null);
        assertTrue(cursor.moveToFirst());
        // filename must equal the path the screen recorded to.
        assertEquals(screen.recordingPath, cursor.getString(0));
        assertEquals(duration, cursor.getString(1));
        cursor.close();
    }

    @Test
    public void theClockCarriesSixtySecondsIntoAMinute() {
        // Setting seconds to 58 skips ahead, so the next two ticks must read 00:00:59 and then
        // 00:01:00, with seconds reset as the minute goes up.
        screen.seconds = 58;
        waitFor(() -> screen.timerText.getText().toString().equals("00:00:59"));
        waitFor(() -> screen.timerText.getText().toString().equals("00:01:00"));
        // This click stops the recording, so the test ends with it stopped.
        screen.recordButton.performClick();
    }
}
