/*
 * Binds a loaded UnifiedNativeAd into a TemplateView by hand: it finds each asset view, registers
 * it with the UnifiedNativeAdView, attaches the ad, then applies dark or light colors and copies
 * in whichever assets the ad supplies. The optional OnNativeAdLoaded callback runs first.
 */
package com.pelvatro.dataModels;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class NativeAdTemplateListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{

    private final OnNativeAdLoaded onNativeAdLoaded;
    private final TemplateView template;
    private final boolean isDarkEnabled;
    private final Activity activity;

    public NativeAdTemplateListener(OnNativeAdLoaded onNativeAdLoaded, TemplateView template, Activity activity, boolean isDarkEnabled) {
        this.onNativeAdLoaded = onNativeAdLoaded;
        this.template = template;

        this.activity = activity;
        this.isDarkEnabled = isDarkEnabled;
    }

    @Override
    public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd ad) {
        // Runs before any binding, so the callback fires even if binding later fails.
        if(onNativeAdLoaded != null){
            onNativeAdLoaded.onLoad(ad);
        }

        // If the template has no native_ad_view, adView is null and the first lookup below throws
        // NullPointerException, which the catch absorbs.
        UnifiedNativeAdView adView = template.findViewById(R.id.native_ad_view);
        Context context = activity.getApplicationContext();
        boolean isDark = isDarkEnabled;

        try{

            ImageView icon =  adView.findViewById(R.id.icon);

            final TextView headline =  adView.findViewById(R.id.primary);
            final TextView advertiser =  adView.findViewById(R.id.secondary);
            final TextView body =  adView.findViewById(R.id.tertiary);

            RatingBar rating =  adView.findViewById(R.id.rating_bar);
            Button cta =  adView.findViewById(R.id.cta);

            // Asset views are registered before setNativeAd so the SDK attaches the ad to these
            // exact views.
            adView.setIconView(icon);
            adView.setHeadlineView(headline);
            adView.setAdvertiserView(advertiser);
            adView.setBodyView(body);
            adView.setStarRatingView(rating);
            adView.setCallToActionView(cta);


            adView.setNativeAd(ad);


            if(adView.getCallToActionView()!=null){
                adView.getCallToActionView().setVisibility(View.VISIBLE);
            }

            final LinearLayout background =  adView.findViewById(R.id.ad_background_content);

            // Dark mode changes headline, body, call-to-action background and the outline
            // drawable. The advertiser text color is never changed in either branch.
            if(isDark){
                headline.setTextColor(context.getResources().getColor(R.color.bk_color_1));
                body.setTextColor(context.getResources().getColor(R.color.list_background));
                cta.setBackgroundColor(context.getResources().getColor(R.color.darkModeStatusBar));
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gnt_outline_shape_dark));
            }
            else{
                headline.setTextColor(context.getResources().getColor(R.color.black));
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gnt_outline_shape));
                body.setTextColor(context.getResources().getColor(R.color.darkColor));
                cta.setBackgroundColor(context.getResources().getColor(R.color.listBorderBottom));
            }

            // Each asset is copied only when the ad provides it, so a missing asset leaves
            // whatever the layout already shows.
            if(ad.getCallToAction()!=null){
                cta.setText(ad.getCallToAction());
            }
            if(ad.getHeadline()!=null){
                headline.setText(ad.getHeadline());
            }

            if(ad.getAdvertiser()!=null){
                advertiser.setText(ad.getAdvertiser());
            }
            if(ad.getBody()!=null){
                body.setText(ad.getBody());
            }

            if(ad.getIcon() !=null){
                icon.setImageDrawable(ad.getIcon().getDrawable());
            }

            if(ad.getStarRating() !=null){
                rating.setRating(ad.getStarRating().floatValue());
            }
        }
        catch (NullPointerException ex){
            // A missing view id, or a view of an unexpected type, ends binding at that point.
            // Views bound before it keep their new values.
            ex.printStackTrace();
        }
        catch (ClassCastException ex){
            ex.printStackTrace();
        }
    }
}
