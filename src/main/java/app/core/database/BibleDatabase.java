/*
 * Wraps one SQLite file behind a single process-wide helper. getInstance ties the helper to the
 * application context, and open() stores the writable handle in database. Every query method uses
 * that handle directly, so open() must be called first. onCreate runs only when the file is new:
 * it creates the three shipped verse tables, the version registry with NIV as the default, and the
 * cross reference table, then seeds verses from a raw JSON resource. Table names are spliced into
 * SQL through quote, while values always go in as bind arguments.
 */
package app.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.DeepSearchModel;
import com.pelvatro.superenglishandshonabible.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The offline Bible: one table per version (niv_english, kjv_english, niv_shona and every
 * downloaded one), the registry of versions with the default, and cross_references. One instance
 * is shared; open() and close() manage its one handle, database.
 */
public class BibleDatabase extends SQLiteOpenHelper {
    /**
     * The shared column list for every version table. verseid autoincrements, and book, chapternum
     * and versenum together locate a verse. The bookmark columns default to empty text, while the
     * audio URLs, verse and titles may be null.
     */
    public static final String VERSE_COLUMNS = "`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "`versenum` INTEGER NOT NULL, `chapternum` INTEGER NOT NULL, `book` VARCHAR(30) NOT NULL, `verse` TEXT,"
            + "`audio1Url` TEXT, `audio2Url` TEXT, `bookMarkColor` CHAR(2) NULL DEFAULT '',"
            + "`bookMarkCode` VARCHAR(255) NULL DEFAULT '', `titles` TEXT";

    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static BibleDatabase instance;
    private final Context context;
    public SQLiteDatabase database;

    /**
     * The from/to verse ids of a bulk audio download and the ids already present.
     */
    public class VerseRange {
        public int from;
        public int to;
        public JSONArray skips;
    }

    private BibleDatabase(Context context) {
        // Database version 1 with an empty onUpgrade, so schema work happens only in onCreate,
        // when the file does not yet exist.
        super(context, "bible.db", null, 1);
        this.context = context;
    }

    public static synchronized BibleDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is made on first use or when the application context differs by identity.
        // Otherwise every caller shares the same helper and its database field.
        if (instance == null || instance.context != app) {
            instance = new BibleDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"niv_english", "kjv_english", "niv_shona"}) {
            createVersionTable(db, table);
        }
        // is_default marks the default row. setDefaultVersion keeps at most one row at 1 by
        // clearing all the others in the same statement.
        db.execSQL("CREATE TABLE bible_versions (tablename TEXT PRIMARY KEY, title TEXT, language TEXT, is_default INTEGER DEFAULT 0)");
        // Inserted in this order, so getVersions, which orders by rowid, lists NIV, KJV and then
        // Shona.
        db.execSQL("INSERT INTO bible_versions VALUES ('niv_english', 'NIV', 'english', 1), ('kjv_english', 'KJV', 'english', 0),"
                + " ('niv_shona', 'Shona', 'shona', 0)");
        db.execSQL("CREATE TABLE cross_references (reference_id INTEGER PRIMARY KEY, book TEXT, book_chapter INTEGER,"
                + " book_verse INTEGER, reference_book TEXT, reference_chapter_verse TEXT)");
        // Seeding runs on the same db handle inside onCreate, before the helper hands the database
        // out, so a fresh install opens with the sample text already present.
        seedVerses(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void createVersionTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + VERSE_COLUMNS + ")");
    }

    /**
     * Fills the three shipped tables with the sample text of res/raw/bible_seed.json: rows of
     * [book, shona_book, chapter, verse, niv_english text, kjv_english text, niv_shona text].
     */
    private void seedVerses(SQLiteDatabase db) {
        // The "\\A" delimiter makes scanner.next() return the entire resource as one token for the
        // JSON parser.
        try (InputStream in = context.getResources().openRawResource(R.raw.bible_seed);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray rows = new JSONObject(scanner.next()).getJSONArray("verses");
            String[] tables = {"niv_english", "kjv_english", "niv_shona"};
            // The outer loop runs over tables and the inner loop over rows, so each JSON row
            // produces three inserts, one per table.
            for (int t = 0; t < tables.length; t++) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    ContentValues values = new ContentValues();
                    // niv_shona takes the Shona book name at index 1, while the English tables
                    // take the name at index 0.
                    values.put("book", row.getString(tables[t].equals("niv_shona") ? 1 : 0));
                    values.put("chapternum", row.getInt(2));
                    values.put("versenum", row.getInt(3));
                    // The text index moves with the table: t=0 reads index 4, t=1 reads index 5
                    // and t=2 reads index 6, matching the order of tables.
                    values.put("verse", row.getString(4 + t));
                    db.insert(tables[t], null, values);
                }
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed resource is only logged. The tables still exist but may be
            // empty or only partly filled.
            e.printStackTrace();
        }
    }

    public void open() {
        // Must run before any other instance method, since they all use database without checking
        // it.
        database = getWritableDatabase();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void executeSql(Object[] args, String sql) {
        // A null args becomes an empty array, because SQLiteDatabase.execSQL rejects null bind
        // arguments.
        database.execSQL(sql, args == null ? new Object[0] : args);
    }

    public List<BibleVersion> getVersions(boolean englishOnly) {
        List<BibleVersion> versions = new ArrayList<>();
        // englishOnly keeps only rows whose language is 'english'. The list follows insertion
        // order by rowid.
        Cursor cursor = database.rawQuery("SELECT title, tablename FROM bible_versions"
                + (englishOnly ? " WHERE language='english'" : "") + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            versions.add(new BibleVersion(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return versions;
    }

    public BibleVersion getDefaultVersion() {
        // Sorting by is_default descending puts the default first. Ties fall back to rowid, so
        // with no default set the first registered version is returned.
        Cursor cursor = database.rawQuery("SELECT title, tablename FROM bible_versions ORDER BY is_default DESC, rowid LIMIT 1", null);
        // An empty registry yields NIV / niv_english rather than null.
        BibleVersion version = cursor.moveToFirst() ? new BibleVersion(cursor.getString(0), cursor.getString(1))
                : new BibleVersion("NIV", "niv_english");
        cursor.close();
        return version;
    }

    public void setDefaultVersion(String tablename) {
        // One statement sets the chosen row to 1 and all others to 0. An unknown tablename leaves
        // every row at 0, after which getDefaultVersion returns the first version by rowid.
        database.execSQL("UPDATE bible_versions SET is_default = CASE WHEN tablename=? THEN 1 ELSE 0 END", new Object[]{tablename});
    }

    /**
     * Registers a downloaded English version; its table already exists.
     */
    public void addVersion(String title, String tablename) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("tablename", tablename);
        values.put("language", "english");
        // tablename is the primary key, so registering the same table twice keeps the first row,
        // with its title and is_default unchanged.
        database.insertWithOnConflict("bible_versions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<BibleTextModel> getVerses(String table, String book, int chapter) {
        List<BibleTextModel> verses = new ArrayList<>();
        // The table name is quoted into the SQL text, and the book and chapter are bound as
        // strings. Rows come back in verse order.
        Cursor cursor = database.rawQuery("SELECT * FROM " + quote(table) + " WHERE book=? AND chapternum=? ORDER BY versenum",
                new String[]{book, String.valueOf(chapter)});
        while (cursor.moveToNext()) {
            verses.add(toModel(cursor));
        }
        cursor.close();
        return verses;
    }

    public List<BibleTextModel> getTwiVerses(String book, int chapter) {
        return getVerses("niv_shona", book, chapter);
    }

    /**
     * The verses of a label in one chapter: "7", "3-5", "3,5,9" (parts may be mixed). An empty
     * label means the whole chapter. isFound tells whether any verse was found.
     */
    public BookMarkFetchModel getVerseRange(String table, String book, int chapter, String verses) {
        BookMarkFetchModel result = new BookMarkFetchModel();
        List<Integer> numbers = parseVerses(verses);
        for (BibleTextModel verse : getVerses(table, book, chapter)) {
            // A null or blank label keeps every verse. "3-5" keeps verses 3, 4 and 5. An
            // unparseable label such as "a" makes numbers null, so nothing is kept and isFound is
            // false.
            if (verses == null || verses.trim().isEmpty() || (numbers != null && numbers.contains(verse.verseNumber))) {
                result.bibleTextModels.add(verse);
            }
        }
        result.isFound = !result.bibleTextModels.isEmpty();
        return result;
    }

    /**
     * Verse numbers of a label ("7", "3-5", "3,5,9"), or null when it is not one.
     */
    public static List<Integer> parseVerses(String verses) {
        List<Integer> numbers = new ArrayList<>();
        // A null label gives an empty list, not null. Only non-numeric parts lead to null.
        if (verses == null) return numbers;
        try {
            // For example, "3-5, 9" splits into "3-5" and " 9". The first adds 3, 4 and 5; the
            // second has a single bound, so from and to are both 9. Duplicates are kept, and a
            // reversed range such as "5-3" adds nothing.
            for (String part : verses.split(",")) {
                if (part.trim().isEmpty()) continue;
                String[] bounds = part.split("-");
                int from = Integer.parseInt(bounds[0].trim());
                // The last bound is used, so "3-4-6" reads as 3 to 6 and the middle number is
                // ignored.
                int to = Integer.parseInt(bounds[bounds.length - 1].trim());
                for (int i = from; i <= to; i++) numbers.add(i);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    public boolean hasAudio(String table, String book, int chapter) {
        // LIMIT 1 is used because only presence matters. A verse with a null or empty audio1Url
        // does not count.
        Cursor cursor = database.rawQuery("SELECT verseid FROM " + quote(table)
                + " WHERE book=? AND chapternum=? AND audio1Url IS NOT NULL AND audio1Url<>'' LIMIT 1",
                new String[]{book, String.valueOf(chapter)});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Stores one downloaded verse row (keys as the table's columns).
     */
    public long insertVerse(String table, JSONObject row) {
        ContentValues values = new ContentValues();
        // Only these columns are copied, and only when present and non-null; every value is passed
        // as a string. CONFLICT_REPLACE deletes any row with the same verseid before inserting, so
        // the replaced row's bookmark columns go back to their defaults.
        for (String column : new String[]{"verseid", "versenum", "chapternum", "book", "verse", "audio1Url", "audio2Url", "titles"}) {
            if (row.has(column) && !row.isNull(column)) values.put(column, row.optString(column));
        }
        return database.insertWithOnConflict(quote(table), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores one downloaded cross reference (keys as the columns of cross_references).
     */
    public long insertCrossReference(JSONObject row) {
        ContentValues values = new ContentValues();
        for (String column : new String[]{"reference_id", "book", "book_chapter", "book_verse", "reference_book", "reference_chapter_verse"}) {
            // Unlike insertVerse, every column is written through optString, so a missing key is
            // stored as an empty string.
            values.put(column, row.optString(column));
        }
        return database.insertWithOnConflict("cross_references", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The references of one verse; the book is taken as its English title when english is true,
     * else as its local title.
     */
    public List<CrossReference> getCrossReferences(String book, int chapter, int verse, boolean english) {
        // When english is false, the local title is mapped to its Book and that book's English
        // title is used in the query. If no book matches, the given title is used as it is.
        Book found = english ? null : findBookByLocalTitle(book);
        List<CrossReference> references = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT reference_book, reference_chapter_verse FROM cross_references"
                + " WHERE book=? AND book_chapter=? AND book_verse=? ORDER BY reference_id",
                new String[]{found != null ? found.bookTitleEnglish : book, String.valueOf(chapter), String.valueOf(verse)});
        while (cursor.moveToNext()) {
            references.add(new CrossReference(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return references;
    }

    /**
     * Corrected verse texts from the server: [{tablename, book, chapternum, versenum, verse}].
     */
    public void applyTextUpdates(JSONArray updates) {
        for (int i = 0; i < updates.length(); i++) {
            try {
                JSONObject update = updates.getJSONObject(i);
                // Each update is a separate statement. A bad entry is logged and skipped, and the
                // remaining updates still apply.
                database.execSQL("UPDATE " + quote(update.getString("tablename")) + " SET verse=? WHERE book=? AND chapternum=? AND versenum=?",
                        new Object[]{update.getString("verse"), update.getString("book"), update.getInt("chapternum"), update.getInt("versenum")});
            } catch (JSONException | android.database.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Verses of a table holding the keyword, in the "All", "Old" or "New" testament.
     */
    public List<DeepSearchModel> deepSearch(String table, String keyword, String testament) {
        Set<String> books = new HashSet<>();
        // Anything other than "Old" or "New", including null, searches all books. Both English and
        // local titles go into the set, so the filter works for either language's table.
        for (Book book : "Old".equals(testament) ? Constants.oldBooks : "New".equals(testament) ? Constants.newBooks : Constants.allBooks) {
            books.addAll(Arrays.asList(book.bookTitleEnglish, book.bookTitleYoruba));
        }
        List<DeepSearchModel> results = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT book, chapternum, versenum, verse FROM " + quote(table)
                + " WHERE verse LIKE ? ORDER BY verseid", new String[]{"%" + keyword + "%"});
        while (cursor.moveToNext()) {
            // The testament filter is applied after the query, in Java, by dropping rows whose
            // book is not in the set.
            if (!books.contains(cursor.getString(0))) continue;
            DeepSearchModel model = new DeepSearchModel();
            model.book = cursor.getString(0);
            model.chapterNumber = cursor.getInt(1);
            model.verseNumber = cursor.getInt(2);
            model.verse = cursor.getString(3);
            results.add(model);
        }
        cursor.close();
        return results;
    }

    public static Book findBookByEnglishTitle(String title) {
        for (Book book : Constants.allBooks) {
            // The comparison ignores case. The first match in allBooks order is returned, or null
            // when none matches.
            if (book.bookTitleEnglish.equalsIgnoreCase(title)) return book;
        }
        return null;
    }

    public static Book findBookByLocalTitle(String title) {
        for (Book book : Constants.allBooks) {
            if (book.bookTitleYoruba.equalsIgnoreCase(title)) return book;
        }
        return null;
    }

    private static BibleTextModel toModel(Cursor cursor) {
        BibleTextModel model = new BibleTextModel();
        // Columns are looked up by name, so the column order of SELECT * does not matter.
        model.verseId = cursor.getInt(cursor.getColumnIndex("verseid"));
        model.book = cursor.getString(cursor.getColumnIndex("book"));
        model.chapterNumber = cursor.getInt(cursor.getColumnIndex("chapternum"));
        model.verseNumber = cursor.getInt(cursor.getColumnIndex("versenum"));
        model.verse = cursor.getString(cursor.getColumnIndex("verse"));
        model.audio1Url = cursor.getString(cursor.getColumnIndex("audio1Url"));
        model.audio2Url = cursor.getString(cursor.getColumnIndex("audio2Url"));
        String color = cursor.getString(cursor.getColumnIndex("bookMarkColor"));
        String code = cursor.getString(cursor.getColumnIndex("bookMarkCode"));
        // Null bookmark columns become empty strings, so the bookmark fields of a returned model
        // are never null.
        model.bookMarkColor = color == null ? "" : color;
        model.bookmarkCode = code == null ? "" : code;
        model.titles = cursor.getString(cursor.getColumnIndex("titles"));
        return model;
    }

    public static String quote(String table) {
        // Wraps the name in backticks and doubles any backtick inside, so a`b becomes `a``b`.
        return "`" + table.replace("`", "``") + "`";
    }
}
