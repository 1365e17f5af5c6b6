package d.f.b.a.l1;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer's RawResourceDataSource (obfuscated name): e = buildRawResourceUri,
 * G = open (checks that the raw resource exists), f = the opened uri, a = RawResourceDataSourceException.
 */
public class a0 implements j {
    public static class a extends IOException {
        public a(String message) {
            super(message);
        }
    }

    private final Context context;
    public Uri f;

    public a0(Context context) {
        this.context = context;
    }

    public static Uri e(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }

    public void G(l dataSpec) throws a {
        Uri uri = dataSpec.a;
        if (!"rawresource".equals(uri.getScheme())) {
            throw new a("URI must use scheme rawresource");
        }
        int id;
        try {
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            throw new a("Resource identifier must be an integer.");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            f = uri;
        } catch (Resources.NotFoundException | IOException e) {
            throw new a(e.toString());
        }
    }
}
