/*
 * Keeps the chapter spinner in step with the book spinner. On each selection it reads the chosen
 * Book's chapter count from the book adapter's array and gives it to the chapter adapter. Both
 * adapters belong to the activity and must exist before this listener fires.
 */
package app.core.conference;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

/**
 * Sets the chapter spinner of the conference Bible search to the chosen book's chapter count.
 */
public class BookSelectedListener implements AdapterView.OnItemSelectedListener {
    public final VideoConferenceActivity activity;

    public BookSelectedListener(VideoConferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.chapterAdapter.chapterCount = activity.bookAdapter.books[position].numberOfChapters;
        // Without this notify, the spinner would keep showing the previous book's number of
        // chapters.
        activity.chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
