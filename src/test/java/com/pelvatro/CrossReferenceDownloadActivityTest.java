/*
 * Tests the cross-reference and Bible-version download screen against the local BibleServer, whose
 * request log and data store the tests read directly. Each test starts the server through AppFlow
 * and opens the shared BibleDatabase so rows can be seeded first. The tests cover a full
 * replacement of local rows, stopping work when the screen is destroyed, and giving up after
 * repeated failures. They also cover a version download that is registered at once but made the
 * default only after the user confirms.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import com.pelvatro.dataModels.BibleVersion;

import app.core.database.BibleDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class CrossReferenceDownloadActivityTest {
    private BibleDatabase bible;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Opened before the activity starts so the tests can seed or delete rows the download must
        // then replace.
        bible.open();
    }

    @After
    public void restartServer() throws Exception {
        // One test stops the server to force failures, so it is started again after every test to
        // keep later tests working.
        BibleServer.start();
    }

    @Test
    public void crossReferencesAreReplacedPageByPageWithProgress() throws Exception {
        // The server's data does not hold reference_id 99, as the zero count below shows. Its
        // removal proves the table is replaced, not appended to.
        bible.insertCrossReference(new JSONObject().put("reference_id", 99).put("book", "Ruth"));

        CrossReferenceDownloadActivity activity = start(CrossReferenceDownloadActivity.class);
        waitFor(() -> "All downloads completed successfully".equals(activity.percentageView.getText().toString()));

        // The shared instance is opened again before querying it, after the activity has used it.
        bible.open();
        // The local count must match the server's list exactly, so no stale or duplicate row may
        // survive.
        assertEquals(BibleServer.store.crossReferences.size(), DatabaseUtils.queryNumEntries(bible.database, "cross_references"));
        assertEquals(0, DatabaseUtils.queryNumEntries(bible.database, "cross_references", "reference_id=99"));
        assertEquals("100%", activity.percentageTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.goBackButton.getVisibility());
    }

    @Test
    public void closingTheScreenStopsTheDownload() throws Exception {
        int before = BibleServer.log.size();
        ActivityController<CrossReferenceDownloadActivity> screen = Robolectric.buildActivity(CrossReferenceDownloadActivity.class).setup();
        screen.pause().stop().destroy();
        // Only log entries added during this test are searched, so requests from earlier tests are
        // not counted.
        waitFor(() -> BibleServer.log.subList(before, BibleServer.log.size()).contains("POST biblecrossreferences@downloadRefereceBite 200"));
        // The sleeps around the idle give a pending callback time to send a follow-up page
        // request. None may arrive, so the page request is logged exactly once.
        Thread.sleep(500);
        AppFlow.idle();
        Thread.sleep(1000);

        assertTrue(screen.get().executor.isShutdown());
        assertEquals(1, BibleServer.log.subList(before, BibleServer.log.size()).stream()
                .filter(entry -> entry.equals("POST biblecrossreferences@downloadRefereceBite 200")).count());
    }

    @Test
    public void theFourthFailureAsksForInternetAndCloses() {
        // With the server down every request fails, and the activity keeps trying until it shows
        // the internet toast and finishes.
        BibleServer.stop();

        CrossReferenceDownloadActivity activity = start(CrossReferenceDownloadActivity.class);
        waitFor(activity::isFinishing);

        // A count of 4 shows the activity stopped at the fourth failure and made no fifth attempt.
        assertEquals(4, activity.failureCount);
        assertEquals("Make sure you have internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionIsDownloadedRegisteredAndMadeDefault() throws Exception {
        // Removing the registration first means the single matching row found later must come from
        // this download.
        bible.database.delete("bible_versions", "tablename=?", new String[]{"kjv_english"});
        // A Ruth verse not held in the server's kjv_english data. Its absence afterwards shows the
        // version table is replaced too.
        bible.insertVerse("kjv_english", new JSONObject().put("book", "Ruth").put("chapternum", 1).put("versenum", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossReferenceDownloadActivity.class)
                .putExtra("download_type_key", new BibleVersion("KJV sample", "kjv_english"));

        CrossReferenceDownloadActivity activity = start(CrossReferenceDownloadActivity.class, intent);
        // The database checks below run only once this dialog has appeared.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        bible.open();
        assertEquals(BibleServer.store.verses.get("kjv_english").size(), DatabaseUtils.queryNumEntries(bible.database, "kjv_english"));
        assertEquals(0, DatabaseUtils.queryNumEntries(bible.database, "kjv_english", "book='Ruth'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(bible.database, "bible_versions", "tablename='kjv_english' AND title='KJV sample'"));
        // Until the dialog is confirmed the default version stays niv_english.
        assertEquals("niv_english", bible.getDefaultVersion().tablename);

        // Confirming makes kjv_english the default and moves on to MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();

        bible.open();
        assertEquals("kjv_english", bible.getDefaultVersion().tablename);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
