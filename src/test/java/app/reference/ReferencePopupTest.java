package app.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.BibleReader;
import com.pelvatro.BibleReaderTest;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.BibleDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;

/**
 * The cross-reference popup (issue 7, job 9), opened by a long press on a verse of the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferencePopupTest {

    @Test
    public void aVerseShowsItsReferencesTextsAndSendsFeedback() throws Exception {
        BibleServer.start();
        BibleReaderTest.signIn();
        BibleReader reader = BibleReaderTest.open(BibleReaderTest.chapter("Genesis", "Genesisi", 1, 50));
        BibleDatabase bible = BibleDatabase.getInstance(reader);
        bible.open();
        bible.insertCrossReference(new JSONObject().put("reference_id", 1).put("book", "Genesis").put("book_chapter", 1)
                .put("book_verse", 1).put("reference_book", "John").put("reference_chapter_verse", "1:1-2"));
        bible.insertCrossReference(new JSONObject().put("reference_id", 2).put("book", "Genesis").put("book_chapter", 1)
                .put("book_verse", 1).put("reference_book", "Genesis").put("reference_chapter_verse", "2:3"));

        reader.englishList.getChildAt(0).performLongClick();
        BibleReaderTest.idle();
        View popup = ((app.dialogs.PopupDialogFragment) reader.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Genesis 1:1 ~ Refs", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        LinearLayout refs = popup.findViewById(R.id.refs);
        assertEquals(2, refs.getChildCount());
        RecyclerView local = popup.findViewById(R.id.local_recyclerview);
        RecyclerView foreign = popup.findViewById(R.id.foreign_recyclerview);
        assertEquals(2, foreign.getChildCount());
        assertEquals("Sample text: the gospel begins before the beginning.", BibleReaderTest.text(foreign, 0));
        assertEquals("Muenzaniso: chapupu chinouya kuzotaura nezvechiedza.", BibleReaderTest.text(local, 1));

        refs.getChildAt(1).findViewById(R.id.reference_quotation).performClick();
        assertEquals("Sample text: a garden is planted toward the east.", BibleReaderTest.text(foreign, 0));

        EditText comment = popup.findViewById(R.id.ref_comment);
        popup.findViewById(R.id.send_button).performClick();
        BibleReaderTest.idle();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        comment.setText("The garden fits well");
        popup.findViewById(R.id.send_button).performClick();
        BibleReaderTest.waitFor(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject kept = BibleServer.store.feedback.get(BibleServer.store.feedback.size() - 1);
        assertEquals("The garden fits well", kept.getString("comment"));
        assertEquals("Genesis", kept.getString("reference_book"));
        assertEquals("2:3", kept.getString("reference_chapter_verse"));
        assertTrue(comment.getText().toString().isEmpty());
    }
}
