/*
 * Tests the per-book audio download screen against the local BibleServer. A helper builds the
 * launch Intent from a Versions table name and two books picked by index from Constants.allBooks.
 * Each book is requested batch by batch until an empty batch comes back, and verse rows and audio
 * files are stored for it. A second test stops the server to check the failed state, and After
 * restarts it for later tests.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class DownloadBooksActivityTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void restartServer() throws Exception {
        BibleServer.start();
    }

    /**
     * Only books[0] and books[1] are read, so callers pass exactly two indexes. Extra indexes are
     * ignored, and fewer than two throw ArrayIndexOutOfBoundsException.
     */
    private static Intent download(String table, int... books) {
        Versions version = new Versions();
        version.table_name = table;
        BooksToDownload chosen = new BooksToDownload(Arrays.asList(Constants.allBooks[books[0]], Constants.allBooks[books[1]]));
        return new Intent(RuntimeEnvironment.getApplication(), DownloadBooksActivity.class)
                .putExtra("selected_version", version).putExtra("selected_books", chosen)
                .putExtra("overwrite_current_audios", false);
    }

    @Test
    public void eachBookIsDownloadedBatchByBatchAndInstalled() {
        int before = BibleServer.log.size();

        // Indexes 0 and 42 pick Genesis and John, the two books the log comment below counts.
        DownloadBooksActivity activity = start(DownloadBooksActivity.class, download("niv_english", 0, 42));
        waitFor(() -> "Download completed".equals(activity.statusText.getText().toString()));

        // Genesis: a batch and an empty one, then John: a batch and the empty one that ends
        assertEquals(4, BibleServer.log.subList(before, BibleServer.log.size()).stream()
                .filter("POST bible@downloadBookAudio 200"::equals).count());
        assertEquals(100, activity.progressBar.getProgress());
        BibleDatabase bible = BibleDatabase.getInstance(activity);
        bible.open();
        Cursor verses = bible.database.rawQuery("SELECT book, chapternum, versenum, audio1Url FROM niv_english", null);
        // 14 is the expected row total for the two books, and each row must have its audio file on
        // disk.
        assertEquals(14, verses.getCount());
        while (verses.moveToNext()) {
            // The stored file name is built from the verse number, so verse 3 gives verse_3.wav.
            assertEquals("verse_" + verses.getInt(2) + ".wav", verses.getString(3));
            // Files sit under audios/NIV, then the book folder, then the chapter, so Genesis 1:3
            // would be in chapter folder 1 as verse_3.wav.
            File file = new File(activity.getFilesDir(), "audios/NIV/" + Constants.getBookFolderNameFromApi(verses.getString(0), false)
                    + "/" + verses.getInt(1) + "/" + verses.getString(3));
            // The path is the assertion message, so a failure names the missing file.
            assertTrue(file.getPath(), file.length() > 0);
        }
        verses.close();
    }

    @Test
    public void threeRetriesThenDownloadFailed() {
        BibleServer.stop();

        DownloadBooksActivity activity = start(DownloadBooksActivity.class, download("niv_shona", 0, 42));
        waitFor(() -> "Download failed".equals(activity.statusText.getText().toString()));

        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.colorRed), activity.statusText.getCurrentTextColor());
        // After the failure is reported, retryCount reads 0 again.
        assertEquals(0, activity.retryCount);
    }
}
