package app.callbacks;

import com.pelvatro.dataModels.Book;

/**
 * Told by BookListAdapter which book was tapped (BibleReader's book sheet opens its chapters).
 */
public interface BookSelectionListener {

    void openChapter(Book book);
}
