/*
 * Unlike the SDK, onRewarded, onRewardedVideoStarted, onRewardedVideoCompleted and the failure
 * callbacks never fire, and loadAd ignores adUnitId.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAd (no ad network), got from
 * MobileAds.getRewardedVideoAdInstance: loadAd answers onRewardedVideoAdLoaded on the main looper;
 * show() on a loaded ad reports onRewardedVideoAdOpened, then onRewardedVideoAdClosed. It runs as
 * the InterstitialAd stand-in, whose callbacks it hands on under these names.
 */
public class RewardedVideoAd {
    private final InterstitialAd ad = new InterstitialAd(null);

    public void loadAd(String adUnitId, AdRequest request) {
        ad.loadAd(request);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        ad.setAdListener(listener == null ? null : new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }
}
