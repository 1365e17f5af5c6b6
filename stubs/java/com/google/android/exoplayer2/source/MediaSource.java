package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/** Stand-in for ExoPlayer's MediaSource: adds the media it holds, one Uri per window. */
public interface MediaSource {
    void addWindows(List<Uri> windows);
}
