package d.f.b.a.h1;

import android.net.Uri;
import android.os.Handler;

import d.f.b.a.e1.e_2;
import d.f.b.a.l1.j;

import java.util.List;

/** Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated name): one window playing the given Uri. */
public class s implements z {
    private final Uri uri;

    public s(Uri uri, j.a dataSourceFactory, e_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    @Override
    public void addWindows(List<Uri> windows) {
        windows.add(uri);
    }
}
