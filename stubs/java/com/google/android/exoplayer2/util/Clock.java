package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer's Clock. */
public class Clock {
    public static final Clock DEFAULT = new Clock();
}
