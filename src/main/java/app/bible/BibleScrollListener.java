/*
 * Copies each scroll delta from the list it is attached to onto a second RecyclerView. That second
 * list is taken at construction from either the reader or the conference activity.
 */
package app.bible;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.BibleReader;
import com.pelvatro.video_conferencing.VideoConferenceActivity;

/**
 * Set on the English verse list: replays its scrolling on the local-language list beside it, so
 * the two stay aligned.
 */
public class BibleScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Captured once in the constructor. If the activity later replaces its list, this listener
     * keeps scrolling the old one.
     */
    public final RecyclerView localList;

    public BibleScrollListener(BibleReader reader) {
        this.localList = reader.twiList;
    }

    public BibleScrollListener(VideoConferenceActivity activity) {
        this.localList = activity.localList;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Pixel deltas are replayed, not positions. The lists stay aligned only as long as both
        // started at the same offset.
        localList.scrollBy(dx, dy);
    }
}
