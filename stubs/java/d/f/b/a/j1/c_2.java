package d.f.b.a.j1;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated name); the stand-in player selects no tracks. */
public class c_2 {
    public c_2(g.b_2 trackSelectionFactory) {
    }

    public c_2(Context context) {
    }
}
