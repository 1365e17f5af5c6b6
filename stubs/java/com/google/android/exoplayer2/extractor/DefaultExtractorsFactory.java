package com.google.android.exoplayer2.extractor;

/** Stand-in for ExoPlayer's DefaultExtractorsFactory: keeps its constant bitrate seeking flag. */
public class DefaultExtractorsFactory {
    private boolean constantBitrateSeekingEnabled;

    public synchronized DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean enabled) {
        constantBitrateSeekingEnabled = enabled;
        return this;
    }
}
