package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for ExoPlayer's ConcatenatingMediaSource: the windows of its sources one after another. */
public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources.addAll(Arrays.asList(sources));
    }

    /**
     * Prepared players miss sources added later; ExoPlayer updates its timeline.
     */
    public void addMediaSource(MediaSource source) {
        sources.add(source);
    }

    @Override
    public void addWindows(List<Uri> windows) {
        for (MediaSource source : sources) {
            source.addWindows(windows);
        }
    }
}
