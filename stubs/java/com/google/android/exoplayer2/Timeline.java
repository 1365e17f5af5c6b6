package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Timeline; passed to onTimelineChanged when the media is prepared. */
public class Timeline {
}
