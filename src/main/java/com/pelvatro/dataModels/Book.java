/*
 * Carries one book's data; it is Serializable, so a list of books can travel inside
 * BooksToDownload.
 */
package com.pelvatro.dataModels;

import java.io.Serializable;

/**
 * One book of the Bible: its 1-based code, its English and local (Shona) titles and its chapter
 * count. isBookSelected marks a book picked in the bulk audio download list.
 */
public class Book implements Serializable {
    public int bookCode;
    public String bookTitleEnglish;
    public String bookTitleYoruba;
    public int numberOfChapters;
    public String author;
    /**
     * Not set by the constructor, so every new Book starts unselected (false).
     */
    public boolean isBookSelected;

    public Book(int bookCode, String bookTitleEnglish, String bookTitleYoruba, int numberOfChapters, String author) {
        this.bookCode = bookCode;
        this.bookTitleEnglish = bookTitleEnglish;
        this.bookTitleYoruba = bookTitleYoruba;
        this.numberOfChapters = numberOfChapters;
        this.author = author;
    }
}
