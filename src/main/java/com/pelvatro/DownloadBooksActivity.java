/*
 * Keeps the download state in public fields that DownloadBooksCallback reads and changes.
 * currentBookIndex and currentBook say which book is in progress, versesInserted counts the verses
 * installed for it, and requestedInserted snapshots that count for each request. buildRequest
 * decides whether to move on to the next book, and buildRetryRequest turns the state into the JSON
 * body. bookQuery reads the version's local table for the book's verse count and first verse id.
 */
package com.pelvatro;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;
import app.remote.api.ApiClient;
import app.ui.callbacks.DownloadBooksCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the audio of the books chosen in BulkAudioDownload (extras selected_version and
 * selected_books), one book after another and batch by batch: each request asks for the current
 * book's verses after those installed so far; DownloadBooksCallback installs a batch and asks for
 * the next, until an empty batch on the last book.
 */
public class DownloadBooksActivity extends AppCompatActivity {

    public TextView statusText;
    public ProgressBar progressBar;
    public BibleDatabase bibleDatabase;
    public Versions version;
    public BooksToDownload config;
    /**
     * Starts at -1 so the first buildRequest pre-increments it to index 0.
     */
    public int currentBookIndex = -1;
    public CurrentBook currentBook;
    public int versesInserted;
    /** versesInserted when the last request was built: no change since means an empty batch. */
    public int requestedInserted;
    public int retryCount;

    /** The book being downloaded: its title as the version's table names it, and its verse count. */
    public static class CurrentBook {
        public String book;
        public String table_name;
        public int total_verses;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_books_layout);

        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);

        version = (Versions) getIntent().getSerializableExtra("selected_version");
        config = (BooksToDownload) getIntent().getSerializableExtra("selected_books");

        bibleDatabase = BibleDatabase.getInstance(this);
        bibleDatabase.open();

        requestBooks(buildRequest());
    }

    public void requestBooks(JSONObject request) {
        ApiClient.postJson(request, new DownloadBooksCallback(this, request));
    }

    /** The next batch of the current book, or the first of the next book after an empty batch. */
    public JSONObject buildRequest() {
        // Advances when no book has started yet, or when the last request added no verses and
        // another book remains. On the last book an empty batch keeps the same index. For example,
        // with 3 books, index 2 and no new verses, the condition is false and that book is
        // requested again.
        if (currentBook == null || (versesInserted == requestedInserted && currentBookIndex < config.books.size() - 1)) {
            Book book = config.books.get(++currentBookIndex);
            currentBook = new CurrentBook();
            currentBook.table_name = version.table_name;
            // The niv_shona table stores books under bookTitleYoruba, every other table under
            // bookTitleEnglish; this same name is used in the local query and in the request.
            currentBook.book = version.table_name.equals("niv_shona") ? book.bookTitleYoruba : book.bookTitleEnglish;
            // table_name and book must be set before bookQuery runs, because it reads both.
            currentBook.total_verses = bookQuery(this, "COUNT(*)");
            // Reset for each new book, so the first request for it starts at the book's first
            // verse.
            versesInserted = 0;
            progressBar.setProgress(0);
            statusText.setText("Downloading " + book.bookTitleEnglish + " (" + (currentBookIndex + 1) + "/"
                    + config.books.size() + ")...");
        }
        return buildRetryRequest(this);
    }

    /**
     * The current book's verses after those installed so far (bible@downloadBookAudio counts by
     * verseid, the same ids as the version's table).
     */
    public static JSONObject buildRetryRequest(DownloadBooksActivity activity) {
        // Snapshot taken before the request is sent; buildRequest later compares versesInserted
        // with it to detect an empty batch.
        activity.requestedInserted = activity.versesInserted;
        // Math.max keeps the offset at 0 or above when the book has no local rows. For example, a
        // first verseid of 1001 with 20 verses inserted gives offset 1000 + 20 = 1020.
        int firstVerseId = Math.max(1, bookQuery(activity, "MIN(verseid)"));
        JSONObject request = new JSONObject();
        try {
            request.put("action", "bible@downloadBookAudio");
            request.put("data", new JSONObject().put("tablename", activity.currentBook.table_name)
                    .put("book", activity.currentBook.book)
                    .put("offset", firstVerseId - 1 + activity.versesInserted));
        } catch (JSONException e) {
            // If a put fails, the partly filled request is still returned and sent.
            e.printStackTrace();
        }
        return request;
    }

    private static int bookQuery(DownloadBooksActivity activity, String what) {
        // Reopens the shared database if it was closed after onCreate.
        if (!activity.bibleDatabase.isOpen()) activity.bibleDatabase.open();
        // The table name is joined into the SQL after BibleDatabase.quote, while the book name is
        // passed as a bound argument.
        Cursor cursor = activity.bibleDatabase.database.rawQuery("SELECT " + what + " FROM "
                + BibleDatabase.quote(activity.currentBook.table_name) + " WHERE book=?", new String[]{activity.currentBook.book});
        // An empty cursor gives 0, and a NULL result (MIN over no rows) is also read as 0.
        int value = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return value;
    }

    public void onDownloadComplete() {
        progressBar.setProgress(100);
        statusText.setText("Download completed");
    }

    /**
     * Turns the status red, hides the progress bar and names currentBook.book, so it needs a book
     * to have been started.
     */
    public static void showInstallError(DownloadBooksActivity activity) {
        activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorRed));
        activity.progressBar.setVisibility(View.GONE);
        activity.statusText.setText("Unable to install " + activity.currentBook.book);
    }
}
