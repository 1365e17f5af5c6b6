/*
 * Watches scrolling of the voice notes list, but both overrides only call the base
 * RecyclerView.OnScrollListener, so it adds no behavior and never reads the stored activity.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.VoiceNotesLists;

/**
 * Scroll listener for voice notes list.
 */
public class VoiceNotesScrollListener extends RecyclerView.OnScrollListener {

    public final VoiceNotesLists activity;

    public VoiceNotesScrollListener(VoiceNotesLists activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int verticallyDirection, int horizontalDirection) {
        super.onScrolled(recyclerView, verticallyDirection, horizontalDirection);
    }
}
