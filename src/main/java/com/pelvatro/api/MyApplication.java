/*
 * Holds the process-wide Application instance and small static helpers for colors, dp conversion
 * and AdMob banners, and sets up the push, analytics and ads SDKs when the process starts.
 * onCreate stores the instance and then registers this object as OneSignal's received and opened
 * handler. A received push becomes a row in app_notifications. Opening a push starts
 * NotificationsActivity. The banner helpers chain together: createBannerAd gets its size from
 * getAdSize and its request from createAdRequest, and the listeners in dataModels call it when a
 * native ad fails to load.
 */
package com.pelvatro.api;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import org.json.JSONObject;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;

public class MyApplication extends Application implements OneSignal.NotificationOpenedHandler, OneSignal.NotificationReceivedHandler {

    /**
     * Null until onCreate runs, and getAppContext depends on it being set.
     */
    public static MyApplication instance;

    /**
     * Maps the codes "1" to "5" to their bk_color resources, and any other code returns 0, a fully
     * transparent color. A null type throws NullPointerException because Java's switch on a String
     * rejects null.
     */
    public static int resolveColor (Resources res, String type) {
        switch (type)
        {
            case "1": return res.getColor(R.color.bk_color_1);
            case "2": return res.getColor(R.color.bk_color_2);
            case "3": return res.getColor(R.color.bk_color_3);
            case "4": return res.getColor(R.color.bk_color_4);
            case "5": return res.getColor(R.color.bk_color_5);
            default: return 0;

        }
    }

    /**
     * Each of the three drawable types takes its color in a different way, and any other Drawable
     * type is left unchanged.
     */
    public static void setDrawableColor(Drawable drawable, @ColorInt int color) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    public static AdRequest createAdRequest(){
        return new AdRequest.Builder()
                .build();
    }
    /**
     * Converts the full display width back to dp for the adaptive banner: 1080 px at density 2.75
     * is 392.7, which the int cast truncates to 392 dp.
     */
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,(int) (adWidthPixels/density));
    }

    /**
     * The ad unit id and size must be set on the AdView before loadAd is called, so loading comes
     * last. The view is already attached to frameLayout when the request starts.
     */
    public static AdView createBannerAd (Activity activity, FrameLayout frameLayout){

        AdSize adSize = getAdSize(activity);

        AdView adView = new AdView(activity);

        frameLayout.addView(adView);

        adView.setAdUnitId(activity.getResources().getString(R.string.addmob_app_id_test));

        adView.setAdSize(adSize);

        adView.loadAd(createAdRequest());

        return adView;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    // Called when the application is starting, before any other application objects have been created.
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext works during the SDK setup below.
        instance = this;


        // If any OneSignal setup step fails, the exception is only logged and startup goes on to
        // the other SDKs.
        try {
            OneSignal.Builder builder = OneSignal.startInit(this);
            builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);

            builder.setNotificationOpenedHandler(this);

            builder.setNotificationReceivedHandler(this);

            // Options and handlers on the builder take effect in init(), so they are all set
            // before this call.
            builder.init();

            // The user id can still be null right after init if the device has not registered yet.
            // It is only logged either way.
            String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

            if(playerId != null) {
                Log.d("PlayerID", playerId);
            }
            else {
                Log.d("NoPlayerIdYet", "String is null");
            }
        }
        catch (Exception ex){
            Log.d("onesignal_error", ex.toString());
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FirebaseAnalytics.getInstance(this);

        // If the app id string resource is missing, MobileAds is not initialized and nothing is
        // logged.
        try{
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this,getResources().getString(R.string.addmob_app_id));
        }catch (Resources.NotFoundException ignored){
        }

    }

    // A received push is kept in app_notifications, where MainActivity's banner and NotificationsActivity read it.
    @Override
    public void notificationReceived(OneSignal.OSNotification notification) {
        // Null title, body or picture fields are stored as empty strings, so these columns never
        // receive null.
        ContentValues values = new ContentValues();
        values.put("title", notification.title == null ? "" : notification.title);
        values.put("description", notification.body == null ? "" : notification.body);
        values.put("timestamp", NotificationDbHelper.getCurrentDate());
        values.put("imageurl", notification.bigPicture == null ? "" : notification.bigPicture);
        JSONObject data = notification.additionalData == null ? new JSONObject() : notification.additionalData;
        // optString returns "" for an absent key, so every row gets all three columns even when
        // the push has no extra data.
        for (String key : new String[]{"appstoreurl", "playstoreurl", "buttontext"}) {
            values.put(key, data.optString(key));
        }
        // Every received push inserts a new row, with no check for duplicates.
        new NotificationDbHelper(this).getWritableDatabase().insert("app_notifications", null, values);
    }

    @Override
    public void notificationOpened(OneSignal.OSNotification notification) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context. If the named class does not resolve, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent().setClassName(this, "com.pelvatro.NotificationsActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
