package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException: what SimpleExoPlayer reports through onPlayerError. */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
