package d.f.b.a;

import d.f.b.a.l1.m;

/** Stand-in for ExoPlayer's DefaultLoadControl (obfuscated name); the stand-in player buffers nothing. */
public class x {
    public x() {
    }

    public x(m allocator, int minBufferAudioMs, int minBufferVideoMs, int maxBufferMs, int bufferForPlaybackMs,
             int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSize,
             int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
    }
}
