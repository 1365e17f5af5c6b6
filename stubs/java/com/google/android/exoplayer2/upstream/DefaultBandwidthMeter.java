/*
 * Ignores its arguments; ExoPlayer's meter measures bandwidth.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.exoplayer2.util.Clock;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter; the stand-in player measures nothing. */
public class DefaultBandwidthMeter {
    public DefaultBandwidthMeter(Context context, SparseArray<Long> initialBitrateEstimates, int slidingWindowMaxWeight,
                                 Clock clock, boolean resetOnNetworkTypeChange) {
    }
}
