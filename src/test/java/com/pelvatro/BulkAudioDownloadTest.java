/*
 * Tests BulkAudioDownload, the screen where an audio version and a set of books are chosen before
 * handing off to DownloadBooksActivity. Versions come from the local BibleServer and load
 * asynchronously, so the tests wait for three radio buttons before choosing one. Books are chosen
 * either as a range between two spinners or by checking them in a list. The screen then totals the
 * audio size, clears stored audio URLs when overwriting, and starts the download activity with the
 * version, the books and the overwrite flag as extras. Book selection flags live on the shared
 * Constants.allBooks, so they are cleared after each test.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;
import app.remote.api.AppPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;
import server.Store;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class BulkAudioDownloadTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
        // Creating the singleton first makes the static AppPreferences.preferences usable by tests
        // that write it directly.
        AppPreferences.getInstance();
        // The data directory reports 1<<20 blocks with half of them free, so the screen's storage
        // check sees room for the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19); // a 4 GB phone
    }

    @After
    public void unselectBooks() {
        // isBookSelected is kept on the shared array, so without this reset selections would carry
        // into the next test.
        for (Book book : Constants.allBooks) book.isBookSelected = false;
    }

    /** The screen with the server's versions listed and the first (niv_english) chosen. */
    private static BulkAudioDownload openWithVersion() {
        BulkAudioDownload activity = start(BulkAudioDownload.class);
        waitFor(() -> activity.versionsGroup.getChildCount() == 3);
        ((RadioButton) activity.versionsGroup.getChildAt(0)).setChecked(true);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aRangeOfBooksIsSizedOverwrittenAndDownloaded() throws Exception {
        BulkAudioDownload activity = start(BulkAudioDownload.class);
        // Before a version and books are chosen, the download button only shows a toast.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("Select version and books to download", ShadowToast.getTextOfLatestToast());

        waitFor(() -> activity.versionsGroup.getChildCount() == 3);
        assertTrue(((RadioButton) activity.versionsGroup.getChildAt(0)).getText().toString().startsWith("NIV English (sample)"));
        ((RadioButton) activity.versionsGroup.getChildAt(0)).setChecked(true);
        assertEquals("niv_english", activity.selectedVersion.table_name);
        // Choosing yes leads to the overwrite seen later: cleared URLs and
        // overwrite_current_audios set to true.
        activity.findViewById(R.id.yes).performClick();

        activity.filterGroup.check(R.id.filter_by_range);
        idle();
        View dialog = activity.dialogFragment.getView();
        Spinner from = dialog.findViewById(R.id.from_spinner);
        Spinner to = dialog.findViewById(R.id.to_spinner);
        // Picking the start book fills the end spinner; starting from Genesis, every book is
        // offered.
        from.setSelection(0);
        idle();
        assertEquals(Constants.allBooks.length, to.getAdapter().getCount());
        // End index 42 with start index 0 gives 43 books, Genesis through John.
        to.setSelection(42);
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(43, activity.selectedBooks.books.size());
        assertEquals("John", activity.selectedBooks.books.get(42).bookTitleEnglish);
        String size = Store.size(14L * BibleServer.store.audioSize());
        // The total is computed asynchronously from the server, so the test waits for the
        // formatted text; once it is shown, the progress bar is hidden.
        waitFor(() -> size.equals(activity.audioSizeText.getText().toString()));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        BibleDatabase bible = BibleDatabase.getInstance(activity);
        bible.open();
        // Every row is given an audio URL, so the overwrite has something to clear.
        bible.database.execSQL("UPDATE niv_english SET audio1Url='verse.wav'");
        activity.findViewById(R.id.btn_download).performClick();

        bible.open();
        // With overwrite chosen, the click empties every audio1Url in the version's table before
        // starting the download.
        assertEquals(0, DatabaseUtils.queryNumEntries(bible.database, "niv_english", "audio1Url<>''"));
        // next returns the next intent that the activity started.
        Intent started = next(activity);
        assertEquals(DownloadBooksActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("niv_english", ((Versions) started.getSerializableExtra("selected_version")).table_name);
        assertEquals(43, ((BooksToDownload) started.getSerializableExtra("selected_books")).books.size());
        assertTrue(started.getBooleanExtra("overwrite_current_audios", false));
    }

    @Test
    public void chosenBooksAreTheCheckedOnes() {
        BulkAudioDownload activity = openWithVersion();

        activity.filterGroup.check(R.id.filter_by_books);
        idle();
        RecyclerView list = activity.dialogFragment.getView().findViewById(R.id.recyclerview);
        // Clicks toggle: row 42 is checked and then unchecked, leaving rows 0 and 1, kept in list
        // order.
        list.getChildAt(42).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(42).performClick();
        list.getChildAt(1).performClick();
        activity.dialogFragment.getView().findViewById(R.id.btn_ok).performClick();

        assertEquals(2, activity.selectedBooks.books.size());
        assertEquals("Genesis", activity.selectedBooks.books.get(0).bookTitleEnglish);
        assertEquals("Exodus", activity.selectedBooks.books.get(1).bookTitleEnglish);
    }

    @Test
    public void oldTestamentAudioNeedsAReferrerWhenTheServerSaysSo() throws Exception {
        // With this flag on and no referrer stored, Old Testament books are withheld.
        AppPreferences.preferences.edit().putBoolean("old_audio_referrer_enabled", true).apply();

        BulkAudioDownload gated = start(BulkAudioDownload.class);
        assertNull(gated.referrerActivatedUserInfo);
        // Only the 27 New Testament books remain, starting at Matthew, and a caution is shown.
        assertEquals(27, gated.visibleBooks.length);
        assertEquals("Matthew", gated.visibleBooks[0].bookTitleEnglish);
        assertEquals(View.VISIBLE, gated.findViewById(R.id.referrer_caution).getVisibility());

        // Storing a referrer record lifts the gate, so a newly started screen lists every book and
        // hides the caution.
        AppPreferences.getInstance().putString("referrer_activited_by_code", new JSONObject().put("name", "Rudo")
                .put("user_uid", "u-1").put("photo", "").put("title", "Mrs").put("assembly", "Harare").toString());
        BulkAudioDownload referred = start(BulkAudioDownload.class);
        assertEquals(Constants.allBooks.length, referred.visibleBooks.length);
        assertEquals(View.GONE, referred.findViewById(R.id.referrer_caution).getVisibility());
    }
}
