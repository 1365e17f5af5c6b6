/*
 * Two Robolectric tests build SearchResults with book and chapter extras and read the latest
 * toast. A full verse range such as 3:16-18 comes back as the toast text. A missing chapter, or a
 * range with nothing after the dash, still lets setup finish without throwing.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchResults opens as written: it shows the chapter it is given. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    @Test
    public void opensAndShowsTheGivenChapter() {
        Intent intent = new Intent().putExtra("book", "John").putExtra("chapter", "3:16-18");
        Robolectric.buildActivity(SearchResults.class, intent).setup();
        assertEquals("3:16-18", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingChapterOrVerseRangeDoesNotCloseTheScreen() {
        // With no chapter extra, the only check is that setup completes.
        Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("book", "John")).setup();
        Robolectric.buildActivity(SearchResults.class, new Intent().putExtra("book", "John").putExtra("chapter", "3-")).setup();
        assertEquals("3-", ShadowToast.getTextOfLatestToast());
    }
}
