package com.pelvatro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.ads.NativeAdLoader;

import app.bible.AudioRequestCallback;
import app.bible.BibleScrollListener;
import app.bible.InterstitialAdListener;
import app.bible.RewardedAdListener;
import app.bible.adapters.ForeignVerseAdapter;
import app.bible.adapters.LocalVerseAdapter;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.remote.api.BibleVersionPanel;
import app.remote.api.ScrollSyncListener;
import app.books.NewTestamentFragment;
import app.books.OldTestamentFragment;
import app.callbacks.BookSelectionListener;
import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;
import app.dialogs.LoadingDialog;
import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Logs;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.services.DictionaryDownloadService;
import com.pelvatro.superenglishandshonabible.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that is also the listener for the search field, most buttons, the audio player,
 * book selection from the testament fragments and native ad loading. Because of this, one onClick
 * and one afterTextChanged serve several unrelated views, each told apart by view id or by which
 * panel is visible.
 */
public class BibleReader extends AppCompatActivity implements TextWatcher, View.OnClickListener, Player.EventListener,
        BookSelectionListener, OnNativeAdLoaded
{

    /**
     * Verses of the English version table for the loaded chapter or verse range. loadVerses,
     * loadChapter and reloadVersion replace the whole list; the adapter only sees a new list
     * through refreshVerses, except at construction in onCreate.
     */
    public List<BibleTextModel> englishVerses = new ArrayList<>();
    /**
     * Verses from the local-language table. Its first element's audio1Url and audio2Url decide
     * whether each of the two local audio variants counts as installed in the audio dialogs.
     */
    public List<BibleTextModel> twiVerses = new ArrayList<>();
    public String bookTitleEnglish = "";
    public String bookTitleTwi = "";
    public int numberOfChapters = 0;
    /**
     * Chapter whose verses are loaded. It is used in every query, the title, the share text and
     * the audio file paths; loadChapter sets it before querying.
     */
    public int chapterNumber = 0;
    /**
     * Playlist index of the verse whose audio is playing, set in onTracksChanged and reset to 0
     * when playback ends.
     */
    public int highlightedPosition = 0;
    public RecyclerView englishList;
    public RecyclerView twiList;
    public RecyclerView englishOnlyList;
    public RecyclerView twiOnlyList;
    /**
     * Bookmark colour as a digit string "1" to "5". BookmarkIndicatorListener sets it from the
     * tapped swatch, showBookmarkDialog overwrites it with a stored bookmark's colour,
     * bindBookmarkDialog parses it to an int, and the save listener resets it to "1" after every
     * save attempt.
     */
    public String bookmarkColor = "1";
    /**
     * Navigation position that the next and back buttons step through, bounded by 1 and
     * numberOfChapters. Only the chapters-list path of onCreate copies the chapter extra into it;
     * the chapter grid sets it on each tap.
     */
    public int currentChapter = 1;
    public String pathSeparator = File.separator;
    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public ViewPager testamentPager;
    public EditText bookmarkVersesEdit;
    public EditText bookmarkTitleEdit;
    /**
     * Id of the bookmark this screen was opened from, or -1. A value of 0 or more makes loadVerses
     * read only verseRange and hides the next and back buttons.
     */
    public int bookmarkId = -1;
    public NotificationDbHelper bookmarkDb;
    /**
     * Verse selection handed to getVerseRange, such as "4-6" or "5". It is empty when a whole
     * chapter is shown, and the title shows "1" in its place.
     */
    public String verseRange = "";
    /**
     * Static so that the static refreshFabMenu can reach it. onResume looks it up again and
     * onDestroy clears it only when it belongs to this activity.
     */
    public static FloatingActionMenu fabMenu;
    public FloatingActionButton shareFab;
    public FloatingActionButton bookmarkFab;
    public FloatingActionButton copyFab;
    public FloatingActionButton addNoteFab;
    public FloatingActionButton compareFab;
    public TabLayout tabLayout;
    /**
     * Table of the English version shown. onCreate replaces this starting value with bibleDao's
     * default version before the first query, and the version menu items switch it between
     * "niv_english" and "kjv_english".
     */
    public String currentVersionTable = "niv_english";
    /**
     * Which audio the player builds. "niv_english" and "kjv_english" play englishVerses from their
     * own folders, and any other value plays twiVerses. playChapterAudio and AudioPlayListener
     * both set it.
     */
    public String audioTableName = "niv_shona";
    public TextView titleText;
    public Resources resources;
    public boolean isQuickVerse = false;
    /**
     * Root folder of downloaded audio: the app's files directory plus "audios". AudioPlayListener
     * appends a version folder, a book folder, the chapter and each verse's file name.
     */
    public String audioFolderPath;
    public PopupDialogFragment audioLanguageDialog;
    public PopupDialogFragment bookmarkDialog;
    public PopupDialogFragment addNoteDialog;
    public boolean isDeepSearch = false;
    public RelativeLayout playerContainer;
    public PopupDialogFragment fontDialog;
    public RecyclerView chapterRecyclerView;
    /**
     * Chapter numbers that the chapter grid shows. ChapterAdapter holds this very list object, so
     * openChapter and filterChapters change it in place and never reassign it.
     */
    public ArrayList<Integer> filteredChapters = new ArrayList<>();
    /**
     * Every chapter number of the book picked in the bottom sheet, 1 to numberOfChapters.
     * filterChapters matches against it.
     */
    public ArrayList<Integer> allChapters = new ArrayList<>();
    public Display display;
    public ChapterAdapter chapterAdapter;
    public Toolbar toolbar;
    public MediaPlayer mediaPlayer;
    public AppPreferences prefs;
    public SQLiteDatabase database;
    public BibleDatabase bibleDao;
    public Book currentBook;
    public NewTestamentFragment newTestamentFragment;
    public OldTestamentFragment oldTestamentFragment;
    public ImageView helperAsanteImage;
    public ImageView helperAkuapemImage;
    public ImageView playAsanteHelper;
    public ImageView playAkuapemHelper;
    /**
     * Static list of the verses the user has selected. The share, copy, bookmark, note and compare
     * actions read it and then clear it, and refreshFabMenu shows or hides the menu by its size.
     */
    public static List<ShareModel> selectedVerses;
    public String pendingQuery;
    public TextView actionBarTitle;
    public PopupDialogFragment audioAvailabilityDialog;
    public GridLayout bookSettingsGrid;
    public LoadingDialog loadingDialog;
    public RelativeLayout nextPrevContainer;
    public CoordinatorLayout rootLayout;
    public Button tutorialCloseButton;
    public LinearLayout brightnessContainer;
    public SeekBar brightnessSeekBar;
    public ImageButton brightnessCloseButton;
    /**
     * True between onResume and onPause. startAdTimer only starts while it is true, and the
     * timer's onFinish only reloads an ad while it is still true.
     */
    public boolean isResumed = true;
    public Button brightnessSetDefaultButton;
    public PlayerView playerView;
    public ExoPlayer player;
    public TemplateView nativeAdTemplate;
    public UnifiedNativeAd nativeAd;
    public FrameLayout adContainer;
    public RelativeLayout tutorialContainer;
    public RelativeLayout textSizePanel;
    public CountDownTimer adTimer;
    public boolean playingAkuapem= false; //stipulates whether twi audio akuapem is currently playing
    public InterstitialAd interstitialAd;
    public RewardedVideoAd rewardedVideoAd;
    public MenuItem nivMenuItem;
    public MenuItem kjvMenuItem;
    public MenuItem audioMenuItem;
    /**
     * Chapter shown by the previous loadChapter call. It starts at 0 because chapterNumber is
     * still 0 when fields are initialised, so the first loadChapter always counts as moving
     * forward.
     */
    public int lastLoadedChapter = chapterNumber;
    public ImageView bottomSheetBackButton;
    /**
     * One adapter per language, each shared by a paired list and a single-language list. One
     * notifyDataSetChanged therefore refreshes both RecyclerViews that show that language.
     */
    public ForeignVerseAdapter englishAdapter;
    public LocalVerseAdapter twiAdapter;

    public EditText searchEditText;

    /**
     * Builds the whole screen. The order matters: the verses are loaded before the adapters are
     * created from those lists, and the adapters exist before the font, size and brightness
     * preferences are applied to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bible_reader_layout); //set activity layout
        loadingDialog = new LoadingDialog(this);
        //init bookmark db
        bookmarkDb = new NotificationDbHelper(this);
        // The bookmark and notes database is kept open in a field. Later methods check isOpen and
        // reopen it, because several of them close it after use.
        database = bookmarkDb.getWritableDatabase();

        //get resources
        resources = getResources();

        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //setup tab layout
        tabLayout = findViewById(R.id.tablayout);

        //setup action bar tab adapters
        testamentPager = findViewById(R.id.appPager);
        // Both fragments get this activity as their listener, so a book chosen in either tab calls
        // back into the reader.
        oldTestamentFragment = new OldTestamentFragment();
        oldTestamentFragment.listener = this;
        newTestamentFragment = new NewTestamentFragment();
        newTestamentFragment.bookSelectionListener = this;

        // Tabs are added in this order, so pager item 0 is the Old Testament. afterTextChanged
        // depends on that when it decides which fragment to filter.
        TestamentPagerAdapter testamentAdapter = new TestamentPagerAdapter(getSupportFragmentManager());
        testamentAdapter.fragments.add(oldTestamentFragment);
        testamentAdapter.titles.add("Old Testament");
        testamentAdapter.fragments.add(newTestamentFragment);
        testamentAdapter.titles.add("New Testament");
        testamentPager.setAdapter(testamentAdapter);

        //bind tablayout to view pager
        tabLayout.setupWithViewPager(testamentPager);

        //initialize selected verses
        selectedVerses = new ArrayList<>();

        //set onclick for bottomsheet tutorial close button
        tutorialCloseButton = findViewById(R.id.bottom_sheet_tutorial_close_button);
        tutorialCloseButton.setOnClickListener(this);

        //setup bottom sheet
        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        // Gets the BottomSheetBehavior from the sheet's CoordinatorLayout params. If the sheet is
        // not a CoordinatorLayout child with that behaviour, onCreate fails with
        // IllegalArgumentException rather than continue without it.
        ViewGroup.LayoutParams layoutParams = bottomSheetLayout.getLayoutParams();

        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (!(behavior instanceof BottomSheetBehavior)) {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }
            // The sheet starts hidden; the action bar title and openBookSearch expand it.
            this.bottomSheetBehavior = (BottomSheetBehavior) behavior;
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {});

        } else {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }

        //setup brightness settings panel
        brightnessContainer =  findViewById(R.id.brightness_container);
        brightnessSeekBar =  findViewById(R.id.brightness_settings);
        brightnessCloseButton =  findViewById(R.id.brightness_close);
        brightnessSetDefaultButton =  findViewById(R.id.brightness_set_default);
        searchEditText = findViewById(R.id.search_book_and_chapter);
        // Typing in the sheet's search field reaches afterTextChanged, which filters books or
        // chapters depending on which list is visible.
        searchEditText.addTextChangedListener(this);

        //set onclicks for brightness panel
        brightnessCloseButton.setOnClickListener(this);
        brightnessSetDefaultButton.setOnClickListener(this);

        brightnessCloseButton.setOnClickListener(this);

        //chapter chooser setup
        chapterRecyclerView = findViewById(R.id.chapter_recyclerview);
        chapterRecyclerView.setHasFixedSize(true);
        // Chapter numbers are laid out three per row.
        GridLayoutManager chapterLayoutManager = new GridLayoutManager(this, 3);
        chapterRecyclerView.setLayoutManager(chapterLayoutManager);

        //prefs access
        prefs = AppPreferences.getInstance();

        playerContainer = findViewById(R.id.playerContainer);

        // The layout holds a light and a dark player view. One is chosen into playerView and the
        // other is hidden, so the player and releasePlayer only ever touch the visible one.
        if (!isDarkMode())
        {
            playerView = findViewById(R.id.playerview);

            PlayerView playerViewDark = findViewById(R.id.playerviewDark);
            playerViewDark.setVisibility(View.GONE);
        }
        else
        {
            playerView = findViewById(R.id.playerviewDark);

            PlayerView playerViewDark = findViewById(R.id.playerview);
            playerViewDark.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }

        nextPrevContainer = findViewById(R.id.nextPrevButtonsContainer);

        String filesPath = String.valueOf(getFilesDir());

        // Example: a files directory of /data/files gives /data/files/audios, using the platform's
        // path separator.
        audioFolderPath = filesPath+pathSeparator+ "audios"; //audios folder path
        //toolbar
        toolbar = findViewById(R.id.toolbarreader);

        //display
        display = getWindowManager().getDefaultDisplay();

        //text size settings panel setup
        final SeekBar textWeight = findViewById(R.id.seekbar);
        ImageView textSeekCloseButton = findViewById(R.id.seekbar_close_button);
        textSeekCloseButton.setOnClickListener(view1 -> hideTextSizePanel());
        // The text size slider writes its progress straight into both adapters as the font size.
        // The adapter fields are read only when the listener fires, which is after onCreate has
        // created both adapters further down.
        textWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //set font size to english adapter
                englishAdapter.fontSize = progress;
                englishAdapter.notifyDataSetChanged();
                //set font size to twi adapter
                twiAdapter.fontSize = progress;
                twiAdapter.notifyDataSetChanged();

                // Dragging keeps the panel visible. hideTextSizePanel is the only place that hides
                // it.
                textSizePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // The text size panel is parked one display width to the left. The settings menu item
        // slides it to translationX 0, and hideTextSizePanel slides it back.
        textSizePanel = findViewById(R.id.text_size_layout);
        textSizePanel.setTranslationX(-display.getWidth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            textSizePanel.setZ(5f); //set the elevation to 5
        }

        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        //get values from previous activity or fragment
        Bundle args = getIntent().getExtras();

        //check if the view was opened from chapters list in old and new testament fragments
        if (args.containsKey(Constants.bookChapterKey) && !args.containsKey("id"))
        {
            // Chapters-list path: the extras hold a chapter but no bookmark "id". Book titles,
            // chapter and chapter count come from the extras, and currentChapter starts at the
            // same chapter.
            bookTitleEnglish = args.getString(Constants.bookTitleEnglishKey);
            bookTitleTwi = args.getString(Constants.bookTitleTwiKey);
            chapterNumber = args.getInt(Constants.bookChapterKey);
            currentChapter = chapterNumber;
            numberOfChapters = args.getInt(Constants.numberOfChaptersKey);

            // Quick-verse mode re-reads the same keys and also reads "verses" as a String range.
            if (args.containsKey("isQuickVerse"))
            {
                isQuickVerse = true;

                bookTitleEnglish = args.getString(Constants.bookTitleEnglishKey);
                bookTitleTwi = args.getString(Constants.bookTitleTwiKey);
                chapterNumber = args.getInt(Constants.bookChapterKey);
                verseRange = args.getString("verses");
            }

            // Deep search stores "verses" as an int, so it is turned into a string. For example,
            // verse 7 becomes "7" and loadVerses reads only that verse.
            if (args.containsKey("isDeepSearch"))
            {
                isDeepSearch = true;
                int verse = args.getInt("verses");
                verseRange = String.valueOf(verse);
            }
        }
        else //check if the view is opened from bookmarks activity
        {
            // Bookmark path: "id" holds the bookmark id and "verses" holds the saved verse string,
            // which limits loadVerses to those verses.
            if (args.containsKey("id"))
            {
                bookmarkId = args.getInt("id");

                bookTitleEnglish = args.getString(Constants.bookTitleEnglishKey);
                bookTitleTwi = args.getString(Constants.bookTitleTwiKey);
                chapterNumber = args.getInt(Constants.bookChapterKey);
                verseRange = args.getString("verses");
            }
        }

        //initiate the offline db
        bibleDao = BibleDatabase.getInstance(this);

        //rename Psalm to Psalms in the kjv table
        bibleDao.open();
        // Book rows named "Psalm" in kjv_english are renamed to "Psalms" on every start. The WHERE
        // clause makes later runs change nothing, and a failure is only logged.
        try
        {
            bibleDao.database.execSQL("UPDATE kjv_english SET book='Psalms' WHERE book='Psalm'");
        }
        catch (SQLException e)
        {
            Log.d("unable_to_update_kjv_psalms_book",e.toString());
        }

        //get current version to show
        currentVersionTable =  bibleDao.getDefaultVersion().tablename;

        // Runs while bibleDao is open and after currentVersionTable has been replaced by the
        // default version, so the first query already uses the user's default table.
        loadVerses();

        adContainer = findViewById(R.id.bibleReaderAdView);
        nativeAdTemplate = findViewById(R.id.my_template);

        // The native ad result returns through onLoad, which stores the ad and starts the refresh
        // timer.
        loadNativeAd();

        //close db connection
        bibleDao.close();

        //selected verses bottom sheet back fab
        bottomSheetBackButton = findViewById(R.id.bottom_sheet_back_button_image);
        // This back arrow is shown only while the chapter grid is visible; onClick uses it to
        // return to the book tabs.
        bottomSheetBackButton.setOnClickListener(this);

        //fabmenu id
        fabMenu = findViewById(R.id.fab_menu);
        // The action menu stays hidden until refreshFabMenu sees at least one selected verse.
        fabMenu.hideMenu(false); //make fabmenu disappear

        shareFab = findViewById(R.id.menu_item_share);
        bookmarkFab = findViewById(R.id.menu_item_bookmark);
        copyFab = findViewById(R.id.menu_item_copy);

        compareFab = findViewById(R.id.menu_version_compare);
        // The compare button passes true, so only the selected verses are compared. The menu's
        // compare item passes false, which starts the panel without a selection.
        compareFab.setOnClickListener(view -> showVersionCompare(true));
        addNoteFab = findViewById(R.id.add_note);

        // Share and copy use the same listener class, and its copyMode flag decides between the
        // clipboard and a share chooser.
        bookmarkFab.setOnClickListener(new BookmarkFabListener());
        shareFab.setOnClickListener(new ShareClickListener(false));
        copyFab.setOnClickListener(new ShareClickListener(true));
        addNoteFab.setOnClickListener(this);

        bookSettingsGrid = findViewById(R.id.gridLayout);

        englishList = findViewById(R.id.english);
        twiList = findViewById(R.id.twi);
        englishOnlyList = findViewById(R.id.englishOnly);
        twiOnlyList = findViewById(R.id.twihOnly);

        //setup scroll listener
        englishList.setOnScrollListener(new BibleScrollListener(this));

        titleText = findViewById(R.id.title);

        // Dark mode is on when the "darkModeKey" preference is the string "true" or the static
        // flag is set, the same test isDarkMode makes.
        if (prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled)
        {
            titleText.setTextColor(resources.getColor(R.color.gnt_gray));
            ImageView nextButton = findViewById(R.id.nextButton);
            ImageView previousButton = findViewById(R.id.backButton);
            nextButton.setColorFilter(resources.getColor(R.color.gnt_gray));
            previousButton.setColorFilter(resources.getColor(R.color.gnt_gray));
        }

        StringBuilder builder = new StringBuilder();

        // Bookmark, quick-verse and deep-search screens show a fixed verse selection, so chapter
        // stepping is removed and the title shows chapter and verses instead of position in the
        // book.
        if (bookmarkId >=0 || isQuickVerse || isDeepSearch)
        {
            //hide these as we do not need nexts and previous buttons in bookmarks list or quick search list
            findViewById(R.id.nextButton).setVisibility(View.GONE);
            findViewById(R.id.backButton).setVisibility(View.GONE);

            // Example: chapter 3 with verseRange "4-6" gives "3 : 4-6", and an empty range gives
            // "3 : 1".
            builder.append(chapterNumber);
            builder.append(" : ");
            builder.append(verseRange.equals("") ? "1" : verseRange);
        }
        else
        {
            //update title just in case this was opened from chapters in old and new testament settings
            findViewById(R.id.nextButton).setOnClickListener(this);
            findViewById(R.id.backButton).setOnClickListener(this);
            // Example: chapter 3 of a 50-chapter book gives "3 / 50". loadChapter rewrites the
            // title in the same form.
            builder.append(chapterNumber);
            builder.append(" / ");
            builder.append(numberOfChapters);

        }
        titleText.setText(builder.toString());//set the title

        englishList.setHasFixedSize(true);
        twiList.setHasFixedSize(true);
        englishOnlyList.setHasFixedSize(true);
        twiOnlyList.setHasFixedSize(true);

        englishList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        twiList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        englishOnlyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        twiOnlyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        englishAdapter = new ForeignVerseAdapter(this, englishVerses);
        twiAdapter = new LocalVerseAdapter(this, twiVerses);

        if (prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled)
        {
            //set text color
            twiAdapter.textColor = resources.getColor(R.color.colorWhite);
            Log.d("check_setter_twi", "yes " + twiAdapter.textColor);
            englishAdapter.textColor = resources.getColor(R.color.colorWhite);
            Log.d("check_setter_english", "yes " + englishAdapter.textColor);
            Log.d("ilooi", "vgbh");
        }

        //setup recycler views
        englishList.setAdapter(englishAdapter);
        twiList.setAdapter(twiAdapter);
        // The single-language lists reuse the paired lists' adapters, so font, colour and
        // brightness changes made on an adapter reach both of its lists.
        englishOnlyList.setAdapter(englishAdapter);
        twiOnlyList.setAdapter(twiAdapter);

        // The "versionDefault" preference is read as a font size for both adapters. A value that
        // is not an integer is logged and the adapters keep their own default.
        if (!prefs.readString("versionDefault").equals(""))
        {
            try
            {
                int select = Integer.valueOf(prefs.readString("versionDefault"));
                englishAdapter.fontSize = select;
                englishAdapter.notifyDataSetChanged();
                twiAdapter.fontSize = select;
                twiAdapter.notifyDataSetChanged();
            }
            catch (NumberFormatException e)
            {
               e.printStackTrace();
            }
        }

        //show bottom tutorial
        tutorialContainer = findViewById(R.id.bottom_sheet_tutorial_container);
        // The bottom sheet tutorial swings in until its close button stores "yes" under
        // "bottomsheetshown".
        if (prefs.readString("bottomsheetshown").equals(""))
        {
            tutorialContainer.setVisibility(View.VISIBLE);
            Animation swingAnimation = AnimationUtils.loadAnimation(this, R.anim.swing_animation);
            tutorialContainer.startAnimation(swingAnimation);
        }

        //Initialize interstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(resources.getString(R.string.interstitial_add_unit_id));
        interstitialAd.loadAd(MyApplication.createAdRequest());
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener(this);
        interstitialAd.setAdListener(interstitialAdListener);

        //initialize rewarded ad
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.loadAd(resources.getString(R.string.rewareded_add_unit),new AdRequest.Builder().build());
        RewardedAdListener rewardedAdListener = new RewardedAdListener(this);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedAdListener);

        // An empty "booksettings" value or "Both" shows the side-by-side grid, "English Only"
        // shows the English list alone, and any other value shows the local-language list alone.
        if (prefs.readString("booksettings").equals("") || prefs.readString("booksettings").equals("Both"))
        {
            bookSettingsGrid.setVisibility(View.VISIBLE);
            twiOnlyList.setVisibility(View.GONE);
            englishOnlyList.setVisibility(View.GONE);

        }
        else if (prefs.readString("booksettings").equals("English Only"))
        {
            // Hiding bookSettingsGrid hides the paired lists, leaving the single-language list
            // that is made visible.
            bookSettingsGrid.setVisibility(View.GONE);
            twiOnlyList.setVisibility(View.GONE);
            englishOnlyList.setVisibility(View.VISIBLE);

        }
        else
        {
            bookSettingsGrid.setVisibility(View.GONE);
            twiOnlyList.setVisibility(View.VISIBLE);
            englishOnlyList.setVisibility(View.GONE);
        }

        //darkmode handler
        rootLayout = findViewById(R.id.frame_content);
        // Dark mode recolours the window, both testament fragments, every list and the sheet. The
        // stored text brightness is applied only in this mode.
        if (prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
            Window w = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this,R.color.darkModeStatusBar));

                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            oldTestamentFragment.applyDarkMode();
            newTestamentFragment.applyDarkTheme();
            rootLayout.setBackgroundColor(resources.getColor(R.color.darkModeStatusBar));
            twiList.setBackgroundColor(resources.getColor(R.color.darkModeTwi));
            englishList.setBackgroundColor(resources.getColor(R.color.darkModeEnglish));
            nextPrevContainer.setBackgroundColor(resources.getColor(R.color.darkModeStatusBar));
            twiOnlyList.setBackgroundColor(resources.getColor(R.color.darkModeEnglish));
            englishOnlyList.setBackgroundColor(resources.getColor(R.color.darkModeEnglish));
            toolbar.setBackgroundColor(resources.getColor(R.color.toolbarLight));
            bottomSheetLayout.setBackgroundColor(resources.getColor(R.color.darkModeTwi));
            chapterRecyclerView.setBackgroundColor(resources.getColor(R.color.darkModeTwi));

            //set latest float brightness value
            if (AppPreferences.preferences.getFloat("textDarkModeBrightness", 0.0f) > 0)
            {

                // The stored brightness is a float from 0 to 1 and the slider works in hundredths.
                // For example, 0.5 becomes progress 50 and goes back to 0.5 for the adapters. A
                // stored 0 is skipped by the check above.
                int readFloat = (int) (AppPreferences.preferences.getFloat("textDarkModeBrightness", 0.0f)*100);

                //set seekbar to react appropriately
                brightnessSeekBar.setProgress(readFloat);
                float brightness = (float) readFloat/100;
                englishAdapter.brightness = brightness;
                englishAdapter.notifyDataSetChanged();
                twiAdapter.brightness = brightness;
                twiAdapter.notifyDataSetChanged();
            }

        }

        //READ FONT SETTINGS AND SET ACCORDING TO THAT
        if (!prefs.readString("default_font").equals(""))
        {
            try
            {
                // The "default_font" preference holds the key that the font dialog saved. A null
                // typeface leaves the adapters' font unchanged, and a missing font resource is
                // only logged.
                Typeface typeface = Constants.getFont(this, prefs.readString("default_font"));
                if (typeface != null)
                {
                    //set new font
                    twiAdapter.typeface = typeface;
                    twiAdapter.notifyDataSetChanged();
                    englishAdapter.typeface = typeface;
                    englishAdapter.notifyDataSetChanged();
                }
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            }
        }

        //seekbarlistener
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is turned into a 0 to 1 brightness for both adapters, for example 40
                // becomes 0.4. Only the set-default button stores it.
                float brightness = (float) progress / 100;

                //set brightness
                if (englishAdapter != null)
                {
                    englishAdapter.brightness = brightness;
                    englishAdapter.notifyDataSetChanged();
                }
                if (twiAdapter != null)
                {
                    twiAdapter.brightness = brightness;
                    twiAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //SET BRIGHTNESS PANEL TO SIT OUTSIDE THE SCREEN
        brightnessContainer.setTranslationX(-display.getWidth());

        //setup chapter adapter
        chapterAdapter = new ChapterAdapter(this, filteredChapters);
        // The adapter receives the filteredChapters list object itself, which is why that list is
        // only ever changed in place.
        chapterRecyclerView.setAdapter(chapterAdapter);

        //setup toolbar
        ActionBar actionBar = getSupportActionBar();
        // With an action bar, the title is a custom view whose click opens the book search sheet.
        // Without one, the activity title is set and the sheet has no such opener here.
        if (actionBar != null)
        {
            Log.d("action_bar_not_found", "no");
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            @SuppressLint("InflateParams") View titleView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
            actionBarTitle = titleView.findViewById(R.id.actionbarTitle);

            // The title preference chooses the local-language book name when it equals the
            // R.string.local text; any other value shows the English name.
            if (prefs.readString("title").equals(resources.getString(R.string.local)))
            {
                actionBarTitle.setText(bookTitleTwi);

            } else {

                actionBarTitle.setText(bookTitleEnglish);
            }

            titleView.setOnClickListener(this::openBookSearch);

            actionBar.setCustomView(titleView);
        }
        else
        {
            if (prefs.readString("title").equals(resources.getString(R.string.local)))
            {
                setTitle(Constants.capitalizeWord(bookTitleTwi));

            } else {

               setTitle(bookTitleEnglish);
            }
        }

    }

    /**
     * Fills englishVerses and twiVerses from bibleDao, which the caller must have opened, and
     * leaves the adapters untouched: callers follow with refreshVerses where the adapters already
     * exist.
     */
    public final void loadVerses()
    {
        //load verses
        if (bookmarkId >= 0 || isQuickVerse)
        {
            // Bookmark and quick-verse screens read only verseRange from both tables; the local
            // side always comes from "niv_shona".
            englishVerses = bibleDao.getVerseRange(currentVersionTable, bookTitleEnglish, chapterNumber, verseRange).bibleTextModels;
            twiVerses = bibleDao.getVerseRange("niv_shona", bookTitleTwi, chapterNumber, verseRange).bibleTextModels;
        }

        else if (isDeepSearch)
        {
            // Deep search also reads only verseRange, which holds its single verse number.
            englishVerses = bibleDao.getVerseRange(currentVersionTable, bookTitleEnglish, chapterNumber, verseRange).bibleTextModels;
            twiVerses = bibleDao.getVerseRange("niv_shona", bookTitleTwi, chapterNumber, verseRange).bibleTextModels;

        } else
        {

            // Whole-chapter mode: the English side comes from the chosen version table and the
            // local side from getTwiVerses.
            englishVerses = bibleDao.getVerses(currentVersionTable, bookTitleEnglish, chapterNumber);
            twiVerses = bibleDao.getTwiVerses(bookTitleTwi, chapterNumber);
        }
        Log.d("wowowowowowow", currentVersionTable+","+bookTitleEnglish+","+chapterNumber+","+verseRange);
        Log.d("wowowowowowow2", twiVerses.toString());
    }

    /**
     * Method check audio availability in api
     * */
    public final void checkAudioAvailability()
    {

        //release current audio player
        if (mediaPlayer != null) {
            // Any helper clip that is still playing is stopped before the network check.
            mediaPlayer.release();
        }

        //do check on the net
        JSONObject jsonObject = new JSONObject();
        // The request body is {"action": ..., "data": {book, twibook, chapter, player_id,
        // packagename}}, posted as JSON by ApiClient.
        JSONObject userData = new JSONObject();

        try
        {
            jsonObject.put("action", "bible@checkAudioAvailability");
            userData.put("book", bookTitleEnglish);
            userData.put("twibook", bookTitleTwi);
            userData.put("chapter", chapterNumber);

            userData.put("player_id", Constants.getPlayerId());
            userData.put("packagename", "com.example.superenglishandshonabible");

            jsonObject.put("data", userData);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("payload_data",jsonObject.toString());

        //show progress dialog
        loadingDialog.showProgress("Checking audio availability...");

        Constants.getApiUrl();
        Log.d("apiUrlthat","https://api.example/service/");

        // Both callbacks first dismiss the progress dialog shown just above. Errors go to a popup,
        // or to a toast when the fragment manager refuses the popup with IllegalStateException.
        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
            @Override
            public void onFailure(VolleyError error) {

                //dismiss progress dialog
                loadingDialog.dismiss();

                try
                {
                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), NativeAdLoader.errorMessage(error), 0);
                }
                catch (IllegalStateException e)
                {
                    NativeAdLoader.showToast(BibleReader.this, NativeAdLoader.errorMessage(error));
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                //dismiss progress dialog
                loadingDialog.dismiss();

                try
                {
                    // Each of the four flags is true only when its key is present, not null and
                    // true. For example {"NIV": true, "KJV": null} gives hasNiv true and hasKjv
                    // false, and the two local flags stay false.
                    boolean hasNiv = false;

                    if (result.has("NIV") && !result.isNull("NIV"))
                    {
                        hasNiv = result.getBoolean("NIV");
                    }

                    boolean hasKjv = false;

                    if (result.has("KJV") && !result.isNull("KJV"))
                    {
                        hasKjv = result.getBoolean("KJV");
                    }

                    boolean hasTwiAsante = false;

                    if (result.has("TWI_ASANTE") && !result.isNull("TWI_ASANTE"))
                    {
                        hasTwiAsante = result.getBoolean("TWI_ASANTE");
                    }

                    boolean hasTwiAkuapem = false;

                    if (result.has("TWI_AKUAPEM") && !result.isNull("TWI_AKUAPEM"))
                    {
                        hasTwiAkuapem = result.getBoolean("TWI_AKUAPEM");
                    }

                    Log.d("response_payload",result.toString());

                    // The flags are reassigned above, so they are not effectively final; these
                    // copies let the dialog lambda capture them.
                    boolean finalHasNiv = hasNiv;
                    boolean finalHasKjv = hasKjv;
                    boolean finalHasTwiAsante = hasTwiAsante;
                    boolean finalHasTwiAkuapem = hasTwiAkuapem;
                    // The dialog layout is built by bindAudioAvailabilityDialog once its view
                    // exists, with the four flags from the server.
                    audioAvailabilityDialog = PopupDialogFragment.newInstance(R.layout.audio_availability_dialog,
                            (v, b) -> {
                                bindAudioAvailabilityDialog(finalHasNiv, finalHasKjv, finalHasTwiAsante, finalHasTwiAkuapem, v, b);
                            }, R.style.DeleteDialogAnimation);
                    audioAvailabilityDialog.setCancelable(true);
                    audioAvailabilityDialog.show(getSupportFragmentManager(), "dialog");

                }
                catch (JSONException e)
                {
                    try
                    {
                        MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "There was a problem when getting data", 0);
                    }
                    catch (IllegalStateException ec)
                    {
                        NativeAdLoader.showToast(BibleReader.this, "There was a problem when getting data");
                    }
                }
            }
        };

        // The request is asynchronous; this method returns at once and the dialog appears only in
        // onSuccess.
        ApiClient.postJson(jsonObject, callback);
    }

    /**
     * Fills the download dialog. Each button ends up in one of three states: already installed
     * with no listener, installable with a download listener when the server flag allows it, or
     * left as the layout defines it with no listener.
     */
    public void bindAudioAvailabilityDialog(boolean hasNiv,boolean hasKjv,boolean hasTwiAsante,
                                     boolean hasTwiAkuapem, View view, Bundle savedInstanceState)
    {

        Button nivDownload = view.findViewById(R.id.niv);
        Button kjvDownload = view.findViewById(R.id.kjv);
        Button asanteTwiDownload = view.findViewById(R.id.twiAsante);
        Button akuapemTwiDownload = view.findViewById(R.id.twiAkuapem);
        helperAsanteImage = view.findViewById(R.id.helperAsanteTwi);
        helperAkuapemImage = view.findViewById(R.id.helperAkuapemTwi);

        // One listener serves all four buttons and tells them apart by view id. It keeps the
        // server flags given here.
        AudioDownloadListener audioDownloadListener = new AudioDownloadListener(hasNiv, hasKjv,
                hasTwiAsante, hasTwiAkuapem);

        //check niv availability
        bibleDao.open();
        // English audio counts as installed when bibleDao.hasAudio reports it for this book and
        // chapter. bibleDao is opened here and closed after the KJV check.
        if (bibleDao.hasAudio("niv_english", bookTitleEnglish, chapterNumber)) {
            nivDownload.setText("Already installed");
            nivDownload.setBackgroundResource(R.drawable.confirm_yes);
        } else {
            if (hasNiv) {
                nivDownload.setText("Install Audio");
                nivDownload.setBackgroundResource(R.drawable.button_blue);
                nivDownload.setOnClickListener(audioDownloadListener);
            }

        }

        //check kjv availability
        if (bibleDao.hasAudio("kjv_english", bookTitleEnglish, chapterNumber)) {
            kjvDownload.setText("Already installed");
            kjvDownload.setBackgroundResource(R.drawable.confirm_yes);
        } else {
            if (hasKjv) {
                kjvDownload.setText("Install Audio");
                kjvDownload.setBackgroundResource(R.drawable.button_blue);
                kjvDownload.setOnClickListener(audioDownloadListener);
            }

        }
        bibleDao.close();//close bible db connection

        // helperIndicatior is 0 when the server does not offer the first local variant, 1 when it
        // is already installed, and 2 when it can be downloaded. helperIndicatior2 holds the same
        // for the second variant.
        int helperIndicatior=0;

        //check twi asante availability
        if (!twiVerses.isEmpty() && twiVerses.get(0).audio1Url != null && !twiVerses.get(0).audio1Url.equals("")) {
            // Local audio counts as installed when the first verse has a non-empty audio URL:
            // audio1Url for the first variant and audio2Url for the second.
            asanteTwiDownload.setText("Already installed");
            asanteTwiDownload.setBackgroundResource(R.drawable.confirm_yes);
            helperIndicatior = 1;//downloaded
        } else {
            if (hasTwiAsante) {
                asanteTwiDownload.setText("Install Audio");
                asanteTwiDownload.setBackgroundResource(R.drawable.button_blue);
                asanteTwiDownload.setOnClickListener(audioDownloadListener);
                helperIndicatior = 2;//not downloaded
            }

        }

        int helperIndicatior2 = 0;
        //check twi akuapem availability
        if (!twiVerses.isEmpty() && twiVerses.get(0).audio2Url != null && !twiVerses.get(0).audio2Url.equals("")) {
            akuapemTwiDownload.setText("Already installed");
            akuapemTwiDownload.setBackgroundResource(R.drawable.confirm_yes);
            helperIndicatior2 = 1;//downloaded

        } else {
            if (hasTwiAkuapem) {
                akuapemTwiDownload.setText("Install Audio");
                akuapemTwiDownload.setBackgroundResource(R.drawable.button_blue);
                akuapemTwiDownload.setOnClickListener(audioDownloadListener);
                helperIndicatior2 = 2;//not downloaded
            }

        }

        // The spoken helper runs only when at least one local variant is downloadable and only
        // under one particular package name. It is given false, so it animates this dialog's
        // helper images.
        if (helperIndicatior ==2 || helperIndicatior2 ==2)
        {
            if (getPackageName().equals("com.example.superenglishandtwibible"))
            {
                playHelperSequence(helperIndicatior, helperIndicatior2,0, false);
            }
        }
    }

    /**
     * Method shows playhelper sequence
     * */
    public final void playHelperSequence(int index, int index2, int variation, boolean isPlayAudio)
    {
        // Plays a raw helper clip and animates the matching helper image. index and index2
        // describe the first and second local variants, and only the value 2 triggers a reaction.
        // variation picks which clip plays, and isPlayAudio picks the chooser dialog's images over
        // the download dialog's images.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // variation 0 plays the first raw clip and 1 plays the second. playRawAudio stores the new
        // player in mediaPlayer, which the completion listener below uses.
        if (variation ==0)
        {
            playRawAudio(R.raw.want_asante_twi); //play raw asante twi audio
        }
        else
        {
            playRawAudio(R.raw.want_akuapem_twi);//play raw akuapem twi audio
        }

        // In the chooser dialog the helper images are raised above the buttons so the animation is
        // not hidden.
        if (isPlayAudio)
        {
            playAsanteHelper.bringToFront();
            playAkuapemHelper.bringToFront();
        }
        // With both variants marked 2, the helper for the current variation is shown and the other
        // is hidden. The completion listener then runs variation 1, so the two clips and
        // animations play one after the other.
        if (index ==2 && index2 ==2) //if both twi asante and akuapem are not downloaded
        {
            Animation helpeAnimation = AnimationUtils.loadAnimation(this, R.anim.helper_animation);

            //start helper animation
            if (variation ==0)
            {
                if (isPlayAudio)
                {
                    playAsanteHelper.setVisibility(View.VISIBLE);
                    playAkuapemHelper.setVisibility(View.GONE);

                    playAsanteHelper.startAnimation(helpeAnimation);
                }
                else
                {
                    helperAsanteImage.setVisibility(View.VISIBLE);
                    helperAkuapemImage.setVisibility(View.GONE);

                    helperAsanteImage.startAnimation(helpeAnimation);
                }

            }
            else
            {
                if (isPlayAudio)
                {
                    playAkuapemHelper.setVisibility(View.VISIBLE);
                    playAsanteHelper.setVisibility(View.GONE);

                    playAkuapemHelper.startAnimation(helpeAnimation);
                }
                else
                {
                    helperAkuapemImage.setVisibility(View.VISIBLE);
                    helperAsanteImage.setVisibility(View.GONE);

                    helperAkuapemImage.startAnimation(helpeAnimation);
                }

            }
        }
        else if (index ==2) //if only twi asante not downloaded, show the asante helper
        {
            // With only the first variant marked 2, its helper alone is shown and animated.
            if (isPlayAudio)
            {
                playAsanteHelper.setVisibility(View.VISIBLE);
                Animation helpeAnimation = AnimationUtils.loadAnimation(this, R.anim.helper_animation);

                //start helper animation
                playAsanteHelper.startAnimation(helpeAnimation);
            }
            else
            {
                helperAsanteImage.setVisibility(View.VISIBLE);
                Animation helpeAnimation = AnimationUtils.loadAnimation(this, R.anim.helper_animation);

                //start helper animation
                helperAsanteImage.startAnimation(helpeAnimation);
            }

        }

        // Chains the sequence: after the first clip in the both-marked case, the running animation
        // is cancelled and the method calls itself with variation 1. Every other completion only
        // releases the finished player.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completedPlayer ->
            {
                if (index ==2 && index2 ==2) //if both twi asante and akuapem are not downloaded
                {
                    if (variation ==0)
                    {
                        //cancel Animation view immediately
                        if (isPlayAudio)
                        {
                            playAsanteHelper.getAnimation().cancel();
                        }
                        else
                        {
                            helperAsanteImage.getAnimation().cancel();
                        }
                        // The recursive call releases the player that just finished, because
                        // mediaPlayer still points to it, and then starts the second clip.
                        playHelperSequence(index, index2, 1,isPlayAudio);
                    }
                    else
                    {
                        completedPlayer.release();
                    }

                }
                else
                {
                    completedPlayer.release();

                }

            });
        }

    }

    /**
     * Static so that code outside this class can ask for a chapter's audio on a given reader. It
     * releases that reader's helper player, posts {"action": ..., "data": {tableName, book,
     * chapter, isAkuapem, packagename}}, and records tableName on the reader before the request
     * goes out.
     */
    public static void playChapterAudio(BibleReader reader, String tableName, String book, int chapter, boolean isAkuapem)
    {
        //release current audio player
        if (reader.mediaPlayer != null) {
            reader.mediaPlayer.release();
            reader.mediaPlayer = null;
        }

        //do check on the net
        JSONObject jsonObject = new JSONObject();
        JSONObject userData = new JSONObject();

        try
        {
            jsonObject.put("action", "bible@getAudioChapter");
            userData.put("tableName", tableName);
            userData.put("book", book);
            userData.put("chapter", chapter);
            userData.put("isAkuapem", isAkuapem);
            userData.put("packagename", "com.example.superenglishandshonabible");

            jsonObject.put("data", userData);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("datais",jsonObject.toString());

        //show progress dialog
        reader.loadingDialog.showProgress("Downloading data. This may take a minute or less");
        // Stored before the request so that audioTableName already names the requested audio when
        // the reply arrives in AudioRequestCallback.
        reader.audioTableName = tableName;

        ApiClient.postJson(jsonObject, new AudioRequestCallback(reader));
    }

    /**
     * True when the "darkModeKey" preference is the string "true" or the static dark-mode flag is
     * set.
     */
    public boolean isDarkMode()
    {
        return prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled;
    }

    /**
     * Starts a 70-second countdown, 70,000 ms with one-second ticks that do nothing. When it ends,
     * the current native ad is destroyed and, if the screen is still resumed, a new one is loaded;
     * onLoad then starts the countdown again. This repeats while the screen is in the foreground.
     */
    public final void startAdTimer()
    {
        //start ad timer
        if (isResumed)
        {
            // A timer already running (from onResume, then onLoad) is stopped first.
            if (adTimer != null) adTimer.cancel();
            // Nothing happens on each tick; only onFinish matters.
            adTimer = new CountDownTimer(70000L, 1000L){
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    if (nativeAd != null)
                    {
                        nativeAd.destroy();
                    }

                    // onPause cancels the timer, but this check still stops a reload if the
                    // countdown ends after the screen has lost the foreground.
                    if(isResumed)
                    {
                        adTimer.cancel();
                        adTimer = null;

                        //load native ad again
                        loadNativeAd();
                    }
                }
            }.start();
        }

    }

    public final void loadNativeAd()
    {
        // Passes this activity as the OnNativeAdLoaded listener, so a loaded ad reaches onLoad and
        // starts the refresh timer.
        NativeAdLoader.loadNativeAd(this, nativeAdTemplate, adContainer, null, null, isDarkMode(), false, this, BibleReader.class);
    }

    /**
     * Static so that code holding no reader reference can update the menu. It works through the
     * static selectedVerses and fabMenu.
     */
    @SuppressLint("RestrictedApi")
    public static void refreshFabMenu()
    {
        // An empty selection hides the menu with animation. With a selection, the show animation
        // plays only when the menu is INVISIBLE, so repeated calls do not replay it.
        if (selectedVerses.size() < 1)
        {
            fabMenu.hideMenu(true); //hide fabmenu if selected verses is less than 1;
        }
        else
        {
            if (fabMenu.getVisibility() == View.INVISIBLE) {
                fabMenu.startAnimation(fabMenu.menuButtonShowAnimation);
                fabMenu.setVisibility(View.VISIBLE);
            }
        }
    }

     /**
      * Opens the bookmark dialog, already filled in when a selected verse belongs to an existing
      * bookmark. verses is the text for the verse field; the menu path passes "" and the action
      * button passes formatVerseRange of the selection.
      */
     public final void showBookmarkDialog(String verses)
     {
         // The database may have been closed by an earlier save or note, so it is reopened before
         // the lookup.
         if (!database.isOpen())
         {
             database = bookmarkDb.getWritableDatabase();
         }

         String bookMarkTitle = "";
         String bookMarkId = "";
         int id = -1;

         if (selectedVerses.size() > 0)
         {
             boolean checkIfExists = false;

             // The first selected verse with a non-empty bookmarkCode decides which bookmark is
             // edited. For example, if verse 3 has no code and verse 4 has code "X", the dialog
             // edits bookmark "X".
             for (ShareModel item : selectedVerses)
             {
                 if (!item.bookmarkCode.equals("") ) //if this item already exists in bookmarks, exit loop
                 {
                     bookMarkId = item.bookmarkCode; //get bookmark id
                     checkIfExists = true;
                     break;
                 }
             }

             if (checkIfExists) //if item does exists in bookmarks, get title else do nothing
             {
                 Bookmark result = null;
                 try
                 {
                     //look up the existing bookmark by its code
                     Cursor cursor = database.rawQuery("SELECT * FROM my_bookmarks WHERE bookMarkCode=? LIMIT 1",
                             new String[]{bookMarkId});
                     // At most one row is read. Its title, colour and id fill the dialog;
                     // bookmarkColor is overwritten so the dialog marks the stored colour.
                     if (cursor != null && cursor.getCount() > 0)
                     {
                         cursor.moveToFirst();
                         result = new Bookmark(cursor.getInt(cursor.getColumnIndex("_id")),
                                 cursor.getString(cursor.getColumnIndex("bookMarkCode")),
                                 cursor.getString(cursor.getColumnIndex("title")),
                                 cursor.getString(cursor.getColumnIndex("bookEnglish")),
                                 cursor.getString(cursor.getColumnIndex("bookTwi")),
                                 cursor.getInt(cursor.getColumnIndex("chapterNum")),
                                 cursor.getString(cursor.getColumnIndex("verseNum")),
                                 cursor.getString(cursor.getColumnIndex("dateCreated")),
                                 cursor.getString(cursor.getColumnIndex("bookMarkColor")),
                                 cursor.getString(cursor.getColumnIndex("_uid")),
                                 cursor.getInt(cursor.getColumnIndex("sync_status")),
                                 cursor.getString(cursor.getColumnIndex("user_uid")),
                                 cursor.getString(cursor.getColumnIndex("sync_date")));
                     }
                     if (cursor != null)
                     {
                         cursor.close();
                     }
                 }
                 catch (SQLException e)
                 {
                     e.printStackTrace();
                 }
                 // When no row matches the code, the title stays empty and the id stays -1,
                 // although bookMarkId keeps the code.
                 if (result != null)
                 {
                     bookMarkTitle = result.title;
                     bookmarkColor = result.bookmarkColor;

                     id = result.id;
                 }
             }

         }
         // Final copies for the dialog lambda. An empty title puts the dialog in save mode, and a
         // non-empty one switches it to update.
         String finalBookMarkTitle = bookMarkTitle;//get book mark title from adapter
         int finalId = id;
         String finalBookMarkId = bookMarkId;

         // The database is closed before the dialog opens; BookmarkSaveListener reopens it when
         // the user saves.
         if (database.isOpen()) {
             database.close();
         }

         bookmarkDialog = PopupDialogFragment.newInstance(R.layout.bookmark_dialog, (v, b) -> {
             bindBookmarkDialog(finalId, finalBookMarkId, finalBookMarkTitle,verses, v,b);
         }, R.style.DialogAnimation);
         bookmarkDialog.setCancelable(true);
         bookmarkDialog.setAllowReturnTransitionOverlap(true);
         bookmarkDialog.setAllowEnterTransitionOverlap(true);
         bookmarkDialog.show(getSupportFragmentManager(), "dialog");
     }

    /**
     * Binds the bookmark dialog's colour swatches, title, verse text and buttons. The save and
     * cancel buttons share one BookmarkSaveListener that holds the id, code and verses.
     */
    public void bindBookmarkDialog(int id, String bookMarkId, String bookMarkTitle, String verses, View view, Bundle savedInstanceState)
    {

        bookmarkTitleEdit = view.findViewById(R.id.bookmark_title);

        BookmarkSaveListener bookmarkSaveListener = new BookmarkSaveListener(id, bookMarkId, bookMarkTitle, verses);
        LinearLayout bkwidget1 = view.findViewById(R.id.bk_widget_1);
        LinearLayout bkwidget2 = view.findViewById(R.id.bk_widget_2);
        LinearLayout bkwidget3 = view.findViewById(R.id.bk_widget_3);
        LinearLayout bkwidget4 = view.findViewById(R.id.bk_widget_4);
        LinearLayout bkwidget5 = view.findViewById(R.id.bk_widget_5);

        TextView selectIndicator_1 = view.findViewById(R.id.bk_select_indicator_1);
        TextView selectIndicator_2 = view.findViewById(R.id.bk_select_indicator_2);
        TextView selectIndicator_3 = view.findViewById(R.id.bk_select_indicator_3);
        TextView selectIndicator_4 = view.findViewById(R.id.bk_select_indicator_4);
        TextView selectIndicator_5 = view.findViewById(R.id.bk_select_indicator_5);

        //if this item already exists in bookmarks, mark the set color as checked
        if (!bookMarkId.equals(""))
        {
            // For an existing bookmark, only the indicator whose 1-based position equals
            // bookmarkColor is shown. For example "3" shows the third indicator and hides the
            // other four.
            TextView[] textViews = {selectIndicator_1, selectIndicator_2, selectIndicator_3, selectIndicator_4, selectIndicator_5};

            int intColorVal = Integer.parseInt(bookmarkColor);

            for (int i = 0; i < 5; ++i) {
                if ((i+1) == intColorVal) {
                    textViews[i].setVisibility(View.VISIBLE);
                } else {
                    textViews[i].setVisibility(View.GONE);
                }
            }
        }

        // The same indicator array goes to the swatch listener, so tapping a swatch moves the tick
        // and updates bookmarkColor.
        BookmarkIndicatorListener bookmarkIndicatorListener = new BookmarkIndicatorListener(new TextView[]{
                selectIndicator_1,
                selectIndicator_2,
                selectIndicator_3,
                selectIndicator_4,
                selectIndicator_5});

        bkwidget1.setOnClickListener(bookmarkIndicatorListener);
        bkwidget2.setOnClickListener(bookmarkIndicatorListener);
        bkwidget3.setOnClickListener(bookmarkIndicatorListener);
        bkwidget4.setOnClickListener(bookmarkIndicatorListener);
        bkwidget5.setOnClickListener(bookmarkIndicatorListener);

        Button bookMarkSave = view.findViewById(R.id.saveBookmarkButton);
        Button cancelButton = view.findViewById(R.id.cancelButton);
        bookMarkSave.setOnClickListener(bookmarkSaveListener);
        cancelButton.setOnClickListener(bookmarkSaveListener);

        bookmarkVersesEdit = view.findViewById(R.id.bookMarkVerses);

        // A known title means an existing bookmark, so the button reads "Update" and the title
        // field is filled.
        if (!bookMarkTitle.equals(""))
        {
            bookMarkSave.setText("Update");
            bookmarkTitleEdit.setText(bookMarkTitle);
        }

        bookmarkVersesEdit.setText(verses);
    }

    /**
     * Method used to reload the reader after changes have been made in a second activity,
     * for example change in bookmarks
     * @param changed - indicates whether there changes or not
     * */
    public void refreshAfterChange(boolean changed)
    {
        // Reopens bibleDao, reloads the verses and closes it, then runs the audio check again with
        // the fresh lists.
        loadingDialog.dismiss();
        bibleDao.open();
        loadVerses();

        bibleDao.close(); //close db connection

        checkAudioPermission();
    }

    /**
     * Loads a whole chapter and refreshes every list. bibleDao is opened here on the main thread,
     * queried on a worker thread, and closed inside the UI block, so it stays open until the
     * adapters have the new lists. The caller must have set numberOfChapters for the title.
     */
    public final void loadChapter(int chapter)
    {
        // Set before the worker starts, so the English query, which reads the field, and the local
        // query, which reads the parameter, ask for the same chapter.
        chapterNumber = chapter;
        bibleDao.open();
        // Both lists are replaced on the worker thread and read only inside the runOnUiThread
        // block that the worker posts after those assignments.
        new Thread(() -> {

            //get verses
            englishVerses = bibleDao.getVerses(currentVersionTable, bookTitleEnglish, chapterNumber);
            twiVerses = bibleDao.getTwiVerses(bookTitleTwi, chapter);

            // Lists scroll to the top before the new verses arrive, so the new chapter starts at
            // its first verse.
            runOnUiThread(() ->
            {
                englishList.smoothScrollToPosition(0);
                twiList.smoothScrollToPosition(0);

                //set animations
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.slide_from_right_animlayout);

                LayoutAnimationController animationLeft = AnimationUtils.loadLayoutAnimation(this, R.anim.slide_from_left_animlayout);

                // The paired lists always slide in from opposite sides: English from the left and
                // the local list from the right.
                englishList.setLayoutAnimation(animationLeft);
                twiList.setLayoutAnimation(animation);

                // Single-language lists slide by direction. Going from chapter 4 to 5 uses the
                // from-right animation, and from 4 to 3 the from-left one.
                if (chapter > lastLoadedChapter)
                {
                    twiOnlyList.setLayoutAnimation(animation);
                    englishOnlyList.setLayoutAnimation(animation);
                }
                else
                {
                    twiOnlyList.setLayoutAnimation(animationLeft);
                    englishOnlyList.setLayoutAnimation(animationLeft);
                }

                // Stored so the next call can compare against it and pick the direction.
                lastLoadedChapter = chapter;

                //load chapter data
                englishAdapter.refreshVerses(englishVerses);
                twiAdapter.refreshVerses(twiVerses);

                englishList.scheduleLayoutAnimation();
                twiList.scheduleLayoutAnimation();

                twiOnlyList.scheduleLayoutAnimation();
                englishOnlyList.scheduleLayoutAnimation();

                bibleDao.close();

                // Title example: chapter 5 of 50 gives "5 / 50".
                titleText.setText(String.valueOf(chapter+" / "+numberOfChapters));
            });

        }).start();

    }

    /**
     * Runs after every edit of the sheet's search field. The visible list decides the meaning: the
     * book tabs filter books, the chapter grid filters chapters.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        Log.d("input", searchEditText.getText().toString());

        //1. get the text typed in search field
        final String query = searchEditText.getText().toString();
        // An empty field changes nothing. Clearing the field therefore leaves the current filter
        // in place, and openBookSearch resets the book filters itself.
        if(query.equals("")) return;

        try
        {
            //2. condition of whether a book or chapter is being searched
            if(testamentPager.getVisibility() == View.VISIBLE)
            {
                //book is being searched
                new Thread(()-> runOnUiThread(()->{
                    try{
                        // The worker thread only posts this block, so the filtering runs on the
                        // main thread. Only the fragment of the current tab is filtered, using a
                        // one-element list that holds the query.
                        if(testamentPager.getCurrentItem() == 0)
                        {
                            //old testament is active
                            ArrayList<String> books = new ArrayList<>();
                            books.add(query);
                            oldTestamentFragment.filterBooks(books);
                        }
                        else {
                            //new testament is active
                            ArrayList<String> books = new ArrayList<>();
                            books.add(query);
                            newTestamentFragment.filterBooks(books);
                        }
                    }
                    catch (NullPointerException e){
                        Logs.d("error",e.toString());
                    }
                })).start();
            }
            else
            {
                //chapter is being searched
                filterChapters(query);

            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Method filters book chapters from search
     * @param query - indicates the chapter typed in search edit text
     * */
    public void filterChapters(String query)
    {
        // filteredChapters is the same list object that ChapterAdapter holds, so it is rebuilt in
        // place with clear and add. Assigning a new list to the field would leave the adapter
        // showing the old one. This runs on the main thread, where the adapter reads the list.
        this.filteredChapters.clear();

        // Matches on the decimal text of each chapter. For example, in a 25-chapter book the query
        // "2" keeps 2, 12 and 20 to 25. Leading and trailing spaces in the query are ignored.
        for (int i = 0; i < allChapters.size(); ++i)
        {
            String chapter = allChapters.get(i).toString().toLowerCase();
            if (chapter.contains(query.trim().toLowerCase()))
            {
                filteredChapters.add(allChapters.get(i));
            }
        }
        Log.d("newTextvgbh2",filteredChapters.toString());
        // Posting the notify keeps the adapter update on the main thread even when filterChapters
        // is called from elsewhere.
        runOnUiThread(() -> {
            try {
                chapterAdapter.notifyDataSetChanged(); //notify dataset changed
            }
            catch (NullPointerException ex)
            {
                ex.printStackTrace();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each press closes only the top open layer, in order: text size panel, brightness panel, open
     * dialogs, verse selection, expanded sheet. Only when none applies does the activity close.
     */
    @Override
    public void onBackPressed()
    {
        // Chapter audio is stopped on every back press, whatever else the press does.
        releasePlayer();
        if (player != null && player.isPlaying())
        {
            return;
        }
        // An open dialog takes the press without being closed: the method returns while any of the
        // three dialogs is added.
        if (textSizePanel.getVisibility() == View.VISIBLE)
        {
            hideTextSizePanel();
            return;
        }
        if (brightnessContainer.getVisibility() == View.VISIBLE)
        {
            hideBrightnessPanel();
            return;
        }
        if (audioLanguageDialog != null && audioLanguageDialog.isAdded())
        {
            return;
        }
        if (audioAvailabilityDialog != null && audioAvailabilityDialog.isAdded())
        {
            return;
        }
        if (bookmarkDialog != null && bookmarkDialog.isAdded())
        {
            return;
        }
        // A selection is cleared, the menu is hidden and both adapters are redrawn to drop the
        // selection marks.
        if (selectedVerses.size() > 0)
        {
            selectedVerses.clear();
            refreshFabMenu();
            englishAdapter.notifyDataSetChanged();
            twiAdapter.notifyDataSetChanged();
            return;
        }
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The helper clip player is released before the activity goes away.
        super.onBackPressed();
    }

    /**
     * Handles clicks from the sheet back arrow, next and back buttons, tutorial close, the
     * brightness panel buttons and the add-note action, told apart by view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Returns from the chapter grid to the book tabs and switches the search field back to
            // text input for book names.
            case R.id.bottom_sheet_back_button_image:
            {
                //go back to the books search
                chapterRecyclerView.setVisibility(View.GONE);
                testamentPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                bottomSheetBackButton.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with an empty query, which returns at
                // once.
                searchEditText.setText("");
                searchEditText.setHint("Search book");
                searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                hideKeyboard();

                break;
            }
            case R.id.nextButton:
            {
                // At the last chapter nothing happens. For example, at 50 of 50 a press is
                // ignored; at 49 it loads 50 after stopping any audio.
                if (currentChapter >= numberOfChapters)
                {
                    return;
                }
                currentChapter = currentChapter+1;
                releasePlayer();
                playerContainer.setVisibility(View.GONE);
                loadChapter(currentChapter);
                break;
            }
            case R.id.backButton:
            {
                // At chapter 1 a press only pins currentChapter to 1 and loads nothing.
                if (currentChapter <= 1)
                {
                    currentChapter = 1;
                    return;
                }

                currentChapter = currentChapter-1;
                releasePlayer();
                playerContainer.setVisibility(View.GONE);
                loadChapter(currentChapter);
                break;
            }

            case R.id.bottom_sheet_tutorial_close_button:
            {
                tutorialContainer.setVisibility(View.GONE);
                tutorialContainer.clearAnimation();
                // Stored so the tutorial is not shown on later starts.
                prefs.putString("bottomsheetshown", "yes");
                break;
            }
            case R.id.brightness_set_default:
            {
                // The slider's progress is saved as a 0 to 1 float, for example 40 becomes 0.4. A
                // progress of 0 is not saved, which matches onCreate restoring only values above
                // 0.
                float seekBarProgress = (float) brightnessSeekBar.getProgress()/100;

                if (brightnessSeekBar.getProgress() > 0)
                {
                    //save user preference
                    SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                    editor.putFloat("textDarkModeBrightness", seekBarProgress);
                    editor.apply();

                    NativeAdLoader.showToast(this, "Settings saved"); //show toast
                }

                hideBrightnessPanel();
                break;
            }
            case R.id.brightness_close:
            {
                hideBrightnessPanel();
                break;
            }
            case R.id.add_note:
            {
                // The note text is prefilled with the first selected verse as "Book 3:16" built
                // from the English title, chapter and verse number, or left empty with no
                // selection.
                String bookTag = selectedVerses != null && selectedVerses.size() > 0
                        ? bookTitleEnglish+" "+chapterNumber+":"+selectedVerses.get(0).versenum : "";
                addNoteDialog = PopupDialogFragment.newInstance(R.layout.add_note_layout,
                        (givenView, givenBundle) ->
                        {
                            Button closeButton = givenView.findViewById(R.id.closeButton);
                            closeButton.setOnClickListener(v1 ->
                            {
                                addNoteDialog.dismiss();
                                addNoteDialog = null;
                            });
                            Button noteSaveButton = givenView.findViewById(R.id.saveNote);
                            EditText noteTitleEdit = givenView.findViewById(R.id.note_title);
                            EditText noteDetailsEdit = givenView.findViewById(R.id.note_details);

                            noteDetailsEdit.setText(bookTag);

                            noteSaveButton.setOnClickListener(v12 ->
                            {
                                String noteTitle = noteTitleEdit.getText().toString();
                                String noteDetails = noteDetailsEdit.getText().toString();

                                // Both fields must be non-blank after trimming, otherwise a popup
                                // asks the user to fill them and nothing is saved.
                                if (noteTitle.trim().equals("") || noteDetails.trim().equals(""))
                                {
                                    MessagePopups.show(getApplicationContext(),
                                            getSupportFragmentManager(),
                                            "Fill all the forms",
                                            MessagePopups.fallbackType);
                                }
                                else
                                {
                                    // The database may have been closed by an earlier save, so it
                                    // is reopened before the insert.
                                    if (!database.isOpen())
                                    {
                                        database = bookmarkDb.getWritableDatabase();
                                    }
                                    ContentValues values = new ContentValues();

                                    values.put("title", noteTitle);
                                    values.put("note", noteDetails);
                                    values.put("dateCreated", NotificationDbHelper.getCurrentDate());
                                    values.put("dateCreated",NotificationDbHelper.getCurrentDate());
                                    values.put("note_code",NotificationDbHelper.generateCode());

                                    // The note is linked to the signed-in user only when user info
                                    // exists and its uid is not empty.
                                    if (prefs.getUserInfo() != null && !prefs.getUserInfo().getUid().equals(""))
                                    {
                                        values.put("user_uid", prefs.getUserInfo().getUid());
                                    }

                                    long result = bookmarkDb.addNote(database,values);

                                    // A result above -1 counts as success: the dialog closes and
                                    // its field is cleared. The database is closed whichever way
                                    // it goes.
                                    if (result > -1)
                                    {
                                        database.close();

                                        MessagePopups.show(getApplicationContext(),
                                                getSupportFragmentManager(),
                                                "Note added successfully",
                                                MessagePopups.defaultType);
                                        addNoteDialog.dismiss();
                                        addNoteDialog = null;
                                    }
                                    else
                                    {
                                        database.close();

                                        MessagePopups.show(getApplicationContext(),
                                                getSupportFragmentManager(),
                                                "Unable to add note",
                                                MessagePopups.fallbackType);
                                    }
                                }
                            });
                        },
                        R.style.DialogAnimation);
                addNoteDialog.setCancelable(true);
                addNoteDialog.show(getSupportFragmentManager(),"dialog");
                // The selection is cleared as soon as the dialog opens, because bookTag has
                // already been taken from it.
                selectedVerses.clear();
                refreshFabMenu();
                break;
            }
        }
    }

    /**
     * Sets GONE at once while the slide to one display width left and fade to alpha 0 run, so the
     * next opening starts from the parked position.
     */
    public final void hideTextSizePanel()
    {
        if (textSizePanel.getVisibility() == View.VISIBLE)
        {
            textSizePanel.animate().translationX(-display.getWidth()).setDuration(500).alpha(0.0f);
            textSizePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Same as hideTextSizePanel, for the brightness panel.
     */
    public final void hideBrightnessPanel()
    {
        if (brightnessContainer.getVisibility() == View.VISIBLE)
        {
            brightnessContainer.animate().translationX(-display.getWidth()).setDuration(500).alpha(0.0f);
            brightnessContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reader's menu. Every branch, including the ones that return nothing early, ends
     * in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar home arrow stops helper audio and then goes through onBackPressed, so it
        // closes one layer at a time like the back key.
        if (item.getItemId() == android.R.id.home)
        {
            if (mediaPlayer != null)
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            onBackPressed();
            return true;
        }
        // Whole-chapter bookmarking is offered only when no loaded English verse already carries a
        // bookmarkCode. The dialog opens with an empty verse text.
        if(item.getItemId() == R.id.bookmark)
        {
            if (englishVerses.stream().allMatch(verse -> verse.bookmarkCode.equals("")))
            {
                showBookmarkDialog(""); //show bookmark dialog
            }
            else
            {
                NativeAdLoader.showToast(this, "Some verses already bookmarked");
            }

        }
        else if(item.getItemId() == R.id.download_dictionary)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            //check existing data to display an extra warning
            String extraMessage = "";
            // A separate local handle counts the dictionary rows to decide whether to warn that
            // existing data will be replaced; it is closed right after.
            SQLiteDatabase database = bookmarkDb.getWritableDatabase();

            if (bookmarkDb.getDictionaryCount(database) > 0)
            {
                extraMessage = " Your previous data will be deleted. Are you sure you want to download?";
            }

            database.close(); //close database

            builder.setMessage("You can still use and navigate anywhere in the app whilst we download your offline dictionary in the background."+extraMessage)
                    .setPositiveButton("Download", (dialog, id) ->
                    {
                        // The download runs in DictionaryDownloadService, so the user can keep
                        // reading.
                        startService(new Intent(BibleReader.this, DictionaryDownloadService.class));
                    })
                    .setNegativeButton("Not Now", (dialog, id) ->
                    {
                        // User cancelled the dialog
                        dialog.cancel();
                    });
            // Create and show the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.setTitle("Offline Dictionary");
            dialog.show();

        }
        else if (item.getItemId() == R.id.settings)
        {
            textSizePanel.setVisibility(View.VISIBLE);
            textSizePanel.animate().alpha(1.0f).translationX(0.0f);
        }
        else if (item.getItemId() == R.id.englishOnly)
        {
            // These three items switch the layout for this screen only; they do not write
            // "booksettings".
            bookSettingsGrid.setVisibility(View.GONE);
            twiOnlyList.setVisibility(View.GONE);
            englishOnlyList.setVisibility(View.VISIBLE);
        }
        else if (item.getItemId() == R.id.twiOnly)
        {
            bookSettingsGrid.setVisibility(View.GONE);
            twiOnlyList.setVisibility(View.VISIBLE);
            englishOnlyList.setVisibility(View.GONE);
        }
        else if (item.getItemId() == R.id.both)
        {
            bookSettingsGrid.setVisibility(View.VISIBLE);
            twiOnlyList.setVisibility(View.GONE);
            englishOnlyList.setVisibility(View.GONE);
        }
        else if (item.getItemId() == R.id.audio) //if audio menu is selected
        {
            // Audio requires a signed-in account, which MainActivity.requireAccount checks, and
            // then goes through the permission check.
            if (MainActivity.requireAccount(this, "BibleReader")) //ensure user is logged in
            {
                checkAudioPermission();                                                               //check for permission
            }
        }
        else if (item.getItemId() ==  R.id.version_kjv) //version king james selected
        {
            // Selecting a version disables its own menu item and enables the other, so each item
            // is enabled only while it would change something.
            currentVersionTable = "kjv_english";

            //disable version items in sub menu
            kjvMenuItem.setEnabled(false);
            nivMenuItem.setEnabled(true);

            reloadVersion();
        }
        else if (item.getItemId() ==  R.id.version_niv) //version niv selected
        {
            currentVersionTable = "niv_english";

            //disable version items in sub menu
            kjvMenuItem.setEnabled(true);
            nivMenuItem.setEnabled(false);

            reloadVersion();
        }
        else if (item.getItemId() == R.id.text_brightness) //if menu item
        {
            //shows the text brightness settings panel
            if(prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
            {
                // The brightness panel opens only in dark mode; in light mode the item does
                // nothing.
                brightnessContainer.setVisibility(View.VISIBLE);
                brightnessContainer.animate().setDuration(500).alpha(1.0f).translationX(0.0f);
            }

        }
        else if (item.getItemId() == R.id.font_style) //if menu item
        {
            // Font dialog. Saving maps the checked radio button to a font key "0" to "10", applies
            // it to both adapters and stores it as "default_font", which onCreate reads on the
            // next start.
            fontDialog = PopupDialogFragment.newInstance(R.layout.font_style_change_layout, (view, b) -> {

                Button cancel = view.findViewById(R.id.cancel);
                Button save = view.findViewById(R.id.save);
                RadioGroup radioGroup = view.findViewById(R.id.fonts);

                save.setOnClickListener(v ->
                {
                    // With no button checked, or when the font resource is missing, valueToSave
                    // stays "" and that empty value is stored, so onCreate skips font setup on the
                    // next start.
                    int selected = radioGroup.getCheckedRadioButtonId();
                    String valueToSave = "";

                    switch (selected)
                    {
                        case R.id.font_0:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "0"));
                                englishAdapter.setTypeface(Constants.getFont(this, "0"));

                                valueToSave = "0";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_1:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "1"));
                                englishAdapter.setTypeface(Constants.getFont(this, "1"));

                                valueToSave = "1";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_2:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "2"));
                                englishAdapter.setTypeface(Constants.getFont(this, "2"));

                                valueToSave = "2";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_3:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "3"));
                                englishAdapter.setTypeface(Constants.getFont(this, "3"));

                                valueToSave = "3";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_4:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "4"));
                                englishAdapter.setTypeface(Constants.getFont(this, "4"));

                                valueToSave = "4";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_5:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "5"));
                                englishAdapter.setTypeface(Constants.getFont(this, "5"));

                                valueToSave = "5";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_6:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "6"));
                                englishAdapter.setTypeface(Constants.getFont(this, "6"));

                                valueToSave = "6";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_7:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "7"));
                                englishAdapter.setTypeface(Constants.getFont(this, "7"));

                                valueToSave = "7";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_8:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "8"));
                                englishAdapter.setTypeface(Constants.getFont(this, "8"));

                                valueToSave = "8";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_9:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "9"));
                                englishAdapter.setTypeface(Constants.getFont(this, "9"));

                                valueToSave = "9";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case R.id.font_10:
                        {
                            try
                            {
                                twiAdapter.setTypeface(Constants.getFont(this, "10"));
                                englishAdapter.setTypeface(Constants.getFont(this, "10"));

                                valueToSave = "10";
                            }
                            catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                    prefs.putString("default_font", valueToSave);
                    fontDialog.dismiss();
                    fontDialog = null;

                });

                cancel.setOnClickListener(v ->
                {
                    fontDialog.dismiss();
                    fontDialog = null;
                });

            }, R.style.DialogAnimation);
            fontDialog.setCancelable(true);
            fontDialog.show(getSupportFragmentManager(),"dialog");
        }
        else if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        else if (item.getItemId() == R.id.version_compare)
        {
          showVersionCompare(false);
        }

        // Every branch falls through to here, so the superclass also sees each selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the version and audio items in fields for later enabling and sets their start state
     * from the loaded data.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.readers_menu, menu);

        nivMenuItem = menu.findItem(R.id.version_niv);
        kjvMenuItem = menu.findItem(R.id.version_kjv);
        audioMenuItem = menu.findItem(R.id.audio);

        // The active version's item is disabled. Any other table name leaves both items enabled.
        if (currentVersionTable != null)
        {
            if (currentVersionTable.equalsIgnoreCase("niv_english"))
            {
                //disable version niv menu item if current version is already niv
                nivMenuItem.setEnabled(false);
            }

            if (currentVersionTable.equalsIgnoreCase("kjv_english"))
            {
                //disable version kjv menu item if current version is already kjv
                kjvMenuItem.setEnabled(false);
            }
        }

        //disable audio menu item when either list of verses is empty
        if (englishVerses.size() < 1 ||
                twiVerses.size() < 1)
        {
            // Audio needs verses on both sides, so an empty list on either side disables the item.
            audioMenuItem.setEnabled(false);
        }

        MenuItem textBrightness = menu.findItem(R.id.text_brightness);

        // The brightness item is enabled only in dark mode, matching the dark-mode check on
        // selection.
        if (prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
            textBrightness.setEnabled(true);
        }

        return true;
    }

    /**
     * Method reloads the currently used version. It is used during switching between versions
     * */
    public final void reloadVersion()
    {
        // Opens, queries and closes bibleDao. The query always goes through getVerseRange with the
        // current verseRange, and only the English adapter is refreshed because the local table
        // does not change with the version.
        bibleDao.open();
        englishVerses = bibleDao.getVerseRange(currentVersionTable, bookTitleEnglish,
                chapterNumber, verseRange).bibleTextModels;

        englishAdapter.refreshVerses(englishVerses);
        bibleDao.close();
    }

    /**
     * Result of the storage permission request made by checkAudioPermission with request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if ((requestCode == 1) && grantResults != null) {
            try
            {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
                // entry of the request. When it is granted, checkAudioPermission runs again and
                // checks both permissions itself.
                if ((grantResults.length > 0))
                {

                    if ((grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    {
                        checkAudioPermission();

                    }
                    else
                    {
                        try
                        {
                            MessagePopups.show(BibleReader.this, getSupportFragmentManager(),
                                    "Some permissions was denied. Operation cancelled", 0);
                        }
                        catch (IllegalStateException e)
                        {
                            NativeAdLoader.showToast(this, "Some permissions was denied. Operation cancelled");
                        }
                    }
                }
                else
                {
                    NativeAdLoader.showToast(this, "Some permissions was denied. Operation cancelled");

                }
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                NativeAdLoader.showToast(this, "Something went wrong");
            }
        }
    }

    /**
     * Method called when the user clicks the audio button in menu
     * */
    public final void checkAudioPermission()
    {
        // Entry point of the audio flow. Without both storage permissions it asks for them and
        // ends; the permission result calls it again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED)
        {
            // With verses on both sides it checks the first verse of each list. Empty lists go
            // straight to the server availability check.
            if (englishVerses.size() > 0 && twiVerses.size() > 0)
            {
                //check if audio data is available
                try
                {
                    // With no English audio URL and both local URLs empty, nothing can be played,
                    // so the server is asked what can be downloaded. Otherwise the chooser dialog
                    // opens. A NullPointerException from this test, for example a null local URL,
                    // also leads to the server check.
                    if (englishVerses.get(0).audio1Url == null && twiVerses.get(0).audio1Url.equals("")
                            && twiVerses.get(0).audio2Url.equals(""))
                    {
                        checkAudioAvailability();
                    }
                    else
                        {
                        //show audio chooser dialog
                        audioLanguageDialog = PopupDialogFragment.newInstance(R.layout.audio_language_chooser, new PopupDialogFragment.ViewCreatedListener() {
                            // Builds the chooser once its view exists. Each button plays when its
                            // audio is present and otherwise hands over to the download check
                            // through AudioCancelListener.
                            @Override
                            public void onViewCreated(View view, Bundle savedInstanceState) {
                                Button nivPlay = view.findViewById(R.id.niv_play_1);
                                Button kjvPlay = view.findViewById(R.id.kjv_play_1);
                                Button twiAsantePlay = view.findViewById(R.id.twi_asante1);
                                Button twiAkuapemPlay = view.findViewById(R.id.twi_akuapem1);

                                // Stored in fields because playHelperSequence animates these
                                // images when it is called with isPlayAudio true.
                                playAsanteHelper = view.findViewById(R.id.helperAsanteTwi);
                                playAkuapemHelper = view.findViewById(R.id.helperAkuapemTwi);

                                AudioPlayListener audioPlayListener =
                                        new AudioPlayListener();
                                AudioCancelListener audioCancelListener =
                                        new AudioCancelListener();

                                //check if audio exists
                                bibleDao.open();
                                // English audio is playable when bibleDao records audio for this
                                // book and chapter. bibleDao is opened for the two checks and
                                // closed after them.
                                if (bibleDao.hasAudio("niv_english", bookTitleEnglish, chapterNumber)) {
                                    try
                                    {
                                        nivPlay.setBackground(resources.getDrawable(R.drawable.confirm_yes)); //set drawable as background color
                                    }
                                    catch (Resources.NotFoundException ええ)
                                    {
                                        ええ.printStackTrace();
                                    }
                                    nivPlay.setText("Play");
                                    nivPlay.setOnClickListener(audioPlayListener);
                                } else {
                                    nivPlay.setOnClickListener(audioCancelListener);
                                }

                                if (bibleDao.hasAudio("kjv_english", bookTitleEnglish, chapterNumber)) {
                                    try
                                    {
                                        kjvPlay.setBackground(resources.getDrawable(R.drawable.confirm_yes));
                                    }
                                    catch (Resources.NotFoundException ええ)
                                    {
                                        ええ.printStackTrace();
                                    }
                                    kjvPlay.setText("Play");
                                    kjvPlay.setOnClickListener(audioPlayListener);
                                } else {
                                    kjvPlay.setOnClickListener(audioCancelListener);
                                }
                                bibleDao.close();

                                //check if twi asante exists
                                int helperIndicator = 0;
                                int helperIndicator2 = 0;
                                // For the local variants, helperIndicator and helperIndicator2 are
                                // set to 2 when that variant is playable and to 0 when it is not.
                                if (twiVerses.size() > 0)
                                {
                                    if (twiVerses.get(0).audio1Url != null && !twiVerses.get(0).audio1Url.equals("")) {
                                        try
                                        {
                                            twiAsantePlay.setBackground(resources.getDrawable(R.drawable.confirm_yes));
                                        }
                                        catch (Resources.NotFoundException ええ)
                                        {
                                            ええ.printStackTrace();
                                        }
                                        twiAsantePlay.setText("Play");
                                        twiAsantePlay.setOnClickListener(audioPlayListener);
                                        helperIndicator = 2;

                                    } else {
                                        twiAsantePlay.setOnClickListener(audioCancelListener);
                                        helperIndicator = 0;
                                    }

                                    //check if twi akuapem exists
                                    if (twiVerses.get(0).audio2Url != null && !twiVerses.get(0).audio2Url.equals("")) {
                                        try
                                        {
                                            twiAkuapemPlay.setBackground(resources.getDrawable(R.drawable.confirm_yes));
                                        }
                                        catch (Resources.NotFoundException ええ)
                                        {
                                            ええ.printStackTrace();
                                        }
                                        twiAkuapemPlay.setText("Play");
                                        twiAkuapemPlay.setOnClickListener(audioPlayListener);
                                        helperIndicator2 = 2;
                                    } else {
                                        twiAkuapemPlay.setOnClickListener(audioCancelListener);
                                        helperIndicator2 = 0;
                                    }
                                }

                                // The helper sequence runs only under one particular package name
                                // and only when a local variant is playable.
                                if (helperIndicator ==2 || helperIndicator2 ==2)
                                {
                                    if (getPackageName().equals("com.example.superenglishandtwibible"))
                                    {
                                        playHelperSequence(helperIndicator, helperIndicator2,0, true);
                                    }

                                }
                            }
                        }, R.style.DeleteDialogAnimation);
                        audioLanguageDialog.setCancelable(true);
                        audioLanguageDialog.show(getSupportFragmentManager(), "dialog");
                    }
                }
                catch (NullPointerException e)
                {
                    checkAudioAvailability();
                }

            }
            else
            {
                checkAudioAvailability();
            }
            return;
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]
                    { Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return;
        }
    }

    /**
     * Play audio from res/raw folder
     * @param resId - resource id of audio to play
     * */

    public final void playRawAudio(int resId)
    {
        // The new player replaces mediaPlayer without releasing the old one, so callers release it
        // first. playHelperSequence reads this field right afterwards to attach its completion
        // listener.
        mediaPlayer = new MediaPlayer();

        // Builds an android.resource URI from the package name and the raw resource id.
        String path = "android.resource://" + getPackageName() + "/" + resId;
        Uri uri = Uri.parse(path);
        try
        {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so start follows directly. Any failure is logged, and
            // mediaPlayer stays set to the player that failed.
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e)
        {
            Log.d("ioeee",e+"");
            e.printStackTrace();
        } catch (Exception e)
        {
           Log.d("ioeee2",e+"");
            e.printStackTrace();
        }
    }

    /**
     * Turns the selected verses into one text block and either copies it or opens the share
     * chooser.
     */
    public class ShareClickListener implements View.OnClickListener
    {
        /**
         * true copies to the clipboard; false opens a share chooser.
         */
        public boolean copyMode = false;

        public ShareClickListener(boolean copyMode)
        {
            this.copyMode = copyMode;
        }

        @Override
        public void onClick(View view)
        {
            // With no selection the click does nothing.
            if (selectedVerses.size() > 0)
            {
                String startingTitle = "";

                // The header holds both book titles and a blank line, for example "Book | Local
                // book" followed by an empty line.
                startingTitle += bookTitleEnglish + " | " + bookTitleTwi+"\n";
                startingTitle +="\n";

                String message = "";
                for (ShareModel model : selectedVerses)
                {
                    // Each verse gets a language line, "English" or the R.string.local text, then
                    // "chapter:verse text" and a blank line. For example verse 16 of chapter 3
                    // reads "3:16 ...".
                    String language = model.isEnglish ? "English \n" : resources.getString(R.string.local)+"\n";

                    message += language+ chapterNumber +":"+ model.versenum +" "+ model.text+"\n \n";
                }

                // The install note and store address are added after the verses.
                String endingTitle = message;
                endingTitle += "\n";
                endingTitle +="To install app click the link below";
                endingTitle += "\n";

                endingTitle +="\n https://play.google.com/store/apps/details?id=com.example.superenglishandshonabible\n\n";

                //clear selected verses
                selectedVerses.clear();

                // The selection is cleared and the menu hidden before the text is used, so the
                // marks disappear whether or not the copy or share works.
                refreshFabMenu();//hide fabmenu

                //notify english adapter and twi adapter to refresh clicked verses (This removes the selected item indicators)
                englishAdapter.notifyDataSetChanged();
                twiAdapter.notifyDataSetChanged();

                // Copy mode returns here, showing a toast for success or failure, and never
                // reaches the share code.
                if (copyMode)
                {
                    boolean copied = false;
                    try
                    {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is labelled with the app name.
                        clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getString(R.string.app_name),
                                startingTitle+endingTitle));
                        copied = true;
                    }
                    catch (Exception e) {}

                    if(copied)
                    {
                        NativeAdLoader.showToast(BibleReader.this, "Text copied");
                    }
                    else
                    {
                        NativeAdLoader.showToast(BibleReader.this, "Error when copying text");
                    }
                   return;
                }

                try
                {
                    // The header is also used as the share subject; failures to start the chooser
                    // are ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, startingTitle);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, startingTitle+endingTitle);
                    BibleReader.this.startActivity(Intent.createChooser(shareIntent, "choose one"));
                }
                catch (Exception e) {}

            }
        }
    }

    /**
     * Starts chapter audio from the chooser dialog. The tapped button's id picks the table and
     * variant, and a playlist with one source per verse of the matching list is built.
     */
    public class AudioPlayListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The helper clip player is released so it cannot play over the chapter audio.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            boolean isAkuapem = false;
            // Both local buttons use "niv_shona". Only the second one sets isAkuapem, which later
            // chooses the second folder and audio2Url.
            switch (v.getId()) {
                case R.id.niv_play_1: {
                    audioTableName = "niv_english";
                    break;
                }
                case R.id.kjv_play_1: {
                    audioTableName = "kjv_english";
                    break;
                }
                case R.id.twi_akuapem1: {
                    audioTableName = "niv_shona";
                    isAkuapem = true;
                    break;
                }
                case R.id.twi_asante1: {
                    audioTableName = "niv_shona";
                    break;
                }
                default: {
                    break;
                }
            }

            // Stored in a field because the path loop below reads playingAkuapem rather than the
            // local variable.
            playingAkuapem = isAkuapem; //set state of akuapem playing or not

            //show audio player container
            playerContainer.setVisibility(View.VISIBLE);
            if (!isDarkMode())
            {
                setDarkStatusBar(true);
            }
            else
            {
                setDarkStatusBar(true);
            }

            // The playlist is built only when no player exists. If a player is still alive, this
            // click only closes the dialog.
            if (player == null) {
                DefaultAllocator allocator = new DefaultAllocator(true, 16);

                //load control
                DefaultLoadControl loadControl = new DefaultLoadControl(allocator,
                        2000,
                        2000,
                        10000,
                        2000,
                        2000,
                        -1,
                        true,
                        0,
                        false);

                //bandwidth meter and track selector
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(null,
                        new SparseArray<Long>(), 2000, Clock.DEFAULT, false);
                // Track selection uses an adaptive factory fed by a bandwidth meter with no
                // initial estimates.
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

                //create new player
                player = NativeAdLoader.createPlayer(BibleReader.this, new DefaultRenderersFactory(BibleReader.this),
                        trackSelector, loadControl);

                // bind the player to the view.
                playerView.setPlayer(player);

                // Playlist index equals verse index, because one source is added per verse in list
                // order. onTracksChanged relies on this to highlight the playing verse.
                ConcatenatingMediaSource mediaSources = new ConcatenatingMediaSource(new MediaSource[0]);
                String streamingUrl = "";

                List<BibleTextModel> list;
                // English tables play englishVerses, and any other table plays twiVerses.
                if (audioTableName.equals("niv_english") || audioTableName.equals("kjv_english"))
                {
                    list = englishVerses;
                }
                else
                {
                    list = twiVerses;
                }

                // One path per verse: audioFolderPath/NIV/<book folder>/<chapter>/<audio1Url>. KJV
                // and the two local folders follow the same shape.
                List<String> urlList = new ArrayList<>();

                for (BibleTextModel model : list)
                {
                    if (audioTableName.equals("niv_english"))
                    {
                        //add local url Appended
                        streamingUrl = audioFolderPath + pathSeparator +  "NIV" + pathSeparator + Constants.getBookFolderNameFromApi(bookTitleEnglish, false)
                                + pathSeparator + chapterNumber + pathSeparator + model.audio1Url;
                    }
                    else if(audioTableName.equals("kjv_english"))
                    {
                        //add local url Appended
                        streamingUrl = audioFolderPath + pathSeparator +  "KJV" + pathSeparator + Constants.getBookFolderNameFromApi(bookTitleEnglish, false)
                                + pathSeparator + chapterNumber + pathSeparator + model.audio1Url;
                    }
                    else if (audioTableName.equals("niv_shona"))
                    {
                        // The first local variant uses the ASANTETWI folder with audio1Url, and
                        // the second uses AKUAPEMTWI with audio2Url.
                        if (!playingAkuapem) //if akuapem is not playing, play asante twi
                        {
                            //add local url appended
                            streamingUrl = audioFolderPath+  pathSeparator + "ASANTETWI"+ pathSeparator + Constants.getBookFolderNameFromApi(bookTitleTwi, true)
                                    + pathSeparator + chapterNumber + pathSeparator + model.audio1Url;
                        }
                        else //else is akuapem is playing, play akuapem twi
                        {
                            streamingUrl = audioFolderPath + pathSeparator + "AKUAPEMTWI" + pathSeparator + Constants.getBookFolderNameFromApi(bookTitleTwi, true)
                                    + pathSeparator + chapterNumber + pathSeparator + model.audio2Url;
                        }

                    }

                    // Every verse adds a path, even when its audio file name is empty.
                    urlList.add(streamingUrl);
                }

                //build player
                DefaultBandwidthMeter dataSourceBandwidthMeter =  new DefaultBandwidthMeter(null,
                        new SparseArray<Long>(), 2000, Clock.DEFAULT, false);

                String name = "";
                name += getString(R.string.app_name);

                // A missing package info leaves "?" as the version in the user agent.
                String versionName = "?";
                try
                {
                   String packageName = getPackageName();
                    versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e)
                {
                }

                // User agent has the form "App/version (Linux;Android release) ExoPlayerLib/...",
                // given to the data source factory.
                name += "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                        + ") " + "ExoPlayerLib/2.11.0";

                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(BibleReader.this, name, dataSourceBandwidthMeter);

                //play audios locally
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // Constant-bitrate seeking lets the extractor seek in files that have no seek
                // table.
                extractorsFactory.setConstantBitrateSeekingEnabled(true);

                // Each path becomes its own ExtractorMediaSource appended in order, so playlist
                // position matches verse position.
                for (String path : urlList)
                {
                    Uri audioUri = Uri.parse(path);
                    ExtractorMediaSource audioSource = new ExtractorMediaSource(audioUri,
                            dataSourceFactory, extractorsFactory, null, null);
                    mediaSources.addMediaSource(audioSource);
                }

                // Local-language audio gets no closing clip; English audio gets R.raw.english_end
                // appended after the last verse.
                Integer idValue;

                if (audioTableName.equals("niv_shona"))
                {
                    idValue = null;
                }
                else
                    {
                    idValue = R.raw.english_end;
                }

                //English conclusions
                if (idValue != null)
                {
                    // The raw resource data source is opened only to obtain the URI that
                    // ExtractorMediaSource needs. A failure is logged and the playlist simply has
                    // no closing clip.
                    Uri uri = RawResourceDataSource.buildRawResourceUri(idValue);

                    DataSpec dataSpec = new DataSpec(uri, 0);
                    RawResourceDataSource rawDataSource = new RawResourceDataSource(BibleReader.this);

                    try
                    {
                        rawDataSource.open(dataSpec);
                        Uri rawUri = rawDataSource.getUri();
                        ExtractorMediaSource audioSource = new ExtractorMediaSource(rawUri,
                                dataSourceFactory, extractorsFactory, null, null);
                        mediaSources.addMediaSource(audioSource);
                    }
                    catch (RawResourceDataSource.RawResourceDataSourceException e)
                    {
                        e.printStackTrace();
                        Log.d("error_whth_addiing",e.toString());
                    }
                }

                // The controls stay on screen; touches do not hide them and the show timeout is 0.
                playerView.setControllerHideOnTouch(false);
                playerView.setControllerShowTimeoutMs(0);

                //start playing music.
                player.prepare(mediaSources);
                // Playback starts as soon as the player is ready; this activity's listener
                // receives the state and track events.
                player.setPlayWhenReady(true);

                //add listener
                player.addListener(BibleReader.this);
            }

            //hide audio_chooser
            audioLanguageDialog.dismiss();
        }
    }

    /**
     * When playback ends, the player is hidden and released, and at most one full-screen ad is
     * shown.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        // Only the ended state is handled; other state changes are ignored.
        if (playbackState == 4) //playback has ended
        {
            //clear highlighted position
            highlightedPosition = 0;

            //hide playerContainer
            playerContainer.setVisibility(View.GONE);
            if (!isDarkMode())
            {
                setDarkStatusBar(false);
            }
            else
            {
                nextPrevContainer.setBackgroundColor(resources.getColor(R.color.darkModeStatusBar));
            }
            // The player is released before any ad is shown, so the audio cannot resume behind it.
            releasePlayer();

            //show ad
            if (interstitialAd.isLoaded() && rewardedVideoAd.isLoaded())
            {
                //randomly determine which type of ad to show
                Random random = new Random();
                // With both ads loaded, nextInt(2) picks one: 0 shows the interstitial and 1 the
                // rewarded video. With only one loaded, that one is shown, and with none, nothing
                // is.
                int result = random.nextInt(2);

                if (result ==0)
                {
                    interstitialAd.show();

                }
                else
                {
                    rewardedVideoAd.show();
                }
            }
            else if (interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
            else if (rewardedVideoAd.isLoaded())
            {
                rewardedVideoAd.show();
            }
        }
    }

    /**
     * Can be called many times: it releases and nulls the player only if one exists and always
     * detaches it from the view.
     */
    public final void releasePlayer()
    {
        if (player != null)
        {
            player.release();
            player = null;
        }
        if (playerView != null)
        {
            playerView.setPlayer(null);
        }
    }

    /**
     * Recolours the next and previous bar, not the system bar. true uses darkModeStatusBarDark
     * while audio plays and false uses darkColor.
     */
    public final void setDarkStatusBar(boolean isDarkBar)
    {
        if (isDarkBar)
        {
            nextPrevContainer.setBackgroundColor(resources.getColor(R.color.darkModeStatusBarDark));
        }
        else
            {
            nextPrevContainer.setBackgroundColor(resources.getColor(R.color.darkColor));
        }
    }

    /**
     * Used on chooser buttons whose audio is not present. The chooser closes and the server
     * availability check runs so the user can download.
     */
    public class AudioCancelListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            //hide audio_chooser
            if (audioLanguageDialog != null)
            {
                audioLanguageDialog.dismiss();
            }

            // checkAudioAvailability shows its own progress dialog and, on success, the download
            // dialog.
            checkAudioAvailability();
        }
    }

    /**
     * Download buttons. It keeps the server availability flags that were read when the dialog was
     * built.
     */
    public class AudioDownloadListener implements View.OnClickListener
    {
        public boolean hasNiv;
        public boolean hasKjv;
        public boolean hasTwiAsante;
        public boolean hasTwiAkuapem;

        public AudioDownloadListener(boolean hasNiv,boolean hasKjv,boolean hasTwiAsante,boolean hasTwiAkuapem)
        {
            this.hasNiv = hasNiv;
            this.hasKjv = hasKjv;
            this.hasTwiAsante = hasTwiAsante;
            this.hasTwiAkuapem = hasTwiAkuapem;
        }

        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            // The dialog is closed on any click before a request is sent.
            audioAvailabilityDialog.dismiss();

            // English buttons request with the English title and their own table. The local
            // buttons both use "niv_shona" with the local title and differ only in isAkuapem.
            switch (id)
            {
                case R.id.niv:
                {
                    if (hasNiv) { //if global status of niv is existent, continue
                        playChapterAudio(BibleReader.this, "niv_english", bookTitleEnglish,
                                chapterNumber, false);
                    }
                    break;
                }
                case R.id.kjv:
                {
                    if (hasKjv) { //if global status of kjv is existent, continue
                        playChapterAudio(BibleReader.this, "kjv_english", bookTitleEnglish,
                                chapterNumber, false);

                    }
                    break;
                }
                case R.id.twiAsante:
                {
                    if (hasTwiAsante) { //if global status of asante twi is existent, continue
                        playChapterAudio(BibleReader.this, "niv_shona", bookTitleTwi,
                        chapterNumber, false);

                    }
                    break;
                }
                case R.id.twiAkuapem:
                {
                    if (hasTwiAkuapem) { //if global status of akuapem twi is existent, continue
                        playChapterAudio(BibleReader.this, "niv_shona", bookTitleTwi,
                                chapterNumber, true);
                    }

                    break;
                }
            }

        }
    }

    /**
     * Colour swatches of the bookmark dialog. A tap stores the swatch number in bookmarkColor and
     * shows only that swatch's indicator.
     */
    public class BookmarkIndicatorListener implements View.OnClickListener
    {
        public TextView[] indicatorViews;

        public BookmarkIndicatorListener(TextView[] textViews)
        {
            indicatorViews = textViews;
        }

        @Override
        public void onClick(View v)
        {
            // Example: tapping the third swatch sets "3" and shows only indicator index 2.
            switch (v.getId())
            {
                case R.id.bk_widget_1:
                    bookmarkColor = "1";
                    for (int i = 0; i < indicatorViews.length; i++) {
                        if (i == 0) {
                            indicatorViews[i].setVisibility(View.VISIBLE);
                        } else {
                            indicatorViews[i].setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.bk_widget_2:
                    bookmarkColor = "2";
                    for (int i = 0; i < indicatorViews.length; i++) {
                        if (i == 1) {
                            indicatorViews[i].setVisibility(View.VISIBLE);
                        } else {
                            indicatorViews[i].setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.bk_widget_3:
                    bookmarkColor = "3";
                    for (int i = 0; i < indicatorViews.length; i++) {
                        if (i == 2) {
                            indicatorViews[i].setVisibility(View.VISIBLE);
                        } else {
                            indicatorViews[i].setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.bk_widget_4:
                    bookmarkColor = "4";
                    for (int i = 0; i < indicatorViews.length; i++) {
                        if (i == 3) {
                            indicatorViews[i].setVisibility(View.VISIBLE);
                        } else {
                            indicatorViews[i].setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.bk_widget_5:
                    bookmarkColor = "5";
                    for (int i = 0; i < indicatorViews.length; i++) {
                        if (i == 4) {
                            indicatorViews[i].setVisibility(View.VISIBLE);
                        } else {
                            indicatorViews[i].setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Save and cancel button handler of the bookmark dialog. An empty code means a new bookmark
     * and a non-empty code means an update of bookmarkId.
     */
    public class BookmarkSaveListener implements View.OnClickListener
    {
        public int bookmarkId;
        public String bookmarkCode;
        public String verseNumbers;

        /**
         * The title argument is not kept; onClick reads the current title from bookmarkTitleEdit.
         */
        public BookmarkSaveListener(int bookmarkId, String bookmarkCode, String bookmarkTitle, String verses)
        {
            this.bookmarkId = bookmarkId;
            this.bookmarkCode = bookmarkCode;
            this.verseNumbers = verses;
        }

        @Override
        public void onClick(View v)
        {
            // A missing title blocks only a save, and cancel always goes through.
            int id = v.getId();

            String bookMarkTitle = bookmarkTitleEdit.getText().toString();
            if (bookMarkTitle.equals("") && id == R.id.saveBookmarkButton)
            {
                try
                {
                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "Enter bookmark title",
                            0);
                }
                catch (IllegalStateException e)
                {
                    NativeAdLoader.showToast(BibleReader.this, "Enter bookmark title");
                }
                return;
            }

            // The verse text is read from the field, so the user can change it before saving.
            String verses = bookmarkVersesEdit.getText().toString();

            // The database may have been closed by showBookmarkDialog or an earlier save, so it is
            // reopened before either operation.
            if (!database.isOpen())
            {
                database = bookmarkDb.getWritableDatabase();
            }

            if (id == R.id.saveBookmarkButton)
            {
                loadingDialog.showProgress("Validating...");

                // The worker thread only posts the block, so the insert or update and the list
                // refresh run on the main thread after the progress dialog is shown.
                new Thread(() -> {
                    //insert bookmark into db
                    runOnUiThread(() -> {
                        if (bookmarkCode.equals("")) //if this is a new bookmark and not an update operation
                        {
                            String date = "";
                            String bookMarkId = "";

                            // The creation date and the bookmark code are made only on API 24 and
                            // up, where android.icu's SimpleDateFormat exists; on older devices
                            // both stay empty. The code is a second-resolution timestamp with the
                            // zone offset.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                bookMarkId = new SimpleDateFormat("yyMMddHHmmssZ").format(new Date());
                            }

                            ContentValues values = new ContentValues();
                            values.put("title", bookMarkTitle);
                            values.put("bookEnglish", bookTitleEnglish);
                            values.put("bookTwi", bookTitleTwi);
                            values.put("chapterNum", chapterNumber);
                            values.put("verseNum", verses);
                            values.put("dateCreated", date);
                            values.put("bookMarkColor", bookmarkColor);
                            values.put("bookMarkCode", bookMarkId);

                            // A result above -1 counts as an inserted row.
                            long result = bookmarkDb.addBookmark(BibleReader.this, database, values, bookmarkColor);

                            if (result > -1) {
                                try
                                {
                                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "Bookmarked successful", MessagePopups.defaultType);
                                }
                                catch (IllegalStateException e)
                                {
                                    NativeAdLoader.showToast(BibleReader.this, "Bookmarked successful");
                                }

                                // After a change the verses are reloaded, opening and closing
                                // bibleDao around it, so each verse's bookmark code and colour
                                // match the database. The adapters then get the new lists.
                                pendingQuery = "";
                                bibleDao.open();
                                loadVerses();
                                bibleDao.close();
                                bookmarkDialog.dismiss();
                                BibleReader.selectedVerses.clear();
                                refreshFabMenu();

                                //notify english adapter and twi adapter to refresh clicked verses (This removes the selected item indicators)
                                englishAdapter.refreshVerses(englishVerses);
                                twiAdapter.refreshVerses(twiVerses);

                            }
                            else {
                                try
                                {
                                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "Bookmark failed", MessagePopups.fallbackType);
                                }
                                catch (IllegalStateException e)
                                {
                                    NativeAdLoader.showToast(BibleReader.this, "Bookmarked failed");
                                }
                            }
                        }
                        else //do update operation
                        {
                            // An update changes only the title, verse text and colour; the book,
                            // chapter and ids are passed separately to identify the row.
                            ContentValues values = new ContentValues();

                            values.put("title", bookMarkTitle);
                            values.put("verseNum", verses);
                            values.put("bookMarkColor", bookmarkColor);

                            long result = bookmarkDb.updateBookmark(BibleReader.this, database, values, bookmarkId, bookmarkCode, bookTitleEnglish,
                                    bookTitleTwi, chapterNumber,
                                    verses);

                            // For updates, success means more than zero rows changed.
                            if (result > 0) {

                                try
                                {
                                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "Bookmarked updated", MessagePopups.defaultType);
                                }
                                catch (IllegalStateException e)
                                {
                                    NativeAdLoader.showToast(BibleReader.this, "Bookmarked updated");
                                }

                                pendingQuery = "";
                                bibleDao.open();
                                loadVerses();
                                bibleDao.close();

                                bookmarkDialog.dismiss();
                                selectedVerses.clear();
                                refreshFabMenu();

                                //notify english adapter and twi adapter to refresh clicked verses (This removes the selected item indicators)
                                englishAdapter.refreshVerses(englishVerses);
                                twiAdapter.refreshVerses(twiVerses);
                            }
                            else {

                                try
                                {
                                    MessagePopups.show(BibleReader.this, getSupportFragmentManager(), "Unable to update bookmark", MessagePopups.fallbackType);
                                }
                                catch (IllegalStateException e)
                                {
                                    NativeAdLoader.showToast(BibleReader.this, "Unable to update bookmark");
                                }
                            }

                        }

                        //reset bookmark color
                        bookmarkColor = "1";
                        // The colour is reset to "1" and the progress dialog closed, whether the
                        // save worked or not.
                        loadingDialog.dismiss(); //dismiss the progress dialog
                    });

                }).start();
            }
            else if (id == R.id.cancelButton) {
                //dismiss dialog
                if (bookmarkDialog != null)
                {
                    // Cancel only closes the dialog; nothing is written.
                    bookmarkDialog.dismiss();
                }
            }
        }
    }

    /**
     * Open dialogs are dismissed and the ad refresh timer is stopped when the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        if (bookmarkDialog != null)
        {
            bookmarkDialog.dismiss(); //dismiss bookmark dialog
        }

        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }

        // Set before the timer is cancelled, so a countdown that ends during this step does not
        // load another ad.
        isResumed = false;
        if (adTimer != null)
        {
            adTimer.cancel();
            adTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Set before startAdTimer, which only starts when the flag is true.
        isResumed = true;
        // Looked up again because onDestroy of this activity or another one may have cleared the
        // static field.
        fabMenu = findViewById(R.id.fab_menu);
        startAdTimer();
        super.onResume();
    }

    /**
     * Frees the native ad, stops the timer and drops the static menu reference if it belongs to
     * this activity.
     */
    @Override
    public void onDestroy()
    {
        if (nativeAd != null)
        {
            nativeAd.destroy(); //destroy the native ad if its not already destroyed
        }

        if (adTimer != null)
        {
            adTimer.cancel();
            adTimer = null;
        }

        isResumed = false;
        // The static field would keep this screen'ExtractorMediaSource views; onResume takes the menu back.
        if (fabMenu != null && fabMenu.getContext() == this) fabMenu = null;
        super.onDestroy();
    }

    /**
     * The bookmark action button closes the menu and opens the bookmark dialog with the selection
     * written as a verse range.
     */
    public class BookmarkFabListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            fabMenu.close(true); //hide the fab menu
            showBookmarkDialog(formatVerseRange(selectedVerses));
        }
    }

    /**
     * Writes a list of selected verses as bookmark text. Duplicates are removed in first-seen
     * order, then a run of consecutive rising numbers gives "first-last", one verse gives "n", and
     * anything else gives a comma list in selection order. The count that gates the work is read
     * from the static selectedVerses, while the verses come from the parameter.
     */
    public static String formatVerseRange(List<ShareModel> selectedVerses)
    {
        String verseByRange = "";
        int verseCount = BibleReader.selectedVerses.size();
        if (verseCount > 0)
        {
            //group verses into a string for saving into bookmark
            ArrayList<Integer> verseNumbersList = new ArrayList<Integer>();
            // Duplicates come from selecting the same verse in both languages. For example, verses
            // 3 (English), 3 (local) and 4 reduce to [3, 4].
            for (ShareModel shareModel : selectedVerses)
            {
                boolean exist = false;
                int verseNumber = shareModel.versenum;

                for (Integer checker : verseNumbersList)
                {
                    if (verseNumber == checker.intValue())
                    {
                        exist = true;
                    }
                }

                if (!exist)
                {
                    verseNumbersList.add(shareModel.versenum);
                }
            }

            Log.d("checkers", verseNumbersList.toString());

            //check for verse range
            int expectedVerse = verseNumbersList.get(0);

            // Checks that each number is one more than the one before, starting from the first.
            // [5, 6, 7] passes, but [7, 5, 6] fails because the list is not sorted.
            boolean isRange = true;
            for (Integer check : verseNumbersList)
            {
                if (check.intValue() != expectedVerse)
                {
                    isRange = false;
                    break;
                }
                else
                {
                    expectedVerse = expectedVerse+1;
                }
            }

            // Examples: [2] gives "2", [5, 6, 7] gives "5-7", and [7, 5, 6] gives "7,5,6".
            if (isRange)
            {
                if (verseNumbersList.size() == 1)
                {
                    verseByRange += verseNumbersList.get(0).intValue()+"";
                }
                else
                {
                    verseByRange += verseNumbersList.get(0)+"-"+
                            verseNumbersList.get(verseNumbersList.size()-1).intValue();
                }

            }
            else
            {
                // A comma follows every item except the last.
                int localCount = 0;
                for (Integer item : verseNumbersList)
                {
                    verseByRange += (localCount != (verseNumbersList.size()-1)) ? item+"," : item+"";
                    localCount = localCount +1;
                }
            }
        }
        return verseByRange;
    }

    /**
     * Opens the bottom sheet at the book tabs. It resets both fragments' filters with an empty
     * list and clears the search field, creating the fragments if they are missing.
     */
    public void openBookSearch(View view)
    {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        //do search
        if (oldTestamentFragment ==  null)
        {
            oldTestamentFragment = new OldTestamentFragment();
        }

        if (newTestamentFragment ==  null)
        {
            newTestamentFragment = new NewTestamentFragment();
        }

        try
        {
            // An empty list resets both fragments' filters; the empty text set next makes
            // afterTextChanged return without filtering again.
            oldTestamentFragment.filterBooks(new ArrayList<>());
            newTestamentFragment.filterBooks(new ArrayList<>());

            searchEditText.setText("");
            searchEditText.setHint("Search book");
        }
        catch (NullPointerException ex)
        {
            Log.d("sheet_click_error",ex.toString());
        }
    }

    /**
     * The loaded ad is kept so the timer and onDestroy can destroy it, and the 70-second refresh
     * countdown starts.
     */
    @Override
    public void onLoad(UnifiedNativeAd nativeAd) {

        this.nativeAd = nativeAd;

        startAdTimer(); //start ad timer
    }

    /**
     * Chapter grid in the bottom sheet. It shows the shared filteredChapters list and loads the
     * tapped chapter of currentBook into the reader.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>
    {

        public List<Integer> chapterNumbers;
        public Context context;

        public ChapterAdapter(Context context, List<Integer> chapterNumbers)
        {
            this.chapterNumbers = chapterNumbers;
            this.context = context;
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.chapters_single_row,
                            parent, false);
            ChapterViewHolder chapterViewHolder = new ChapterViewHolder(view);
            return chapterViewHolder;
        }

        @Override
        public void onBindViewHolder(final ChapterViewHolder holder, int position)
        {
            // Shows the chapter number; dark mode is checked on every bind to pick the row
            // background and text colours.
            holder.chapterNumberText.setText(String.valueOf(chapterNumbers.get(position)+""));

            AppPreferences prefs = AppPreferences.getInstance();
            final Resources resources = context.getResources();

            if (prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled)
            {
                holder.chapterRoot.setBackground(resources.getDrawable(R.drawable.chapters_list_dark_mode_background));
                holder.chapterNumberText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                holder.chapterTextView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
            }

            // Tapping a chapter hides the sheet and switches the reader to whole-chapter mode for
            // currentBook: the range is cleared, the bookmark id is reset and both search flags
            // are turned off.
            holder.chapterRoot.setOnClickListener(v -> {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);//hide the chapter options sheet

                //load this chapter in the reader
                if (currentBook != null)
                {
                    // The local title comes from currentBook.bookTitleYoruba, and numberOfChapters
                    // is taken before loadChapter writes the title.
                    bookTitleEnglish = currentBook.bookTitleEnglish;
                    bookTitleTwi = currentBook.bookTitleYoruba;
                    numberOfChapters = currentBook.numberOfChapters;
                    // The position is read at click time with getAdapterPosition, so it follows
                    // the list as filtered when the tap happens.
                    currentChapter = chapterNumbers.get(holder.getAdapterPosition());
                    verseRange = "";
                    bookmarkId = -1;
                    isQuickVerse = isDeepSearch = false;

                    //load chapter
                    loadChapter(chapterNumbers.get(holder.getAdapterPosition()));

                    // The action bar title follows the same title preference as onCreate; without
                    // the custom title view, the activity title is set.
                    String title = "";

                    if (prefs.readString("title").equals(BibleReader.this.resources.getString(R.string.local)))
                    {
                        title = currentBook.bookTitleYoruba;

                    } else {

                        title = currentBook.bookTitleEnglish;
                    }

                    if (actionBarTitle != null)
                    {
                        actionBarTitle.setText(title);
                    }
                    else
                    {
                        setTitle(title);
                    }

                }
            });
        }

        /**
         * Count of chapters currently shown after filtering.
         */
        @Override
        public int getItemCount() {
            Log.d("wowow",chapterNumbers.toString());
            return chapterNumbers.size();
        }

        public class ChapterViewHolder extends RecyclerView.ViewHolder
        {

            public TextView chapterNumberText;
            public LinearLayout chapterRoot;
            public TextView chapterTextView;

            public ChapterViewHolder(View itemView)
            {
                super(itemView);

                chapterNumberText = itemView.findViewById(R.id.chapterNumber);
                chapterRoot = itemView.findViewById(R.id.chapterViewRoot);
                chapterTextView = itemView.findViewById(R.id.chapterText);

            }
        }
    }

    /**
     * Switches the sheet from the book tabs to a chapter grid for the chosen book and keeps the
     * book as currentBook for the chapter taps.
     */
    public void openChapter(Book book)
    {
        testamentPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        chapterRecyclerView.setVisibility(View.VISIBLE);

        // Both lists are refilled in place with 1 to numberOfChapters; for example 3 chapters give
        // [1, 2, 3]. The adapter keeps filteredChapters itself, so it sees the new numbers.
        filteredChapters.clear();
        allChapters.clear();
        currentBook = book;

        for (int i = 0; i < book.numberOfChapters; ++i)
        {
            this.allChapters.add(i+1);
            this.filteredChapters.add(i+1);
        }

        //set layout animation to affect chapter recycler view
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.chapters_animation_layout);
        // The layout animation runs on the next layout, which notifyDataSetChanged triggers.
        chapterRecyclerView.setLayoutAnimation(controller);
        chapterAdapter.notifyDataSetChanged();//notify dataset changed

        //show search back button to enable user go back to the books select view
        bottomSheetBackButton.setVisibility(View.VISIBLE);

        if (searchEditText != null)
        {
            // The text is cleared before switching to number input; the empty text makes
            // afterTextChanged return without filtering.
            searchEditText.setText("");
            searchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            String bookTitle =  "";
            if (prefs.readString("title").equals(resources.getString(R.string.local)))
            {
                bookTitle =  book.bookTitleYoruba;
            } else {

                bookTitle = book.bookTitleEnglish;
            }

            searchEditText.setHint("Search chapter in "+bookTitle);

        }
        hideKeyboard();
    }

    /**
     * Closes the soft keyboard using the search field's window token.
     */
    public final void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                searchEditText.getWindowToken(), 0);
    }

    /**
     * Adapter for the two testament tabs. fragments and titles are parallel lists filled in
     * onCreate, and a position indexes both.
     */
    public class TestamentPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TestamentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Opens the version comparison panel, either for a copy of the selected verses or for the
     * whole chapter. It adds one tab for each version other than the current one and loads the
     * first of those tabs at once.
     */
    public final void showVersionCompare(boolean compareSelected)
    {
       // The selection is copied because selectedVerses is cleared at the end of this method,
       // while the panel keeps using the verses.
       ArrayList<ShareModel> verseSelectedCopy = new ArrayList<>();
       String bookTitle = bookTitleEnglish;
       int chapterNumberCopy = chapterNumber;

       if (compareSelected)
       {
           for (ShareModel item : selectedVerses)
           {
               verseSelectedCopy.add(new ShareModel(item.isEnglish, item.versenum, item.text, item.bookMarkColor, item.bookmarkCode));
           }

       }

        TextView defaultText = (TextView) findViewById(R.id.default_textv);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        LinearLayout compareContainer = (LinearLayout) findViewById(R.id.compare_container);
        LinearLayout versionsList = (LinearLayout) findViewById(R.id.compare_versions_list);
        RecyclerView defaultVersionList = (RecyclerView) findViewById(R.id.default_version);
        RecyclerView compareVersionList = (RecyclerView) findViewById(R.id.compare_version);
        ImageView closeButton = (ImageView) findViewById(R.id.compare_close_button);

        BibleVersionPanel panel = new BibleVersionPanel(verseSelectedCopy, bookTitle, chapterNumberCopy, this,
               defaultText, headerTitle, compareContainer, versionsList,
               defaultVersionList, compareVersionList, closeButton);

        //show the compare panel
        panel.rightPanel.removeAllViews();
        // The right panel was emptied just above, so tabs from an earlier opening are not left
        // behind.
        panel.leftPanel.setVisibility(View.VISIBLE);
        panel.logoView.setOnClickListener(panel::hidePanel);

        // With verses, the status reads "Compare <language> <chapter> : <range>", for example "...
        // 3 : 4-6"; without verses the range is left out.
        if (panel.shareModels.size() > 0)
        {
            panel.searchQuery = formatVerseRange(panel.shareModels);
            panel.statusText.setText("Compare " + panel.languageCode + " " + panel.chapter + " : " + panel.searchQuery);
        }
        else
        {
            panel.statusText.setText("Compare " + panel.languageCode + " " + panel.chapter);
        }

        RecyclerView defaultList = panel.mainList;
        defaultList.setLayoutManager(new LinearLayoutManager(panel.context.getApplicationContext(), RecyclerView.VERTICAL, false));
        RecyclerView compareList = panel.sideList;
        compareList.setLayoutManager(new LinearLayoutManager(panel.context.getApplicationContext(), RecyclerView.VERTICAL, false));
        panel.mainList.setHasFixedSize(true);
        panel.sideList.setHasFixedSize(true);
        // Scrolling the side list is passed to ScrollSyncListener with the panel, so the two lists
        // can move together.
        panel.sideList.setOnScrollListener(new ScrollSyncListener(panel));

        panel.referenceAdapter = new ForeignVerseAdapter(panel.context, panel.sideVerses);
        panel.contentAdapter = new ForeignVerseAdapter(panel.context, panel.verses);
        panel.mainList.setAdapter(panel.referenceAdapter);
        panel.sideList.setAdapter(panel.contentAdapter);

        //add a tab for every version other than the current one
        List<BibleVersion> versions = panel.bibleDatabase.getVersions(true);
        // index counts only the tabs that are added, so the first tab is index 0 even when the
        // current version is first in the list.
        int index = 0;
        for (BibleVersion version : versions)
        {
            if (!version.tablename.equalsIgnoreCase(panel.currentVersion.tablename))
            {
                TextView versionTab = (TextView) ((LayoutInflater) panel.context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.refs_single_row_layout, null)
                        .findViewById(R.id.reference_quotation);
                versionTab.setText(version.title + " Version");
                // tabIndex is a copy because the lambda needs a value that does not change, while
                // index keeps growing.
                int tabIndex = index;
                versionTab.setOnClickListener(clicked -> panel.selectVersion(version, tabIndex, versionTab, clicked));

                // The first added tab loads its verses right away and gets the active background
                // and white text.
                if (index == 0)
                {
                    panel.loadVerses(version.tablename, true);
                    versionTab.setBackgroundResource(R.drawable.reference_active_background);
                    versionTab.setTextColor(panel.context.getApplicationContext().getResources()
                            .getColor(R.color.colorWhite));
                }

                // The tab is detached from the inflated row, because a view with a parent cannot
                // be added to the panel.
                if (versionTab.getParent() != null)
                {
                    ((ViewGroup) versionTab.getParent()).removeView(versionTab);
                }

                // Each tab gets 5 dp of margin on the left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = MyApplication.dpToPx(5, panel.context.getApplicationContext());
                params.rightMargin = MyApplication.dpToPx(5, panel.context.getApplicationContext());
                versionTab.setLayoutParams(params);
                panel.versionViews.add(versionTab);
                panel.rightPanel.addView(versionTab);
                index++;
            }
        }

        // The selection is cleared after the panel has its own copy; the adapters redraw without
        // selection marks and the action menu hides.
        if (selectedVerses != null)
        {
            selectedVerses.clear();
        }
        //notify english adapter and twi adapter to refresh clicked verses (This removes the selected item indicators)
        englishAdapter.notifyDataSetChanged();
        twiAdapter.notifyDataSetChanged();

        //hide the fab menu
        fabMenu.hideMenu(false);
    }

    /**
     * Called when the playlist moves to another item. Because there is one source per verse, the
     * item index is taken as the verse index to scroll to and highlight.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        //get currently playing audio verse position and scroll the lists to it
        highlightedPosition = player.getCurrentWindowIndex();
        // All four lists scroll toward one past the playing index.
        englishList.smoothScrollToPosition(highlightedPosition+1);
        twiList.smoothScrollToPosition(highlightedPosition+1);

        englishOnlyList.smoothScrollToPosition(highlightedPosition+1);
       twiOnlyList.smoothScrollToPosition(highlightedPosition+1);

        // Highlighting uses the English list for English tables and the local list otherwise, and
        // only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (audioTableName.equals("niv_english") || audioTableName.equals("kjv_english"))
            {
                // Only rows that are laid out have a view; off-screen positions give null and are
                // skipped, so only visible rows are repainted.
                for (int i = 0; i < englishAdapter.getItemCount(); i++)
                {
                    try
                    {
                        RecyclerView.LayoutManager manager = englishList.getLayoutManager();
                        View view = manager.findViewByPosition(i);

                        // The playing row gets the indicator background, the dark one in dark
                        // mode, and every other visible row becomes transparent. For example, with
                        // item 2 playing, row 2 is marked and rows 0, 1 and 3 are cleared.
                        if (view != null)
                        {
                            if (i != highlightedPosition)
                            {
                                try
                                {
                                    view.findViewById(R.id.englishRoot).setBackgroundColor(resources.getColor(android.R.color.transparent));
                                }
                                catch (Resources.NotFoundException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            else {
                                try
                                {
                                    if (!isDarkMode())
                                    {
                                        view.findViewById(R.id.englishRoot).setBackgroundResource(R.drawable.reader_indicator);
                                    }
                                    else
                                    {
                                        view.findViewById(R.id.englishRoot).setBackgroundResource(R.drawable.reader_indicator_dark_mode);
                                    }
                                }
                                catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            else
            {
                // Same highlighting for the local-language list, using the twiReaderRoot view of
                // each row.
                for (int i = 0; i < twiAdapter.getItemCount(); i++)
                {
                    try
                    {
                        RecyclerView.LayoutManager manager = twiList.getLayoutManager();
                        View view = manager.findViewByPosition(i);

                        if (view != null)
                        {

                            if (i != highlightedPosition)
                            {
                                try
                                {
                                    view.findViewById(R.id.twiReaderRoot).setBackgroundColor(resources.getColor(android.R.color.transparent));
                                }
                                catch (Resources.NotFoundException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    if (!isDarkMode())
                                    {
                                        view.findViewById(R.id.twiReaderRoot).setBackgroundResource(R.drawable.reader_indicator);
                                    }
                                    else
                                    {
                                        view.findViewById(R.id.twiReaderRoot).setBackgroundResource(R.drawable.reader_indicator_dark_mode);
                                    }
                                }
                                catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
