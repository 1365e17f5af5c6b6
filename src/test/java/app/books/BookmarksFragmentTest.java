package app.books;

import static app.books.BooksTestSupport.addBookmark;
import static app.books.BooksTestSupport.signIn;
import static app.books.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import c.a.k.j;

import com.pelvatro.BibleReader;
import com.pelvatro.NotesLists;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.sync.SyncChoosePackage;

import app.core.database.BibleDatabase;
import app.core.database.NotificationDbHelper;
import app.dialogs.MessagePopups;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
    private ActivityController<j> controller;
    private j activity;
    private BookmarksFragment fragment;

    @Before
    public void setUp() throws Exception {
        BooksTestSupport.startServer();
        controller = Robolectric.buildActivity(j.class).setup();
        activity = controller.get();
    }

    private void showTab(int rows) throws InterruptedException {
        fragment = new BookmarksFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.recyclerView.getChildCount() == rows);
    }

    private View row() {
        return fragment.recyclerView.getChildAt(0);
    }

    private View confirmDelete() {
        row().performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.confirmationDialog.getView();
    }

    private Bookmark saved() {
        NotificationDbHelper helper = new NotificationDbHelper(activity);
        return helper.getAllBookmarks(helper.getReadableDatabase()).get(0);
    }

    private long marked(String table) {
        BibleDatabase bible = BibleDatabase.getInstance(activity);
        if (!bible.isOpen()) bible.open();
        return DatabaseUtils.queryNumEntries(bible.database, table, "bookMarkCode=?", new String[]{"bm1"});
    }

    @Test
    public void listsTheBookmarksAndOpensTheReaderAtTheirVerses() throws Exception {
        addBookmark(activity);
        showTab(1);

        assertEquals("Night visit", ((TextView) row().findViewById(R.id.title)).getText().toString());
        assertEquals("John | Johani 3 : 1-2", ((TextView) row().findViewById(R.id.quot)).getText().toString());
        assertEquals("2026-12-01 10:00:00", ((TextView) row().findViewById(R.id.createdDate)).getText().toString());
        assertEquals(View.GONE, fragment.emptyText.getVisibility());

        row().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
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
        assertEquals(2, marked("niv_shona"));

        confirmDelete().findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.recyclerView.getChildCount());

        confirmDelete().findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        assertEquals("Bookmark deleted", ((TextView) MessagePopups.currentDialog.getView()
                .findViewById(R.id.message_title)).getText().toString());
        assertEquals(0, fragment.recyclerView.getChildCount());
        for (String table : new String[]{"niv_english", "kjv_english", "niv_shona"}) assertEquals(0, marked(table));
        controller.pause().resume();
        waitFor(() -> fragment.emptyText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSignedInUserWithAPackageSyncsBookmarksAndDeletesThemFromTheServer() throws Exception {
        BibleServer.activatePackage(signIn("Rudo Moyo", "rudo@example.com"));
        addBookmark(activity);
        showTab(1);

        waitFor(() -> saved().syncStatus == 1);
        int green = activity.getResources().getColor(R.color.Genesis);
        waitFor(() -> new PorterDuffColorFilter(green, PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) row().findViewById(R.id.sync_image)).getColorFilter()));
        String uid = saved()._uid;
        assertTrue(BibleServer.store.documents.containsKey(uid));

        controller.pause().resume();
        waitFor(() -> fragment.bookmarks != null && uid.equals(fragment.bookmarks.get(0)._uid));
        View dialog = confirmDelete();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        waitFor(() -> !BibleServer.store.documents.containsKey(uid));
    }

    @Test
    public void aSignedInUserWithoutAnActivatedPackageIsSentToChooseOne() throws Exception {
        signIn("Tawanda Dube", "tawanda@example.com");
        addBookmark(activity);
        showTab(1);

        View panel = fragment.contentView.findViewById(R.id.sync_content);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(0, saved().syncStatus);
        assertEquals("Choose a sync package", ((TextView) panel.findViewById(R.id.sync_button)).getText().toString());
        panel.findViewById(R.id.sync_button).performClick();
        assertEquals(SyncChoosePackage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorCodeZeroOffersTheNotes() throws Exception {
        addBookmark(activity);
        showTab(1);
        new BookmarkSyncCallback(fragment.adapter, new ImageView(activity), AnimationUtils.loadAnimation(activity,
                R.anim.sync_rotate)).onSuccess(new JSONObject().put("status", false).put("errorCode", 0)
                .put("button_text", "Open my notes").put("error_message", "Your notes are waiting"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your notes are waiting", ((TextView) fragment.contentView.findViewById(R.id.sync_message)).getText().toString());
        fragment.contentView.findViewById(R.id.sync_button).performClick();
        assertEquals(NotesLists.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
