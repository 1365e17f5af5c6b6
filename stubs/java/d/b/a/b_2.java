package d.b.a;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;

/** Stand-in for Glide under its obfuscated name: g = with, k = load(Uri), i = asBitmap. */
public class b_2 extends Glide {
    private b_2(Context context) {
        super(context);
    }

    public static b_2 g(Context context) {
        return new b_2(context);
    }

    public h k(Uri uri) {
        return load(uri);
    }

    public h i() {
        return asBitmap();
    }
}
