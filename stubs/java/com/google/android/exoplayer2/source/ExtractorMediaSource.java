package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

/** Stand-in for ExoPlayer's ExtractorMediaSource: one window playing the given Uri. */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    /**
     * Only the uri is kept; ExoPlayer reads it through the factory.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    @Override
    public void addWindows(List<Uri> windows) {
        windows.add(uri);
    }
}
