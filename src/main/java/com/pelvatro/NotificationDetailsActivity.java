/*
 * Shows one notification handed over as a parcelable extra: its title, HTML description,
 * timestamp, an optional Glide image, and an action button that opens its Play Store URL. An
 * interstitial ad is loaded in onCreate and, once loaded, is shown instead of leaving by back or
 * the up button. A native ad is requested through NativeAdLoader with this activity as its
 * OnNativeAdLoaded callback. onLoad stores that ad and starts a 70-second timer; when the timer
 * finishes, the ad is destroyed and a new one requested. The active flag, true only between
 * onResume and onPause, gates that refresh cycle, and onResume reapplies dark-mode colors.
 */
package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import common.ads.NativeAdLoader;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;

import app.ui.callbacks.NotificationAdListener;
import app.remote.api.AppPreferences;

public class NotificationDetailsActivity extends AppCompatActivity
        implements OnNativeAdLoaded
{
    /**
     * Stays null until onCreate finds the "notification_key" extra; the share menu item checks for
     * that null.
     */
    public Notification notification;
    /**
     * Read once in onCreate from the "darkModeKey" preference or Constants.isDarkModeEnabled, then
     * passed to every native ad load.
     */
    public boolean
        nightMode;

    public Resources
        resources;

    public AppPreferences
        prefs;

    public TextView
        title, date, description;

    public Toolbar
        toolbar;

    public UnifiedNativeAd
        nativeAd;

    public TemplateView
        templateView;

    public FrameLayout
        adContainer;

    /**
     * The pending refresh timer, or null once it has been cancelled in onPause or onDestroy or has
     * finished.
     */
    public CountDownTimer
        adTimer;

    /**
     * Set false in onPause and onDestroy and true in onResume; while it is false, startAdTimer
     * does nothing and a finishing timer loads no new ad.
     */
    public boolean
        active = true;

    public InterstitialAd
            interstitialAd;

    /**
     * Runs for 70000 ms with 1000 ms ticks that do nothing, so the ad is replaced about every 70
     * seconds while the screen is active. It is started from both onResume and onLoad, so a
     * refresh cycle runs even before the first ad arrives.
     */
    public final void startAdTimer() {
        if (active) {
            // A timer already running (from onResume, then onLoad) is stopped first.
            if (adTimer != null) adTimer.cancel();
            adTimer = new CountDownTimer(70000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The current ad is destroyed whether or not the activity is still active; the
                    // field keeps the destroyed reference until the next onLoad replaces it.
                    if(nativeAd != null)
                        nativeAd.destroy();
                    if(active) {
                        // Clearing the field before loading lets the next onLoad start a fresh
                        // timer; the cycle is finish, loadNativeAd, onLoad, startAdTimer.
                        adTimer.cancel();
                        adTimer = null;
                        loadNativeAd();
                    }
                }
            }.start();
        }
    }

    /**
     * Opens playstoreurl with ACTION_VIEW; when no installed app can handle it, the exception is
     * only logged and the screen stays as it is.
     */
    public void onPlayStoreClick(View view)
    {
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(notification.playstoreurl));
            startActivity(browse);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * templateView and adContainer are the views looked up in onCreate, so this must not run
     * before those lookups; the two nulls and false are passed as they are.
     */
    public final void loadNativeAd()
    {
        NativeAdLoader.loadNativeAd
                (
                        this,
                        templateView,
                        adContainer,
                        null,
                        null,
                        nightMode,
                        false,
                        this,
                        NotificationDetailsActivity.class
                );
    }

    @Override
    public void onBackPressed()
    {
        // While the interstitial is loaded, back shows it and this activity stays open; otherwise
        // back behaves normally.
        if(interstitialAd.isLoaded())
            interstitialAd.show();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_details_layout);
        this.toolbar = (Toolbar) findViewById(R.id.notification_details_appbar);
        setSupportActionBar(this.toolbar);
        this.resources = getResources();
        this.prefs = AppPreferences.getInstance();
        // The interstitial is created, given its unit id from string resources and starts loading
        // at once; its listener is attached only after loadAd is called.
        this.interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_add_unit_id));
        interstitialAd.loadAd(MyApplication.createAdRequest());
        interstitialAd.setAdListener(new NotificationAdListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        this.adContainer = (FrameLayout) findViewById(R.id.notification_details_ad);
        this.templateView = (TemplateView) findViewById(R.id.my_template);
        // The preference must hold exactly "true"; any other stored text leaves night mode off
        // unless the global flag is set.
        this.nightMode = this.prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled;
        // The native ad is requested before the extras are read, so it loads even when the screen
        // returns early without a notification.
        loadNativeAd();
        Bundle extras = getIntent().getExtras();
        // Without extras the text views are never looked up and stay null, which is why onResume
        // checks them before coloring.
        if(extras == null)
            return;
        if(extras.containsKey("notification_key"))
        {
            this.notification = extras.getParcelable("notification_key");
            this.title = (TextView) findViewById(R.id.title);
            this.description = (TextView) findViewById(R.id.description);
            this.date = (TextView) findViewById(R.id.date);
            this.title.setText(this.notification.title);
            this.description.setText(Html.fromHtml(this.notification.description));
            this.date.setText(this.notification.timestamp);
            // The image view is filled only for a non-blank URL; a string of spaces counts as
            // blank because of trim.
            if(this.notification.imageurl != null && !this.notification.imageurl.trim().isEmpty()) {
                ImageView imageView = (ImageView) findViewById(R.id.image);
                Glide.with(this).load(Uri.parse(this.notification.imageurl)).into(imageView);
            }
            // Both URL fields are dereferenced here, so a notification reaching this point needs
            // non-null appstoreurl and playstoreurl. The button appears when either is non-empty,
            // and its click opens playstoreurl.
            if (!this.notification.appstoreurl.isEmpty() || !this.notification.playstoreurl.isEmpty())
            {
                Button actionButton = (Button) findViewById(R.id.action_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(this.notification.buttontext);
                actionButton.setOnClickListener(this::onPlayStoreClick);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.notification_details_menu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Destroys the ad, stops the refresh timer and clears active so startAdTimer refuses any
        // later call.
        if(this.nativeAd != null)
            this.nativeAd.destroy();
        if(this.adTimer != null)
        {
            this.adTimer.cancel();
            this.adTimer = null;
        }
        this.active = false;
        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd nativeAd)
    {
        // Keeps the delivered ad so the timer or onDestroy can destroy it, then restarts the
        // 70-second countdown from this moment.
        this.nativeAd = nativeAd;
        startAdTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            // When the interstitial is loaded, the up button shows it and consumes the event
            // without finishing; otherwise the activity finishes before the default handling runs.
            if(interstitialAd.isLoaded())
            {
                interstitialAd.show();
                return true;
            }
            finish();
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.btn_share)
            if(notification!= null)
            {
                // The shared text is the title between asterisks, then the description with its
                // HTML turned into plain text, then a fixed footer with a store link. For the
                // title "Hope" it starts with "*Hope* " and two line breaks; the list screen's
                // shareNotification builds the same text.
                String title = "*" + notification.title + "* \n\n";
                String body =  Html.fromHtml(notification.description).toString();  // For HTML text
                String message = title+ body;
                try
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String sharesub = "Super Bible Messages";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                    message = message + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message+"Download Super Bible below. " +
                            "\n\n https://play.google.com/store/apps/details?id=com.example.superbible\n\n");
                    startActivity(Intent.createChooser(shareIntent, "Choose App To Share"));
                }
                catch (Exception e){
                    e.getStackTrace();
                }
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Cleared before cancelling, so startAdTimer does nothing until onResume sets it again.
        this.active = false;
        if(this.adTimer != null)
        {
            this.adTimer.cancel();
            this.adTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if(this.prefs.readString("darkModeKey").equals("true")  || Constants.isDarkModeEnabled) {
            // Setting the global flag keeps every later check of the form preference-or-flag true,
            // even if the preference changes.
            Constants.isDarkModeEnabled = true;
            Log.d("IsNight", "" + Constants.isNight());
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            findViewById(R.id.adview_content)
                    .setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            findViewById(R.id.scroll_view_content)
                    .setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            this.toolbar.setBackgroundColor(this.resources.getColor(R.color.toolbarLight));
            // These views are set only when onCreate found the notification extra.
            if(this.title != null && this.description != null && this.date != null) {
                this.title.setTextColor(this.resources.getColor(R.color.grey));
                this.date.setTextColor(this.resources.getColor(R.color.colorPrimaryLight2));
                this.description.setTextColor(this.resources.getColor(R.color.grey));
            }
            ((CardView) findViewById(R.id.cardview))
                    .setCardBackgroundColor(this.resources.getColor(R.color.darkModeEnglish));
        }
        // Must be set before startAdTimer, which ignores calls while the activity is inactive.
        this.active = true;
        startAdTimer();
        super.onResume();
    }

}
