package d.f.b.a.h1;

import android.net.Uri;

import java.util.List;

/** Stand-in for ExoPlayer's MediaSource (obfuscated name): adds the media it holds, one Uri per window. */
public interface z {
    void addWindows(List<Uri> windows);
}
