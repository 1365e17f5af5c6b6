/*
 * Drives the chapter grid under Robolectric. The book set in Constants becomes one cell per
 * chapter when the activity is created. A search with no match must show a not-found text that
 * names both titles. A matching search narrows the grid, and tapping a remaining cell must pass
 * the book titles, the chapter and the chapter count to the reader in an Intent.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandshonabible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppFlow;

/**
 * Chapters: the grid of the book set in Constants, the chapter search and the
 * chapter that opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {

    @Test
    public void searchesTheGridAndOpensTheReaderAtTheTappedChapter() throws Exception {
        // These static setters must run before AppFlow.start, because the grid is built from
        // Constants when the activity is created.
        Constants.setBookTitleEnglish("John");
        Constants.setBookTitleTwi("Johani");
        Constants.setBookNumberOfChapters(21);
        Chapters chapters = AppFlow.start(Chapters.class);
        assertEquals(21, chapters.recyclerView.getChildCount());

        EditText search = chapters.searchView.findViewById(R.id.searchTextView);
        search.setText("99");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> chapters.noResultsText.getVisibility() == View.VISIBLE);
        assertEquals("No chapter (99) found in John | Johani", chapters.noResultsText.getText().toString());

        chapters.searchView.showSearch();
        search.setText("2");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Of chapters 1 to 21, the numbers holding "2" are 2, 12, 20 and 21. That leaves four
        // cells, and the second one is 12.
        waitFor(() -> chapters.recyclerView.getChildCount() == 4);
        View twelve = chapters.recyclerView.getChildAt(1);
        assertEquals("12", ((TextView) twelve.findViewById(R.id.chapterNumber)).getText().toString());
        twelve.findViewById(R.id.chapterViewRoot).performClick();

        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(BibleReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("John", reader.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals("Johani", reader.getStringExtra(Constants.bookTitleTwiKey));
        // Each getIntExtra is given a default of 0, so a missing extra fails the equality check
        // instead of throwing.
        assertEquals(12, reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(21, reader.getIntExtra(Constants.numberOfChaptersKey, 0));
    }
}
