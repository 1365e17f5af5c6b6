package d.f.b.a.l1;

import android.content.Context;
import android.util.SparseArray;

import d.f.b.a.m1.e_2;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated name); the stand-in player measures nothing. */
public class n {
    public n(Context context, SparseArray<Long> initialBitrateEstimates, int slidingWindowMaxWeight, e_2 clock,
             boolean resetOnNetworkTypeChange) {
    }
}
