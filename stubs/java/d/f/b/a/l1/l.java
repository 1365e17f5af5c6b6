package d.f.b.a.l1;

import android.net.Uri;

/** Stand-in for ExoPlayer's DataSpec (obfuscated name): a = uri. */
public class l {
    public final Uri a;

    public l(Uri uri, long absoluteStreamPosition) {
        a = uri;
    }
}
