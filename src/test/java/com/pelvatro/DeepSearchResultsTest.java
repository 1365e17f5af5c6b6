/*
 * Opens the deep search results with the extras the drawer's search dialog sends: book scope
 * "All", a keyword and a version table. It checks that the single matching verse is listed and
 * that tapping it opens the reader at that verse.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;

import android.content.Intent;

import com.pelvatro.superenglishandshonabible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepSearchResultsTest {

    @Test
    public void listsTheVersesHoldingTheKeywordAndOpensTheReaderAtOne() {
        DeepSearchResults results = start(DeepSearchResults.class, new Intent(RuntimeEnvironment.getApplication(),
                DeepSearchResults.class).putExtra("book", "All").putExtra("keyword", "wind").putExtra("language", "niv_english"));

        // The niv_english sample yields exactly one verse holding "wind", so one row is listed.
        assertEquals(1, results.resultsList.getChildCount());
        assertEquals("John 3:3", text(results.resultsList.getChildAt(0).findViewById(R.id.deep_search_reference)));
        results.resultsList.getChildAt(0).performClick();
        Intent opened = next(results);
        assertEquals(BibleReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("John", opened.getStringExtra("bookTitleEnglishKey"));
        assertEquals("Johani", opened.getStringExtra("bookTitleTwiKey"));
        assertEquals(3, opened.getIntExtra("bookChapterKey", 0));
        // Here the verse goes out as an int. The voice search in MainActivityTest sends "verses"
        // as a String.
        assertEquals(3, opened.getIntExtra("verses", 0));
        // The flag tells the reader it was opened from a deep search.
        assertTrue(opened.getBooleanExtra("isDeepSearch", false));
    }
}
