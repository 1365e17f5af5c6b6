package d.f.b.b.g.a;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the ads SDK's internal UnifiedNativeAd (obfuscated name): c = the icon image, whose b is its drawable. */
public class g5 extends UnifiedNativeAd {
    /** The icon image (NativeAd.Image): b = drawable. */
    public static class a {
        public final Drawable b;

        a(Drawable drawable) {
            b = drawable;
        }
    }

    public final a c;

    public g5(String headline, String body, String callToAction, String advertiser, Double starRating, Drawable icon) {
        super(headline, body, callToAction, advertiser, starRating);
        c = icon == null ? null : new a(icon);
    }
}
