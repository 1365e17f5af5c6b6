/*
 * Holds app-wide static data and helpers: a fixed table of 66 books, each with an English title, a
 * second title, a chapter count and authors, split into two slices by position. Mutable static
 * fields carry the current book's titles and chapter count and a dark-mode flag, shared by every
 * caller. The rest are stateless helpers for folder names, font lookup, Base64 encoding, time of
 * day and capitalization. The folder-name helpers take array indexes, so the title lookup turns a
 * 1-based book code into an index before formatting.
 */
package com.pelvatro.dataModels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.res.ResourcesCompat;

import com.onesignal.OneSignal;
import com.pelvatro.superenglishandshonabible.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Constants {

    public static  String YES = "yes";

    public static String audiosFolderName = "audios";
    /**
     * Plain mutable static, so its value lasts only for the life of the process.
     */
    public static boolean isDarkModeEnabled=false;
    public static String getApiUrl(){
        return "https://service.example/job_api/";
    }
    /**
     * Entries are ordered so that each book's code equals its array index plus one;
     * getBookFolderName and getBookFolderNameFromApi both depend on this.
     */
    public static final Book[] allBooks = {
            new Book(1, "Genesis", "Genesisi", 50, "Moses"),
            new Book(2, "Exodus", "Ekisodho", 40, "Moses"),
            new Book(3, "Leviticus", "Revhitiko", 27, "Moses"),
            new Book(4, "Numbers", "Numeri", 36, "Moses"),
            new Book(5, "Deuteronomy", "Dhuteronomi", 34, "Moses"),

            new Book(6, "Joshua", "Joshua", 24, "Joshua"),
            new Book(7, "Judges", "Vatongi", 21, "Samuel, Nathan, Gad"),
            new Book(8, "Ruth", "Rute", 4, "Samuel, Nathan, Gad"),
            new Book(9, "1 Samuel", "1 Samueri", 31, "Samuel, Nathan, Gad"),
            new Book(10, "2 Samuel", "2 Samueri", 24, "Samuel, Nathan, Gad"),
            new Book(11, "1 Kings", "1 Madzimambo", 22, "Jeremiah"),
            new Book(12, "2 Kings", "2 Madzimambo", 25, "Jeremiah"),
            new Book(13, "1 Chronicles", "1 Makoronike", 29, "Ezra"),
            new Book(14, "2 Chronicles", "2 Makoronike", 36, "Ezra"),
            new Book(15, "Ezra", "Ezira", 10, "Ezra"),
            new Book(16, "Nehemiah", "Nehemia", 13, "Nehemiah, Ezra"),
            new Book(17, "Esther", "Esteri", 10, "Mordecai"),

            new Book(18, "Job", "Jobho", 42, "Moses"),
            new Book(19, "Psalms", "Mapisarema", 150, "David"),
            new Book(20, "Proverbs", "Zvirevo", 31, "Solomon"),
            new Book(21, "Ecclesiastes", "Muparidzi", 12, "Solomon"),
            new Book(22, "Song of Songs", "Rwiyo Rukuru Rwasoromoni", 8, "Solomon"),
            new Book(23, "Isaiah", "Isaya", 66, "Isaiah"),
            new Book(24, "Jeremiah", "Jeremia", 52, "Jeremiah"),
            new Book(25, "Lamentations", "Kuungudza Kwajeremia", 5, "Jeremiah"),
            new Book(26, "Ezekiel", "Ezekieri", 48, "Ezekiel"),
            new Book(27, "Daniel", "Dhanieri", 12, "Daniel"),
            new Book(28, "Hosea", "Josea", 14, "Hosea"),
            new Book(29, "Joel", "Joere", 3, "Joel"),
            new Book(30, "Amos", "Amosi", 9, "Amos"),
            new Book(31, "Obadiah", "Obhadhia", 1, "Obadiah"),
            new Book(32, "Jonah", "Jona", 4, "Jonah"),
            new Book(33, "Micah", "Mika", 7, "Micah"),
            new Book(34, "Nahum", "Nahumi", 3, "Nahum"),
            new Book(35, "Habakkuk", "Habhakuki", 3, "Habakkuk"),
            new Book(36, "Zephaniah", "Zefania", 3, "Zephaniah"),
            new Book(37, "Haggai", "Hagai", 2, "Haggai"),
            new Book(38, "Zechariah", "Zekaria", 14, "Zechariah"),
            new Book(39, "Malachi", "Maraki", 4, "Malachi"),

            new Book(40, "Matthew", "Mateo", 28, "Matthew"),
            new Book(41, "Mark", "Mako", 16, "John Mark"),
            new Book(42, "Luke", "Ruka", 24, "Luke"),
            new Book(43, "John", "Johani", 21, "John, the Apostle"),
            new Book(44, "Acts", "Mabasa Avapostori", 28, "Luke"),
            new Book(45, "Romans", "Varoma", 16, "Paul"),
            new Book(46, "1 Corinthians", "1 Vakorinde", 16, "Paul"),
            new Book(47, "2 Corinthians", "2 Vakorinde", 13, "Paul"),
            new Book(48, "Galatians", "Vagaratia", 6, "Paul"),
            new Book(49, "Ephesians", "Vaefeso", 6, "Paul"),
            new Book(50, "Philippians", "Vafiripi", 4, "Paul"),
            new Book(51, "Colossians", "Vakorose", 4, "Paul"),
            new Book(52, "1 Thessalonians", "1 Vatesaronika", 5, "Paul"),
            new Book(53, "2 Thessalonians", "2 Vatesaronika", 3, "Paul"),
            new Book(54, "1 Timothy", "1 Timoti", 6, "Paul"),
            new Book(55, "2 Timothy", "2 Timoti", 4, "Paul"),
            new Book(56, "Titus", "Tito", 3, "Paul"),
            new Book(57, "Philemon", "Firimoni", 1, "Paul"),
            new Book(58, "Hebrews", "Vahebheru", 13, "Paul, Luke, Barnabas, Apollos"),
            new Book(59, "James", "Jakobho", 5, "James"),
            new Book(60, "1 Peter", "1 Petro", 5, "Peter"),
            new Book(61, "2 Peter", "2 Petro", 3, "Peter"),
            new Book(62, "1 John", "1 Johani", 5, "John, the Apostle"),
            new Book(63, "2 John", "2 Johani", 1, "John, the Apostle"),
            new Book(64, "3 John", "3 Johani", 1, "John, the Apostle"),
            new Book(65, "Jude", "Judha", 1, "Jude"),
            new Book(66, "Revelation", "Zvakazarurwa", 22, "John, the Apostle")

    };

    /**
     * Indexes 0 to 38 give the 39 books with codes 1 to 39, since copyOfRange excludes its end
     * index.
     */
    public static final Book[] oldBooks = Arrays.copyOfRange(allBooks, 0, 39);
    /**
     * Starts at index 39 (code 40) and runs to the end, giving the remaining 27 books.
     */
    public static final Book[] newBooks = Arrays.copyOfRange(allBooks, 39, allBooks.length);

    /**
     * Returns false as soon as any verse has an empty bookmarkCode, so true means every verse
     * carries one; an empty list also returns true.
     */
    public static boolean hasBookMark(List<BibleTextModel> bibleVerses){
        for(BibleTextModel verse : bibleVerses){
            if(verse.bookmarkCode.equals("")){
               return false;
            }
        }
        return true;
    }

    /**
     * The parameter is an array index, not a book code: index 0 reads Genesis with code 1 and
     * yields "01", and index 39 yields "40".
     */
    public static String getBookFolderName(int bookCode) {
        String bookCodeStr = "";

        try{
            // Codes below 10 get one leading zero, so every name is two characters and sorts in
            // book order.
            if (allBooks[bookCode].bookCode < 10) {
                bookCodeStr = "0" + allBooks[bookCode].bookCode;
            } else {
                bookCodeStr = String.valueOf(allBooks[bookCode].bookCode);
            }
        }catch (ArrayIndexOutOfBoundsException e){
            // an out-of-range index yields an empty folder name
        }

        return bookCodeStr;
    }

    /**
     * Holds 19 color resource ids, far fewer than the 66 books, so any caller indexing it by book
     * must keep the index below 19.
     */
    public static final int[] bookColors = {
            R.color.book_1,
            R.color.book_2,
            R.color.book_3,
            R.color.book_4,
            R.color.book_5,
            R.color.book_6,
            R.color.book_7,
            R.color.book_8,
            R.color.book_9,
            R.color.book_10,
            R.color.book_11,
            R.color.book_12,
            R.color.book_13,
            R.color.book_14,
            R.color.book_15,
            R.color.book_16,
            R.color.book_17,
            R.color.book_18,
            R.color.book_19
    };

    /**
     * Like the fields below, these are mutable statics with no initialisation beyond defaults;
     * readers see whatever the last setter stored.
     */
    public static int englishHeight=0;
    public static String bookTitleEnglishKey ="bookTitleEnglishKey",bookTitleTwiKey ="bookTitleTwiKey",
    bookChapterKey ="bookChapterKey", numberOfChaptersKey ="numberOfChaptersKey",
    BookTitleEnglish ="", BookTitleTwi ="";
    public static int BookNumberOfChapters =0;

    /**
     * Overwrites the shared value for every reader; nothing checks the count against the book
     * table.
     */
    public static void setBookNumberOfChapters(int bookNumberOfChapters) {
        BookNumberOfChapters = bookNumberOfChapters;
    }
    public static void setBookTitleTwi(String bookTitleTwi) {
        BookTitleTwi = bookTitleTwi;
    }
    public static void setBookTitleEnglish(String bookTitleEnglish) {
        BookTitleEnglish = bookTitleEnglish;
    }

    /**
     * Codes are compared as strings, so "01" or " 1" match nothing and fall through to null.
     */
    public static Typeface getFont(Context context, String fontCode) {
        Typeface font;

        // "0" uses a system font family by name instead of a bundled resource.
        if(fontCode.equals("0")){
            font=Typeface.create("sans-serif-light", Typeface.NORMAL);
        }

        else if(fontCode.equals("1")){
            font = ResourcesCompat.getFont(context, R.font.old_standard_tt);
        }
        else if(fontCode.equals("2")){
            font = ResourcesCompat.getFont(context, R.font.alegreya_bold);
        }
        else if(fontCode.equals("3")){
            font = ResourcesCompat.getFont(context, R.font.caveat_bold);
        }
        else if(fontCode.equals("4")){
            font = ResourcesCompat.getFont(context, R.font.kalam_bold);
        }

        else if(fontCode.equals("5")){
            font = ResourcesCompat.getFont(context, R.font.pirata_one);
        }

        else if(fontCode.equals("6")){
            font = ResourcesCompat.getFont(context, R.font.arapey);
        }

        else if(fontCode.equals("7")){
            font = ResourcesCompat.getFont(context, R.font.handlee);
        }

        else if(fontCode.equals("8")){
            font = ResourcesCompat.getFont(context, R.font.pontano_sans);
        }

        else if(fontCode.equals("9")){
            font = ResourcesCompat.getFont(context, R.font.philosopher_bold);
        }

        else if(fontCode.equals("10")){
            font = ResourcesCompat.getFont(context, R.font.marck_script);
        }

        else font = null;

        return font;
    }

    // matches against the translated title when useTranslatedTitle is set, otherwise the English one
    public static String getBookFolderNameFromApi(String bookTitle, boolean useTranslatedTitle){
        // Scans the whole table and returns on the first match; titles are lowercased on both
        // sides, so "GENESIS" and "genesis" both match.
        for(Book book : allBooks){
            if(useTranslatedTitle){
                if(book.bookTitleYoruba.toLowerCase().equals(bookTitle.toLowerCase()))
                    return getBookFolderName(book.bookCode-1);
            }
            else if(book.bookTitleEnglish.toLowerCase().equals(bookTitle.toLowerCase()))
                return getBookFolderName(book.bookCode-1);
        }
        // Reached when no title matches, so the same empty string as an out-of-range index signals
        // failure.
        return "";
    }

    public static String convertStringToBase64(String value){
        // getBytes() without arguments uses the platform default charset, so the encoded bytes
        // depend on it.
        byte[] byteValue = value.getBytes();
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so callers
        // comparing or embedding the result may need to strip them.
        return Base64.encodeToString(byteValue, Base64.DEFAULT);
    }

    public static String getBase64FromBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but drops any transparency in the bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static boolean isNight(){
        // Reads the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        int hours=calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 5 and 19 to 23 count as night: 05:59 gives hour 5 and true, 06:00 gives
        // false, and 19:00 gives true.
        if(hours<=5 || hours >=19) return true;
        return false;
    }

    public static String getPlayerId(){
        // Reads the id from the SDK's current subscription state on each call; nothing here caches
        // it.
        return OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
    }

    public static String capitalizeWord(String str){
        // Splits on single whitespace characters, so runs of spaces produce empty pieces, which
        // the loop skips.
        String words[]=str.split("\\s");
        String capitalizeWord="";
        for(String w:words){
            if(w.isEmpty()) continue;
            String first=w.substring(0,1);
            String afterfirst=w.substring(1);
            // Lowercases everything after the first character and joins words with one space, so
            // "hELLO  wORLD" becomes "Hello World", and tabs and repeated spaces collapse to
            // single spaces.
            capitalizeWord+=first.toUpperCase()+afterfirst.toLowerCase()+" ";
        }
        // Drops the trailing space added after the last word; input with no words gives an empty
        // string.
        return capitalizeWord.trim();
    }

    /**
     * Unlike capitalizeWord, this keeps the original spacing and leaves all other letters as they
     * are.
     */
    public static String capitalize(final String line) {
        // Null and empty input are returned unchanged, which avoids calling toCharArray on null.
        if(TextUtils.isEmpty(line))return line;

        boolean firstCharacter = true;
        String newString="";

        for(char ch : line.toCharArray()) {

            // The flag stays set across non-letters, so "1 samuel" becomes "1 Samuel" and
            // "1samuel" becomes "1Samuel".
            if(firstCharacter && Character.isLetter(ch)) {
                newString+=Character.toUpperCase(ch);
                firstCharacter = false;
            } else {

                if(Character.isWhitespace(ch)) {
                    // Any whitespace re-arms the flag, so the next letter after a space, tab or
                    // newline is uppercased.
                    firstCharacter = true;
                }
                newString+=ch;
            }
        }
        return newString;
    }
}
