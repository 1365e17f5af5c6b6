/*
 * Holds one bookmark's columns as public fields, all set at once by the constructor, whose 13
 * parameters follow the field order.
 */
package com.pelvatro.dataModels;

/**
 * A row of my_bookmarks. The field names are also the JSON keys of the bookmark sync.
 */
public class Bookmark {
    public int id;
    public String bookmarkCode;
    public String title;
    public String bookEnglish;
    public String bookTwi;
    public int chapterNumber;
    public String verseNumbers;
    public String dateCreated;
    public String bookmarkColor;
    public String _uid;
    public int syncStatus;
    public String userUID;
    public String syncDate;

    /**
     * Argument order matters: many neighbouring parameters are Strings (bookmarkCode, title,
     * bookEnglish, bookTwi and more). A swapped pair still compiles and stores the values in the
     * wrong fields.
     */
    public Bookmark(int id, String bookmarkCode, String title, String bookEnglish, String bookTwi, int chapterNumber,
                    String verseNumbers, String dateCreated, String bookmarkColor, String _uid, int syncStatus,
                    String userUID, String syncDate) {
        this.id = id;
        this.bookmarkCode = bookmarkCode;
        this.title = title;
        this.bookEnglish = bookEnglish;
        this.bookTwi = bookTwi;
        this.chapterNumber = chapterNumber;
        this.verseNumbers = verseNumbers;
        this.dateCreated = dateCreated;
        this.bookmarkColor = bookmarkColor;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }
}
