/*
 * Exercises AllTestamentsFragment and NewTestamentFragment hosted in plain activities under
 * Robolectric. The first test taps rows and filters the New Testament list, reading results from
 * started intents, the static Constants and a listener list. The second flips the dark mode
 * preference between two resumes and checks that the native ad is replaced.
 */
package app.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.text;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.api.AppPreferences;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.pelvatro.Chapters;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandshonabible.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppFlow;

/**
 * The book lists: a tapped book opens Chapters, or goes to the listener the
 * reader's sheet gives; filtering by title, then by alias, then the no-book message.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

    @Test
    public void aTappedBookOpensItsChaptersOrGoesToTheListener() {
        AppCompatActivity host = AppFlow.start(AppCompatActivity.class);
        AllTestamentsFragment all = new AllTestamentsFragment();
        NewTestamentFragment newTestament = new NewTestamentFragment();
        List<Book> chosen = new ArrayList<>();
        // Setting the listener on this fragment only is what makes its taps hand back the Book
        // instead of starting Chapters, while the other fragment keeps the default path.
        newTestament.bookSelectionListener = chosen::add;
        host.getFragmentManager().beginTransaction().add(android.R.id.content, all)
                .add(android.R.id.content, newTestament).commitNow();

        assertEquals(66, all.recyclerView.getChildCount());
        // Index 42 is the 43rd book, John, counting Genesis as 0.
        View john = all.recyclerView.getChildAt(42);
        assertEquals("John", text(john.findViewById(R.id.bookTitle)));
        john.performClick();
        Intent chapters = shadowOf(host).getNextStartedActivity();
        assertEquals(Chapters.class.getName(), chapters.getComponent().getClassName());
        assertEquals("John", Constants.BookTitleEnglish);
        assertEquals("Johani", Constants.BookTitleTwi);
        assertEquals(21, Constants.BookNumberOfChapters);

        newTestament.filterBooks(Collections.singletonList("apocalypse"));
        assertEquals(1, newTestament.recyclerView.getChildCount());
        newTestament.recyclerView.getChildAt(0).performClick();
        assertEquals("Revelation", chosen.get(0).bookTitleEnglish);
        // The John intent was already taken from the queue above, so null here means the tap on
        // Revelation started nothing.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        newTestament.filterBooks(Collections.singletonList("Zion"));
        assertEquals(View.VISIBLE, newTestament.noBookText.getVisibility());
        // The message repeats the query in parentheses.
        assertEquals("No book with name (Zion) found", newTestament.noBookText.getText().toString());
    }

    @Test
    public void aResumeAfterDarkModeIsSwitchedOffShowsALightAdAndReleasesTheOldOne() {
        // Written before the activity is built, so the first ad is loaded while dark mode is on.
        AppPreferences.getInstance().putString("darkModeKey", "true");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NewTestamentFragment newTestament = new NewTestamentFragment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, newTestament).commitNow();
        AppFlow.idle();
        UnifiedNativeAd first = newTestament.nativeAd;

        AppPreferences.getInstance().putString("darkModeKey", "false");
        // The pause and resume is what lets the fragment act on the changed preference; idling
        // afterwards lets the replacement ad arrive.
        host.pause().resume();
        AppFlow.idle();

        assertTrue(first.destroyed);
        assertFalse(newTestament.nativeAd.destroyed);
        TextView headline = newTestament.templateView.findViewById(R.id.primary);
        // Black headline text marks the light template.
        assertEquals(host.get().getColor(R.color.black), headline.getCurrentTextColor());
    }
}
