package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Google Mobile Ads RewardedVideoAd (no ad network), got from
 * MobileAds.getRewardedVideoAdInstance: loadAd answers onRewardedVideoAdLoaded on the main looper;
 * show() on a loaded ad reports onRewardedVideoAdOpened, then onRewardedVideoAdClosed.
 */
public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
