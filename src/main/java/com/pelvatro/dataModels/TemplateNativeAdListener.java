/*
 * Passes a loaded native ad to TemplateView.setNativeAd, then notifies the optional
 * OnNativeAdLoaded callback, which may be null. The template is handed the ad before the callback
 * runs, the reverse of NativeAdTemplateListener's order.
 */
package com.pelvatro.dataModels;

import androidx.annotation.NonNull;

import com.pelvatro.native_ad_template.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class TemplateNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{

    private final OnNativeAdLoaded onNativeAdLoaded;
    private final TemplateView template;
    public TemplateNativeAdListener(TemplateView template, OnNativeAdLoaded onNativeAdLoaded) {
        this.template = template;
        this.onNativeAdLoaded = onNativeAdLoaded;
    }

    @Override
    public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd ad) {
        template.setNativeAd(ad);
        if(onNativeAdLoaded != null){
            onNativeAdLoaded.onLoad(ad);
        }
    }
}
