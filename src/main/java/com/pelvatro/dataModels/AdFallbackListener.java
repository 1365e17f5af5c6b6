/*
 * Watches a native ad load and falls back to an adaptive banner when it fails. On success, the
 * native TemplateView is shown and the banner frame is hidden. On failure,
 * MyApplication.createBannerAd puts a banner into frameLayout, and when that banner loads, the
 * roles swap. Either way, when handleUI is set, the content view gets bottom padding equal to the
 * shown ad's height, and the shared fabMenu is moved above it. That adjustment is posted 200 ms
 * later so the ad has a measured height. Every event is logged with location and the ad kind.
 */
package com.pelvatro.dataModels;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import common.ads.NativeAdLoader;

import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class AdFallbackListener extends AdListener{

    private final FrameLayout frameLayout;
    private final Activity activity;
    private final TemplateView template;
    /**
     * Shared layout params for MainActivity.fabMenu. This listener mutates bottomMargin and
     * reapplies them.
     */
    private final RelativeLayout.LayoutParams params;
    private final View contentView;
    /**
     * Passed to NativeAdLoader.logAdActivity to tag each logged event with where the ad sits.
     */
    private final Class location;
    private final boolean isDarkEnabled;
    /**
     * When false, the padding and fab adjustments are skipped and only visibility and background
     * change.
     */
    private final boolean handleUI;
    /**
     * May be null, in which case no background color is set.
     */
    private final View root;

    public AdFallbackListener(Activity activity, FrameLayout frameLayout, View root, boolean isDarkEnabled, boolean handleUI, View contentView, RelativeLayout.LayoutParams params, TemplateView template, Class location) {
        this.frameLayout = frameLayout;
        this.activity = activity;
        this.template = template;
        this.params = params;
        this.contentView = contentView;
        this.location = location;
        this.isDarkEnabled = isDarkEnabled;
        this.handleUI = handleUI;
        this.root = root;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        NativeAdLoader.logAdActivity("clicked",location,"native");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        AdView adView = MyApplication.createBannerAd(activity, frameLayout);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                NativeAdLoader.logAdActivity("clicked",location,"banner");
            }

            @Override
            public void onAdLoaded() {
                // The banner frame only becomes visible once the banner has actually loaded.
                frameLayout.setVisibility(View.VISIBLE);
                if(root != null){
                    if(!isDarkEnabled){
                        root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.listBackground));
                    }
                    else {
                        root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
                    }
                }
                if(handleUI) {
                    // The no-argument Handler posts to the current thread's looper. The delay lets
                    // layout run so getMeasuredHeight is not 0.
                    new Handler().postDelayed(new Runnable(){
                        public void run(){

                            contentView.setPadding(0, 0, 0, adView.getMeasuredHeight());

                            if (MainActivity.fabMenu != null) {
                                // The margin is banner height plus 10 dp: a 150 px banner at
                                // density 2.75 gives 150 + 28 = 178 px.
                                params.bottomMargin = adView.getMeasuredHeight() + MyApplication.dpToPx(10, activity.getApplicationContext());
                                MainActivity.fabMenu.setLayoutParams(params);
                            }
                        }
                    }, 200);
                }
                // The failed native template is hidden so only the banner occupies the bottom.
                template.setVisibility(View.GONE);
                NativeAdLoader.logAdActivity("impression",location,"banner");
            }

            @Override
            public void onAdOpened() {
                NativeAdLoader.logAdActivity("opened",location,"banner");
            }
        });
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The background here uses white, while the banner path above uses listBackground for
        // light mode.
        if(root != null){
            if(!isDarkEnabled){
                root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.white));
            }
            else {
                root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
            }
        }
        template.setVisibility(View.VISIBLE);
        // Hides any banner frame so only the native template shows.
        frameLayout.setVisibility(View.GONE);
        if(handleUI) {
            new Handler().postDelayed(new Runnable(){
                public void run(){
                    contentView.setPadding(0, 0, 0, template.getMeasuredHeight());

                    if (MainActivity.fabMenu != null) {
                        params.bottomMargin = template.getMeasuredHeight() + MyApplication.dpToPx(10, activity.getApplicationContext());
                        MainActivity.fabMenu.setLayoutParams(params);
                    }
                }
            }, 200);
        }
        NativeAdLoader.logAdActivity("impression",location,"native");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        NativeAdLoader.logAdActivity("opened",location,"native");
    }
}
