/*
 * Callback handed each loaded native ad by both native ad listeners.
 */
package com.pelvatro.dataModels;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface OnNativeAdLoaded {
    void onLoad(UnifiedNativeAd ad);
}
