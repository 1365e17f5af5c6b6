package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer's AdaptiveTrackSelection: its Factory only. */
public class AdaptiveTrackSelection {
    public static class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
