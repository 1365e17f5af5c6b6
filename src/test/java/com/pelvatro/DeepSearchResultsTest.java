package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import com.pelvatro.superenglishandshonabible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepSearchResultsTest {

    private DeepSearchResults search(String book, String keyword, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepSearchResults.class)
                .putExtra("book", book).putExtra("keyword", keyword).putExtra("language", language);
        return Robolectric.buildActivity(DeepSearchResults.class, intent).setup().get();
    }

    @Test
    public void listsTheVersesHoldingTheKeywordAndOpensTheReaderAtOne() {
        DeepSearchResults results = search("All", "wind", "niv_english");

        assertEquals(1, results.resultsList.getChildCount());
        assertEquals("John 3:3", ((TextView) results.resultsList.getChildAt(0)
                .findViewById(R.id.deep_search_reference)).getText().toString());
        results.resultsList.getChildAt(0).performClick();
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(BibleReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("John", opened.getStringExtra("bookTitleEnglishKey"));
        assertEquals("Johani", opened.getStringExtra("bookTitleTwiKey"));
        assertEquals(3, opened.getIntExtra("bookChapterKey", 0));
        assertEquals(3, opened.getIntExtra("verses", 0));
        assertTrue(opened.getBooleanExtra("isDeepSearch", false));
    }
}
