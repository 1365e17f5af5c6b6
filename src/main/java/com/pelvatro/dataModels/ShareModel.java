/*
 * Holds one selected verse's values, all set by the constructor.
 */
package com.pelvatro.dataModels;

/**
 * A selected verse in the reader: its side (English or local), number, text and bookmark marks.
 */
public class ShareModel {
    public boolean isEnglish;
    public int versenum;
    public String text;
    public String bookMarkColor;
    public String bookmarkCode;

    /**
     * isEnglish comes first and versenum second. The three trailing Strings are text, color and
     * code, in that order, so swapping two of them still compiles.
     */
    public ShareModel(boolean isEnglish, int versenum, String text, String bookMarkColor, String bookmarkCode) {
        this.isEnglish = isEnglish;
        this.versenum = versenum;
        this.text = text;
        this.bookMarkColor = bookMarkColor;
        this.bookmarkCode = bookmarkCode;
    }
}
