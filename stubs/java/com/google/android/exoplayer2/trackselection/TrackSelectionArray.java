package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelectionArray; passed to onTracksChanged. */
public class TrackSelectionArray {
}
