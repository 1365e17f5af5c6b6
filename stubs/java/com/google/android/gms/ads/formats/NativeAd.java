/*
 * Image has only getDrawable here; the SDK's Image also declares getUri and getScale.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Mobile Ads NativeAd: its Image. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
