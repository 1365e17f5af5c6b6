package d.f.b.a.l1;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated name); the stand-in player reads no data. */
public class p implements j.a {
    public p(Context context, String userAgent, n listener) {
    }

    @Override
    public j a() {
        return new j() {
        };
    }
}
