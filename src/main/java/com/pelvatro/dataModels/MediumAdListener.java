/*
 * Shows or hides a medium native ad TemplateView depending on load outcome, and logs click, load
 * and open events under the "medium" kind. A failed load hides the whole template, with no
 * fallback.
 */
package com.pelvatro.dataModels;

import android.view.View;

import common.ads.NativeAdLoader;

import com.pelvatro.native_ad_template.TemplateView;
import com.google.android.gms.ads.AdListener;

public final class MediumAdListener extends AdListener{

    private final Class location;
    private final TemplateView template;

    public MediumAdListener(Class location, TemplateView template) {
        this.location = location;
        this.template = template;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        NativeAdLoader.logAdActivity("clicked", location, "medium");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        template.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        NativeAdLoader.logAdActivity("loaded",location,"medium");
        template.setVisibility(View.VISIBLE);
        // Both the template and its inner native ad view are made visible, because either could
        // still be hidden from earlier.
        template.getNativeAdView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        NativeAdLoader.logAdActivity("opened",location,"medium");
    }
}
