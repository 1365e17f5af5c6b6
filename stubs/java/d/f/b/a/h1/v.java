package d.f.b.a.h1;

import android.net.Uri;

import java.util.List;

/** Stand-in for ExoPlayer's LoopingMediaSource (obfuscated name): the player repeats its windows without end. */
public class v implements z {
    private final z source;

    public v(z source) {
        this.source = source;
    }

    @Override
    public void addWindows(List<Uri> windows) {
        source.addWindows(windows);
    }
}
