/*
 * Hosts a group video conference in a WebView page, built from the room's codes and the user's
 * uid, and shows a two-column Bible passage that all members see in step. The page calls back into
 * the activity through the SuperBibleApp JavaScript bridge (finishActivity, hideProgressBar,
 * toastMessage, autoOpenBibleText). A local search dialog picks a book, chapter and verses and
 * checks them against the database. The passage is then shown through loadBibleText and posted to
 * the server by sendBibleChange, so other members' pages can open it too. A menu action opens a
 * note dialog that writes to the my_notes table through the shared SQLiteDatabase field.
 */
package com.pelvatro.video_conferencing;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Note;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.bible.BibleScrollListener;
import app.core.conference.ConferenceWebChromeClient;
import app.core.conference.ConferenceWebViewClient;
import app.core.conference.BookSelectedListener;
import app.bible.adapters.ForeignVerseAdapter;
import app.core.adapters.BookListAdapter2;
import app.core.adapters.ChapterAdapter;
import app.bible.adapters.LocalVerseAdapter;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;
import app.dialogs.LoadingDialog;
import app.dialogs.PopupDialogFragment;
import app.dialogs.MessagePopups;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnNativeAdLoaded so the ad loader can hand back the loaded native ad, which is kept
 * so onDestroy can destroy it.
 */
public class VideoConferenceActivity extends AppCompatActivity implements OnNativeAdLoaded {
    public WebView webView;
    /**
     * If the host already contains a colon (a host:port pair), the page is fetched over plain http
     * on that host. Otherwise https is used with a fixed port appended. onCreate then adds the
     * room and user query parameters.
     */
    public String url = (ApiClient.host.contains(":") ? "http://" + ApiClient.host : "https://" + ApiClient.host + ":1200") + "/demos/multipart_demo.html";
    public Room room;

    public AppPreferences userSession;

    //Scriptures data to display on the screen
    public PopupDialogFragment searchDialog;
    public BibleDatabase bibleRepository;

    public RecyclerView englishList, localList;
    public List<BibleTextModel> englishVerses = new ArrayList<>();
    public List<BibleTextModel> localVerses = new ArrayList<>();
    public ForeignVerseAdapter englishAdapter;
    public LocalVerseAdapter localAdapter;
    public LinearLayout bibleRoot;

    public BookListAdapter2 bookAdapter;
    public ChapterAdapter chapterAdapter;
    public LoadingDialog progressDialog;
    /**
     * Table name for the English column. onCreate switches it to kjv_english when the database's
     * default version title is KJV, and fetchVerses reads it for every load.
     */
    public String englishVersion = "niv_english";
    public UnifiedNativeAd nativeAd;

    public NotificationDbHelper dbHelper;
    public SQLiteDatabase database;

    @JavascriptInterface
    public void finishActivity(){
        finish();
    }
    @JavascriptInterface
    public void hideProgressBar(){
        if(progressDialog != null)
            progressDialog.dismiss();
    }
    @JavascriptInterface
    public void toastMessage(String message){
        NativeAdLoader.showToast(this, message);
    }
    public TextView titleText;
    /**
     * Runs when the page reports a passage change. The name is matched case-insensitively against
     * the English titles in Constants.allBooks, so "GENESIS" matches a title stored as "Genesis".
     * The first match supplies both the English title and the bookTitleYoruba code for the local
     * column. An unmatched name leaves the display unchanged.
     */
    @JavascriptInterface
    public void autoOpenBibleText(final String book_code_name, int chapter_number, final String verse_numbers){

        Book book = null;
        for (Book title: Constants.allBooks) {
            if(title.bookTitleEnglish.equalsIgnoreCase(book_code_name)){
                book = title;
                break;
            }
        }
        if(book != null) {
            String code_name = book.bookTitleEnglish;
            String shonaCode = book.bookTitleYoruba;

            loadBibleText(chapter_number, code_name, shonaCode, verse_numbers);
        }

    }
    /**
     * Opens the database on the calling thread and runs the queries on a new thread so the UI is
     * not blocked. fetchVerses closes the database again on the UI thread, so every open here
     * pairs with that close.
     */
    public final void loadBibleText(final int chapter_number, String code_name, String shonaNameCode, String verse_numbers) {

        bibleRepository.open();
        new Thread(() -> fetchVerses(code_name, chapter_number, shonaNameCode, verse_numbers)).start();

    }
    public void fetchVerses(String code_name, int chapter_number, String shonaNameCode, String verse_numbers) {
        // The full-chapter lists are replaced by the range results two lines later, so only the
        // range results reach the adapters.
        englishVerses = bibleRepository.getVerses(englishVersion, code_name, chapter_number);
        localVerses = bibleRepository.getTwiVerses(shonaNameCode, chapter_number);

        // verse_numbers is the raw text typed in the search dialog or sent by the page, and
        // getVerseRange interprets it. The local column always reads the niv_shona table, whatever
        // englishVersion is.
        englishVerses = bibleRepository.getVerseRange(englishVersion, code_name, chapter_number, verse_numbers).bibleTextModels;
        localVerses = bibleRepository.getVerseRange("niv_shona", shonaNameCode, chapter_number, verse_numbers).bibleTextModels;

        // View updates and the database close are posted to the UI thread, because RecyclerView
        // and TextView may only be touched there.
        runOnUiThread(() -> {
            englishList.smoothScrollToPosition(0);
            localList.smoothScrollToPosition(0);
            // The title reads book, chapter and verse text, e.g. "John 3:16".
            titleText.setText(code_name+" "+chapter_number+":"+verse_numbers);
            LayoutAnimationController rightAnimation = AnimationUtils.loadLayoutAnimation(VideoConferenceActivity.this, R.anim.slide_from_right_animlayout);
            LayoutAnimationController leftAnimation = AnimationUtils.loadLayoutAnimation(VideoConferenceActivity.this, R.anim.slide_from_left_animlayout);
            // English rows slide in from the left and local rows from the right. Each layout
            // animation is set before the adapters refresh and scheduleLayoutAnimation runs, so
            // the new rows are the ones animated.
            englishList.setLayoutAnimation(leftAnimation);
            localList.setLayoutAnimation(rightAnimation);
            englishAdapter.refreshVerses(englishVerses);
            localAdapter.refreshVerses(localVerses);
            englishList.scheduleLayoutAnimation();
            localList.scheduleLayoutAnimation();
            bibleRoot.setVisibility(View.VISIBLE);
            // Ends the open made in loadBibleText.
            bibleRepository.close();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_conferencing_layout);
        Toolbar mToolbar = findViewById(R.id.video_toolbar);
        // Created first because the bridge's hideProgressBar dismisses it and onCreate shows it
        // before the page loads.
        progressDialog = new LoadingDialog(this);

        titleText = findViewById(R.id.text_title);
        dbHelper = new NotificationDbHelper(this);
        setSupportActionBar(mToolbar);
        // The Up arrow is enabled only on KitKat and above, and android.R.id.home in
        // onOptionsItemSelected handles the tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //load native ad into the ad view
        NativeAdLoader.loadNativeAd(this,
                findViewById(R.id.my_template),
                findViewById(R.id.video_conference_adview), null, null,
                true, false, this,
                VideoConferenceActivity.class);

        // The conference room arrives as a Parcelable extra named "room". When it is absent, room
        // stays null.
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            if(extra.containsKey("room")){
                room = extra.getParcelable("room");
            }
        }

        // Found in any case: onPause and onResume use it.
        webView = findViewById(R.id.webview);
        // The web page and the whole Bible panel are set up only when a room was passed. Without a
        // room, bibleRoot, the adapters, bibleRepository and database stay null. The menu actions
        // and the close button expect this setup to have run.
        if(room != null){
        setTitle(room.groupName);
        userSession = AppPreferences.getInstance();
        // With join code ABC, group uid G1 and user uid U7, this appends
        // ?group_joining_code=ABC&group_uid=G1&user_uid=U7. getUserInfo() must return a logged-in
        // user here.
        url = url+"?group_joining_code="+room.groupJoinCode+"&group_uid="+room.groupUID+"&user_uid="+userSession.getUserInfo().uid;
        Log.d("url",url);
        progressDialog.showProgress("Connecting. Please wait...");
        WebSettings settings  = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Turning off the user-gesture requirement lets the page start conference audio and video
        // without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        settings.setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A background colour of 0 is fully transparent, so the layout behind the WebView shows
        // through.
        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity to page script as window.SuperBibleApp.
        webView.addJavascriptInterface(this, "SuperBibleApp");
        webView.setWebViewClient(new ConferenceWebViewClient(VideoConferenceActivity.this));
        webView.setWebChromeClient(new ConferenceWebChromeClient(this));
        // Loaded only after settings, bridge and clients are in place, so the first load already
        // uses them.
        webView.loadUrl(url);
            bibleRoot = findViewById(R.id.bible_root);

            (findViewById(R.id.bible_close)).setOnClickListener(v -> {
                bibleRoot.setVisibility(View.GONE);
                try {
                    sendBibleChange(null, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            bibleRepository = BibleDatabase.getInstance(this);
            bibleRepository.open();
            // Chooses the English table from the stored default version. Any title other than KJV
            // falls back to NIV.
            switch (bibleRepository.getDefaultVersion().title) {
                case "KJV":
                    englishVersion = "kjv_english";
                    break;
                default:
                    englishVersion = "niv_english";
                    break;
            }

            englishList = findViewById(R.id.bible_english);
            localList = findViewById(R.id.bible_local);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

            englishList.setLayoutManager(layoutManager);
            localList.setLayoutManager(layoutManager2);

            // Fixed size means adapter content changes do not force the RecyclerView itself to be
            // re-measured.
            englishList.setHasFixedSize(true);
            localList.setHasFixedSize(true);

            englishList.setOnScrollListener(new BibleScrollListener(this));
            database = dbHelper.getReadableDatabase();

            // The adapters start with the empty lists, and refreshVerses later swaps in query
            // results.
            englishAdapter = new ForeignVerseAdapter(this, englishVerses, true);
            localAdapter = new LocalVerseAdapter(this, localVerses, true);

            englishList.setAdapter(englishAdapter);
            localList.setAdapter(localAdapter);

            // The book spinner starts on the Old Testament, and the chapter adapter starts with
            // the first book's chapter count. TestamentClickListener and BookSelectedListener
            // change them afterwards.
            bookAdapter = new BookListAdapter2(this, Constants.oldBooks);
            chapterAdapter = new ChapterAdapter(this, Constants.allBooks[0].numberOfChapters);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_conference_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the native ad delivered through onLoad, if one arrived.
        if (nativeAd != null)
            nativeAd.destroy();

        finish();
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_note:
                // saveNote closes the database after every write, so it is reopened here whenever
                // it is null or closed.
                if (database == null) {
                    database = dbHelper.getReadableDatabase();
                } else if (!database.isOpen()) {
                    database = dbHelper.getReadableDatabase();
                }
                // Once a note has been saved in this activity, noteCode loads it so the dialog
                // opens in update mode. An empty result throws IndexOutOfBoundsException, which is
                // caught, and selectedNote keeps its previous value.
                if (noteCode != null) {
                    try {
                        List<Note> notes = dbHelper.getNotesByCode(database, noteCode);
                        selectedNote = notes.get(0);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                // bindNoteDialog wires the dialog's view each time it is created.
                noteDialog = PopupDialogFragment.newInstance(R.layout.add_note_layout, this::bindNoteDialog, R.style.DialogAnimation);
                noteDialog.setCancelable(true);
                noteDialog.show(getSupportFragmentManager(), "dialog");
                return true;
            case R.id.share_group_link:
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Join Bible Study Group");
                    // The message is built from the room name in asterisks, its description and
                    // the join code. Any exception, such as one from a null room, shows an error
                    // popup instead.
                    String linkTilte = "*"+room.groupName+"*\n\n";
                    String body = linkTilte + room.groupDescription +" \n\n\n "+"Join Group \n" +"https://www.studygroup.example/" + room.groupJoinCode +"\n\n Please if you don't have *"+getResources().getString(R.string.app_name) +"* installed, please click \n\n https://play.google.com/store/apps/details?id=com.example.studyapp\n to install it.";
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(Intent.createChooser(intent, "Share Group Link Via"));
                } catch (Exception e) {
                    MessagePopups.show(this, getSupportFragmentManager(), "Unable to share the group link", 0);
                }
                return true;

            case R.id.action_voice:
                // The first time, an explanation dialog appears and the flag is stored as "yes"
                // right away, before the user confirms, so the explanation never shows again.
                // Later taps go straight to the search dialog.
                String defaultBible = userSession.readString("streaming_bible_quation");
                if(defaultBible.equalsIgnoreCase("yes")){
                    showSearchDialog();
                }else{
                    userSession.putString("streaming_bible_quation", "yes");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage("When you open Bible from here, the other members don't have to worry themselves. It will automatically open the same Quotation on their sides too.")
                            .setPositiveButton("Ok", (dialog, id) -> {
                                dialog.cancel();
                                showSearchDialog();
                            });
                    AlertDialog infoDialog = builder.create();
                    infoDialog.setTitle("Very important!");
                    infoDialog.show();
                }
                return true;

            // Home finishes the activity; the method still returns true for every item.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Pausing and resuming the WebView with the activity follows the lifecycle. webView is
        // looked up even without a room, so these calls always have a view.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * The layout callback wires the spinners each time the dialog view is built. bookAdapter and
     * chapterAdapter belong to the activity, so the testament and chapter choices carry over
     * between openings.
     */
    public final void showSearchDialog(){
        searchDialog = PopupDialogFragment.newInstance(R.layout.search_dialog_layout, (v, savedInstanceState) -> {
            Spinner books = v.findViewById(R.id.books);
            Spinner chapters = v.findViewById(R.id.chapters);
            books.setOnItemSelectedListener(new BookSelectedListener(VideoConferenceActivity.this));
            books.setAdapter(bookAdapter);
            chapters.setAdapter(chapterAdapter);
            RadioButton OT = v.findViewById(R.id.oldTestament);
            RadioButton NT = v.findViewById(R.id.newTestament);

            Button search = v.findViewById(R.id.searchButton);
            Button cancel = v.findViewById(R.id.cancelButton);

            EditText verseSearch = v.findViewById(R.id.verses);

            TestamentClickListener testamentClickListener = new TestamentClickListener();
            OT.setOnClickListener(testamentClickListener);
            NT.setOnClickListener(testamentClickListener);

            cancel.setOnClickListener(cancelView -> searchDialog.dismiss());
            search.setOnClickListener(view -> searchVerses(verseSearch, books, chapters, view));

        }, R.style.DialogAnimation);

        // Back and outside taps do not close the dialog; only the cancel and search buttons do.
        searchDialog.setCancelable(false);

        // replace any dialog already shown under the same tag
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }

        // Because the transaction is on the back stack, popping it removes the dialog fragment.
        transaction.addToBackStack(null);
        searchDialog.show(transaction, "dialog");
    }
    /**
     * Swaps the array behind bookAdapter between Constants.oldBooks and Constants.newBooks. The
     * spinner position is then an index into whichever array is current, and searchVerses reads it
     * back through bookAdapter.books.
     */
    public class TestamentClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.oldTestament:
                    bookAdapter.books = Constants.oldBooks;
                    break;
                case R.id.newTestament:
                    bookAdapter.books = Constants.newBooks;
                    break;
            }
            bookAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The chapter spinner is zero-based, so position 4 means chapter 5. The typed verses are
     * checked against niv_english whatever englishVersion is. If they are found, the dialog
     * closes, loadBibleText shows the passage and sendBibleChange lets the other members follow.
     * Otherwise the database is closed and an error popup is shown.
     */
    public void searchVerses(EditText searchText, Spinner books, Spinner chapters, View view) {
        String verses = searchText.getText().toString();

        progressDialog.showProgress("Please wait...");
        BookListAdapter2 adapter = bookAdapter;
        int position = books.getSelectedItemPosition();
        // position must be valid for the current books array, which TestamentClickListener may
        // have replaced since the spinner was filled.
        Book selectedBook = adapter.books[position];
        bibleRepository.open();
        if (bibleRepository.getVerseRange("niv_english", selectedBook.bookTitleEnglish, chapters.getSelectedItemPosition() + 1, verses).isFound) {
            progressDialog.dismiss();
            searchDialog.dismiss();
            int chapter_number = chapters.getSelectedItemPosition()+1;
            loadBibleText(chapters.getSelectedItemPosition() + 1, selectedBook.bookTitleEnglish, selectedBook.bookTitleYoruba, verses);
            try {
                sendBibleChange(selectedBook.bookTitleEnglish, chapter_number, verses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bibleRepository.close();
            progressDialog.dismiss();
            MessagePopups.show(this, getSupportFragmentManager(), "Invalid verse or verses", 0);
        }

    }

    /**
     * Posts {"action":"conference@changeBibleText","data":{group_uid, bible_book, bible_chapter,
     * bible_verses}} through ApiClient.postJson with no callback. room must be non-null, and
     * JSONException can only come from the put calls.
     */
    public void sendBibleChange(final String book_code_name, Integer chapter_number, String verse_numbers) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action","conference@changeBibleText");
        JSONObject data = new JSONObject();
        data.put("group_uid",room.groupUID);
        data.put("bible_book",book_code_name);
        data.put("bible_chapter",chapter_number);
        data.put("bible_verses",verse_numbers);
        jsonObject.put("data",data);
        ApiClient.postJson(jsonObject, null);
    }

    public PopupDialogFragment noteDialog;
    /**
     * Stays null until the first successful save path runs in saveNote, then is kept and reused
     * for this activity's lifetime.
     */
    public String noteCode;
    public Note selectedNote = null;

    /**
     * When selectedNote is set, the fields are prefilled and the button reads Update. saveNote
     * uses the same selectedNote check to choose update over insert.
     */
    public void bindNoteDialog(View view, Bundle bundle) {
        Button closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(view1 -> {
            noteDialog.dismiss();
            noteDialog = null;
        });
        Button ok = view.findViewById(R.id.saveNote);
        EditText title = view.findViewById(R.id.note_title);
        EditText data = view.findViewById(R.id.note_details);
        if (selectedNote != null) {
            title.setText("" + selectedNote.title);
            data.setText("" + selectedNote.note);
            ok.setText("Update");
        }
        ok.setOnClickListener(saveView -> saveNote(title, data, saveView));

    }

    /**
     * Title or text that is empty or only whitespace is rejected with a popup.
     */
    public void saveNote(EditText title, EditText data, View viewContainer) {
        String tiltle_str = title.getText().toString();
        String data_str = data.getText().toString();
        if (tiltle_str.trim().equals("") || data_str.trim().equals("")) {
            MessagePopups.show(getApplicationContext(), getSupportFragmentManager(), "Fill all the forms", 0);
        } else {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            // The code is generated once and reused, so the next add_note can find this note by
            // code and open it for update.
            noteCode = noteCode == null ? NotificationDbHelper.generateCode() : noteCode;
            ContentValues noteInFormation = new ContentValues();
            noteInFormation.put("title", tiltle_str);
            noteInFormation.put("note", data_str);
            // Only a new note gets a creation date, note_code and, when a user with a non-empty
            // uid is logged in, user_uid. An update changes just the title and the note text.
            if (selectedNote == null) {
                noteInFormation.put("dateCreated", NotificationDbHelper.getCurrentDate());
                noteInFormation.put("dateCreated", NotificationDbHelper.getCurrentDate());
                noteInFormation.put("note_code", noteCode);
            }
            if (userSession.getUserInfo() != null && !userSession.getUserInfo().uid.equals("")) {
                if (selectedNote == null) {
                    noteInFormation.put("user_uid", userSession.getUserInfo().uid);
                }
            }
            if (selectedNote == null) {
                // SQLiteDatabase.insert returns -1 on failure, so any row id above -1 counts as
                // success. The database is closed on both branches, which is why
                // onOptionsItemSelected reopens it.
                if (database.insert("my_notes", null, noteInFormation) > -1) {
                    database.close();
                    MessagePopups.show(getApplicationContext(), getSupportFragmentManager(), "Note added successfully", 1);
                    noteDialog.dismiss();
                    noteDialog = null;
                } else {
                    database.close();
                    MessagePopups.show(getApplicationContext(), getSupportFragmentManager(), "Unable to add note", 0);
                }
            } else {
                // Updates the row for selectedNote.id and treats any result above -1 as success,
                // closing the database either way.
                if (dbHelper.update(database, noteInFormation, selectedNote.id) > -1) {
                    database.close();
                    MessagePopups.show(getApplicationContext(), getSupportFragmentManager(), "Note updated successfully", 1);
                    noteDialog.dismiss();
                    noteDialog = null;
                } else {
                    database.close();
                    MessagePopups.show(getApplicationContext(), getSupportFragmentManager(), "Unable to add note", 0);
                }
            }
        }
    }
}
