/*
 * A plain mutable holder. Its fields stay null and zero until whoever builds an entry sets them.
 */
package app.core.books;

/**
 * A named chapter for the spoken chapter search: its English and local names (lower case) and
 * number.
 */
public class ChapterEntry {
    public String englishName;
    public String twiName;
    public int number;
}
