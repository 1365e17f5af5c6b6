/*
 * Drives BookmarksFragment in a bare AppCompatActivity against real databases and the local
 * BibleServer. Each test adds a bookmark through AppFlow, shows the tab and waits for its row. It
 * then acts on that row: opening the reader, deleting through the confirmation dialog, or
 * following the sync state shown for the signed-in user. Results are read back from started
 * intents, the bookmark table via NotificationDbHelper, the verse marks in BibleDatabase and the
 * server's document store.
 */
package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.addBookmark;
import static testsupport.AppFlow.idle;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.popup;
import static testsupport.AppFlow.signIn;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.BibleReader;
import com.pelvatro.NotesLists;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private BookmarksFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Started before each test so the sign-in and sync calls made by the tests have a server
        // to answer them.
        AppFlow.startServer();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    private void showTab(int rows) {
        // A new fragment on every call; the row count is polled rather than asserted right after
        // commitNow, so rows that load later are still seen.
        fragment = new BookmarksFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.recyclerView.getChildCount() == rows);
    }

    private View row() {
        return fragment.recyclerView.getChildAt(0);
    }

    private String rowText(int id) {
        return text(row().findViewById(id));
    }

    private View confirmDelete() {
        // A long press on the first row opens the delete confirmation; idling lets it show before
        // its view is read.
        row().performLongClick();
        idle();
        return fragment.confirmationDialog.getView();
    }

    private Bookmark saved() {
        NotificationDbHelper helper = new NotificationDbHelper(activity);
        return helper.getAllBookmarks(helper.getReadableDatabase()).get(0);
    }

    private long marked(String table) {
        BibleDatabase bible = BibleDatabase.getInstance(activity);
        if (!bible.isOpen()) bible.open();
        // Counts the verses in one version table that carry the code bm1, the code the AppFlow
        // bookmark is expected to leave; the singleton is opened first when it is not open yet.
        return DatabaseUtils.queryNumEntries(bible.database, table, "bookMarkCode=?", new String[]{"bm1"});
    }

    @Test
    public void listsTheBookmarksAndOpensTheReaderAtTheirVerses() throws Exception {
        addBookmark(activity);
        showTab(1);

        assertEquals("Night visit", rowText(R.id.title));
        // The quote joins both book titles, the chapter and the verse label as stored: John |
        // Johani 3 : 1-2.
        assertEquals("John | Johani 3 : 1-2", rowText(R.id.quot));
        assertEquals("2026-12-01 10:00:00", rowText(R.id.createdDate));
        assertEquals(View.GONE, fragment.emptyText.getVisibility());

        row().performClick();
        Intent opened = next(activity);
        assertEquals(BibleReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("John", opened.getStringExtra("bookTitleEnglishKey"));
        assertEquals(3, opened.getIntExtra("bookChapterKey", 0));
        assertEquals("1-2", opened.getStringExtra("verses"));
        assertEquals(saved().id, opened.getIntExtra("id", 0));
    }

    @Test
    public void deletingABookmarkClearsItsVerseMarksInEveryVersion() throws Exception {
        addBookmark(activity);
        showTab(1);
        // Two marked rows in niv_shona: verses 1 and 2 of the range 1-2.
        assertEquals(2, marked("niv_shona"));

        // Answering no must leave the row in place; the dialog is then opened again for the yes
        // case.
        confirmDelete().findViewById(R.id.no).performClick();
        idle();
        assertEquals(1, fragment.recyclerView.getChildCount());

        confirmDelete().findViewById(R.id.yes).performClick();
        // Idling the looper for 1.6 s of clock time runs the delayed work that follows the yes tap
        // before the popup and list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        assertEquals("Bookmark deleted", popup());
        assertEquals(0, fragment.recyclerView.getChildCount());
        // The marks go from every version table, not only the one counted at the start.
        for (String table : new String[]{"niv_english", "kjv_english", "niv_shona"}) assertEquals(0, marked(table));
        controller.pause().resume();
        waitFor(() -> fragment.emptyText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSignedInUserWithAPackageSyncsBookmarksAndDeletesThemFromTheServer() throws Exception {
        // Activating a package for the signed-in user's uid is what lets the bookmark sync instead
        // of asking for a package.
        BibleServer.activatePackage(signIn("Rufaro Sithole").getString("user_uid"));
        addBookmark(activity);
        showTab(1);

        waitFor(() -> saved().syncStatus == 1);
        int green = activity.getResources().getColor(R.color.Genesis);
        // A green SRC_ATOP tint on the sync icon marks a synced row.
        waitFor(() -> new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) row().findViewById(R.id.sync_image)).getColorFilter()));
        String uid = saved()._uid;
        assertTrue(BibleServer.store.documents.containsKey(uid));

        controller.pause().resume();
        // After the reload the list must hold the synced copy with its server uid, or the delete
        // would have no document to remove.
        waitFor(() -> fragment.bookmarks != null && uid.equals(fragment.bookmarks.get(0)._uid));
        View dialog = confirmDelete();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        waitFor(() -> !BibleServer.store.documents.containsKey(uid));
    }

    @Test
    public void aSignedInUserWithoutAnActivatedPackageIsSentToChooseOne() throws Exception {
        signIn("Tawanda Dube");
        addBookmark(activity);
        showTab(1);

        View panel = fragment.contentView.findViewById(R.id.sync_content);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(0, saved().syncStatus);
        assertEquals("Choose a sync package", text(panel.findViewById(R.id.sync_button)));
        panel.findViewById(R.id.sync_button).performClick();
        assertEquals(SyncChoosePackage.class.getName(),
                next(activity).getComponent().getClassName());
    }

    @Test
    public void errorCodeZeroOffersTheNotes() throws Exception {
        addBookmark(activity);
        showTab(1);
        // The callback is called directly with a failure reply, using a spare ImageView and the
        // rotate animation, so the errorCode 0 path runs without the server.
        new BookmarkSyncCallback(fragment.adapter, new ImageView(activity), AnimationUtils.loadAnimation(activity,
                R.anim.sync_rotate)).onSuccess(new JSONObject().put("status", false).put("errorCode", 0)
                .put("button_text", "Open my notes").put("error_message", "Your notes are waiting"));
        idle();

        assertEquals("Your notes are waiting", text(fragment.contentView.findViewById(R.id.sync_message)));
        fragment.contentView.findViewById(R.id.sync_button).performClick();
        assertEquals(NotesLists.class.getName(), next(activity).getComponent().getClassName());
    }
}
