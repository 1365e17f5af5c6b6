/*
 * On each selection, replaces the "to" adapter's array with a copy of visibleBooks from the chosen
 * position to the end, then refreshes that adapter.
 */
package bible.core;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.BulkAudioDownload;

import app.core.adapters.BookListAdapter2;

import java.util.Arrays;

/**
 * The "from" spinner of the range filter: the "to" list (toBooks) offers the books from the chosen
 * one to the last visible book.
 */
public class RangeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final BulkAudioDownload download;
    public final BookListAdapter2 toBooks;

    public RangeSpinnerListener(BulkAudioDownload download, BookListAdapter2 toBooks) {
        this.download = download;
        this.toBooks = toBooks;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes visibleBooks, so the "from" spinner must list that same array in the
        // same order. For example, position 3 of 10 books leaves books 3 to 9, which is seven
        // entries.
        toBooks.books = Arrays.copyOfRange(download.visibleBooks, position, download.visibleBooks.length);
        toBooks.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
