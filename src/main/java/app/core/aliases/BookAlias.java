/*
 * Pairs a string of alternative names with the Book they point to. Both are fixed at construction.
 */
package app.core.aliases;

import com.pelvatro.dataModels.Book;

/**
 * Other names a book is spoken or typed by, space-separated, lower case.
 */
public class BookAlias {
    public final String names;
    public final Book book;

    public BookAlias(String names, Book book) {
        this.names = names;
        this.book = book;
    }
}
