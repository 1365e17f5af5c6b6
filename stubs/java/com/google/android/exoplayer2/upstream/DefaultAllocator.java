package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultAllocator; the stand-in player allocates nothing. */
public class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
