/*
 * When a book is picked in a spinner, sets the chapter adapter's count to that book's chapter
 * total and tells it to redraw; clearing the selection changes nothing.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.MainActivity;

public class ChapterSpinnerListener implements AdapterView.OnItemSelectedListener{
        public final MainActivity activity;

        public ChapterSpinnerListener(MainActivity activity) {this.activity = activity;}

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position indexes bookAdapter.books directly, so both must list the books
            // in the same order.
            activity.chapterAdapter.chapterCount = (activity.bookAdapter.books[position].numberOfChapters);
            activity.chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
