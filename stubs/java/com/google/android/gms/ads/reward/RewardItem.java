package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads RewardItem (no ad network); a parameter type only. */
public interface RewardItem {
}
