package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Stand-in for ExoPlayer's Player interface: its EventListener, with the two events the reader handles. */
public interface Player {
    /** Player states: 1 idle, 2 buffering, 3 ready, 4 ended. */
    interface EventListener {
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
