package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelection and its Factory. */
public interface TrackSelection {
    interface Factory {
    }
}
