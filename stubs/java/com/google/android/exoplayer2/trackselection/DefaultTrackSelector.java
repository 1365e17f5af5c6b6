package com.google.android.exoplayer2.trackselection;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultTrackSelector; the stand-in player selects no tracks. */
public class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public DefaultTrackSelector(Context context) {
    }
}
