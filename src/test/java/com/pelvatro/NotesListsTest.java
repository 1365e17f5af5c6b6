package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import c.a.k.j;

import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.books.BooksTestSupport;
import app.core.database.NotificationDbHelper;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesListsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        BooksTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The screen as a caller (an activity) opens it. */
    private NotesLists launch(Consumer<Activity> opener) {
        Activity caller = Robolectric.buildActivity(j.class).setup().get();
        opener.accept(caller);
        return Robolectric.buildActivity(NotesLists.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheNotesSavedFromTheReader() {
        ContentValues values = new ContentValues();
        values.put("title", "On faith");
        values.put("note", "Read again on Sunday");
        values.put("dateCreated", "2026-12-02 08:00:00");
        values.put("note_code", "n1");
        NotificationDbHelper helper = new NotificationDbHelper(app);
        helper.addNote(helper.getWritableDatabase(), values);

        NotesLists screen = launch(NotesLists::open);

        ListView list = screen.findViewById(R.id.notes_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("On faith", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.notes_sync_content).getVisibility());
    }

    @Test
    public void theSyncScreenSendsAUserWithoutAPackageToChooseOne() {
        NotesLists screen = launch(NotesLists::openSyncScreen);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes_empty).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes_sync_content).getVisibility());
        screen.findViewById(R.id.notes_sync_button).performClick();
        assertEquals(SyncChoosePackage.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
