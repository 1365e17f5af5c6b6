package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/** Stand-in for ExoPlayer's LoopingMediaSource: the player repeats its windows without end. */
public class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public void addWindows(List<Uri> windows) {
        source.addWindows(windows);
    }
}
