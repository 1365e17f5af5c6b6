/*
 * Builds a static table of BookAlias entries when the class loads. Numbered books get their names
 * from spoken, which joins each ordinal form with the base name. The others use fixed strings.
 * Books are picked by index into Constants.allBooks, for example 8 for the first samuel entry, so
 * that array must already be filled and in the order these indexes expect.
 */
package app.core.aliases;

import com.pelvatro.dataModels.Constants;

/**
 * Spoken and common other names of the books whose titles start with a number or are often said
 * differently.
 */
public class BookAliases {
    /**
     * Each ordinal list holds the word, the abbreviation, the cardinal number and the Roman
     * numeral. Every form produces one name.
     */
    private static final String[] FIRST = {"first", "1st", "one", "i"};
    private static final String[] SECOND = {"second", "2nd", "two", "ii"};
    private static final String[] THIRD = {"third", "3rd", "three", "iii"};

    public static final BookAlias[] aliases = {
            spoken(FIRST, "samuel", 8), spoken(SECOND, "samuel", 9),
            spoken(FIRST, "kings", 10), spoken(SECOND, "kings", 11),
            spoken(FIRST, "chronicles", 12), spoken(SECOND, "chronicles", 13),
            new BookAlias("psalm psalms", Constants.allBooks[18]),
            new BookAlias("song of solomon songs canticles", Constants.allBooks[21]),
            spoken(FIRST, "corinthians", 45), spoken(SECOND, "corinthians", 46),
            spoken(FIRST, "thessalonians", 51), spoken(SECOND, "thessalonians", 52),
            spoken(FIRST, "timothy", 53), spoken(SECOND, "timothy", 54),
            spoken(FIRST, "peter", 59), spoken(SECOND, "peter", 60),
            spoken(FIRST, "john", 61), spoken(SECOND, "john", 62), spoken(THIRD, "john", 63),
            new BookAlias("revelations apocalypse", Constants.allBooks[65]),
    };

    /**
     * "first samuel 1st samuel one samuel i samuel" for the book at index.
     */
    private static BookAlias spoken(String[] ordinals, String name, int index) {
        StringBuilder names = new StringBuilder();
        for (String ordinal : ordinals) {
            // A space goes before every pair except the first. For example, SECOND with "kings"
            // gives "second kings 2nd kings two kings ii kings".
            names.append(names.length() > 0 ? " " : "").append(ordinal).append(" ").append(name);
        }
        return new BookAlias(names.toString(), Constants.allBooks[index]);
    }
}
