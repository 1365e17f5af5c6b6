/*
 * Backs a spinner with an array of Book. One helper builds both the closed view and the drop-down
 * rows, which differ only in the platform layout they inflate. Items are the Book objects
 * themselves, and ids are their positions.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatro.dataModels.Book;

/**
 * Spinner adapter listing books by their English titles. books may be swapped, then
 * notifyDataSetChanged.
 */
public class BookListAdapter2 extends BaseAdapter {
    /**
     * Public so a caller can swap the array. The count and the rows read it on every call, so a
     * swap shows after notifyDataSetChanged.
     */
    public Book[] books;
    private final Context context;

    public BookListAdapter2(Context context, Book[] books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length;
    }

    @Override
    public Object getItem(int position) {
        return books[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View row(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Both platform spinner layouts have a TextView as
        // their root, which is what makes the cast hold.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(books[position].bookTitleEnglish);
        return view;
    }
}
