/*
 * Drives BibleReader end to end under Robolectric, using seeded Genesis and John chapters and the
 * local BibleServer. Each test opens the reader through AppFlow.start with the intent from
 * genesis. It then clicks views and menu items and waits for asynchronous loads to settle before
 * asserting on views, adapters, the clipboard, toasts, and the NotificationDbHelper and
 * BibleDatabase tables. The flows covered are paging in both languages, picking a book and chapter
 * from the bottom sheet, copying and bookmarking verses, text size and version comparison, chapter
 * audio, the dictionary download, and cross-references with feedback. BibleReader.selectedVerses
 * and fabMenu are static, so selection state is held on the class rather than on one reader.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.idle;
import static testsupport.AppFlow.signIn;
import static testsupport.AppFlow.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.services.DictionaryDownloadService;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;
import app.dialogs.PopupDialogFragment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;

import testsupport.AppFlow;

/**
 * The reader's jobs on the seeded Genesis and John chapters and the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BibleReaderTest {

    /**
     * Runs before each test so that the reader's network calls reach a running server.
     */
    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @Test
    public void readsAChapterInBothLanguagesMovesWithinTheBookAndOpensABookmarkedRange() throws Exception {
        BibleReader reader = genesisOne();

        // The title reads chapter / total chapters, taken from the intent's chapter 1 and count
        // 50.
        assertEquals("1 / 50", reader.titleText.getText().toString());
        assertEquals(View.VISIBLE, reader.bookSettingsGrid.getVisibility());
        assertEquals("Sample text: the account of the first day opens here.", text(reader.englishList, 0));
        assertEquals("Muenzaniso: nhoroondo yezuva rekutanga inotanga pano.", text(reader.twiList, 0));

        // Switching to the local-only layout hides the two-column grid and shows the single list.
        shadowOf(reader).clickMenuItem(R.id.twiOnly);
        assertEquals(View.GONE, reader.bookSettingsGrid.getVisibility());
        assertEquals(View.VISIBLE, reader.twiOnlyList.getVisibility());

        // Paging loads the next chapter asynchronously, so the test waits for the title to change
        // instead of asserting at once.
        reader.findViewById(R.id.nextButton).performClick();
        waitFor(() -> reader.titleText.getText().toString().equals("2 / 50"));
        assertEquals("Muenzaniso: basa remazuva rapera.", text(reader.twiOnlyList, 0));
        reader.findViewById(R.id.backButton).performClick();
        waitFor(() -> reader.titleText.getText().toString().equals("1 / 50"));
        assertEquals("Muenzaniso: nhoroondo yezuva rekutanga inotanga pano.", text(reader.twiOnlyList, 0));

        // Given an id and a verse range, the reader opens as a bookmark. The title becomes chapter
        // : range, paging is hidden, and only verses 2 and 3 are listed.
        BibleReader bookmark = AppFlow.start(BibleReader.class, genesis().putExtra("id", 4).putExtra("title", "Light")
                .putExtra("verses", "2-3"));
        assertEquals("1 : 2-3", bookmark.titleText.getText().toString());
        assertEquals(View.GONE, bookmark.findViewById(R.id.nextButton).getVisibility());
        assertEquals(2, bookmark.englishList.getChildCount());
        assertEquals("Sample text: the waters are still and the land waits.", text(bookmark.englishList, 0));
    }

    @Test
    public void theSheetPicksABookThenAChapterAndLoadsIt() throws Exception {
        BibleReader reader = genesisOne();
        // Opening the search expands the bottom sheet that holds the testament pager.
        reader.openBookSearch(reader.actionBarTitle);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, reader.bottomSheetBehavior.getState());

        // Page 1 of the pager is the New Testament list; idling lets it attach before the filter
        // text is typed.
        reader.testamentPager.setCurrentItem(1);
        idle();
        // The filter "joh" leaves four books, with John in the first row.
        reader.searchEditText.setText("joh");
        waitFor(() -> reader.newTestamentFragment.recyclerView.getChildCount() == 4);
        reader.newTestamentFragment.recyclerView.getChildAt(0).performClick();

        assertEquals(View.VISIBLE, reader.chapterRecyclerView.getVisibility());
        // John has 21 chapters, one row each. After the pick, the search box filters chapters
        // instead of books.
        assertEquals(21, reader.chapterRecyclerView.getChildCount());
        assertEquals("Search chapter in John", reader.searchEditText.getHint().toString());
        reader.searchEditText.setText("3");
        // "3" matches the chapters whose numbers contain it, which out of 21 are 3 and 13; the
        // first row is chapter 3.
        waitFor(() -> reader.chapterRecyclerView.getChildCount() == 2);
        reader.chapterRecyclerView.getChildAt(0).findViewById(R.id.chapterViewRoot).performClick();

        waitFor(() -> reader.titleText.getText().toString().equals("3 / 21"));
        // Loading the chapter hides the sheet and renames the action bar title.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, reader.bottomSheetBehavior.getState());
        assertEquals("John", reader.actionBarTitle.getText().toString());
        assertEquals("Sample text: a teacher comes by night with questions.", reader.englishVerses.get(0).verse);
    }

    @Test
    public void selectedVersesAreCopiedAndBookmarkedAndTheChapterBookmarkIsThenRefused() throws Exception {
        BibleReader reader = genesisOne();
        // Clicking a verse row toggles its selection, and any selection shows the floating menu.
        reader.englishList.getChildAt(0).performClick();
        reader.twiList.getChildAt(0).performClick();
        assertEquals(2, BibleReader.selectedVerses.size());
        assertEquals(View.VISIBLE, BibleReader.fabMenu.getVisibility());

        // Copying puts both book titles on the first line, then each language's heading with its
        // selected verses, and afterwards clears the selection and hides the menu.
        reader.copyFab.performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("Genesis | Genesisi\n"));
        assertTrue(copied.contains("English \n1:1 Sample text: the account of the first day opens here."));
        assertTrue(copied.contains(reader.getString(R.string.local) + "\n1:1 Muenzaniso: nhoroondo"));
        assertEquals(0, BibleReader.selectedVerses.size());
        assertEquals(View.INVISIBLE, BibleReader.fabMenu.getVisibility());

        // Selecting rows 1 and 2 picks verses 2 and 3, which the bookmark dialog prefills as
        // "2-3".
        reader.englishList.getChildAt(1).performClick();
        reader.englishList.getChildAt(2).performClick();
        reader.bookmarkFab.performClick();
        idle();
        View dialog = reader.bookmarkDialog.getView();
        assertEquals("2-3", ((EditText) dialog.findViewById(R.id.bookMarkVerses)).getText().toString());
        ((EditText) dialog.findViewById(R.id.bookmark_title)).setText("Creation");
        // bk_widget_3 picks colour "3", which the bookmarked verse rows then carry as
        // bookMarkColor.
        dialog.findViewById(R.id.bk_widget_3).performClick();
        dialog.findViewById(R.id.saveBookmarkButton).performClick();

        // The save completes asynchronously. Verse 1 stays unmarked, while verses 2 and 3 get a
        // bookmark code in both languages.
        waitFor(() -> "3".equals(reader.englishVerses.get(1).bookMarkColor));
        assertEquals("", reader.englishVerses.get(0).bookmarkCode);
        assertFalse(reader.twiVerses.get(2).bookmarkCode.isEmpty());
        NotificationDbHelper helper = new NotificationDbHelper(reader);
        List<Bookmark> bookmarks = helper.getAllBookmarks(helper.getWritableDatabase());
        assertEquals(1, bookmarks.size());
        assertEquals("Creation", bookmarks.get(0).title);
        assertEquals("2-3", bookmarks.get(0).verseNumbers);

        // Bookmarking the whole chapter is refused while some of its verses already have a
        // bookmark.
        shadowOf(reader).clickMenuItem(R.id.bookmark);
        idle();
        assertEquals("Some verses already bookmarked", ShadowToast.getTextOfLatestToast());

        // Reselecting a bookmarked verse reopens the dialog on that bookmark; widening it to "1-3"
        // updates the stored first row.
        reader.englishList.getChildAt(1).performClick();
        reader.bookmarkFab.performClick();
        idle();
        View update = reader.bookmarkDialog.getView();
        ((EditText) update.findViewById(R.id.bookMarkVerses)).setText("1-3");
        update.findViewById(R.id.saveBookmarkButton).performClick();
        waitFor(() -> "1-3".equals(helper.getAllBookmarks(helper.getWritableDatabase()).get(0).verseNumbers));
    }

    @Test
    public void textSizeVersionCompareAndTheKjvSwitch() throws Exception {
        BibleReader reader = genesisOne();
        // The settings item shows the text-size panel, and the seek bar sets the adapters' font
        // size directly.
        shadowOf(reader).clickMenuItem(R.id.settings);
        assertEquals(View.VISIBLE, reader.textSizePanel.getVisibility());
        ((SeekBar) reader.findViewById(R.id.seekbar)).setProgress(30);
        assertEquals(30, reader.englishAdapter.fontSize);
        assertEquals(30f, ((TextView) reader.twiOnlyList.getChildAt(0).findViewById(R.id.verseText)).getTextSize(), 0.5f);
        // While the panel is open, Home closes the panel instead of finishing the activity.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, reader.textSizePanel.getVisibility());
        assertFalse(reader.isFinishing());

        // Compare shows the default NIV version beside one tab per other version; KJV is the only
        // other version here.
        shadowOf(reader).clickMenuItem(R.id.version_compare);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.compare_container).getVisibility());
        LinearLayout tabs = reader.findViewById(R.id.compare_versions_list);
        assertEquals(1, tabs.getChildCount());
        assertEquals("KJV Version", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("NIV Version", ((TextView) reader.findViewById(R.id.default_textv)).getText().toString());
        assertEquals("Sample text: the account of the first day opens here.",
                text(reader.findViewById(R.id.default_version), 0));
        assertEquals("Sample text: herein beginneth the account of the first day.",
                text(reader.findViewById(R.id.compare_version), 0));
        reader.findViewById(R.id.compare_close_button).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.compare_container).getVisibility());

        // With English only selected, switching to KJV reloads that list from KJV, which holds
        // three verses in the seed.
        shadowOf(reader).clickMenuItem(R.id.englishOnly);
        shadowOf(reader).clickMenuItem(R.id.version_kjv);
        assertEquals("Sample text: herein beginneth the account of the first day.", text(reader.englishOnlyList, 0));
        assertEquals(3, reader.englishOnlyList.getChildCount());
    }

    @Test
    public void chapterAudioIsCheckedInstalledAndPlayedForASignedInUser() throws Exception {
        // The audio flow runs with a signed-in user and with storage permissions granted.
        signIn("Tariro Gumbo");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BibleReader reader = genesisOne();

        shadowOf(reader).clickMenuItem(R.id.audio);
        waitFor(() -> reader.audioAvailabilityDialog != null && reader.audioAvailabilityDialog.getView() != null);
        TextView niv = reader.audioAvailabilityDialog.getView().findViewById(R.id.niv);
        assertEquals("Install Audio", niv.getText().toString());
        // Installing downloads the chapter's verse files under files/audios/NIV/01/1 and then
        // opens the language dialog.
        niv.performClick();

        waitFor(() -> reader.audioLanguageDialog != null && reader.audioLanguageDialog.getView() != null);
        File verse = new File(reader.getFilesDir(), "audios/NIV/01/1/verse_1.wav");
        assertTrue(verse.length() > 0);
        TextView play = reader.audioLanguageDialog.getView().findViewById(R.id.niv_play_1);
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertEquals(View.VISIBLE, reader.playerContainer.getVisibility());

        // After 1.5 s of playback the highlight has reached the second verse, position 1, whose
        // row background is no longer a plain ColorDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, reader.highlightedPosition);
        assertFalse(reader.englishList.getChildAt(1).getBackground() instanceof ColorDrawable);
        // Another 5 s runs past the end of playback: the player is released and its container
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(reader.player);
        assertEquals(View.GONE, reader.playerContainer.getVisibility());
    }

    @Test
    public void theDictionaryDownloadsFromTheMenuAndWarnsWhenOneExists() throws Exception {
        BibleReader reader = genesisOne();
        // With no dictionary stored yet, the confirmation carries no warning about previous data.
        shadowOf(reader).clickMenuItem(R.id.download_dictionary);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).getMessage().toString().contains("previous data"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming only records the service start, so the test builds the service and runs its
        // start command itself.
        Intent started = shadowOf(reader).getNextStartedService();
        assertEquals(DictionaryDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DictionaryDownloadService.class, started).create().startCommand(0, 1);
        NotificationDbHelper helper = new NotificationDbHelper(reader);
        waitFor(() -> "Offline dictionary downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The server's dictionary has twelve entries, and all of them are inserted.
        assertEquals(12, helper.getDictionaryCount(helper.getWritableDatabase()));

        // Now that entries exist, the same menu item warns that they will be deleted.
        shadowOf(reader).clickMenuItem(R.id.download_dictionary);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("Your previous data will be deleted"));
    }

    @Test
    public void aVerseShowsItsCrossReferencesWithTheirTextsAndSendsFeedback() throws Exception {
        signIn("Tariro Gumbo");
        BibleReader reader = genesisOne();
        BibleDatabase bible = BibleDatabase.getInstance(reader);
        bible.open();
        // Two references from Genesis 1:1, one to John 1:1-2 and one to Genesis 2:3.
        bible.insertCrossReference(new JSONObject().put("reference_id", 1).put("book", "Genesis").put("book_chapter", 1)
                .put("book_verse", 1).put("reference_book", "John").put("reference_chapter_verse", "1:1-2"));
        bible.insertCrossReference(new JSONObject().put("reference_id", 2).put("book", "Genesis").put("book_chapter", 1)
                .put("book_verse", 1).put("reference_book", "Genesis").put("reference_chapter_verse", "2:3"));

        // A long click opens a PopupDialogFragment under the tag "dialog".
        reader.englishList.getChildAt(0).performLongClick();
        idle();
        View popup = ((PopupDialogFragment) reader.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Genesis 1:1 ~ Refs", AppFlow.text(popup.findViewById(R.id.title)));
        LinearLayout refs = popup.findViewById(R.id.refs);
        // The popup has one row per reference. The first reference is shown by default, and John
        // 1:1-2 gives two verses in each list.
        assertEquals(2, refs.getChildCount());
        RecyclerView local = popup.findViewById(R.id.local_recyclerview);
        RecyclerView foreign = popup.findViewById(R.id.foreign_recyclerview);
        assertEquals(2, foreign.getChildCount());
        assertEquals("Sample text: the gospel begins before the beginning.", text(foreign, 0));
        assertEquals("Muenzaniso: chapupu chinouya kuzotaura nezvechiedza.", text(local, 1));

        // Clicking the second reference reloads both lists with Genesis 2:3.
        refs.getChildAt(1).findViewById(R.id.reference_quotation).performClick();
        assertEquals("Sample text: a garden is planted toward the east.", text(foreign, 0));

        EditText comment = popup.findViewById(R.id.ref_comment);
        // An empty comment is refused with a toast.
        popup.findViewById(R.id.send_button).performClick();
        idle();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        comment.setText("The garden fits well");
        popup.findViewById(R.id.send_button).performClick();
        // The stored feedback names the selected reference, and the comment box is cleared after a
        // successful send.
        waitFor(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = BibleServer.store.feedback.get(BibleServer.store.feedback.size() - 1);
        assertEquals("The garden fits well", kept.getString("comment"));
        assertEquals("Genesis", kept.getString("reference_book"));
        assertEquals("2:3", kept.getString("reference_chapter_verse"));
        assertTrue(comment.getText().toString().isEmpty());
    }

    /** Genesis 1 of 50, as Chapters opens it. */
    private static Intent genesis() {
        // The same extras that Chapters passes: both titles, and chapter 1 of 50.
        return new Intent(RuntimeEnvironment.getApplication(), BibleReader.class)
                .putExtra(Constants.bookTitleEnglishKey, "Genesis").putExtra(Constants.bookTitleTwiKey, "Genesisi")
                .putExtra(Constants.bookChapterKey, 1).putExtra(Constants.numberOfChaptersKey, 50);
    }

    private static BibleReader genesisOne() {
        return AppFlow.start(BibleReader.class, genesis());
    }

    /** The text of row position of a verse list. */
    private static String text(RecyclerView list, int position) {
        // Reads the verseText view of the row at that child index.
        return AppFlow.text(list.getChildAt(position).findViewById(R.id.verseText));
    }
}
