/*
 * Lets the user pick a Bible audio version and a set of books, shows the estimated download size,
 * and starts the bulk download. onCreate wires the views and requests the version list;
 * populateVersions turns the reply into radio buttons. Checking a version, changing the book
 * filter or toggling overwrite all lead to refreshAudioSize, which works out a verse range on a
 * background thread and posts it to the server. The selection is held in the fields
 * selectedVersion, selectedBooks and overwriteCurrentAudios. A native ad is reloaded by a timer
 * while the screen is resumed.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

import bible.core.DownloadRequestCallback;
import bible.core.RangeSpinnerListener;
import bible.core.VersionsRequestCallback;
import bible.core.VersionsTypeToken;
import bible.core.adapters.BookAdapter;
import app.core.adapters.BookListAdapter2;
import app.core.database.BibleDatabase;
import app.dialogs.LoadingDialog;
import app.dialogs.PopupDialogFragment;
import app.books.AllTestamentsFragment;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnNativeAdLoaded so the ad loader can hand back each loaded ad and restart the
 * refresh timer.
 */
public class BulkAudioDownload extends AppCompatActivity implements OnNativeAdLoaded, View.OnClickListener {

    public TextView internalMemText, audioSizeText;
    public BibleDatabase bibleDatabaseSQLiteHelper;
    public LoadingDialog loadingDialog;
    public RadioGroup versionsGroup, filterGroup;
    public Versions selectedVersion;
    public List<Versions> versionList;
    public AppPreferences appPreferences;
    /**
     * Stays null until a filter is confirmed; both refreshAudioSize and onDownloadClick treat null
     * as "no books chosen".
     */
    public BooksToDownload selectedBooks;
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    public TemplateView adTemplateView;
    public PopupDialogFragment dialogFragment;
    public BookAdapter bookAdapter;
    /**
     * Set by the c_settings radio group; when true, onDownloadClick clears the stored audio URLs
     * and refreshAudioSize sends no skip list.
     */
    public boolean overwriteCurrentAudios = false;
    public LinearLayout progressBar;

    public ReferrerActivatedUserInfo referrerActivatedUserInfo;

    /**
     * Starts as every book and is narrowed in onCreate when the old referrer rule applies; the
     * range filter, the "all" filter and the book adapter all index into this array.
     */
    public Book[] visibleBooks = Constants.allBooks;

    /**
     * Holds at most one running ad refresh countdown; it is cancelled and nulled on pause and
     * destroy so no reload fires in the background.
     */
    public CountDownTimer refreshTimer;

    /**
     * Checked by scheduleAdRefresh and the timer's onFinish so ads only reload while the activity
     * is in the foreground.
     */
    public boolean isResumed = true;

    /**
     * Static so a callback can fill the group from the server reply; Gson maps the JSON array to a
     * Versions list through the type token.
     */
    public static void populateVersions(BulkAudioDownload download, JSONArray versions) {
        List<Versions> versionList = new Gson().fromJson(versions.toString(), new VersionsTypeToken(download).getType());

        // Stored even when null, so a reply Gson reads as null leaves versionList null and
        // versionsGroup empty.
        download.versionList = versionList;

        if (versionList != null) {
            for (Versions version : versionList) {
                RadioButton radioButton = new RadioButton(download);

                // Each button shows the version's book text followed by its size in red through an
                // HTML span.
                radioButton.setText(Html.fromHtml(version.book + " <span style='color:#ff0000;'>(" + version.size_in
                        + ")</span>"));

                // Every button shares the group, so checking one unchecks the previous one; the
                // listener receives both events.
                radioButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                        download.onVersionChecked(version, buttonView, isChecked));

                download.versionsGroup.addView(radioButton);
            }
        }
    }

    /**
     * Static accessors that take the activity as an argument, for code that holds only a reference
     * to it.
     */
    public static void hideProgressBar(BulkAudioDownload download) {
        download.progressBar.setVisibility(View.GONE);
    }

    public static TextView getAudioSizeText(BulkAudioDownload download) {
        return download.audioSizeText;
    }

    public static Versions getSelectedVersion(BulkAudioDownload download) {
        return download.selectedVersion;
    }

    public void onVersionChecked(Versions version, CompoundButton rButton, boolean isChecked) {
        // Only the newly checked version asks for the size; the one unchecked asks for nothing.
        if(isChecked) {
            this.selectedVersion = version;
            refreshAudioSize();
        }
    }

    /**
     * Needs both a version and a book selection; otherwise it only shows a toast and launches
     * nothing.
     */
    public void onDownloadClick(View view) {
        if (selectedVersion !=null && selectedBooks != null) {
            if(overwriteCurrentAudios){
                // The database is opened here for the clearing updates and closed once every
                // selected book has been handled.
                this.bibleDatabaseSQLiteHelper.open();

                for (Book book : selectedBooks.books) {
                    // The book column holds English titles for the two English tables and the
                    // bookTitleYoruba value for every other table.
                    String bookTitle = book.bookTitleYoruba;

                    if (this.selectedVersion.table_name.equals("niv_english") ||
                            this.selectedVersion.table_name.equals("kjv_english")) {

                        bookTitle = book.bookTitleEnglish;
                    }

                    // For the non-English tables this string produces "SET audio1Url='',
                    // audio2Url=''", clearing both columns in one update; the English tables clear
                    // only audio1Url.
                    String fieldName = "audio1Url='', audio2Url"; // a Shona verse keeps two audio files

                    if (this.selectedVersion.table_name.equals("niv_english") ||
                            this.selectedVersion.table_name.equals("kjv_english")) {

                        fieldName = "audio1Url";
                    }

                    try {
                        // The table name cannot be bound as a parameter, so it goes through
                        // quoteIdentifier, while the book title is bound.
                        this.bibleDatabaseSQLiteHelper.database.execSQL("UPDATE " + quoteIdentifier(this.selectedVersion.table_name)
                                + " SET " + fieldName + "='' WHERE book=?", new Object[] {String.valueOf(bookTitle)});
                    } catch (SQLException e) {
                        // a failed update leaves the current audio in place
                    }
                }

                this.bibleDatabaseSQLiteHelper.close();
            }

            // The chosen version, books and overwrite flag travel to DownloadBooksActivity as
            // extras, so those types must stay serializable or parcelable.
            Intent intent = new Intent(this, DownloadBooksActivity.class);

            intent.putExtra("selected_version", this.selectedVersion);
            intent.putExtra("selected_books", this.selectedBooks);
            intent.putExtra("overwrite_current_audios", this.overwriteCurrentAudios);

            startActivity(intent);
        } else {
            Toast.makeText(this, "Select version and books to download", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bulk_download_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);

        adTemplateView = findViewById(R.id.my_template);

        progressBar = findViewById(R.id.progress_bar);

        appPreferences = AppPreferences.getInstance();

        referrerActivatedUserInfo = appPreferences.getReferrerUserInfo();

        // The referrer message is read from preferences and shown whether or not the caution panel
        // is hidden below.
        TextView textView = findViewById(R.id.referer_txt);

        String referrerAudioMessage = appPreferences.readString("audio_download_referrer_message");

        textView.setText(referrerAudioMessage);

        SharedPreferences preferences = AppPreferences.preferences;

        // Only with the old_audio_referrer_enabled flag set do users without referrer info get a
        // shorter book list; in every other case the caution is hidden.
        if(preferences.getBoolean("old_audio_referrer_enabled", false)) {
            //old audio referrer logic is enabled.
            if (referrerActivatedUserInfo != null) {
                //hide the caution for referrer users.
                findViewById(R.id.referrer_caution).setVisibility(View.GONE);

            } else {
                //apply restriction to non-referrers
                visibleBooks = Arrays.copyOfRange(Constants.allBooks, 39, Constants.allBooks.length);
            }
        } else {
            //no restriction, so no caution
            findViewById(R.id.referrer_caution).setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new LoadingDialog(this);

        audioSizeText = findViewById(R.id.audio_size);

        internalMemText = findViewById(R.id.internal_mem_size);

        // Total size of the internal data partition, computed from block size times block count.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        String internalMemoryInfo = "--";
        // The long block getters need API 18; on older devices the text stays "--".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();

            long bytes = blockSize * totalBlocks;

            // Dividers run from largest to smallest; the loop stops at the first one not larger
            // than the byte count. For 32 × 1024³ bytes, index 0 is skipped and index 1 gives
            // "32".
            final long[] divider = {1024L * 1024 * 1024 * 1024, 1024L * 1024 * 1024, 1024L * 1024, 1024L, 1L};
            final String[] unit = {"", "", "", "", ""};

            // A zero or negative byte count throws here, and this is not caught in onCreate.
            if (bytes < 1) {
                throw new IllegalArgumentException("Invalid file size: " + bytes);
            }

            String result = null;

            int i = 0;
            while (true) {
                if (i >= 5) {
                    break;
                }

                if (bytes < divider[i]) {
                    i++;
                } else {
                    result = new DecimalFormat("#,##0.#").format(
                            (double) bytes /
                                    (divider[i] > 1 ? (double) divider[i] : (double) 1)
                    ) + " " + unit[i];

                    break;

                }
            }

            internalMemoryInfo = result + "";
        }

        internalMemText.setText(internalMemoryInfo);

        this.bibleDatabaseSQLiteHelper = BibleDatabase.getInstance(this);

        findViewById(R.id.btn_download).setOnClickListener(this::onDownloadClick);

        // Built once over visibleBooks and reused by the specific-books dialog, so selection flags
        // kept on the Book objects persist between openings.
        this.bookAdapter = new BookAdapter(this, Arrays.asList(visibleBooks));

        adContainer = (FrameLayout) findViewById(R.id.allTestamentAdView);

        loadNativeAd();

        versionsGroup = findViewById(R.id.versions);

        filterGroup = findViewById(R.id.filter);

        // Filter choices are handled only after a version is chosen; without one, all three
        // buttons are unchecked and a toast asks for a version.
        filterGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if(this.selectedVersion != null) {
                if(checkedId == R.id.filter_all) {
                    // "All" needs no dialog, so the selection and size are updated at once.
                    this.selectedBooks = new BooksToDownload(Arrays.asList(visibleBooks));

                    refreshAudioSize();
                } else if(checkedId == R.id.filter_by_range) {
                    showRangeFilterDialog();
                } else if(checkedId == R.id.filter_by_books) {
                    showSpecificBooksDialog();
                }
            } else {
                ((RadioButton) findViewById(R.id.filter_all)).setChecked(false);
                ((RadioButton) findViewById(R.id.filter_by_range)).setChecked(false);
                ((RadioButton) findViewById(R.id.filter_by_books)).setChecked(false);

                NativeAdLoader.showToast(this, "Select version first");
            }
        });

        RadioGroup overWriteCurrentAudios = findViewById(R.id.c_settings);

        // Both answers recompute the size, because overwriting changes whether existing verses are
        // skipped.
        overWriteCurrentAudios.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedRadioButtonId) -> {
            if(checkedRadioButtonId == R.id.no) overwriteCurrentAudios = false;

            if(checkedRadioButtonId == R.id.yes) overwriteCurrentAudios = true;

            refreshAudioSize();
        });

        // The progress dialog is shown before the version request; the reply handler is expected
        // to end it and call populateVersions.
        loadingDialog.showProgress("Loading versions...");

        ApiClient.requestGet("", new VersionsRequestCallback(this));
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // Emptying the adapter's list drops its references to the Book objects when the screen
        // closes.
        if (bookAdapter != null) {
            bookAdapter.books = new ArrayList<>();
            bookAdapter.notifyDataSetChanged();
        }

        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Cleared before super.onDestroy so a pending timer callback will not reload an ad.
        isResumed = false;

        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd unifiedNativeAd) {
        nativeAd = unifiedNativeAd;
        scheduleAdRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every menu item, so no item is passed on to other handlers.
        return true;
    }

    @Override
    public void onPause() {
        isResumed = false;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Set before scheduling, because scheduleAdRefresh does nothing while isResumed is false.
        isResumed = true;

        scheduleAdRefresh();

        super.onResume();
    }

    public final void scheduleAdRefresh() {
        if(this.isResumed) {
            // A timer already running (from onResume, then onLoad) is stopped first.
            if (refreshTimer != null) refreshTimer.cancel();
            // A 70-second countdown with unused one-second ticks; only onFinish acts.
            refreshTimer = new CountDownTimer(70000L, 1000L) {
                @Override
                public void onFinish() {
                    // The old ad is destroyed before the new request, so there is no live ad until
                    // the next onLoad.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    if (isResumed) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                        loadNativeAd();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            }.start();
        }
    }

    public void loadNativeAd() {
        NativeAdLoader.loadNativeAd(this, adTemplateView, adContainer, null, null, false, false, this, AllTestamentsFragment.class);
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction before showing, so only
     * one filter popup is open at a time; it does nothing while dialogFragment is null.
     */
    public final void showDialog() {
        if (dialogFragment != null) {
            dialogFragment.setCancelable(true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment previousDialog = getSupportFragmentManager().findFragmentByTag("dialog");

            if (previousDialog != null) {
                transaction.remove(previousDialog);
            }

            transaction.addToBackStack(null);

            dialogFragment.show(transaction, "dialog");
        }
    }

    public final void showRangeFilterDialog() {
        this.dialogFragment = PopupDialogFragment.newInstance(
                R.layout.bulk_download_filter_by_range_layout,
                (view, bundle) -> {
                    // The end spinner starts empty; RangeSpinnerListener fills it whenever a start
                    // book is picked.
                    BookListAdapter2 toBooks = new BookListAdapter2(this, new Book[] {});

                    Spinner fromSpinner = view.findViewById(R.id.from_spinner);

                    Spinner toSpinner = view.findViewById(R.id.to_spinner);

                    toSpinner.setAdapter(toBooks);

                    fromSpinner.setAdapter(new BookListAdapter2(this, visibleBooks));

                    fromSpinner.setOnItemSelectedListener(new RangeSpinnerListener(this, toBooks));

                    view.findViewById(R.id.btn_cancel).setOnClickListener((v) -> dialogFragment.dismiss());

                    view.findViewById(R.id.btn_ok).setOnClickListener((v) -> {
                        // Example: start 2 and end position 3 give end 6, so copyOfRange takes
                        // visibleBooks[2] to visibleBooks[5], four books.
                        int start = fromSpinner.getSelectedItemPosition();
                        // to_spinner lists the books from the chosen start; the chosen end book is included
                        int end = start + toSpinner.getSelectedItemPosition() + 1;

                        Book[] books = Arrays.copyOfRange(visibleBooks, start, end);

                        selectedBooks = new BooksToDownload(Arrays.asList(books));

                        dialogFragment.dismiss();

                        refreshAudioSize();
                    });
                },
                R.style.DeleteDialogAnimation);

        showDialog();
    }

    public final void showSpecificBooksDialog() {
        dialogFragment = PopupDialogFragment.newInstance(
                R.layout.bulk_download_filter_by_specific_books_layout,
                (view, bundle) -> {

                    // The shared bookAdapter lets the user toggle isBookSelected on each book;
                    // confirmSpecificBooks reads those flags back.
                    RecyclerView bookList = view.findViewById(R.id.recyclerview);

                    bookList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

                    bookList.setHasFixedSize(true);

                    bookList.setAdapter(bookAdapter);

                    view.findViewById(R.id.btn_cancel).setOnClickListener(this::dismissDialog);

                    view.findViewById(R.id.btn_ok).setOnClickListener(this::confirmSpecificBooks);
                },
                R.style.DeleteDialogAnimation);

        showDialog();

    }

    public void dismissDialog(View v) {
        dialogFragment.dismiss();
    }

    public void confirmSpecificBooks(View v) {
        // Keeps the adapter's order. If nothing is ticked, the result is an empty selection, for
        // which refreshAudioSize sends no request.
        ArrayList<Book> books = new ArrayList<>();

        for(Book book : bookAdapter.books) {
            if (book.isBookSelected) {
                books.add(book);
            }
        }

        selectedBooks = new BooksToDownload(books);

        dialogFragment.dismiss();

        refreshAudioSize();
    }

    /**
     * Does nothing without a version. With neither books nor overwrite it shows the version's full
     * size; otherwise it asks the server on a background thread.
     */
    public final void refreshAudioSize() {
        if(this.selectedVersion != null) {
            if(this.selectedBooks != null || this.overwriteCurrentAudios) {
                // Opened on the calling thread so the worker thread can query at once; the helper
                // is not closed here.
                if (!this.bibleDatabaseSQLiteHelper.isOpen()) {
                    this.bibleDatabaseSQLiteHelper.open();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Snapshots the fields at start so later changes by the user do not alter
                        // the request being built.
                        BibleDatabase helper = bibleDatabaseSQLiteHelper;
                        BooksToDownload booksToDownload = selectedBooks;
                        Versions version = selectedVersion;
                        boolean overwrite = overwriteCurrentAudios;

                        JSONArray skips = new JSONArray();
                        BibleDatabase.VerseRange verseRange = null;

                        // An empty or null selection skips the range, leaves verseRange null and
                        // sends nothing.
                        if (booksToDownload != null && booksToDownload.books.size() >= 1) {
                            List<Book> books = booksToDownload.books;

                            boolean isEnglish = version.table_name.equals("niv_english")
                                    || version.table_name.equals("kjv_english");

                            // Only the first and last selected books are looked up, so the range
                            // covers every verse between them in verseid order.
                            String firstBook = isEnglish ? books.get(0).bookTitleEnglish : books.get(0).bookTitleYoruba;

                            String lastBook = isEnglish ? books.get(books.size() - 1).bookTitleEnglish
                                    : books.get(books.size() - 1).bookTitleYoruba;

                            try {
                                Cursor firstVerse = helper.database.rawQuery("SELECT verseid FROM " + quoteIdentifier(version.table_name)
                                        + " WHERE book=? ORDER BY verseid ASC LIMIT 1",
                                        new String[] {String.valueOf(firstBook)});

                                Cursor lastVerse = helper.database.rawQuery("SELECT verseid FROM " + quoteIdentifier(version.table_name)
                                        + " WHERE book=? ORDER BY verseid DESC LIMIT 1",
                                        new String[] {String.valueOf(lastBook)});

                                // Both books must have at least one verse in the table; otherwise
                                // no range is built and no request goes out.
                                if (firstVerse != null && firstVerse.getCount() > 0 && lastVerse != null
                                        && lastVerse.getCount() > 0) {
                                    firstVerse.moveToFirst();
                                    lastVerse.moveToFirst();

                                    // Every verseid between the two ends, inclusive, goes into
                                    // skips; for from 100 and to 250 that is up to 151 ids. With
                                    // overwrite on, the list stays empty.
                                    if (!overwrite) {
                                        // verses in the range are skipped unless current audios are overwritten
                                        Cursor verses = helper.database.rawQuery("SELECT verseid FROM " + quoteIdentifier(version.table_name)
                                                + " WHERE verseid between " + firstVerse.getInt(0) + " AND "
                                                + lastVerse.getInt(0) + "", null);

                                        if (verses != null && verses.getCount() > 0) {
                                            verses.moveToFirst();

                                            while (!verses.isAfterLast()) {
                                                skips.put(verses.getInt(0));
                                                verses.moveToNext();
                                            }

                                            verses.close();
                                        }
                                    }

                                    // VerseRange is an inner class of BibleDatabase, so it is
                                    // created through the helper instance.
                                    verseRange = helper.new VerseRange();
                                    verseRange.from = firstVerse.getInt(0);
                                    verseRange.to = lastVerse.getInt(0);
                                    verseRange.skips = skips;
                                }
                                if (firstVerse != null) firstVerse.close();
                                if (lastVerse != null) lastVerse.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (verseRange != null) {
                            ApiClient.postJson(prepareBulkAudioDownloadInfo(verseRange), new DownloadRequestCallback(BulkAudioDownload.this));

                        }
                    }
                }).start();
            } else {
                this.audioSizeText.setText(this.selectedVersion.size_in);
            }
        }
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so my"tab becomes "my""tab";
     * a null name becomes the quoted text null.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Shows the progress bar and a dash placeholder while the size request is pending;
     * hideProgressBar is the static counterpart.
     */
    public void showSizePlaceholder() {
        this.progressBar.setVisibility(View.VISIBLE);

        this.audioSizeText.setText("---");
    }

    private JSONObject prepareBulkAudioDownloadInfo(BibleDatabase.VerseRange verseRange) {
        JSONObject service = new JSONObject();

        JSONObject data;

        // Called from the worker thread, so the placeholder change is posted to the main looper,
        // where view changes must run.
        new Handler(Looper.getMainLooper()).post(() -> showSizePlaceholder());

        // A JSONException is only logged, and the partly filled service object is still returned
        // and posted.
        try {
            service.put("action", "");

            data = new JSONObject();

            // selectedVersion is read again here rather than the worker's snapshot, so a version
            // switched meanwhile changes the table name sent.
            data.put("tablename", this.selectedVersion.table_name);

            data.put("from", verseRange.from);

            data.put("", verseRange.to);

            // skips is the JSONArray from refreshAudioSize and is placed as an array, not as a
            // string.
            data.put("skips", verseRange.skips);

            service.put("data", data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return service;
    }

    @Override
    public void onClick(View view) {

    }
}
