/*
 * Robolectric tests of the NotesLists screen, each opened the way a calling activity opens it: a
 * plain AppCompatActivity is started, a NotesLists static opener runs against it, and the intent
 * it started is used to launch the screen. One test writes a note row through NotificationDbHelper
 * first and checks that the list shows its title with the sync panel hidden. The other opens the
 * sync view with no notes and follows its button to the package chooser. The test server is
 * started before each test.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.core.database.NotificationDbHelper;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class NotesListsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    /** The screen as a caller (an activity) opens it. */
    private static NotesLists launch(Consumer<Activity> opener) {
        Activity caller = start(AppCompatActivity.class);
        opener.accept(caller);
        return start(NotesLists.class, next(caller));
    }

    @Test
    public void listsTheNotesSavedFromTheReader() {
        ContentValues values = new ContentValues();
        values.put("title", "On faith");
        values.put("note", "Read again on Sunday");
        values.put("dateCreated", "2026-12-02 08:00:00");
        values.put("note_code", "n1");
        NotificationDbHelper helper = new NotificationDbHelper(RuntimeEnvironment.getApplication());
        // The note is written straight into the database before the screen opens, so the list
        // reads it when it is created; only the title is checked in the row.
        helper.addNote(helper.getWritableDatabase(), values);

        NotesLists screen = launch(NotesLists::open);

        ListView list = screen.findViewById(R.id.notes_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, and the note's title is expected in
        // its text1 view.
        assertEquals("On faith", text(list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)));
        assertEquals(View.GONE, screen.findViewById(R.id.notes_sync_content).getVisibility());
    }

    @Test
    public void theSyncScreenSendsAUserWithoutAPackageToChooseOne() {
        // This test inserts no note, so both the empty message and the sync panel are expected to
        // show.
        NotesLists screen = launch(NotesLists::openSyncScreen);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes_empty).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes_sync_content).getVisibility());
        screen.findViewById(R.id.notes_sync_button).performClick();
        // Only the target class of the intent started by the click is checked.
        assertEquals(SyncChoosePackage.class.getName(), next(screen).getComponent().getClassName());
    }
}
