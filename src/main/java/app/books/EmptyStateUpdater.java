/*
 * Runnable that hides the fragment's empty-list text when there is at least one bookmark and shows
 * it otherwise, including for a null list; does nothing while the text view is unset.
 */
package app.books;

import android.view.View;

public class EmptyStateUpdater implements Runnable {

    public final BookmarksFragment owner;

    public EmptyStateUpdater(BookmarksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.emptyText != null) {

            if (this.owner.bookmarks != null && this.owner.bookmarks.size() > 0) {
                this.owner.emptyText.setVisibility(View.GONE);
            }else{
                this.owner.emptyText.setVisibility(View.VISIBLE);
            }

        }
    }
}
