/*
 * Backs a spinner with only a count, not a list. Positions 0 to chapterCount-1 map to chapters 1
 * to chapterCount for both the item and the label. Setting chapterCount and then calling
 * notifyDataSetChanged resizes it: a count of 3 shows "1", "2" and "3". A count of 0 leaves the
 * spinner empty.
 */
package app.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter listing chapters 1..chapterCount; position p is chapter p+1.
 */
public class ChapterAdapter extends BaseAdapter {
    public int chapterCount;
    private final Context context;

    public ChapterAdapter(Context context, int chapterCount) {
        this.context = context;
        this.chapterCount = chapterCount;
    }

    @Override
    public int getCount() {
        return chapterCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer one above the position, so position 0 gives chapter 1.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        // The id stays zero-based, unlike getItem, so id 0 is chapter 1.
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
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(String.valueOf(position + 1));
        return view;
    }
}
