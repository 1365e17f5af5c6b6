package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads AdListener (no ad network): callbacks the stand-in ads call on the main looper. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
