package com.google.android.gms.ads.formats;

/** Stand-in for the Google Mobile Ads UnifiedNativeAd (no ad network); d.f.b.b.g.a.g5 is the ad the stand-in AdLoader gives. */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Double starRating;

    protected UnifiedNativeAd(String headline, String body, String callToAction, String advertiser, Double starRating) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.starRating = starRating;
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

    public boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
