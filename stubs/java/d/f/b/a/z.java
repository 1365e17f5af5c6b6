package d.f.b.a;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultRenderersFactory (obfuscated name); the stand-in player renders nothing. */
public class z {
    public z(Context context) {
    }
}
