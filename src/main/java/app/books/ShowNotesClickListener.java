/*
 * Click listener for the sync panel button when the reply's errorCode is 0; it opens the notes
 * list from the bookmark fragment's context.
 */
package app.books;

import android.view.View;

import com.pelvatro.NotesLists;

public final class ShowNotesClickListener implements View.OnClickListener {

    public final BookmarkSyncCallback holder;

    public ShowNotesClickListener(BookmarkSyncCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        NotesLists.open(holder.viewHolder.fragment.getContext());
    }
}
