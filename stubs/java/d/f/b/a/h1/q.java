package d.f.b.a.h1;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for ExoPlayer's ConcatenatingMediaSource (obfuscated name): v = addMediaSource. */
public class q implements z {
    private final List<z> sources = new ArrayList<>();

    public q(z... sources) {
        this.sources.addAll(Arrays.asList(sources));
    }

    public void v(z source) {
        sources.add(source);
    }

    @Override
    public void addWindows(List<Uri> windows) {
        for (z source : sources) {
            source.addWindows(windows);
        }
    }
}
