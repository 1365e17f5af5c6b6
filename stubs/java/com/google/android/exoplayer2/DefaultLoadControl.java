/*
 * Drops all buffer settings; ExoPlayer's class buffers by them.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/** Stand-in for ExoPlayer's DefaultLoadControl; the stand-in player buffers nothing. */
public class DefaultLoadControl {
    public DefaultLoadControl() {
    }

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferAudioMs, int minBufferVideoMs, int maxBufferMs,
                              int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
                              boolean prioritizeTimeOverSize, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
    }
}
