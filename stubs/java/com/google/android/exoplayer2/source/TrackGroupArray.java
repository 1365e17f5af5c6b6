package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's TrackGroupArray; passed to onTracksChanged. */
public class TrackGroupArray {
}
