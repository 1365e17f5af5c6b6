/*
 * Binds a list of Book objects to checkable rows. The selection is stored in each Book, not in the
 * views, so whoever holds the same list can read the user's choices from it after the dialog
 * closes.
 */
package bible.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Book;

import java.util.List;

/**
 * The book list of the bulk download's "specific books" dialog: a tap checks or unchecks a book
 * (Book.isBookSelected).
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    public Context context;
    public List<Book> books;

    public BookAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast relies on the platform multiple-choice layout having a CheckedTextView as its
        // root view.
        return new BookViewHolder((CheckedTextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Book book = books.get(position);
        holder.title.setText(book.bookTitleEnglish);
        holder.title.setChecked(book.isBookSelected);
        // Every bind sets a new listener that captures this position's Book, so a recycled row
        // never toggles the book it showed before. The bind above also restores the check mark
        // from isBookSelected.
        holder.title.setOnClickListener(v -> {
            book.isBookSelected = !book.isBookSelected;
            holder.title.setChecked(book.isBookSelected);
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView title;

        public BookViewHolder(CheckedTextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
