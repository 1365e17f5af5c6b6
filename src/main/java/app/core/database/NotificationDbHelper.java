/*
 * Keeps the user's own records in one SQLite file and, for bookmarks, writes into a second
 * database as well. Callers pass in the SQLiteDatabase to work on; only getVoiceNotes opens and
 * closes its own connection. Adding or recolouring a bookmark first writes the my_bookmarks row
 * and then, only if that write changed something, updates verse rows in every table listed by the
 * shared BibleDatabase, which openBible opens on demand. Notifications are read in pages of
 * PAGE_SIZE, and getCurrentDate and generateCode supply date and code strings for callers to
 * store.
 */
package app.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.dataModels.VoiceNote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The user's own data: bookmarks, notes, voice notes, received notifications and the offline
 * dictionary. Bookmarks also mark their verses (bookMarkCode, bookMarkColor) in every Bible version.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {
    /**
     * Rows per notifications page; the page after offset n starts at n + PAGE_SIZE.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Shared by every generateCode call for its three-digit suffix.
     */
    private static final Random random = new Random();

    /**
     * A notification read for the banner, with the number of columns of its row.
     */
    public class NotificationItem {
        public Notification notification;
        public int columns;

        public NotificationItem(Notification notification, int columns) {
            this.notification = notification;
            this.columns = columns;
        }
    }

    public NotificationDbHelper(Context context) {
        super(context, "user_data.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Version 1 schema, run only when the file does not exist yet; the bookmark sync columns
        // default to empty text and status 0, so a bookmark added without them starts with no
        // server data.
        db.execSQL("CREATE TABLE my_bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookMarkCode TEXT, title TEXT,"
                + " bookEnglish TEXT, bookTwi TEXT, chapterNum INTEGER, verseNum TEXT, dateCreated TEXT, bookMarkColor TEXT,"
                + " _uid TEXT DEFAULT '', sync_status INTEGER DEFAULT 0, user_uid TEXT DEFAULT '', sync_date TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE my_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, note TEXT, dateCreated TEXT,"
                + " note_code TEXT, user_uid TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE my_voice_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, voice_code TEXT,"
                + " filename TEXT, duration TEXT, dateCreated TEXT)");
        db.execSQL("CREATE TABLE app_notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " timestamp TEXT, imageurl TEXT, appstoreurl TEXT, playstoreurl TEXT, buttontext TEXT, viewed INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE dictionary (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, meaning TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device language, and this zero-padded,
        // largest-unit-first pattern makes the strings sort by time when compared as text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A code for a new note or voice note: the time to the millisecond and three random digits.
     */
    public static String generateCode() {
        // nextInt(900) gives 0 to 899, so the suffix runs from 100 to 999 and always has three
        // digits; the whole code is 15 date digits plus 3, 18 characters in all. Two calls in the
        // same millisecond differ only if their random suffixes differ.
        return new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date()) + (100 + random.nextInt(900));
    }

    /**
     * A verse label ("7", "3-5", "3,5,9") as a list for SQL IN ( ): "3,4,5". An empty label is the
     * whole chapter, "versenum", which every verse matches.
     */
    public String formatVerseList(String verses) {
        // Returned unquoted so that, placed inside IN ( ), it reads as the column name rather than
        // as a value.
        if (verses == null || verses.trim().isEmpty()) return "versenum";
        List<Integer> numbers = BibleDatabase.parseVerses(verses);
        StringBuilder list = new StringBuilder();
        // A null list from parseVerses leaves the result empty.
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            list.append(i > 0 ? "," : "").append(numbers.get(i));
        }
        return list.toString();
    }

    /**
     * Stores a bookmark and marks its verses (an empty label: the whole chapter) with its code and
     * colour in every Bible version.
     */
    public long addBookmark(Context context, SQLiteDatabase db, ContentValues values, String color) {
        long id = db.insert("my_bookmarks", null, values);
        String verses = values.getAsString("verseNum");
        boolean wholeChapter = verses == null || verses.trim().isEmpty();
        List<Integer> numbers = BibleDatabase.parseVerses(verses);
        // Sets how many UPDATEs run per Bible version: none when the insert failed (id is -1), one
        // with no verse condition for a whole chapter, otherwise one per parsed verse. For "3-5",
        // parsed as 3, 4, 5, that is three updates per version, each matching one verse.
        int updates = id < 0 ? 0 : wholeChapter ? 1 : numbers == null ? 0 : numbers.size();
        BibleDatabase bible = openBible(context);
        for (BibleVersion version : bible.getVersions(false)) {
            for (int i = 0; i < updates; i++) {
                // Rebuilt on each pass because the verse number is appended only for a verse-level
                // update; the book matches by either its English or its Twi name.
                List<Object> args = new ArrayList<>(Arrays.asList(values.get("bookMarkCode"), color,
                        values.get("bookEnglish"), values.get("bookTwi"), values.get("chapterNum")));
                if (!wholeChapter) args.add(numbers.get(i));
                // Only the table name is concatenated, through BibleDatabase.quote, because SQL
                // cannot bind identifiers; every value goes in as a bound argument.
                bible.database.execSQL("UPDATE " + BibleDatabase.quote(version.tablename) + " SET bookMarkCode=?, bookMarkColor=?"
                        + " WHERE (book=? OR book=?) AND chapternum=?" + (wholeChapter ? "" : " AND versenum=?"), args.toArray());
            }
        }
        return id;
    }

    /**
     * Updates a bookmark and the colour of the verses marked with its code.
     */
    public int updateBookmark(Context context, SQLiteDatabase db, ContentValues values, int id, String code, String bookEnglish,
                              String bookTwi, int chapter, String verses) {
        // Returns 0 when no bookmark has this id, and then the loop below runs over an empty list
        // and no Bible table is touched.
        int rows = db.update("my_bookmarks", values, "_id=?", new String[]{String.valueOf(id)});
        BibleDatabase bible = openBible(context);
        for (BibleVersion version : rows > 0 ? bible.getVersions(false) : new ArrayList<BibleVersion>()) {
            // Verses are found by bookmark code alone, so the new colour reaches every verse that
            // addBookmark marked with that code.
            bible.database.execSQL("UPDATE " + BibleDatabase.quote(version.tablename) + " SET bookMarkColor=? WHERE bookMarkCode=?",
                    new Object[]{values.get("bookMarkColor"), code});
        }
        return rows;
    }

    private static BibleDatabase openBible(Context context) {
        // BibleDatabase is a shared instance; opening it only when it is closed lets both bookmark
        // methods reuse an open connection.
        BibleDatabase bible = BibleDatabase.getInstance(context);
        if (!bible.isOpen()) bible.open();
        return bible;
    }

    public List<Bookmark> getAllBookmarks(SQLiteDatabase db) {
        List<Bookmark> bookmarks = new ArrayList<>();
        // Newest first, because AUTOINCREMENT gives each new row a larger _id.
        Cursor cursor = db.rawQuery("SELECT * FROM my_bookmarks ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            bookmarks.add(new Bookmark(cursor.getInt(cursor.getColumnIndex("_id")),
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
                    cursor.getString(cursor.getColumnIndex("sync_date"))));
        }
        // Only the cursor is closed; the database stays open for the caller.
        cursor.close();
        return bookmarks;
    }

    /**
     * Stores the server's copy of a synced bookmark (its _uid, status, owner and date).
     */
    public int saveBookmark(SQLiteDatabase db, Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("_uid", bookmark._uid);
        values.put("sync_status", bookmark.syncStatus);
        values.put("user_uid", bookmark.userUID);
        values.put("sync_date", bookmark.syncDate);
        // Matches on bookMarkCode, not _id, so the server's copy finds the local row through the
        // code both share; returns 0 if no local bookmark has that code, and updates every row
        // that shares it.
        return db.update("my_bookmarks", values, "bookMarkCode=?", new String[]{bookmark.bookmarkCode});
    }

    public long addNote(SQLiteDatabase db, ContentValues values) {
        return db.insert("my_notes", null, values);
    }

    public List<Note> getNotesByCode(SQLiteDatabase db, String code) {
        List<Note> notes = new ArrayList<>();
        // Several notes can share one code; they come back oldest first.
        Cursor cursor = db.rawQuery("SELECT * FROM my_notes WHERE note_code=? ORDER BY _id", new String[]{code});
        while (cursor.moveToNext()) {
            Note note = new Note();
            note.id = cursor.getInt(cursor.getColumnIndex("_id"));
            note.title = cursor.getString(cursor.getColumnIndex("title"));
            note.note = cursor.getString(cursor.getColumnIndex("note"));
            note.dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
            note.noteCode = cursor.getString(cursor.getColumnIndex("note_code"));
            note.userUid = cursor.getString(cursor.getColumnIndex("user_uid"));
            notes.add(note);
        }
        cursor.close();
        return notes;
    }

    /**
     * Updates one note; returns the number of rows changed.
     */
    public int update(SQLiteDatabase db, ContentValues values, int id) {
        // A result of 0 means no note has that id.
        return db.update("my_notes", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * All stored voice notes, through a connection of their own (closed after), oldest or newest first.
     */
    public List<VoiceNote> getVoiceNotes(boolean newestFirst) {
        List<VoiceNote> notes = new ArrayList<>();
        // Opens a connection through this helper and closes it before returning, so the caller
        // passes no database.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM my_voice_notes ORDER BY _id" + (newestFirst ? " DESC" : ""), null);
        while (cursor.moveToNext()) {
            VoiceNote note = new VoiceNote();
            note.id = cursor.getInt(cursor.getColumnIndex("_id"));
            note.title = cursor.getString(cursor.getColumnIndex("title"));
            note.voiceCode = cursor.getString(cursor.getColumnIndex("voice_code"));
            note.voiceFileName = cursor.getString(cursor.getColumnIndex("filename"));
            note.duration = cursor.getString(cursor.getColumnIndex("duration"));
            note.dateCreated = cursor.getString(cursor.getColumnIndex("dateCreated"));
            notes.add(note);
        }
        cursor.close();
        db.close();
        return notes;
    }

    public long getDictionaryCount(SQLiteDatabase db) {
        // Counts the dictionary rows without reading them; an empty table gives 0.
        return android.database.DatabaseUtils.queryNumEntries(db, "dictionary");
    }

    /**
     * One page of stored notifications, newest first, starting at offset.
     */
    public List<Notification> loadNotifications(int offset, SQLiteDatabase db) {
        List<Notification> notifications = new ArrayList<>();
        // Offset 0 gives the newest 20; offset 40 skips the 40 newest and returns the next 20.
        // Fewer than PAGE_SIZE rows means the end was reached.
        Cursor cursor = db.rawQuery("SELECT * FROM app_notifications ORDER BY _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(PAGE_SIZE), String.valueOf(offset)});
        while (cursor.moveToNext()) {
            Notification notification = new Notification();
            notification.id = cursor.getInt(cursor.getColumnIndex("_id"));
            notification.title = cursor.getString(cursor.getColumnIndex("title"));
            notification.description = cursor.getString(cursor.getColumnIndex("description"));
            notification.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            notification.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
            notification.appstoreurl = cursor.getString(cursor.getColumnIndex("appstoreurl"));
            notification.playstoreurl = cursor.getString(cursor.getColumnIndex("playstoreurl"));
            notification.buttontext = cursor.getString(cursor.getColumnIndex("buttontext"));
            notifications.add(notification);
        }
        cursor.close();
        return notifications;
    }
}
