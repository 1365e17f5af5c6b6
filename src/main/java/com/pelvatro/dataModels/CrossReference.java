/*
 * Holds a referred-to verse as two strings, set once by the constructor; references is not parsed
 * here.
 */
package com.pelvatro.dataModels;

/**
 * A verse another verse refers to: its book and "chapter:verses", e.g. "3:16" or "3:16-18".
 */
public class CrossReference {
    public String book;
    public String references;

    public CrossReference(String book, String references) {
        this.book = book;
        this.references = references;
    }
}
