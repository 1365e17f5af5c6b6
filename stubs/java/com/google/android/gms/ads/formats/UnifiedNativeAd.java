/*
 * Assets are fixed at construction, and destroy only sets destroyed, a public field the SDK class
 * does not have.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Mobile Ads UnifiedNativeAd (no ad network). */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Double starRating;
    private final NativeAd.Image icon;

    protected UnifiedNativeAd(String headline, String body, String callToAction, String advertiser, Double starRating,
                              Drawable icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.icon = icon == null ? null : new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return icon;
            }
        };
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
