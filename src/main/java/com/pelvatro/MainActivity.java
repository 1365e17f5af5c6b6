/*
 * Runs the app's main screen: a toolbar with a drawer, a tab pager of four book lists, a slide-in
 * banner for unread notifications and several one-off prompts. onCreate does all setup in one
 * pass. It creates the audio folder tree, starts one folder thread per book, reads the newest
 * unviewed notification and the bookmark count from the notification database, and picks at most
 * one of the quiz, rating and page-like prompts through the shared popupShown flag. Drawer items
 * open dialog fragments whose setup methods wire the buttons, and each dialog is stored in a field
 * that its buttons later dismiss through. Voice recognition results and toolbar search queries go
 * to parseSpokenReference or filterBooks, which open BibleReader or narrow the tab's book list.
 */
package com.pelvatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.ads.NativeAdLoader;

import com.facebook.appevents.AppEventsLogger;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Logs;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.quiz.ChooseOpponentActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.MyQuizPlays;
import com.pelvatro.quiz.RegistrationOverviewActivity;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.services.SyncAllUpService;
import com.pelvatro.video_conferencing.RoomLists;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.ui.callbacks.AutoUpdateCheckTask;
import app.ui.callbacks.ChapterSpinnerListener;
import app.ui.callbacks.DeferredCallRunnable;
import app.ui.callbacks.FeedbackCallback;
import app.core.adapters.BookListAdapter2;
import app.core.adapters.ChapterAdapter;
import app.core.aliases.BookAlias;
import app.core.aliases.BookAliases;
import app.books.AllTestamentsFragment;
import app.books.BookmarksFragment;
import app.books.NewTestamentFragment;
import app.books.OldTestamentFragment;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;
import app.dialogs.LoadingDialog;
import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer item listener, so onNavigationItemSelected receives every drawer tap.
 * Most fields are public and assigned in onCreate, so other code can reach them only after that
 * method has run.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    public AllTestamentsFragment allBooksFragment;
    public OldTestamentFragment oldTestamentFragment;
    public  NewTestamentFragment newTestamentFragment;

    public LoadingDialog progressDialog;
    public  TabLayout tabLayout;
    public ViewPager viewPager;
    public NavigationView navigationView;
    public BookListAdapter2 bookAdapter;
    public ChapterAdapter chapterAdapter;

    /**
     * Shared database wrapper. onCreate closes its connection after a startup query, so
     * searchVerse opens it again before each lookup and closes it afterwards.
     */
    public BibleDatabase bibleDatabase;

    /**
     * Set to this in onCreate and used as the Context for dialogs and intents built inside
     * listeners.
     */
    public Context context;
    public PopupDialogFragment popupDialog;

    public AppPreferences preferences;
    public final String fileSeparator = File.separator;

    /**
     * Static, so it holds the view of the most recently created instance. onCreate assigns it, and
     * both onCreateOptionsMenu and onBackPressed depend on it being set.
     */
    public static MaterialSearchView searchView;
    public static FloatingActionMenu fabMenu;
    public  Toolbar toolbar;

    public PopupDialogFragment nightModeDialog;
    public PopupDialogFragment verseSearchDialog;
    /**
     * Assigned only when the signed-in user has a sync token, just before the sync service is
     * started.
     */
    public static Intent syncServiceIntent;
    public NotificationDbHelper notificationDbHelper;
    /**
     * Writable handle on the notification database. It also holds the my_bookmarks table counted
     * for the Bookmarks tab badge, and onNotificationCloseClick writes to it.
     */
    public SQLiteDatabase database;
    public PopupDialogFragment likePagesDialog;

    public LinearLayout notificationContainer;
    /**
     * Set by the quiz popup, the rating prompt and the night mode dialog. The page-like dialog at
     * the end of onCreate is shown only while it is still false, so it never stacks on a prompt
     * shown earlier in the same launch.
     */
    public boolean popupShown = false;
    public PackageInfo packageInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        notificationContainer  = (LinearLayout) findViewById(R.id.notification_container);
        preferences = AppPreferences.getInstance();

        // The install event is logged on every launch for which this preference reads as empty,
        // because this code never writes it.
        if(preferences.readString("fb_app_install_event").equals("")){
            AppEventsLogger.newLogger(this)
                    .logEvent("App Install", null);
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // Moves the banner left by the full display width so it starts off-screen.
        // showNotification later animates translationX back to 0 so that it slides in from the
        // left.
        notificationContainer.setTranslationX( 0 -defaultDisplay.getWidth());
        notificationPopup = (RelativeLayout) findViewById(R.id.notification_popup);

        // Tapping the banner hides it and opens the full notification list. It does not mark
        // anything viewed; only the close button does that.
        findViewById(R.id.notification_popup_click).setOnClickListener(v->
        {
            notificationContainer.setVisibility(View.GONE);
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));

        });


        ratingRoot =  (LinearLayout) findViewById(R.id.rating_root);
        laterButton = (Button) findViewById(R.id.later);
        rateAppButton = (Button) findViewById(R.id.rate_app);

        //folder names
        String  audiosRootPath = getFilesDir().getAbsolutePath() +   fileSeparator + "audios";
        // Each language gets its own subfolder under files/audios, named NIV, KJV, ASANTETWI or
        // AKUAPEMTWI. The per-book folders made later are nested inside these.
        String  nivAudiosRootPath = getFilesDir().getAbsolutePath() + fileSeparator + "audios" + fileSeparator + "NIV";
        String kjvAudiosRootPath = getFilesDir().getAbsolutePath() +fileSeparator +  "audios" +fileSeparator +  "KJV";
        String  asantweAudiosRootPath =getFilesDir().getAbsolutePath() + fileSeparator + "audios" +   fileSeparator + "ASANTETWI";
        String  akuapmetwiAudiosRootPath = getFilesDir().getAbsolutePath() + fileSeparator + "audios" + fileSeparator + "AKUAPEMTWI";

        //Audio folders
        File audiosRootFolder = new File(audiosRootPath);
        File nivAudiosRootFolder = new File(nivAudiosRootPath);
        File kjvAudiosRootFolder = new File(kjvAudiosRootPath);
        File asantetwiAudiosRootFolder = new File(asantweAudiosRootPath);
        File akuapemtwiAudiosRootFolder = new File(akuapmetwiAudiosRootPath);

        //books and folders
        if(!audiosRootFolder.exists())  {audiosRootFolder.mkdir();}

        // The root audios folder is created first because File.mkdir makes only the last directory
        // in a path. If the root were missing, each of these calls would fail without an
        // exception.
        if(!nivAudiosRootFolder.exists()){nivAudiosRootFolder.mkdir();}
        if(!kjvAudiosRootFolder.exists()){kjvAudiosRootFolder.mkdir();}
        if(!asantetwiAudiosRootFolder.exists()){asantetwiAudiosRootFolder.mkdir();}
        if(!akuapemtwiAudiosRootFolder.exists()){akuapemtwiAudiosRootFolder.mkdir();}



        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);

        // The quiz prompt appears only for users without an account. A launch counter decides when
        // it shows.
        if(preferences.getUserInfo() == null)
        {
            int showQuizPopup = preferences.readInt("show_quiz_popup");
            // The check uses the value read before the increment. A stored 0 shows the popup and
            // writes 1, values 1 to 4 do not, and a stored 5 shows it again and writes 6.
            boolean flag = showQuizPopup % 5 == 0;

            if(preferences.getUserInfo() == null){
                SharedPreferences.Editor editor = AppPreferences.preferences.edit();
                // The pre-increment writes the new count, and the local variable changes with it.
                editor.putInt("show_quiz_popup", ++showQuizPopup );
                editor.apply();
            }

            if(flag){

                // Marking the popup as shown here keeps the page-like dialog from opening in this
                // launch.
                popupShown = true;
                // making the quiz interaction popup visible
                RelativeLayout quizPopup = (RelativeLayout) findViewById(R.id.quiz_popup);
                quizPopup.setVisibility(View.VISIBLE);
                View closeQuizPopup = findViewById(R.id.popup_close_button);
                closeQuizPopup.setOnClickListener(view -> closeQuizPopup(quizPopup, view));
            }
        }

        preferences = AppPreferences.getInstance();


        // Each floating menu action closes the menu itself; share does it after starting the
        // chooser.
        findViewById(R.id.action_share).setOnClickListener(view -> {
           shareApp();
            fabMenu.close(true);
        });
        findViewById(R.id.my_quiz).setOnClickListener(this::onMyQuizClick);
        findViewById(R.id.play_quiz).setOnClickListener(this::onPlayQuizClick);

        // Starts one background thread per entry in Constants.allBooks. Each thread gets the book
        // index and the four language roots created above, which are the same arguments
        // createBookFolders takes. The threads are started and never joined, so onCreate carries
        // on while they run.
        for(int i = 0; i < Constants.allBooks.length; i++)
        {
            new Thread(new DeferredCallRunnable(this, i, nivAudiosRootPath, kjvAudiosRootPath, asantweAudiosRootPath, akuapmetwiAudiosRootPath)).start();
        }

        //change header here
        setTitle(getResources().getString(R.string.app_title));
        progressDialog = new LoadingDialog(this);
        bibleDatabase = BibleDatabase.getInstance(this);
        // If the first open call leaves the connection closed, a second call is made.
        bibleDatabase.open();
        if(!bibleDatabase.database.isOpen())
        {
            bibleDatabase.open();
        }
        //CHECKING IF A BOOK WITH ALL VERSES EMPTY EXISTS
        try
        {
            // The cursor is closed without its rows being read. The underlying connection is then
            // closed, so any later use of bibleDatabase must open it again.
            Cursor cursor = bibleDatabase.database.rawQuery("SELECT book FROM niv_english WHERE verse=''", null);
            if(cursor != null) cursor.close();
            bibleDatabase.database.close();
        }catch(SQLException exception) { exception.printStackTrace();}

        ///dealing with notifications
        notificationDbHelper = new NotificationDbHelper(this);
        database = notificationDbHelper.getWritableDatabase();
        NotificationDbHelper.NotificationItem latestNotification = null;
        try
        {
            // Ordering by _id descending puts the most recently inserted unviewed row first, and
            // moveToFirst picks it. Any other unviewed rows are ignored until a later launch.
            Cursor cursor = database.rawQuery("SELECT * FROM app_notifications WHERE viewed=0 ORDER BY _id DESC", null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                Notification notification = new Notification();
                notification.title = cursor.getString(cursor.getColumnIndex("title"));
                notification.description = cursor.getString(cursor.getColumnIndex("description"));
                // NotificationItem is an inner class of the helper, so it is built through the
                // helper instance. It receives the cursor's column count, not a row id.
                latestNotification = notificationDbHelper.new NotificationItem(notification, cursor.getColumnCount());
                cursor.close();
            }
            else
            {
                latestNotification = null;
                if(cursor != null) cursor.close();
            }
        }catch(SQLException exception) { exception.printStackTrace();}
        if(latestNotification != null && latestNotification.notification != null)
        {
            NotificationDbHelper.NotificationItem shownNotification = latestNotification;
            // The banner is posted to show one second later on the Handler of the thread running
            // onCreate, which is the main thread. The local copy gives the lambda an effectively
            // final reference.
            new Handler().postDelayed(()-> showNotification(shownNotification), 1000);
        }

        findViewById(R.id.notification_close_button).setOnClickListener(this::onNotificationCloseClick);
        //book adapters
        bookAdapter =  new BookListAdapter2(this, Constants.oldBooks);
        //chapter adapter
        chapterAdapter = new ChapterAdapter(this, Constants.allBooks[0].numberOfChapters);

        // The listeners below use this field, so it is set before they are attached.
        context = this;
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Blank or whitespace-only submissions are ignored. A real query is wrapped in a
                // one-element list so that it can share filterBooks with voice results, which
                // arrive as lists of alternatives.
                if(!query.trim().equals(""))
                {
                    ArrayList<String> data = new ArrayList<>();
                    data.add(query);
                    // viewPager is assigned later in onCreate. This works because the listener
                    // runs only when the user submits, after onCreate has finished.
                    filterBooks(viewPager.getCurrentItem(), data);
                }
                // Returning false leaves the search view to its default submit handling.
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) { return false; }
        });

        //setting appPager
        viewPager = (ViewPager) findViewById(R.id.appPager);
        allBooksFragment = new AllTestamentsFragment();
        oldTestamentFragment = new OldTestamentFragment();
        newTestamentFragment = new NewTestamentFragment();
        // The order in which fragments are added fixes the tab indexes: 0 all books, 1 Old
        // Testament, 2 New Testament, 3 bookmarks. filterBooks and the go_to extra depend on these
        // positions, and titles must stay parallel to fragments.
        BookPagerAdapter appPagerAdapter = new BookPagerAdapter(getSupportFragmentManager());
        appPagerAdapter.fragments.add(allBooksFragment);
        appPagerAdapter.titles.add("All Books");
        appPagerAdapter.fragments.add(oldTestamentFragment);
        appPagerAdapter.titles.add("Old Testament");
        appPagerAdapter.fragments.add(newTestamentFragment);
        appPagerAdapter.titles.add("New Testament");
        appPagerAdapter.fragments.add(new BookmarksFragment());
        appPagerAdapter.titles.add("Bookmarks");
        viewPager.setAdapter(appPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Builds one tab per adapter page. The loop below then replaces each tab's view with a
        // custom layout.
        tabLayout.setupWithViewPager(viewPager);

        //Navigation drawer layout set up
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's menu icon. syncState after the listener is added makes
        // the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Indexed in parallel with the tabs, so the loop below needs the tab count to stay at four
        // or fewer.
        String[] tabTitle = {"All Books", "Old Testament", "New Testament", "Bookmarks"  };

        // The badge on the Bookmarks tab is the number of rows in my_bookmarks. A null cursor
        // counts as zero.
        Cursor bookmarksCursor = database.rawQuery("SELECT _id FROM my_bookmarks", null);
        int totalBookmarks;
        if(bookmarksCursor != null)
        {
            totalBookmarks = bookmarksCursor.getCount();
            bookmarksCursor.close();
        }
        else
        {
            totalBookmarks = 0;
        }
        // One badge string per tab, but only index 3, the bookmarks tab, is ever displayed.
        String[] tabAlerts= {Constants.allBooks.length + "" , Constants.oldBooks.length + "", Constants.newBooks.length +"" , totalBookmarks + "" };

        for(int i =0; i<tabLayout.getTabCount(); i++)
        {
            // Inflated with no parent because the tab adopts the view through setCustomView.
            View tabView  = LayoutInflater.from(this).inflate(R.layout.viewpager_titles, null);
            TextView title =(TextView) tabView.findViewById(R.id.appBarTitle);
            TextView alert =(TextView) tabView.findViewById(R.id.viewPagerNotification);

            // Dark mode is on when either the stored darkModeKey reads "true" or the in-memory
            // flag is set. onResume uses the same test.
            if(preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
                title.setTextColor(getResources().getColor(R.color.darkLight2));
            }

            if(i == 3 && alert != null)
            {
                alert.setVisibility(View.VISIBLE);
                alert.setText(tabAlerts[i]);
            }
            title.setText(tabTitle[i].toUpperCase());
            // On API levels below KitKat the custom view is never attached, so those tabs keep the
            // plain pager title and no badge.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }

        // Rating prompt logic. The launch counter is incremented only while no rating has been
        // recorded. The prompt shows when the value read before the increment is a nonzero
        // multiple of 5. Example: stored 5 writes 6 and shows the prompt; stored 0 writes 1 and
        // shows nothing. Once "Yes" is stored, the counter stops and the prompt never returns.
        String ratingsFromPreds = preferences.readString("RatingsPreferenceKey");
        int appLaunches = preferences.readInt("NumberOfAppLaunchePrefKey");
        if(ratingsFromPreds.equals("")){
            preferences.putInt("NumberOfAppLaunchePrefKey", appLaunches + 1);
        }
        if(ratingsFromPreds.equals("") && appLaunches != 0 && appLaunches % 5 == 0){
            popupShown = true;
            // A one-second fade in from transparent to opaque. A repeat count of 0 makes it play
            // once, so the reverse repeat mode has no effect.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(0);
            ratingRoot.startAnimation(animation);
            ratingRoot.setVisibility(View.VISIBLE);

            laterButton.setOnClickListener(v-> ratingRoot.setVisibility(View.GONE));
            rateAppButton.setOnClickListener(v->{
                ratingRoot.setVisibility(View.GONE);
                // The "Yes" value is stored before the store page opens, which also stops the
                // launch counter above.
                preferences.putString("RatingsPreferenceKey", "Yes");
                openPlayStore();
            });
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // A quick-verse launch needs all six extras. If even one is missing, the go_to branch
            // is tried instead.
            boolean conditionMet = bundle.containsKey("isQuickVerse")
                    && bundle.containsKey("title") && bundle.containsKey(Constants.bookTitleEnglishKey) && bundle.containsKey(Constants.bookTitleTwiKey)
                    && bundle.containsKey(Constants.bookChapterKey)
                    && bundle.containsKey("verses");

            if(conditionMet)
            {
                Intent intent = new Intent(context, BibleReader.class);
                Log.d("string_extr_d", bundle.getString("isQuickVerse"));
                intent.putExtra("isQuickVerse", bundle.getString("isQuickVerse"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra(Constants.bookTitleEnglishKey, bundle.getString(Constants.bookTitleEnglishKey));
                intent.putExtra(Constants.bookTitleTwiKey,bundle.getString(Constants.bookTitleTwiKey));
                intent.putExtra(Constants.bookChapterKey, bundle.getInt(Constants.bookChapterKey));
                // The chapter count is not passed in the extras, so it is looked up from the book
                // that matches the English title.
                intent.putExtra(Constants.numberOfChaptersKey, BibleDatabase.findBookByEnglishTitle(bundle.getString(Constants.bookTitleEnglishKey)).numberOfChapters);
                intent.putExtra("verses", bundle.getString("verses"));
                startActivity(intent);
            }
            else
            {
                if(bundle.containsKey("go_to"))
                {
                    int destination = -1;
                    // Concatenating with "" turns a null extra into the text "null", so the switch
                    // on a String does not throw. Only "bookmarks" changes the page, selecting tab
                    // index 3.
                    switch("" + bundle.getString("go_to"))
                    {
                        case "bookmarks":
                            destination = 0;
                            break;
                        case "old":
                            destination = 1;
                            break;
                    }
                    if(destination == 0) viewPager.setCurrentItem(3);
                }
            }
        }
        //check for updates
        new Thread(new AutoUpdateCheckTask(this)).start();
        // The sync service is started only when the stored user has a non-null sync token.
        if(preferences.getUserInfo() != null && preferences.getUserInfo().syncToken != null)
        {
            syncServiceIntent = new Intent(this, SyncAllUpService.class);
            startService(syncServiceIntent);
        }

        // Read again because the rating block above may have just incremented it. Example: a
        // stored 6 became 7 and no other popup showed, so with no earlier like recorded the
        // page-like dialog opens.
        int appLaunchesForLikePages = preferences.readInt("NumberOfAppLaunchePrefKey");

        int fbPageLike = preferences.readInt("fb_page_like");
        if(appLaunchesForLikePages  > 4 && !popupShown && fbPageLike != 1)
        {
            likePagesDialog = PopupDialogFragment.newInstance(R.layout.like_pages_layout, (root, savedBundle) ->{

                WebView fbPageHolder = (WebView) root.findViewById(R.id.page_id);
                // With its own WebViewClient, the page loads inside this view instead of being
                // handed to a browser app.
                fbPageHolder.setWebViewClient(new WebViewClient());
                fbPageHolder.loadUrl(getResources().getString(R.string.facebook_page_url));
                fbPageHolder.getSettings().setJavaScriptEnabled(false);

                root.findViewById(R.id.like_it).setOnClickListener(view ->
                {
                    // The like is recorded before the dialog is dismissed and the page opened, so
                    // the dialog stays suppressed even if no app can handle the intent.
                    preferences.putInt("fb_page_like", 1);
                    if(likePagesDialog != null) likePagesDialog.dismiss();

                    try
                    {
                        startActivity(NativeAdLoader.getOpenFacebookIntent(MainActivity.this));
                    }catch(ActivityNotFoundException exception){exception.printStackTrace();}
                });

                root.findViewById(R.id.not_now).setOnClickListener(v->
                {
                    if(likePagesDialog != null) likePagesDialog.dismiss();
                });

            }, R.style.DialogAnimation);

            // Any fragment already tagged "dialog" is removed in the same transaction before this
            // one is added, so only one tagged dialog is attached at a time. Because the
            // transaction is on the back stack, Back pops the dialog.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if(prev != null)
            {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);

            // Create and show the dialog.
            likePagesDialog.setCancelable(true);
            // DialogFragment.show with a transaction commits that transaction itself.
            likePagesDialog.show(fragmentTransaction, "dialog");
        }
    }

    /**
     * Returns true only when a user record exists. Otherwise it shows a sign-up alert and returns
     * false at once, without waiting for the user's choice. The from value is forwarded to
     * CountryPicker so the sign-up flow receives the caller's label.
     */
    public static boolean requireAccount(Context context, String from){

        if(AppPreferences.getInstance().getUserInfo() == null){

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("To use this feature, please create an account first")
                    .setPositiveButton("Create Account", (dialog, which) -> {

                        Intent intent = new Intent(context, CountryPicker.class);
                        intent.putExtra("from", from);
                        context.startActivity(intent);


                    })
                    .setNegativeButton("Not Now", (dialog, id) -> {
                        dialog.cancel();
                    });

            AlertDialog dialog = builder.create();
            dialog.setTitle("Register A Free Account");
            dialog.show();

        return false;
        }
        else return true;
    }

    /**
     * Accepts a view only to match the click listener signature. An account is checked first, and
     * a missing or empty player name sends the user to registration instead of the quiz list.
     */
    public void onMyQuizClick(View view){


        fabMenu.close(true);
        if(requireAccount(this, "MainActivity")){

                    if(preferences.getUserInfo() == null){
                        startActivity(new Intent(this, RegistrationOverviewActivity.class));
                        return;
                    }


                        if(preferences.getUserInfo().playerName == null || preferences.getUserInfo().playerName.equals(""))
                        {
                            startActivity(new Intent(this, RegistrationOverviewActivity.class));
                            return;
                        }


                    startActivity(new Intent(this, MyQuizPlays.class));
                }
    }

    /**
     * Unlike onMyQuizClick, a missing account goes straight to registration without the alert. The
     * view argument is never read, and the drawer calls this with null.
     */
    public void onPlayQuizClick(View view){
        fabMenu.close(true);
        if(preferences.getUserInfo() == null){
            startActivity(new Intent(this, RegistrationOverviewActivity.class));
            return;
        }

        if(requireAccount(this, "MainActivity")){

            if(preferences.getUserInfo().playerName == null || preferences.getUserInfo().playerName.equals(""))
            {
                startActivity(new Intent(this, RegistrationOverviewActivity.class));
                return;
            }

            startActivity(new Intent(this,ChooseOpponentActivity.class));
        }
    }

    /**
     * Hides the quiz popup and stores bible_study_popup_opened as true. The show_quiz_popup
     * counter used in onCreate is left unchanged.
     */
    public void closeQuizPopup(RelativeLayout popup,  View view){
        popup.setVisibility(View.GONE);
        SharedPreferences.Editor editor = AppPreferences.preferences.edit();
        editor.putBoolean("bible_study_popup_opened", true);
        editor.apply();
    }


    /**
     * Builds the per-book folder and one folder per chapter under each of the four language roots,
     * with chapter folders numbered from 1. Example: a book with 3 chapters gets
     * <root>/<bookFolder>/1, /2 and /3 in each language. The roots must already exist, because
     * mkdir does not create parents; onCreate creates them before it starts the threads.
     */
    public void createBookFolders(int position, String nivAudiosRootPath, String kjvAudiosRootPath, String asantweAudiosRootPath, String akuapemtweAudiosRootPath )
    {
        try
        {
            // The folder name comes from the book's bookCode minus one, not from the position
            // argument.
            String folderNumber = Constants.getBookFolderName(Constants.allBooks[position].bookCode - 1);
            String bookPathNiv = nivAudiosRootPath + fileSeparator  + folderNumber;
            String bookPathKjv = kjvAudiosRootPath + fileSeparator + folderNumber;
            String bookPathAnst = asantweAudiosRootPath + fileSeparator + folderNumber;
            String bookPathAkuapem = akuapemtweAudiosRootPath + fileSeparator + folderNumber;

            File bookPathNivFolder = new File(bookPathNiv);
            File bookPathKjvFolder = new File(bookPathKjv);
            File bookPathAnstFolder = new File(bookPathAnst);
            File bookPathAkuapemFolder = new File(bookPathAkuapem);

            if(!bookPathNivFolder.exists()) bookPathNivFolder.mkdir();
            if(!bookPathKjvFolder.exists())bookPathKjvFolder.mkdir();
            if(!bookPathAnstFolder.exists())bookPathAnstFolder.mkdir();
            if(!bookPathAkuapemFolder.exists())bookPathAkuapemFolder.mkdir();

            // The loop counter is zero-based while the folder names are one-based, hence j = i +
            // 1.
            for(int i = 0; i < Constants.allBooks[position].numberOfChapters ; i++)
            {
                int j = i + 1;

                String chapterPathNiv = bookPathNiv + fileSeparator + j;
                String chapterPathKjv = bookPathKjv + fileSeparator + j;
                String chapterPathAnst = bookPathAnst + fileSeparator + j;
                String chapterPathAkuapem = bookPathAkuapem + fileSeparator + j;

                File cPNiv = new File(chapterPathNiv);
                File cPKjv = new File(chapterPathKjv);
                File cPAnst = new File(chapterPathAnst);
                File cPAkuapem = new File(chapterPathAkuapem);

                if(!cPNiv.exists())cPNiv.mkdir();

                if(!cPKjv.exists()) cPKjv.mkdir();
                if(!cPAnst.exists()) cPAnst.mkdir();

                if(!cPAkuapem.exists()) cPAkuapem.mkdir();

            }
        }
        catch(NullPointerException exception)
        {
            exception.printStackTrace();
            Log.d("null_pointer_exception_when_creating_folders", exception.toString());
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            ex.printStackTrace();
            Log.d("Array_index_out_of_bounds", ex.toString());

        }

        // Written after every call, including one that ended in a caught exception, and by each
        // per-book thread.
        preferences.putString("foldercreated", "yes");
    }


    /**
     * Banner and rating views found in onCreate. The two dialog fields are assigned when the
     * drawer opens the matching dialog.
     */
    public RelativeLayout notificationPopup;
    public LinearLayout ratingRoot;
    public Button laterButton;
    public Button rateAppButton;
    public PopupDialogFragment ratingsDialog;
    public PopupDialogFragment feedbackDialog;

    /**
     * Shows the banner by fading it to full opacity and sliding it from its off-screen start to x
     * = 0 over 500 ms.
     */
    public void showNotification(NotificationDbHelper.NotificationItem item){
        notificationContainer.setVisibility(View.VISIBLE);
        notificationContainer.animate().alpha(1f).setDuration(500).translationX(0);
        TextView notificationTitle = (TextView) findViewById(R.id.notification_title);
        String title = item.notification.title;

        // Titles longer than 30 characters are cut to their first 30 and get "...". A 35-character
        // title shows 30 characters plus the dots. Html.fromHtml then renders the text as markup,
        // so the cut counts raw markup characters.
        if(title.length() > 30) title = title.substring(0,30) + "...";
        notificationTitle.setText(Html.fromHtml(title));

        TextView shortDescription = (TextView) findViewById(R.id.short_description);
        String description = item.notification.description;
        // Descriptions are cut to 40 characters, and "..." is appended to every description, even
        // short ones.
        if(description.length() > 40) description = description.substring(0,40);
        shortDescription.setText(Html.fromHtml(description + "..."));
    }


    public void onNotificationCloseClick(View view){
       notificationContainer.setVisibility(View.GONE);
       // The update has no WHERE clause, so closing the banner marks every notification row as
       // viewed, not just the one shown.
       database.execSQL("UPDATE app_notifications SET viewed=1");
    }

    /**
     * Builds the deep search dialog's content. Its buttons close the dialog through popupDialog,
     * which onNavigationItemSelected assigns before showing it, so the field is set by the time a
     * click arrives.
     */
    public void setupDeepSearchDialog(View v, Bundle savedBundle)
    {
        final RadioButton allTestament = (RadioButton) v.findViewById(R.id.allTestament);
        final RadioButton oldTestament = (RadioButton) v.findViewById(R.id.oldTestament);
        final Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
        final  Button searchButton = (Button) v.findViewById(R.id.searchButton);
        final RadioButton searchInEnglish = (RadioButton) v.findViewById(R.id.searchInEnglish);

        final EditText keyWordEditText = (EditText) v.findViewById(R.id.keyWord);

        searchButton.setOnClickListener(l->
        {
            String bookCategory;
            String lang;

            // If neither "all" nor "old" is checked, the category falls back to "New". The
            // language choice likewise falls back to the niv_shona table name.
            if(allTestament.isChecked()) bookCategory = "All";
            else if(oldTestament.isChecked()) bookCategory = "Old";
            else bookCategory = "New";


            if(searchInEnglish.isChecked()) lang = "niv_english";
            else lang = "niv_shona";



            String keyword = keyWordEditText.getText().toString();

            // Only a completely empty keyword is rejected, so a single space passes. On rejection
            // the dialog stays open.
            if(keyword.equals(""))
            {
                MessagePopups.show(context, getSupportFragmentManager(), "Enter a keyword", MessagePopups.fallbackType);
                return;
            }
            popupDialog.dismiss();

            Intent intent = new Intent(context, DeepSearchResults.class);
            intent.putExtra("book", bookCategory);
            intent.putExtra("keyword", keyword);
            intent.putExtra("language", lang);

            startActivity(intent);
        });

        cancelButton.setOnClickListener(l->
        {
            popupDialog.dismiss();
        });

    }

    /**
     * Sets up the rating dialog opened from the drawer. The version label is a fixed string, not
     * read from the package.
     */
    public void setupRatingDialog(View v, Bundle savedBundle){

        Button openPlayStore = (Button) v.findViewById(R.id.openPlayStore);
        Button appShare = (Button) v.findViewById(R.id.appShare);

        TextView versionNumber = (TextView) v.findViewById(R.id.version_name);
        versionNumber.setText("Version 0.17");

        openPlayStore.setOnClickListener(l-> {

            // The field is cleared after dismissing, and "Yes" is stored so the launch-count
            // prompt in onCreate stops.
            ratingsDialog.dismiss();
            ratingsDialog = null;
            preferences.putString("RatingsPreferenceKey", "Yes");
            openPlayStore();
        });

        // Sharing starts the chooser and leaves the rating dialog open.
        appShare.setOnClickListener(l->{
            shareApp();
        });
    }

    /**
     * Reuses the activity-wide book and chapter adapters, so whatever testament was last chosen
     * stays in effect the next time the dialog opens. The search button goes through searchVerse,
     * which looks up the selected book in bookAdapter.books by spinner position.
     */
    public void setupBibleSearchDialog(View v, Bundle savedBundle)
    {
        final  Spinner bookSpinner = (Spinner) v.findViewById(R.id.books);
        final Spinner chapterSpinner = (Spinner) v.findViewById(R.id.chapters);

        // The listener gets this activity, which gives it access to the shared adapters.
        bookSpinner.setOnItemSelectedListener(new ChapterSpinnerListener(this));
        bookSpinner.setAdapter(bookAdapter);
        chapterSpinner.setAdapter(chapterAdapter);

        RadioButton oldTestamentRadio  = (RadioButton) v.findViewById(R.id.oldTestament);
        RadioButton newTestamentRadio = (RadioButton) v.findViewById(R.id.newTestament);
        final  Button searchButton = (Button) v.findViewById(R.id.searchButton);
        final  Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
        final EditText keyWordEditText = (EditText) v.findViewById(R.id.verses);

        TestamentClickListener clickListener = new TestamentClickListener();

        oldTestamentRadio.setOnClickListener(clickListener);
        newTestamentRadio.setOnClickListener(clickListener);

        cancelButton.setOnClickListener(l ->
        {
            verseSearchDialog.dismiss();
        });

        searchButton.setOnClickListener(l ->
        {
            searchVerse(keyWordEditText, bookSpinner, chapterSpinner, l);
        });

    }

    /**
     * Swaps the book array behind the shared spinner adapter. Any other view id leaves the array
     * unchanged, but the adapter is still notified.
     */
    public class TestamentClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch(view.getId()){

                case R.id.newTestament:
                    bookAdapter.books = Constants.newBooks;
                    break;

                case R.id.oldTestament:
                    bookAdapter.books = Constants.oldBooks;

            }

            // Required after replacing the array so that the spinner rebinds its rows. Without it,
            // spinner positions would index the new array while showing the old titles.
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the feedback dialog. Sending needs all three fields to be non-empty. The request
     * body is {action: "feedback@saveComment", data: {fullname, mobile, content, player_id}},
     * posted through ApiClient with a FeedbackCallback that holds this activity.
     */
    public void setupFeedbackDialog(View v, Bundle savedBundle)
    {
        final Button cancelFeedBack = (Button) v.findViewById(R.id.cancelFeedBack);
        final Button sendFeedback = (Button) v.findViewById(R.id.sendFeedBack);
        final EditText feedbackName = (EditText) v.findViewById(R.id.feedbackName);
        final EditText feedbackNumber = (EditText) v.findViewById(R.id.feedbackNumber);
        final EditText feedbackContent = (EditText) v.findViewById(R.id.feedbackContent);

        cancelFeedBack.setOnClickListener(l->
        {
            if(feedbackDialog != null) feedbackDialog.dismiss();
        });

        sendFeedback.setOnClickListener(l ->
        {
            String name = feedbackName.getText().toString();
            String number = feedbackNumber.getText().toString();
            String content = feedbackContent.getText().toString();



            // Any empty field shows an error and leaves the dialog open with what was typed.
            if(name.equals("") || number.equals("") || content.equals(""))
            {
                MessagePopups.show(this, getSupportFragmentManager(), "All fields are required", MessagePopups.fallbackType);
            }
            else
            {
                JSONObject object = new JSONObject();
                JSONObject data = new JSONObject();

                try
                {
                    object.put("action", "feedback@saveComment");
                    data.put("fullname" , name);
                    data.put("mobile" , number);
                    data.put("content" , content);
                    data.put("player_id", Constants.getPlayerId());

                    object.put("data", data);
                }
                catch(JSONException exception)
                {
                    // A JSONException is only logged, and the post below still goes out with
                    // whatever keys were added before it.
                    exception.printStackTrace();
                }


                // The progress dialog opens before the asynchronous post, and the dialog is not
                // dismissed here.
                progressDialog.showProgress("Sending feedback...");
                ApiClient.postJson(object, new FeedbackCallback(this));
            }
        });
    }

    /**
     * Does nothing for a user who has a sync token. Otherwise it shows or hides the sync prompt
     * and attaches the button listener again on every call.
     */
    public void updateSyncContent(boolean visible)
    {
        if(preferences.getUserInfo() != null && preferences.getUserInfo().syncToken != null) return;

        if(visible) findViewById(R.id.sync_content).setVisibility(View.VISIBLE);
        else findViewById(R.id.sync_content).setVisibility(View.GONE);

        findViewById(R.id.sync_button).setOnClickListener(v->
        {
            NotesLists.openSyncScreen(this);
        });
    }

    /**
     * Turns a spoken phrase into a book, chapter and optional verse, then opens BibleReader. The
     * book name and numbers come from the first recognition alternative; the other alternatives
     * are used only in the alias fallback. When no book or chapter is found, the dialog held in
     * verseSearchDialog is closed and a popup is shown instead of navigating.
     */
    public final void parseSpokenReference(List<String> resultListRaw)
    {
        // The progress dialog is shown only while the verse search dialog field is set. Every exit
        // below dismisses both under the same condition.
        if(verseSearchDialog != null)  progressDialog.showProgress("Wait a moment....");

        // Only the first recognition alternative is parsed for the book and numbers, split on
        // single spaces.
        String resultList[] = resultListRaw.get(0).split(" ");
        Book book = null;
        //index of the first word after the book name
        int start = 2;
        boolean isverseSearch = true;
        String keyWord;
        int chapterNumber = 0;
        // Two-word phrase, for example "john 3": the book word is "john" and the chapter is 3. A
        // second word that is not a number leaves the chapter at 0. "psalm" becomes "Psalms" only
        // when the number parses.
        if(resultList.length == 2)
        {
            keyWord = resultList[0];
            try
            {
                chapterNumber = Integer.parseInt(resultList[1]);
                if(keyWord.trim().toLowerCase().equals("psalm")) keyWord = "Psalms";
            }
            catch(NumberFormatException exception)
            {
                exception.printStackTrace();
                Log.d("chapter_number_exception", exception.getMessage());
            }
        }
        else if("one first 1st 1 two second 2nd 2 3 third three 3rd 3".contains(resultList[0]))
        {
            // The first word takes this branch when it is a substring of the ordinal list, so any
            // such fragment counts. "second kings 4" gives the keyword "2 kings". Words other than
            // the first two groups map to "3".
            String number = "one first 1st 1".contains(resultList[0]) ? "1" :
                    "two second 2nd 2".contains(resultList[0]) ? "2" : "3";

             keyWord = number + " " + resultList[1];
        }
        else
        {
            // Other phrases such as "genesis chapter 1" use only the first word as the book
            // keyword.
            keyWord = resultList[0];
        }

        // Picks the earliest book in allBooks whose English title contains the keyword, ignoring
        // case.
        for(int i = 0; i < Constants.allBooks.length;i++)
        {
            if(!Constants.allBooks[i].bookTitleEnglish.toLowerCase().contains(keyWord.toLowerCase())) continue;
            book = Constants.allBooks[i];
            break;
        }


        if(book == null)
        {
            // Alias fallback over all recognition alternatives, comparing each one's first word
            // with the lowercased alias names. The break only leaves the inner loop, so later
            // aliases are still checked, and the last matching alias wins.
            for(int i =0; i < BookAliases.aliases.length; i++)
            {
                BookAlias alias = BookAliases.aliases[i];
                for(int j = 0; j  < resultListRaw.size(); j++) {
                    try {
                        String result = resultListRaw.get(j);
                        String words[] = result.split(" ");
                        if (alias.names.toLowerCase().contains(words[0])) {
                            book = alias.book;
                            break;
                        }
                    }catch(ArrayIndexOutOfBoundsException ex){ex.printStackTrace();}
                }
            }
        }

        if(book == null)
        {
            // When no book is found, the keyword shown to the user is the one built above, not the
            // raw phrase.
            Log.d("dfgbhnj", keyWord);
            if(verseSearchDialog != null)  { verseSearchDialog.dismiss(); progressDialog.dismiss(); }
            MessagePopups.show(this, getSupportFragmentManager(), "No book with name ("+keyWord+") found", 0);
            return;
        }
        Log.d("bookgotten", book.bookTitleEnglish);
        int verse =0;
        // The labelled block handles two cases. A phrase with ":" or "verse" is searched for a
        // "chapter:verse" token. Example: "john 3:16" gives the token "3:16", so the chapter is 3
        // and the verse is 16, and break found skips the reset below, making it a quick-verse
        // open. A parse failure stops the token loop and ends as a chapter-only open.
        found :
        {
            if(resultListRaw.get(0).contains("verse") || resultListRaw.get(0).contains(":"))
            {
                String theString = resultListRaw.get(0).replace("chapter","");
                String tokens [] = theString.split(" ");
                for(int h = 0; h < tokens.length;h++){
                    String token = tokens[h];
                    Log.d("newarraysplit", token);
                    if(!token.contains(":") && !token.contains("verse")) continue;

                    String[] parts;
                    if(token.contains(":")){
                        parts = token.split(":");
                    }else{
                        parts = token.split("verse");
                    }

                    try{
                        chapterNumber = Integer.parseInt(parts[0].trim());
                        verse = Integer.parseInt(parts[1].trim());
                        break found;
                    }catch(NumberFormatException ex){
                        ex.printStackTrace();
                        Log.d("chapter_verse_number_exception", ex.getMessage());
                        break;
                    }catch(ArrayIndexOutOfBoundsException ex){
                        ex.printStackTrace();
                        Log.d("array_index_out_of_bounds_exception", ex.getMessage());
                        break;
                    }
                }
            }else{

                // The chapter scan starts after the book words: index 2 when the keyword has two
                // words, such as "1 kings 4", otherwise index 1. For "genesis chapter 5",
                // "chapter" fails to parse and 5 is taken.
                if(keyWord.split(" ").length <= 1) start = 1;
                for(int i = start; i < resultList.length; i++)
                {
                    Log.d("loopedItem", resultList[i]);
                    try
                    {
                        chapterNumber = Integer.parseInt(resultList[i].trim());
                        break;
                    }
                    catch(NumberFormatException exception)
                    {
                        exception.printStackTrace();
                        Log.d("chapter_number_exception", exception.getMessage());
                    }
                }
            }
            // Reached whenever break found was not taken, so only chapter:verse matches keep a
            // verse.
            verse = 0;
            isverseSearch = false;
        }


        // A chapter of 0 means no number was parsed, or the number spoken was 0.
        if(chapterNumber == 0)
        {
            if(verseSearchDialog != null)  { verseSearchDialog.dismiss(); progressDialog.dismiss(); }
            MessagePopups.show(this, getSupportFragmentManager(), "Chapter not found in your sentence", 0);
            return;
        }

        Log.d("wowowowiyaow", "Book =>" +book.bookTitleEnglish + " Chapter=>" + chapterNumber + " Verse=>" + verse);

        if(verseSearchDialog != null)  { verseSearchDialog.dismiss(); progressDialog.dismiss(); }
        Intent intent = new Intent(this, BibleReader.class);
        intent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, book.bookTitleYoruba);
        intent.putExtra(Constants.bookChapterKey, chapterNumber);
        intent.putExtra(Constants.numberOfChaptersKey, book.numberOfChapters);
        // Verse extras are added only for chapter:verse matches. Without them, BibleReader gets a
        // plain chapter open.
        if(isverseSearch){
            intent.putExtra("isQuickVerse", "yes");
            intent.putExtra("verses", String.valueOf(verse));
        }
        startActivity(intent);
    }

    /**
     * Request code 1 matches the voice search launched from onOptionsItemSelected. Routing: a
     * phrase of more than two words, or one with ":", is parsed as a reference. A two-word phrase
     * whose second word is a number, such as "romans 8", is also a reference. Other results filter
     * the current tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK)
        {

            if(data != null)
            {
                // Holds every recognition alternative, and all of them are passed on so the alias
                // fallbacks can try each one.
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if(result.size() > 0)
                {
                    String first = result.get(0);
                    Log.d("oygtyhuji",result.toString());
                    if(first.split(" ").length > 2 || first.contains(":"))
                    {
                       parseSpokenReference(result);
                        return;
                    }

                    int numb = -1;
                    if(first.split(" ").length == 2)
                    {
                        try
                        {
                            numb = Integer.parseInt(first.split(" ")[1]);
                        }
                        catch(NumberFormatException exception){exception.printStackTrace();}

                        if(numb != -1 || first.contains("one,first,1st,1,two,second,2nd,2,3,third,three,3rd,3"))
                        {
                            parseSpokenReference(result);
                        }
                        else
                        {
                            filterBooks(viewPager.getCurrentItem(), result);
                        }
                    }
                    else
                    {
                        filterBooks(viewPager.getCurrentItem(), result);
                    }
                }
            }

        }
    }

    /**
     * Validates the typed verse text against the niv_english table for the selected book and its
     * one-based chapter (spinner position 2 means chapter 3). If the text is invalid, only the
     * progress dialog closes and the search dialog stays open. The v argument is never read.
     */
    public void searchVerse(EditText keyWordEditField, Spinner books, Spinner chapters, View v)
    {
        String keyWord = keyWordEditField.getText().toString();

        progressDialog.showProgress("Please wait...");
        // Uses the array currently behind the adapter, which the testament radios may have
        // swapped, so the spinner position and array must stay in step.
        Book book = bookAdapter.books[books.getSelectedItemPosition()];

        bibleDatabase.open();
        BookMarkFetchModel model = bibleDatabase.getVerseRange("niv_english", book.bookTitleEnglish, chapters.getSelectedItemPosition() + 1, keyWord);
        bibleDatabase.close();
        if(!model.isFound)
        {
            progressDialog.dismiss();
            MessagePopups.show(context, getSupportFragmentManager(), "Invalid verse or verses", 0);
            return;
        }

        // openVerseResult runs 500 ms later and reads the chapter spinner again at that point.
        new Handler().postDelayed(()-> openVerseResult(book, chapters, keyWord), 500);
    }

    /**
     * Dismisses the dialog held in verseSearchDialog, which must be set by the time this runs.
     */
    public void openVerseResult(Book book, Spinner chapterSpinner, String keyWord){
        // Both dialogs close before BibleReader starts.
        progressDialog.dismiss();
        verseSearchDialog.dismiss();

        Intent intent = new Intent(context, BibleReader.class);
        intent.putExtra("isQuickVerse", "yes");
        intent.putExtra("title", book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, book.bookTitleYoruba);
        intent.putExtra(Constants.bookChapterKey, chapterSpinner.getSelectedItemPosition() + 1);
        intent.putExtra(Constants.numberOfChaptersKey, book.numberOfChapters);
        // The raw typed text is passed as the verses extra, the same text getVerseRange accepted.
        intent.putExtra("verses", keyWord);

        startActivity(intent);
    }

    /**
     * Back closes the drawer first, then the open search view, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);

        }
        else if(searchView.isSearchOpen())
        {
            searchView.closeSearch();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Connects the toolbar search icon to the MaterialSearchView, so tapping the icon opens
        // that view.
        searchView.setMenuItem(item);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Checks that some activity handles speech recognition before launching it with request
        // code 1, free-form model and the device locale. An ActivityNotFoundException at launch is
        // ignored.
        if (id == R.id.action_voice)
        {
            if(getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() > 0)
            {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Search a book, chapter or a verse");

                try
                {
                    startActivityForResult(intent, 1);
                }
                catch(ActivityNotFoundException ae)
                {
                }
            }
            else
            {
                MessagePopups.show(this, getSupportFragmentManager(), "Phone does not support voice search. Please install google play services", 0);
            }
        }

        // Every item, handled or not, is passed on to the default implementation.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {

        // Either the stored key or the in-memory flag turns on dark colors. Otherwise, at night,
        // the night mode offer opens unless "do not show again" stored 1.
        if(preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){

            Constants.isDarkModeEnabled = true;
            applyThemeColors();

        }else if(Constants.isNight()){

            int dialogAlreadyShown = preferences.readInt("show_night_mode_dialog");
            if(dialogAlreadyShown != 1){

                // onResume can run many times, so an earlier instance that is still attached is
                // dismissed before a new one is built.
                if(nightModeDialog != null && nightModeDialog.isAdded()){
                    nightModeDialog.dismiss();
                }

                nightModeDialog = PopupDialogFragment.newInstance(R.layout.night_mode_dialog, (root, savedInstanceState) -> {

                    Button cancel = (Button) root.findViewById(R.id.cancel);
                    Button switchMode = (Button) root.findViewById(R.id.switch_mode);
                    RadioGroup defaultSelection = (RadioGroup) root.findViewById(R.id.default_button_group);
                    popupShown = true;

                    RadioButton doNotShowAgain = (RadioButton) root.findViewById(R.id.do_not_show_again);
                    // The choice is written each time the button's checked state changes, so a
                    // later uncheck stores 0 again.
                    doNotShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(isChecked) preferences.putInt("show_night_mode_dialog", 1);
                        else  preferences.putInt("show_night_mode_dialog", 0);
                    });

                    defaultSelection.setOnCheckedChangeListener((group, checkedButton) -> {

                        switch(checkedButton){

                            case R.id.no_default:
                                darkModeSelected = false;
                                break;
                            case R.id.yes_default:
                                darkModeSelected = true;
                                break;

                        }
                    });

                    cancel.setOnClickListener(view -> {
                        nightModeDialog.dismiss();
                    });

                    // Stores the chosen mode, applies the dark palette and refreshes the two book
                    // fragments. The in-memory flag is set to true whichever option was chosen, so
                    // the next onResume takes the dark branch.
                    switchMode.setOnClickListener(view -> {
                        Logs.d("your_mother_say_what!!!", darkModeSelected + "");

                            if(darkModeSelected){
                                preferences.putString("darkModeKey", "true");
                            }
                            else{
                                preferences.putString("darkModeKey", "false");
                            }

                            applyThemeColors();

                            if(allBooksFragment != null){
                                allBooksFragment.applyDarkMode();
                                allBooksFragment.loadAd(true);
                            }

                            if(oldTestamentFragment != null){
                                oldTestamentFragment.applyDarkMode();
                                oldTestamentFragment.loadAds(true);
                            }

                        Constants.isDarkModeEnabled = true;


                        nightModeDialog.dismiss();


                    });

                }, R.style.DialogAnimation);
                nightModeDialog.setCancelable(true);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if(prev != null)
                {
                    fragmentTransaction.remove(prev);
                }
                fragmentTransaction.addToBackStack(null);

                 // Create and show the dialog.
                nightModeDialog.show(fragmentTransaction, "dialog");
            }
        }


        // Runs right after the night mode offer, before the user answers, so the light colors
        // below apply until the switch button is pressed.
        if(preferences.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
            Constants.isDarkModeEnabled = true;
            applyThemeColors();
        }
        else
        {
            Constants.isDarkModeEnabled = false;
            Log.d("IsNight", Constants.isNight() + "");
                Window window = getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Clearing the translucent flag lets the status bar color set below take
                    // effect.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Status bar colors need Lollipop or later, hence the version check.
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                }

                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        super.onResume();
    }

    /**
     * Written by the dialog's radio group and read by its switch button. It starts false, so
     * pressing switch without a choice stores "false".
     */
    public boolean darkModeSelected = false;

    /**
     * Applies the dark palette: the dark status bar color on Lollipop and later, and toolbarLight
     * on both toolbar and tabs. onResume calls it whenever dark mode is on.
     */
    public final void applyThemeColors()
    {
        Log.d("IsNight", Constants.isNight() + "");
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));

            }

            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
    }

    /**
     * Returning false means the tapped drawer item is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Each dialog is kept in the field its builder closes it through.
        switch(menuItem.getItemId())
        {
            // Each dialog is built with the activity's matching setup method as its view callback,
            // and the field is assigned before show so the setup code can close it.
            case R.id.nav_deep_search: (popupDialog = PopupDialogFragment.newInstance(R.layout.deep_search_dialog, this::setupDeepSearchDialog, R.style.DialogAnimation)).show(getSupportFragmentManager(), "dialog"); break;
            case R.id.nav_verse_search: (verseSearchDialog = PopupDialogFragment.newInstance(R.layout.search_dialog_layout, this::setupBibleSearchDialog, R.style.DialogAnimation)).show(getSupportFragmentManager(), "dialog"); break;
            case R.id.nav_rate: (ratingsDialog = PopupDialogFragment.newInstance(R.layout.rating_dialog, this::setupRatingDialog, R.style.DialogAnimation)).show(getSupportFragmentManager(), "dialog"); break;
            case R.id.nav_feedback: (feedbackDialog = PopupDialogFragment.newInstance(R.layout.feedback_dialog, this::setupFeedbackDialog, R.style.DialogAnimation)).show(getSupportFragmentManager(), "dialog"); break;
            case R.id.nav_notes: NotesLists.open(this); break;
            case R.id.nav_voice_notes: startActivity(new Intent(this, VoiceNotesLists.class)); break;
            case R.id.nav_settings: startActivity(new Intent(this, Settings.class)); break;
            case R.id.nav_bulk_audio: startActivity(new Intent(this, BulkAudioDownload.class)); break;
            case R.id.nav_cross_references: startActivity(new Intent(this, CrossReferenceDownloadActivity.class)); break;
            // Passes null for the view, which onPlayQuizClick does not read.
            case R.id.nav_quiz: onPlayQuizClick(null); break;
            case R.id.nav_rooms: startActivity(new Intent(this, RoomLists.class)); break;
        }
        return false;
    }

    public final void shareApp()
    {
        try
        {
            // Shares plain text with a store link through a chooser. Any exception is ignored.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Super English and Yoruba Bible");
            String sAux = "Download the #1 Bible App and and read it in your own native language. The App designs will make you say WOOOOOW. \n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.example.scriptureapp" + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "Choose App To Share"));
        }
        catch(Exception e)
        {}
    }

    /**
     * Tries the market: scheme first. When no app handles it, the same page opens over https, and
     * that second start is not guarded.
     */
    public final void openPlayStore()
    {
        final String appPackageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch(ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Position is the pager index. Tab 0 is filtered here on the all-books fragment's list, tabs 1
     * and 2 hand the phrases to their fragments, and any other index, including bookmarks at 3,
     * does nothing.
     */
    public final void filterBooks(int position, List<String> phrases)
    {
        switch(position)
        {
            case 0:
            {
                AllTestamentsFragment fragment = allBooksFragment;
                // The list is cleared and refilled in place because the fragment's adapter reads
                // this same list.
                fragment.books.clear();
                // A blank first phrase restores the full book list. Otherwise a book matches when
                // its trimmed, lowercased English or Yoruba title contains the first phrase; "gen"
                // keeps every title containing "gen".
                if(!phrases.get(0).trim().equals(""))
                {
                    for(int i = 0; i < Constants.allBooks.length; i++)
                    {
                        Book book = Constants.allBooks[i];
                        if(book.bookTitleEnglish.trim().toLowerCase().contains(phrases.get(0).trim().toLowerCase())
                                || book.bookTitleYoruba.trim().toLowerCase().contains(phrases.get(0).trim().toLowerCase()))
                        {
                            fragment.books.add(book);
                        }
                    }
                    // fall back to spoken aliases when no title matches
                    if(fragment.books.size() < 1)
                    {
                        for(int i = 0; i < BookAliases.aliases.length; i++)
                        {
                            for(int j = 0; j < phrases.size(); j++)
                            {
                                // Alias matching is case-sensitive and tries every phrase. An
                                // alias adds its book at most once, but two aliases for the same
                                // book add it twice.
                                if(BookAliases.aliases[i].names.contains(phrases.get(j)))
                                {
                                    fragment.books.add(BookAliases.aliases[i].book);
                                    break;
                                }
                            }
                        }
                    }
                }
                else
                {
                    fragment.books.addAll(Arrays.asList(Constants.allBooks));
                }

                // emptyView and the adapter can be null before the fragment has built its
                // view.
                if(fragment.emptyView != null)
                {
                    // The empty message quotes the first phrase as received, without trimming.
                    if(fragment.books.size() < 1)
                    {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.emptyView.setText("No book with name (" + phrases.get(0) + ") found");
                    }
                    else
                    {
                        fragment.emptyView.setVisibility(View.GONE);
                    }
                }

                RecyclerView.Adapter<?> adapter = fragment.adapter;
                if(adapter != null) adapter.notifyDataSetChanged();
                break;
            }

            case 1:
                oldTestamentFragment.filterBooks(phrases);
                break;

            case 2:
                newTestamentFragment.filterBooks(phrases);
                break;
        }
    }

    /**
     * Serves the fragments and titles that onCreate adds before setAdapter. The page count comes
     * from fragments, so titles must have at least as many entries.
     */
    public class BookPagerAdapter extends FragmentPagerAdapter
    {
        public final List<Fragment> fragments;
        public final List<String> titles;

        public BookPagerAdapter(FragmentManager manager)
        {
            super(manager);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) { return titles.get(position); }
    }


}
