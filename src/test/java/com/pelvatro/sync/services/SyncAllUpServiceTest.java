/*
 * Runs SyncAllUpService once for a signed-in user with an active package, and checks that a local
 * bookmark and a local note reach the server. The user is registered and the package activated
 * before the service starts, because the upload is tied to that user's uid.
 */
package com.pelvatro.sync.services;

import static org.junit.Assert.assertEquals;
import static testsupport.AppFlow.waitFor;

import android.app.Application;
import android.content.ContentValues;

import app.core.database.NotificationDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class SyncAllUpServiceTest {

    @Test
    public void uploadsTheUsersUnsyncedBookmarksAndNotes() throws Exception {
        AppFlow.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String uid = AppFlow.signIn("Chipo Banda").getString("user_uid");
        BibleServer.activatePackage(uid);
        AppFlow.addBookmark(app);
        NotificationDbHelper helper = new NotificationDbHelper(app);
        ContentValues note = new ContentValues();
        note.put("title", "On hope");
        note.put("note", "Keep going");
        note.put("dateCreated", "2026-12-04 07:00:00");
        note.put("note_code", "note-up-1");
        helper.addNote(helper.getWritableDatabase(), note);

        // startCommand(0, 1) passes no flags and start id 1; the upload finishes later, so its
        // results are polled below.
        Robolectric.buildService(SyncAllUpService.class).create().startCommand(0, 1);

        // A syncStatus of 1 on the first bookmark, together with the note's code among the
        // server's documents, marks that both uploads finished.
        waitFor(() -> helper.getAllBookmarks(helper.getReadableDatabase()).get(0).syncStatus == 1
                && BibleServer.store.documents.containsKey("note-up-1"));
        // The local bookmark and the uploaded note both carry the signed-in user's uid.
        assertEquals(uid, helper.getAllBookmarks(helper.getReadableDatabase()).get(0).userUID);
        assertEquals("On hope", BibleServer.store.documents.get("note-up-1").optString("title"));
        assertEquals(uid, BibleServer.store.documents.get("note-up-1").optString("user_uid"));
    }
}
