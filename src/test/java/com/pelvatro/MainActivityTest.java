/*
 * Exercises MainActivity's start-up work and user paths under Robolectric, with the local
 * BibleServer running. setUp turns dark mode off and shifts the default time zone so the local
 * hour is noon. tearDown restores the zone and the server's latest_version so tests do not leak
 * state. Most tests start a fresh activity through AppFlow, act on its views or drawer items, then
 * read the next started Intent, a popup message or the stored preferences. Helpers locate drawer
 * dialogs and tab views and build a voice-result Intent.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.addBookmark;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.popup;
import static testsupport.AppFlow.signIn;
import static testsupport.AppFlow.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.ChooseOpponentActivity;
import com.pelvatro.quiz.MyQuizPlays;
import com.pelvatro.quiz.RegistrationOverviewActivity;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.RoomLists;

import app.dialogs.MessagePopups;
import app.dialogs.PopupDialogFragment;
import app.remote.api.AppPreferences;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BibleServer;

import testsupport.AppFlow;

/** The main screen's jobs: start, search, prompts, drawer and FAB menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when the test instance is built, before setHour changes the default, so tearDown
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // The flag is static and the night test sets it to true, so each test starts from light
        // mode.
        Constants.isDarkModeEnabled = false;
        // Noon keeps the clock away from the hour 22 that the night test uses to bring up the
        // night-mode dialog.
        setHour(12);
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // Puts back the value the update check is compared against, since one test raises it to
        // 18.
        BibleServer.store.data.put("latest_version", 17);
    }

    @Test
    public void startShowsTheTabsMakesTheFoldersCountsTheLaunchAndOffersTheUpdate() throws Exception {
        // The bookmark is stored before start so the bookmarks tab badge reads 1.
        addBookmark(RuntimeEnvironment.getApplication());
        MainActivity main = start();

        assertEquals(4, main.tabLayout.getTabCount());
        TextView bookmarks = tab(main, 3).findViewById(R.id.viewPagerNotification);
        assertEquals("BOOKMARKS", ((TextView) tab(main, 3).findViewById(R.id.appBarTitle)).getText().toString());
        assertEquals("1", bookmarks.getText().toString());
        assertEquals(View.VISIBLE, bookmarks.getVisibility());
        assertEquals(66, main.allBooksFragment.adapter.getItemCount());
        // Each test gets a fresh Robolectric app, so the first start leaves the launch counter at
        // 1.
        assertEquals(1, main.preferences.readInt("NumberOfAppLaunchePrefKey"));
        File files = main.getFilesDir();
        // The folders do not exist yet when start returns, so this polls for one chapter folder in
        // each of two versions.
        waitFor(() -> new File(files, "audios/NIV/01/50").isDirectory() && new File(files, "audios/AKUAPEMTWI/66/22").isDirectory());

        // The referrer flag appearing shows the start-up calls have answered. After idling, no
        // screen may have been started while latest_version is still 17.
        waitFor(() -> AppPreferences.preferences.getBoolean("old_audio_referrer_enabled", false));
        AppFlow.idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // A newer version on the server makes the next start open AppUpdateActivity.
        BibleServer.store.data.put("latest_version", 18);
        MainActivity outdated = start();
        // peekNextStartedActivity leaves the Intent in place so the next line can take it.
        waitFor(() -> shadowOf(outdated).peekNextStartedActivity() != null);
        Intent update = shadowOf(outdated).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        AppUpdateActivity screen = AppFlow.start(AppUpdateActivity.class, update);
        // The what's-new text is read from the server's data.
        assertEquals("Sample data set of the server stand-in.", ((TextView) screen.findViewById(R.id.whats_new)).getText().toString());
        screen.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchFiltersTheAllTabAndVoiceOpensTheSpokenVerse() throws Exception {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_voice);
        // No voice recognizer resolves under Robolectric, so the voice menu shows this message
        // instead.
        assertEquals("Phone does not support voice search. Please install google play services", popup());
        EditText query = main.findViewById(R.id.searchTextView);
        query.setText("gen");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Of the 66 books only Genesis matches "gen", and the empty view stays hidden.
        assertEquals(1, main.allBooksFragment.books.size());
        assertEquals("Genesis", main.allBooksFragment.books.get(0).bookTitleEnglish);
        assertEquals(View.GONE, main.allBooksFragment.emptyView.getVisibility());
        query.setText("zzz");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, main.allBooksFragment.adapter.getItemCount());
        assertEquals("No book with name (zzz) found", main.allBooksFragment.emptyView.getText().toString());

        // Request code 1 carries a voice result. "John 3:16" is split into book, chapter and
        // verse, and the verse is kept as the String "16".
        main.onActivityResult(1, Activity.RESULT_OK, spoken("John 3:16"));
        Intent reader = next(main);
        assertEquals(BibleReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("John", reader.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals(3, reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(21, reader.getIntExtra(Constants.numberOfChaptersKey, 0));
        assertEquals("16", reader.getStringExtra("verses"));

        // A spoken book name that matches nothing produces a popup instead of an Intent.
        main.onActivityResult(1, Activity.RESULT_OK, spoken("Xyz 3:1"));
        assertEquals("No book with name (Xyz) found", popup());
    }

    @Test
    public void ratingPromptOnTheFifthLaunchStoresTheChoiceAndOpensTheStore() throws Exception {
        // With the counter preset to 5, this start shows the rating card.
        AppPreferences.getInstance().putInt("NumberOfAppLaunchePrefKey", 5);
        signIn("Ruth Moyo");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.ratingRoot.getVisibility());
        // No page-like dialog is created on the same start as the rating card.
        assertNull(main.likePagesDialog);
        main.rateAppButton.performClick();
        assertEquals(View.GONE, main.ratingRoot.getVisibility());
        // Storing "Yes" keeps the card hidden on every later start, as the second start shows.
        assertEquals("Yes", main.preferences.readString("RatingsPreferenceKey"));
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());

        MainActivity again = start();
        assertEquals(View.GONE, again.ratingRoot.getVisibility());
        assertEquals(6, again.preferences.readInt("NumberOfAppLaunchePrefKey"));
    }

    @Test
    public void quizPopupForGuestsAndPageDialogForLaterLaunches() throws Exception {
        MainActivity guest = start();
        View popup = guest.findViewById(R.id.quiz_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        guest.findViewById(R.id.popup_close_button).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        // Closing the popup writes 1 to show_quiz_popup.
        assertEquals(1, guest.preferences.readInt("show_quiz_popup"));

        // A launch count of 6 brings up the page-like dialog on the next start.
        guest.preferences.putInt("NumberOfAppLaunchePrefKey", 6);
        MainActivity later = start();
        assertEquals(View.GONE, later.findViewById(R.id.quiz_popup).getVisibility());
        View page = later.likePagesDialog.getView();
        assertTrue(page.findViewById(R.id.page_id) != null);
        page.findViewById(R.id.like_it).performClick();
        assertEquals(1, later.preferences.readInt("fb_page_like"));
        // The like button records the choice and opens the page URL held in the app's string
        // resources.
        assertEquals(later.getString(R.string.facebook_page_url), next(later).getDataString());
    }

    @Test
    public void nightDialogSwitchesToDarkAndKeepsItOnlyAsTheDefault() throws Exception {
        // Hour 22 makes start show the night-mode dialog.
        setHour(22);
        MainActivity main = start();
        View dialog = main.nightModeDialog.getView();
        ((RadioButton) dialog.findViewById(R.id.no_default)).setChecked(true);
        dialog.findViewById(R.id.switch_mode).performClick();
        assertTrue(Constants.isDarkModeEnabled);
        assertEquals("false", main.preferences.readString("darkModeKey"));
        assertEquals(color(main, R.color.toolbarLight), ((ColorDrawable) main.tabLayout.getBackground()).getColor());
        assertEquals(color(main, R.color.toolbarLight), ((ColorDrawable) main.toolbar.getBackground()).getColor());

        // The static flag is reset so the second start begins in light mode again.
        Constants.isDarkModeEnabled = false;
        MainActivity night = start();
        dialog = night.nightModeDialog.getView();
        ((RadioButton) dialog.findViewById(R.id.yes_default)).setChecked(true);
        dialog.findViewById(R.id.switch_mode).performClick();
        // With yes_default the choice is stored as the default, "true".
        assertEquals("true", night.preferences.readString("darkModeKey"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = start();
        int[] items = {R.id.nav_notes, R.id.nav_voice_notes, R.id.nav_settings, R.id.nav_bulk_audio,
                R.id.nav_cross_references, R.id.nav_rooms};
        Class<?>[] screens = {NotesLists.class, VoiceNotesLists.class, Settings.class, BulkAudioDownload.class,
                CrossReferenceDownloadActivity.class, RoomLists.class};
        // The two arrays are paired by index, so a new drawer item needs its screen at the same
        // position.
        for (int i = 0; i < items.length; i++) {
            main.navigationView.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        main.navigationView.findViewById(R.id.nav_quiz).performClick();
        // A guest choosing the quiz is sent to registration.
        assertEquals(RegistrationOverviewActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void drawerSearchesOpenDeepSearchAndTheQuickVerse() throws Exception {
        MainActivity main = start();
        View deep = drawerDialog(main, R.id.nav_deep_search);
        deep.findViewById(R.id.searchButton).performClick();
        // Searching with an empty keyword only shows a popup.
        assertEquals("Enter a keyword", popup());
        ((RadioButton) deep.findViewById(R.id.oldTestament)).setChecked(true);
        ((EditText) deep.findViewById(R.id.keyWord)).setText("light");
        deep.findViewById(R.id.searchButton).performClick();
        Intent results = next(main);
        assertEquals(DeepSearchResults.class.getName(), results.getComponent().getClassName());
        // The Old Testament radio maps to "Old", and the language falls back to niv_english.
        assertEquals("Old", results.getStringExtra("book"));
        assertEquals("light", results.getStringExtra("keyword"));
        assertEquals("niv_english", results.getStringExtra("language"));

        View verse = drawerDialog(main, R.id.nav_verse_search);
        assertTrue(main.verseSearchDialog.getView() == verse);
        EditText verses = verse.findViewById(R.id.verses);
        verses.setText("9");
        verse.findViewById(R.id.searchButton).performClick();
        // "9" is rejected while the range "1-2" below is accepted, for Genesis chapter 1.
        assertEquals("Invalid verse or verses", popup());
        verses.setText("1-2");
        verse.findViewById(R.id.searchButton).performClick();
        // The reader is started only after the main looper has advanced a second, so the clock is
        // moved forward before reading the Intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent reader = next(main);
        assertEquals(BibleReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("yes", reader.getStringExtra("isQuickVerse"));
        assertEquals("Genesis", reader.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals(1, reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(50, reader.getIntExtra(Constants.numberOfChaptersKey, 0));
        assertEquals("1-2", reader.getStringExtra("verses"));
    }

    @Test
    public void drawerRatingAndFeedbackDialogs() throws Exception {
        MainActivity main = start();
        View rating = drawerDialog(main, R.id.nav_rate);
        assertEquals("Version 0.17", ((TextView) rating.findViewById(R.id.version_name)).getText().toString());
        rating.findViewById(R.id.openPlayStore).performClick();
        assertEquals("Yes", main.preferences.readString("RatingsPreferenceKey"));
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());

        View feedback = drawerDialog(main, R.id.nav_feedback);
        feedback.findViewById(R.id.sendFeedBack).performClick();
        assertEquals("All fields are required", popup());
        ((EditText) feedback.findViewById(R.id.feedbackName)).setText("Ruth Moyo");
        ((EditText) feedback.findViewById(R.id.feedbackNumber)).setText("0771000000");
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("Please add the Ndebele version");
        // Cleared so the next popup read is the success message, not the earlier validation one.
        MessagePopups.currentDialog = null;
        feedback.findViewById(R.id.sendFeedBack).performClick();
        assertEquals("Thanks for reaching us. We will contact you within 24 hours", popup());
        // The server appends each feedback entry, so the newest one is last.
        assertEquals("Please add the Ndebele version", BibleServer.store.feedback.get(BibleServer.store.feedback.size() - 1).getString("content"));
        // The dialog is removed after a successful send.
        assertFalse(main.feedbackDialog.isAdded());
    }

    @Test
    public void fabMenuSharesAndOpensTheQuizForRegisteredPlayersAndTheSyncBannerOpensSync() throws Exception {
        // With a bookmark stored, the sync banner is expected to show for a guest.
        addBookmark(RuntimeEnvironment.getApplication());
        MainActivity guest = start();
        guest.findViewById(R.id.my_quiz).performClick();
        // A guest tapping the quiz button gets a registration prompt instead of a new screen.
        assertEquals("Register A Free Account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.sync_content).getVisibility());
        guest.findViewById(R.id.sync_button).performClick();
        Intent sync = next(guest);
        assertEquals(NotesLists.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.getBooleanExtra("sync", false));

        signIn("Ruth Moyo");
        MainActivity player = start();
        player.findViewById(R.id.action_share).performClick();
        // Sharing goes through a chooser, and the real share Intent is the chooser's EXTRA_INTENT.
        Intent share = next(player).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        player.findViewById(R.id.my_quiz).performClick();
        assertEquals(MyQuizPlays.class.getName(), next(player).getComponent().getClassName());
        player.findViewById(R.id.play_quiz).performClick();
        assertEquals(ChooseOpponentActivity.class.getName(), next(player).getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenTheSearchThenTheScreen() throws Exception {
        MainActivity main = start();
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.START);
        // searchView is a static field on MainActivity, so it is reached through the class, not
        // the instance.
        MainActivity.searchView.showSearch();
        // Back first closes only the drawer and leaves the search open.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        assertTrue(MainActivity.searchView.isSearchOpen());
        assertFalse(main.isFinishing());
        // The second back closes the search, and only the third finishes the screen.
        main.onBackPressed();
        assertFalse(MainActivity.searchView.isSearchOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainActivity start() {
        return AppFlow.start(MainActivity.class);
    }

    private static View drawerDialog(MainActivity main, int item) {
        main.navigationView.findViewById(item).performClick();
        // Idling lets the dialog fragment attach so its view exists. Any item not matched below
        // falls through to the feedback dialog.
        AppFlow.idle();
        PopupDialogFragment dialog = item == R.id.nav_deep_search ? main.popupDialog
                : item == R.id.nav_verse_search ? main.verseSearchDialog
                : item == R.id.nav_rate ? main.ratingsDialog : main.feedbackDialog;
        return dialog.getView();
    }

    private static ViewGroup tab(MainActivity main, int index) {
        // Each tab view is a child of the tab layout's first child, so index 3 is the fourth tab.
        return (ViewGroup) ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(index);
    }

    private static Intent spoken(String phrase) {
        // Builds a result Intent with one recognized phrase, the form onActivityResult reads.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
    }

    private static int color(Activity activity, int id) {
        return activity.getResources().getColor(id);
    }

    /** Puts the local clock at the given hour through the default time zone. */
    private static void setHour(int hour) {
        // Shifts the zone by whole hours so the local hour becomes the target. For a target of 22
        // with UTC at 20, the offset is 2, giving GMT+2. For a target of 12 with UTC at 20, the
        // offset is 16, which is folded to -8, giving GMT-8 and keeping every offset within -11 to
        // +12.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
    }
}
