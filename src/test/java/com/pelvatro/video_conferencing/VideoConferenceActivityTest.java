/*
 * Exercises the conference screen for a group its admin has just created. The screen opens with
 * the group as a Room parcelable, and the Bible database is set to the KJV English version. The
 * tests cover the web page the screen loads and the JavaScript bridge it registers, and the
 * passage panel, opened either by the page or by the search dialog. They also cover the shared
 * group link and the group note, which is saved once and then edited in place. The chosen passage
 * is mirrored on the server's room record, so the tests poll that record as well as the views.
 */
package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.popup;
import static testsupport.AppFlow.press;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;
import com.pelvatro.dataModels.Note;

import app.core.database.BibleDatabase;
import app.remote.api.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class VideoConferenceActivityTest {
    /**
     * Set in openTheConference before each test: the stored admin user, the server's JSON for the
     * new group, the started screen and the opened database.
     */
    private JSONObject user, created;
    private VideoConferenceActivity conference;
    private BibleDatabase bible;

    @Before
    public void openTheConference() throws Exception {
        AppFlow.startServer();
        user = AppFlow.signIn("Ruth Banda");
        created = RoomListsTest.createRoom(user, "Evening study", "Romans");
        Room room = new Gson().fromJson(created.toString(), Room.class);
        bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        bible.open();
        // Fixes the default English version so the verses shown can be compared with a direct
        // database read.
        bible.setDefaultVersion("kjv_english");
        conference = start(VideoConferenceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoConferenceActivity.class).putExtra("room", room));
    }

    @Test
    public void loadsTheGroupsPageWithItsBridgeShowsThePassageInTheDefaultVersionAndSharesTheLink() throws Exception {
        ShadowWebView page = shadowOf(conference.webView);
        // The page URL joins the server address with the group's join code, the group uid and the
        // current user's uid as query parameters.
        assertEquals("http://" + BibleServer.address() + "/demos/multipart_demo.html?group_joining_code="
                + created.getString("groupJoinCode") + "&group_uid=" + created.getString("groupUID")
                + "&user_uid=" + user.getString("user_uid"), page.getLastLoadedUrl());
        // The activity registers itself as the SuperBibleApp JavaScript interface, so its methods,
        // such as autoOpenBibleText, are what the page calls.
        assertSame(conference, page.getJavascriptInterface("SuperBibleApp"));

        // another member opened a passage: the page hands it on through the bridge
        conference.autoOpenBibleText("john", 3, "1-2");
        waitFor(() -> conference.bibleRoot.getVisibility() == View.VISIBLE);
        assertEquals("John 3:1-2", conference.titleText.getText().toString());
        assertEquals(2, conference.englishList.getChildCount());
        // the panel shows the default English version (KJV here), not the stored font size
        bible.open();
        assertEquals(bible.getVerses("kjv_english", "John", 3).get(0).verse, conference.englishVerses.get(0).verse);
        // The second column comes from the local-language version and is checked only by the start
        // of its first verse.
        assertTrue(conference.localVerses.get(0).verse.startsWith("Muenzaniso"));

        shadowOf(conference).clickMenuItem(R.id.share_group_link);
        Intent chooser = next(conference);
        // Sharing goes through a chooser, so the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.studygroup.example/" + created.getString("groupJoinCode")));

        // Started without a room extra, the screen has no link to share and shows a popup instead.
        VideoConferenceActivity noRoom = start(VideoConferenceActivity.class);
        shadowOf(noRoom).clickMenuItem(R.id.share_group_link);
        assertEquals("Unable to share the group link", popup());
    }

    @Test
    public void searchOpensThePassageForTheGroupAndCloseClearsIt() throws Exception {
        // The search menu first shows a notice dialog; accepting it stores yes under
        // streaming_bible_quation in AppPreferences.
        shadowOf(conference).clickMenuItem(R.id.action_voice);
        press("Very important!", AlertDialog.BUTTON_POSITIVE);
        assertEquals("yes", AppPreferences.getInstance().readString("streaming_bible_quation"));
        waitFor(() -> conference.searchDialog.getView() != null);
        View form = conference.searchDialog.getView();
        // In the New Testament lists, book index 3 and chapter index 2 are the fourth book and the
        // third chapter, which is John 3 as asserted below; John 3 has fewer than 40 verses, so
        // verse 40 is rejected.
        form.findViewById(R.id.newTestament).performClick();
        ((Spinner) form.findViewById(R.id.books)).setSelection(3, false);
        ((Spinner) form.findViewById(R.id.chapters)).setSelection(2, false);
        ((EditText) form.findViewById(R.id.verses)).setText("40");
        form.findViewById(R.id.searchButton).performClick();
        assertEquals("Invalid verse or verses", popup());

        ((EditText) form.findViewById(R.id.verses)).setText("2");
        form.findViewById(R.id.searchButton).performClick();
        waitFor(() -> conference.bibleRoot.getVisibility() == View.VISIBLE);
        assertEquals("John 3:2", conference.titleText.getText().toString());
        // The chosen passage is written to the server's room record, and that write arrives later,
        // hence the wait on bible_book before the chapter and verses are read.
        JSONObject kept = BibleServer.store.rooms.get(created.getString("groupUID"));
        waitFor(() -> "John".equals(kept.optString("bible_book")));
        assertEquals(3, kept.optInt("bible_chapter"));
        assertEquals("2", kept.optString("bible_verses"));

        // Closing hides the panel at once, and then the server record loses its bible_book entry.
        conference.findViewById(R.id.bible_close).performClick();
        assertEquals(View.GONE, conference.bibleRoot.getVisibility());
        waitFor(() -> !kept.has("bible_book"));
    }

    @Test
    public void groupNoteIsAddedThenUpdated() throws Exception {
        shadowOf(conference).clickMenuItem(R.id.add_note);
        waitFor(() -> conference.noteDialog.getView() != null);
        View form = conference.noteDialog.getView();
        // Saving with both fields empty is refused with a popup.
        form.findViewById(R.id.saveNote).performClick();
        assertEquals("Fill all the forms", popup());
        ((EditText) form.findViewById(R.id.note_title)).setText("Romans 8");
        ((EditText) form.findViewById(R.id.note_details)).setText("Nothing can separate us");
        form.findViewById(R.id.saveNote).performClick();
        assertEquals("Note added successfully", popup());

        // Reopening the note dialog after a save loads the same note, so the button reads Update
        // and the title is filled in.
        shadowOf(conference).clickMenuItem(R.id.add_note);
        waitFor(() -> conference.noteDialog.getView() != null);
        View again = conference.noteDialog.getView();
        assertEquals("Update", ((Button) again.findViewById(R.id.saveNote)).getText().toString());
        assertEquals("Romans 8", ((EditText) again.findViewById(R.id.note_title)).getText().toString());
        ((EditText) again.findViewById(R.id.note_details)).setText("Romans 8:38-39");
        again.findViewById(R.id.saveNote).performClick();
        assertEquals("Note updated successfully", popup());

        // The note is looked up by the screen's noteCode; its first entry must hold the edited
        // text and the admin's uid.
        Note note = conference.dbHelper.getNotesByCode(conference.dbHelper.getReadableDatabase(), conference.noteCode).get(0);
        assertEquals("Romans 8:38-39", note.note);
        assertEquals(user.getString("user_uid"), note.userUid);
        assertFalse(conference.noteCode.isEmpty());
    }
}
