package bible.core;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.BulkAudioDownload;

import app.core.adapters.BookListAdapter2;

import java.util.Arrays;

/**
 * The "from" spinner of the range filter: the "to" list (books2) offers the books from the chosen
 * one to the last visible book.
 */
public class RangeSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final BulkAudioDownload download;
    public final BookListAdapter2 books2;

    public RangeSpinnerListener(BulkAudioDownload download, BookListAdapter2 books2) {
        this.download = download;
        this.books2 = books2;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        books2.books = Arrays.copyOfRange(download.visibleBooks, position, download.visibleBooks.length);
        books2.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
