/*
 * Binds each Book to a row showing its English and local titles, styles the row for light or dark
 * mode, and sends a tap either to the listener or to the Chapters activity after storing the book
 * in Constants. The adapter reads the same list object it was given, never a copy, so changes the
 * owner makes to that list show on the next bind. Both colour and background are set on every bind
 * in both branches, so a recycled row never keeps the other mode's look.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.Chapters;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandshonabible.R;

import app.callbacks.BookSelectionListener;

import java.util.ArrayList;

/**
 * The book list of the testament fragments. It keeps the fragment's list itself, which the
 * fragment refills when filtering. A tapped book goes to the listener when there is one (the
 * reader's book sheet); otherwise it becomes Constants' current book and Chapters opens.
 * rippleDrawable is the dark-mode row background; null gives the light rows.
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> {

    public Context context;
    /**
     * Held by reference. getItemCount and every bind read it directly, so its size must match what
     * the RecyclerView was last told.
     */
    public ArrayList<Book> books;
    public BookSelectionListener listener;
    /**
     * Set after construction. A non-null value switches every row to the dark background and
     * dark-mode text colours.
     */
    public Drawable rippleDrawable;

    public BookListAdapter(Context context, ArrayList<Book> books, BookSelectionListener listener) {
        this.context = context;
        this.books = books;
        this.listener = listener;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Book book = books.get(position);
        holder.title.setText(book.bookTitleEnglish);
        holder.localTitle.setText(book.bookTitleYoruba);
        boolean dark = rippleDrawable != null;
        // Every row gets its own Drawable from the constant state. Sharing rippleDrawable itself
        // across rows would share its state between them.
        holder.root.setBackground(dark ? rippleDrawable.getConstantState().newDrawable()
                : context.getResources().getDrawable(R.drawable.book_list_ripple));
        holder.title.setTextColor(context.getResources().getColor(dark ? R.color.darkModeTwiTextColor : R.color.darkColor));
        holder.localTitle.setTextColor(context.getResources().getColor(dark ? R.color.colorPrimaryLight2 : R.color.grey));

        holder.root.setOnClickListener(v -> {
            // The position is read when the tap happens, not at bind time, so a row that has moved
            // since binding still resolves to the book it shows now.
            Book tapped = books.get(holder.getAdapterPosition());
            // With a listener, the tap only hands over the book. Constants is left unchanged and
            // no activity starts.
            if (listener != null) {
                listener.openChapter(tapped);
                return;
            }
            // The current book's English title, local title and chapter count are stored in
            // Constants before Chapters is started. The local title goes through the Twi setter.
            Constants.setBookTitleEnglish(tapped.bookTitleEnglish);
            Constants.setBookTitleTwi(tapped.bookTitleYoruba);
            Constants.setBookNumberOfChapters(tapped.numberOfChapters);
            context.startActivity(new Intent(context, Chapters.class));
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * The three views are found once per inflated row, so binding does not repeat the findViewById
     * lookups.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public TextView localTitle;

        public BookViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.bookRoot);
            title = itemView.findViewById(R.id.bookTitle);
            localTitle = itemView.findViewById(R.id.bookLocalTitle);
        }
    }
}
