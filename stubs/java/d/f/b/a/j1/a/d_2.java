package d.f.b.a.j1.a;

import d.f.b.a.j1.g;
import d.f.b.a.l1.n;

/** Stand-in for ExoPlayer's AdaptiveTrackSelection.Factory (obfuscated name). */
public class d_2 implements g.b_2 {
    public d_2(n bandwidthMeter) {
    }
}
