/*
 * Logs interstitial ad events for the notification details screen and closes that screen when the
 * ad is dismissed. Clicks, impressions and opens are each reported through
 * NativeAdLoader.logAdActivity under the interstitial type. Every override first calls the base
 * AdListener.
 */
package app.ui.callbacks;

import common.ads.NativeAdLoader;

import com.pelvatro.NotificationDetailsActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Ad callback used in notification details screen.
 */
public class NotificationAdListener extends AdListener {

    public final NotificationDetailsActivity activity;

    public NotificationAdListener(NotificationDetailsActivity activity) { this.activity = activity; }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        NativeAdLoader.logAdActivity("clicked", NotificationDetailsActivity.class, "interstitial");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The screen ends only after the ad is closed, not when it opens.
        activity.finish();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        NativeAdLoader.logAdActivity("impression", NotificationDetailsActivity.class, "interstitial");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        NativeAdLoader.logAdActivity("Open", NotificationDetailsActivity.class, "interstitial");
    }
}
