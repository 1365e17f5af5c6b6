/*
 * Plain public fields with no constructor or checks, set one by one.
 */
package com.pelvatro.dataModels;

/**
 * One deep search hit: a verse that holds the keyword.
 */
public class DeepSearchModel {
    public String book;
    public int chapterNumber;
    public int verseNumber;
    public String verse;
}
