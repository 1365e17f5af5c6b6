/*
 * Repeats every scroll delta reported by the list it is attached to onto the owner's mainList, so
 * the main list follows that list's scrolling.
 */
package app.remote.api;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollSyncListener extends RecyclerView.OnScrollListener {

    public final BibleVersionPanel owner;

    public ScrollSyncListener(BibleVersionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        owner.mainList.scrollBy(dx, dy);
    }
}
