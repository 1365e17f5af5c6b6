/*
 * Unlike the SDK, setNativeAd and all asset setters but setCallToActionView ignore their argument,
 * so nothing is tracked.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads UnifiedNativeAdView (no ad network): takes the asset views and the ad; only the call-to-action view is kept, to be read back. */
public class UnifiedNativeAdView extends FrameLayout {
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setAdvertiserView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
