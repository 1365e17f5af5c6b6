/*
 * The array is empty, so any search over it finds nothing.
 */
package app.core.books;

/**
 * Named chapters for the spoken chapter search. Bible chapters are only numbered, so none is
 * named.
 */
public class ChapterIndex {
    public static final ChapterEntry[] entries = {};
}
