/*
 * Checks BibleDatabase and NotificationDbHelper against real SQLite under Robolectric with a bare
 * Application. Before each test the BibleDatabase singleton is opened and ten verses of chapter 2
 * are added, to niv_english as Ruth and to niv_shona as Rute, so lookups by either title have a
 * known chapter. The tests then read back verses, the version registry, cross references,
 * bookmarks and notifications. Bookmarks are also checked through the verse marks they leave in
 * the version tables.
 */
package app.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.Notification;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the two databases that the reader, bookmarks, notifications, version and
 * cross reference jobs rest on, on real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BibleDatabaseTest {
    private Application app;
    private BibleDatabase bible;

    @Before
    public void openDatabases() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bible = BibleDatabase.getInstance(app);
        bible.open();
        for (int verse = 1; verse <= 10; verse++) {
            bible.insertVerse("niv_english", new JSONObject().put("book", "Ruth").put("chapternum", 2).put("versenum", verse)
                    .put("verse", "Ruth two " + verse));
            bible.insertVerse("niv_shona", new JSONObject().put("book", "Rute").put("chapternum", 2).put("versenum", verse)
                    .put("verse", "Rute piri " + verse));
        }
    }

    private static List<Integer> numbers(List<BibleTextModel> verses) {
        List<Integer> numbers = new ArrayList<>();
        for (BibleTextModel verse : verses) numbers.add(verse.verseNumber);
        return numbers;
    }

    @Test
    public void versesAreFoundByChapterAndByLabel() {
        // Genesis 1 is not inserted in this test; its three verses are already present in the
        // database.
        assertEquals(List.of(1, 2, 3), numbers(bible.getVerses("niv_english", "Genesis", 1)));
        assertEquals("Muenzaniso: nhoroondo yezuva rekutanga inotanga pano.", bible.getTwiVerses("Genesisi", 1).get(0).verse);
        // getTwiVerses finds the ten Rute rows put into niv_shona by the setup.
        assertEquals(10, bible.getTwiVerses("Rute", 2).size());

        // A verse label may be one number, an inclusive range or a comma list; an empty label
        // returns the whole chapter.
        assertEquals(List.of(7), numbers(bible.getVerseRange("niv_english", "Ruth", 2, "7").bibleTextModels));
        assertEquals(List.of(3, 4, 5), numbers(bible.getVerseRange("niv_english", "Ruth", 2, "3-5").bibleTextModels));
        assertEquals(List.of(3, 5, 9), numbers(bible.getVerseRange("niv_english", "Ruth", 2, "3,5,9").bibleTextModels));
        assertEquals(10, bible.getVerseRange("niv_english", "Ruth", 2, "").bibleTextModels.size());
        assertTrue(bible.getVerseRange("niv_shona", "Rute", 2, "2").isFound);
        // isFound is false for a verse past the chapter's end, for a label that is not a number
        // and for a chapter with no rows.
        assertFalse(bible.getVerseRange("niv_english", "Ruth", 2, "40").isFound);
        assertFalse(bible.getVerseRange("niv_english", "Ruth", 2, "two").isFound);
        assertFalse(bible.getVerseRange("niv_english", "Ruth", 3, "1").isFound);
    }

    @Test
    public void theRegistryListsVersionsAndKeepsOneDefault() {
        assertEquals("niv_english", bible.getDefaultVersion().tablename);
        // Passing true leaves niv_shona out; false lists every registered version in the order
        // shown.
        assertEquals(List.of("niv_english", "kjv_english"), tables(bible.getVersions(true)));
        assertEquals(List.of("niv_english", "kjv_english", "niv_shona"), tables(bible.getVersions(false)));

        // The version table is created first and only then registered and made default.
        BibleDatabase.createVersionTable(bible.database, "esv_english");
        bible.addVersion("ESV", "esv_english");
        bible.setDefaultVersion("esv_english");
        assertEquals("ESV", bible.getDefaultVersion().title);
        assertTrue(tables(bible.getVersions(true)).contains("esv_english"));
        // Choosing kjv_english afterwards takes the default from esv_english, so one default is
        // kept at a time.
        bible.setDefaultVersion("kjv_english");
        assertEquals("kjv_english", bible.getDefaultVersion().tablename);
    }

    private static List<String> tables(List<BibleVersion> versions) {
        List<String> tables = new ArrayList<>();
        for (BibleVersion version : versions) tables.add(version.tablename);
        return tables;
    }

    @Test
    public void crossReferencesAreFoundForAVerseByEitherTitle() throws Exception {
        bible.insertCrossReference(new JSONObject().put("reference_id", 1).put("book", "Ruth").put("book_chapter", 2)
                .put("book_verse", 4).put("reference_book", "John").put("reference_chapter_verse", "3:16"));
        bible.insertCrossReference(new JSONObject().put("reference_id", 2).put("book", "Ruth").put("book_chapter", 2)
                .put("book_verse", 4).put("reference_book", "Genesis").put("reference_chapter_verse", "1:1-3"));
        bible.insertCrossReference(new JSONObject().put("reference_id", 3).put("book", "Ruth").put("book_chapter", 2)
                .put("book_verse", 5).put("reference_book", "Psalms").put("reference_chapter_verse", "23:1"));

        // Both references for Ruth 2:4 come back, John first and Genesis second, while the one for
        // verse 5 is left out.
        List<CrossReference> references = bible.getCrossReferences("Ruth", 2, 4, true);
        assertEquals(2, references.size());
        assertEquals("John", references.get(0).book);
        assertEquals("3:16", references.get(0).references);
        // With false the book is matched by its other title, so Rute finds the same Ruth
        // references.
        assertEquals("1:1-3", bible.getCrossReferences("Rute", 2, 4, false).get(1).references);
        assertTrue(bible.getCrossReferences("Ruth", 2, 6, true).isEmpty());
    }

    @Test
    public void bookmarksMarkTheirVersesAndAreListedAndUpdated() {
        NotificationDbHelper helper = new NotificationDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", "Gleaning");
        values.put("bookEnglish", "Ruth");
        values.put("bookTwi", "Rute");
        values.put("chapterNum", 2);
        values.put("verseNum", "3-5");
        values.put("bookMarkColor", "2");
        values.put("bookMarkCode", "240101120000+0000");
        // A result above -1 means the row was stored; the same call marks verses 3 to 5 with the
        // code and colour in niv_english and niv_shona.
        assertTrue(helper.addBookmark(app, db, values, "2") > -1);

        List<BibleTextModel> english = bible.getVerses("niv_english", "Ruth", 2);
        // The lists are zero-based: index 1 is verse 2 and index 5 is verse 6, both just outside
        // the range, while indexes 2 to 4 are verses 3 to 5.
        assertEquals("", english.get(1).bookmarkCode);
        assertEquals("240101120000+0000", english.get(2).bookmarkCode);
        assertEquals("2", english.get(4).bookMarkColor);
        assertEquals("", english.get(5).bookmarkCode);
        assertEquals("240101120000+0000", bible.getTwiVerses("Rute", 2).get(3).bookmarkCode);
        // formatVerseList expands a range into the comma list that an SQL IN clause takes.
        assertEquals("3,4,5", helper.formatVerseList("3-5"));

        List<Bookmark> bookmarks = helper.getAllBookmarks(db);
        assertEquals(1, bookmarks.size());
        assertEquals("Gleaning", bookmarks.get(0).title);
        // The bookmark keeps the verse label as entered, not the expanded list.
        assertEquals("3-5", bookmarks.get(0).verseNumbers);

        ContentValues update = new ContentValues();
        update.put("title", "Harvest");
        update.put("bookMarkColor", "4");
        // The update returns the number of rows changed, and the new colour reaches the marked
        // verses too; index 3 is verse 4.
        assertEquals(1, helper.updateBookmark(app, db, update, bookmarks.get(0).id, "240101120000+0000", "Ruth", "Rute", 2, "3-5"));
        assertEquals("Harvest", helper.getAllBookmarks(db).get(0).title);
        assertEquals("4", bible.getVerses("niv_english", "Ruth", 2).get(3).bookMarkColor);
        // An id with no row gives 0.
        assertEquals(0, helper.updateBookmark(app, db, update, 99, "none", "Ruth", "Rute", 2, "3-5"));

        Bookmark synced = helper.getAllBookmarks(db).get(0);
        synced._uid = "bookmark-1";
        synced.syncStatus = 1;
        // saveBookmark writes the server uid and sync status back to the stored row.
        helper.saveBookmark(db, synced);
        assertEquals(1, helper.getAllBookmarks(db).get(0).syncStatus);
        assertEquals("bookmark-1", helper.getAllBookmarks(db).get(0)._uid);

        values.put("verseNum", "");
        values.put("bookMarkCode", "whole-chapter");
        // An empty verse label marks the whole chapter, so verse 10 at index 9 carries the code.
        helper.addBookmark(app, db, values, "1");
        assertEquals("whole-chapter", bible.getVerses("niv_english", "Ruth", 2).get(9).bookmarkCode);
        // The clearing statement built from formatVerseList with an empty label reaches verse 1,
        // as the next check shows.
        bible.database.execSQL("UPDATE niv_english SET bookMarkCode='' WHERE bookMarkCode=? AND versenum IN ("
                + helper.formatVerseList("") + ")", new Object[]{"whole-chapter"});
        assertEquals("", bible.getVerses("niv_english", "Ruth", 2).get(0).bookmarkCode);
    }

    @Test
    public void notificationsArePagedNewestFirstAndStoredUnread() {
        NotificationDbHelper helper = new NotificationDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 1; i <= 25; i++) {
            ContentValues values = new ContentValues();
            values.put("title", "Message " + i);
            values.put("description", "Text " + i);
            // Rows are inserted without viewed, so each takes the column's default.
            db.insert("app_notifications", null, values);
        }
        List<Notification> first = helper.loadNotifications(0, db);
        // A page holds 20 rows, newest first; the offset is the number already loaded, so 20 gives
        // the last 5 and 25 gives none.
        assertEquals(20, first.size());
        assertEquals("Message 25", first.get(0).title);
        List<Notification> second = helper.loadNotifications(first.size(), db);
        assertEquals(5, second.size());
        assertEquals("Message 1", second.get(4).title);
        assertTrue(helper.loadNotifications(25, db).isEmpty());

        assertEquals(25, DatabaseUtils.queryNumEntries(db, "app_notifications", "viewed=0"));
    }
}
