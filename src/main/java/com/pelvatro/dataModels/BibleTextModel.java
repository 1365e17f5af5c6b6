/*
 * Holds one verse row's values as plain public fields, with no checks.
 */
package com.pelvatro.dataModels;

/**
 * One verse row of a Bible version table (verseid, book, chapternum, versenum, verse, audio1Url,
 * audio2Url, bookMarkColor, bookMarkCode, titles). bookmarkCode is "" when the verse is not
 * bookmarked.
 */
public class BibleTextModel {
    public int verseId;
    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verse;
    public String audio1Url;
    public String audio2Url;
    public String bookMarkColor;
    public String bookmarkCode;
    public String titles;

    /**
     * Gives the reference, then the text; e.g. book John, chapter 3, verse 16 gives "John 3:16 "
     * followed by the verse.
     */
    @Override
    public String toString() {
        return book + " " + chapterNumber + ":" + verseNumber + " " + verse;
    }
}
