/*
 * Every constructor inflates the template layout into this frame, so the view works the same when
 * placed in XML or made in code. setNativeAd registers each child view with the
 * UnifiedNativeAdView for its role, fills in the ad's text and images, and only then hands over
 * the ad. Callers reach the inner ad view through getNativeAdView.
 */
package com.pelvatro.native_ad_template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelvatro.superenglishandshonabible.R;

/**
 * A native ad template: a frame holding gnt_template_view (icon, headline, advertiser, body,
 * rating and call to action inside a UnifiedNativeAdView), filled by setNativeAd.
 */
public class TemplateView extends FrameLayout {
    private UnifiedNativeAdView nativeAdView;

    public TemplateView(Context context) {
        super(context);
        init(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes the inflated layout a child of this frame, so findViewById on
        // this view finds native_ad_view and the asset views.
        LayoutInflater.from(context).inflate(R.layout.gnt_template_view, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
    }

    public UnifiedNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        TextView headline = findViewById(R.id.primary);
        TextView advertiser = findViewById(R.id.secondary);
        TextView body = findViewById(R.id.tertiary);
        RatingBar rating = findViewById(R.id.rating_bar);
        Button cta = findViewById(R.id.cta);
        ImageView icon = findViewById(R.id.icon);
        // Registering the asset views tells the ads SDK which view shows which asset, so it can
        // track clicks on them.
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setAdvertiserView(advertiser);
        nativeAdView.setBodyView(body);
        nativeAdView.setStarRatingView(rating);
        nativeAdView.setCallToActionView(cta);
        nativeAdView.setIconView(icon);
        headline.setText(ad.getHeadline());
        advertiser.setText(ad.getAdvertiser());
        body.setText(ad.getBody());
        cta.setText(ad.getCallToAction());
        // Star rating and icon may be null for an ad; when one is missing, the rating bar or icon
        // keeps whatever it showed before.
        if (ad.getStarRating() != null) rating.setRating(ad.getStarRating().floatValue());
        if (ad.getIcon() != null) icon.setImageDrawable(ad.getIcon().getDrawable());
        // Called last, after the views are registered and filled.
        nativeAdView.setNativeAd(ad);
    }
}
