package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** Stand-in for ExoPlayer's ExoPlayer interface (the members the code calls); SimpleExoPlayer is the implementation. */
public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    void addListener(Player.EventListener listener);

    void release();

    boolean isPlaying();

    int getCurrentWindowIndex();
}
