/*
 * Wraps the chosen books; the constructor copies the list but not the Book objects, so later adds
 * or removes by the caller don't reach it.
 */
package com.pelvatro.dataModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The books chosen for a bulk audio download; travels as the extra "selected_books".
 */
public class BooksToDownload implements Serializable {
    public List<Book> books;

    public BooksToDownload(List<Book> books) {
        this.books = new ArrayList<>(books);
    }
}
