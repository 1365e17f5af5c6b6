package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Stand-in for ExoPlayer's DataSpec: the uri to read. */
public class DataSpec {
    public final Uri uri;

    /**
     * The stream position is dropped.
     */
    public DataSpec(Uri uri, long absoluteStreamPosition) {
        this.uri = uri;
    }
}
