/*
 * Lists saved notifications from NotificationDbHelper in a vertical RecyclerView, with a medium
 * native ad row inserted at position 1. Each time the list settles at its bottom, further rows are
 * loaded from the database. The inner adapter shares the activity's notifications list and reads
 * its prefs, resources and nativeAd fields directly, so pages appended by the scroll listener
 * appear after notifyDataSetChanged. Tapping a row opens NotificationDetailsActivity with the
 * Notification under "notification_key", and the row's share button sends it as plain text. The
 * last delivered native ad is destroyed when replaced and in onDestroy, and onResume applies
 * dark-mode colors to the window, container and toolbar.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.NativeAdLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.AppPreferences;
import app.core.database.NotificationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity
{

    /**
     * Declared as an inner class so it can use the activity's prefs, resources, nativeAd and
     * startActivity; it is also the OnNativeAdLoaded callback for the medium ad.
     */
    public class NotificationAdapter extends RecyclerView.Adapter
            implements OnNativeAdLoaded
    {
        public Activity activity;
        /**
         * The same list object the activity holds after onCreate, so rows appended by the scroll
         * listener are seen here without copying.
         */
        public List<Notification>
                notifications;

        /**
         * One holder type serves both row layouts; fields whose ids the inflated layout lacks stay
         * null, and each bind path reads only the fields of its own layout.
         */
        public class NotificationViewHolder extends RecyclerView.ViewHolder
        {
            /*title & description*/
            public TextView
                    titleView, descriptionView, dateView;
            /*medium native ad | image | item card | root*/
            public ImageView
                    imageView;
            public CardView
                    cardView;
            public RelativeLayout
                    rootLayout;
            public LinearLayout
                    shareButton;
            public TemplateView
                    mediumAd;
            public NotificationViewHolder(View itemView)
            {
                super(itemView);
                try
                {
                    this.titleView = (TextView) itemView.findViewById(R.id.notification_title);
                    this.dateView = (TextView) itemView.findViewById(R.id.notification_date);
                    this.descriptionView = (TextView) itemView.findViewById(R.id.notification_description);
                    this.imageView = (ImageView) itemView.findViewById(R.id.notification_image);
                    this.cardView = (CardView) itemView.findViewById(R.id.notification_card);
                    this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.notification_root);
                    this.shareButton = itemView.findViewById(R.id.btn_share);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    this.mediumAd = (TemplateView) itemView.findViewById(R.id.medium_ad);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Keeps the list by reference; later additions to it show once notifyDataSetChanged is
         * called.
         */
        public NotificationAdapter(Activity activity, List<Notification> notifications)
        {
            this.activity = activity;
            this.notifications = notifications;
        }
        @Override
        public int getItemCount()
        {
            // One row more than the notifications once there is one: the ad's row at position 1.
            return this.notifications.size() > 0 ? this.notifications.size() + 1 : 0;
        }
        /**
         * Each position is its own view type, so onCreateViewHolder can pick the ad layout for
         * type 1. A holder built for one position is also only ever rebound to that same position.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Position 1 is the medium native ad slot; every other position binds a notification,
            // those after the ad one list index back.
            if(position == 1)
            {
                // Every bind of row 1 starts a new medium ad load into that row's TemplateView,
                // using the application context and this adapter as callback; onLoad then swaps
                // the kept ad.
                NativeAdLoader.loadMediumAd(
                        this.activity.getApplicationContext(),
                        this,
                        ((NotificationViewHolder) holder).mediumAd,
                        NotificationsActivity.class
                );
            }
            else
            {
                // With three notifications there are four rows, and positions 0, 2 and 3 read list
                // indices 0, 1 and 2. The index comes from getAdapterPosition rather than the
                // position argument.
                Notification say =
                        this.notifications
                                .get(holder.getAdapterPosition() > 1 ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
                ((NotificationViewHolder) holder).titleView
                        .setText(say.title);
                ((NotificationViewHolder) holder).dateView
                        .setText(say.timestamp);
                // Dark colors are applied to the card, texts and share button only when dark mode
                // is on.
                if(prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
                {
                    ((NotificationViewHolder) holder).cardView.setCardBackgroundColor(resources.getColor(R.color.darkModeEnglish));
                    ((NotificationViewHolder) holder).dateView.setTextColor(resources.getColor(R.color.colorPrimaryLight2));
                    ((NotificationViewHolder) holder).titleView.setTextColor(resources.getColor(R.color.grey));
                    ((NotificationViewHolder) holder).descriptionView.setTextColor(resources.getColor(R.color.grey));
                    // The share button's background drawable is tinted black through
                    // MyApplication.setDrawableColor.
                    MyApplication.setDrawableColor(((NotificationViewHolder) holder).shareButton.getBackground(), ContextCompat.getColor(NotificationsActivity.this, R.color.black));
                }
                // The raw HTML text is cut before parsing. A 150-character description shows its
                // first 100 characters plus "...." (104 characters before Html.fromHtml), while
                // one of 100 or fewer is shown whole.
                try
                {
                    ((NotificationViewHolder) holder).descriptionView
                                    .setText(Html.fromHtml
                                            (
                                                    (say.description.length() > 100) ?
                                                            say.description.substring(0, 100) + "...." :
                                                            say.description
                                            ));
                }
                catch (ArrayIndexOutOfBoundsException ex)
                {
                    ex.printStackTrace();
                }
                catch (IndexOutOfBoundsException ex)
                {
                    ex.printStackTrace();
                }
                // The image URL is loaded here without the blank check the details screen makes;
                // DiskCacheStrategy.ALL makes Glide keep both the source and the transformed image
                // on disk.
                Glide.with(NotificationsActivity.this).
                        load(Uri.parse(say.imageurl)).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(((NotificationViewHolder) holder).imageView);
                //onclick
                ((NotificationViewHolder) holder).rootLayout
                        .setOnClickListener(view ->
                        {
                            // NotificationDetailsActivity reads this Parcelable back under the
                            // same "notification_key".
                            Intent intent = new Intent(this.activity, NotificationDetailsActivity.class);
                            intent.putExtra("notification_key", say);
                            this.activity.startActivity(intent);
                        });
                ((NotificationViewHolder) holder).shareButton
                                    .setOnClickListener
                                            (
                                                    view -> shareNotification(say,view)
                                            );
            }
        }
        /**
         * Builds the same text as the details screen's share item: "*title* ", two line breaks,
         * the description as plain text, two more line breaks, then the fixed footer and link. The
         * chooser is started from the outer activity.
         */
        public void shareNotification(Notification notification, View view)
        {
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
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view;
            RecyclerView.LayoutParams layoutParams;
            // viewType equals the position, so only position 1 gets the ad layout; every other row
            // inflates the notification row with the parent's layout params.
            if(viewType != 1)
                view =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.notification_single_row, parent, false);
            else
            {
                view =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.list_teplate_ad_layout, parent, false);
                // The ad row also gets a 10 dp bottom margin.
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // The new params replace those from inflation; the cast works because
                // RecyclerView.LayoutParams extends MarginLayoutParams.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = MyApplication.dpToPx(10, NotificationsActivity.this);
                view.setLayoutParams(layoutParams);
            }
            // Both layouts use NotificationViewHolder, whose lookups leave absent views as null.
            return new NotificationViewHolder(view);
        }

        @Override
        public void onLoad(UnifiedNativeAd nativeAd)
        {
            // Only the latest ad is kept, and onDestroy destroys that one; the one it replaces in
            // the ad row is destroyed here.
            if(NotificationsActivity.this.nativeAd != null)
                NotificationsActivity.this.nativeAd.destroy();
            NotificationsActivity.this.nativeAd = nativeAd;
        }
    }

    /**
     * The most recent medium ad delivered to the adapter; it is the only ad still referenced for
     * destruction.
     */
    public UnifiedNativeAd
            nativeAd;

    public AppPreferences
            prefs;

    public Resources
            resources;

    public Toolbar
            toolbar;

    public LinearLayout
            container;

    public RecyclerView
            recyclerView;

    public NotificationAdapter
            adapter;

    /**
     * Starts empty and is replaced in onCreate by the first page from the database before the
     * adapter is built around it.
     */
    public List<Notification>
            notifications;

    public NotificationsActivity()
    {
        super();
        this.notifications
                = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications_activity);

        this.container = (LinearLayout) findViewById(R.id.my_liniear_layout);
        this.prefs = AppPreferences.getInstance();
        this.resources = this.getResources();
        this.toolbar = (Toolbar)findViewById(R.id.notification_appbar);
        this.setSupportActionBar(this.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }

        this.recyclerView = (RecyclerView) findViewById(R.id.notification_rv);

        this.recyclerView
                .setLayoutManager
                        (
                                new LinearLayoutManager
                                        (
                                                this,
                                                RecyclerView.VERTICAL,
                                                false
                                        )
                        );

        // Tells the RecyclerView that its own size does not depend on its contents, so item
        // changes do not force it to measure itself again.
        this.recyclerView.setHasFixedSize(true);

        // One helper serves the first load and every page load. Each load is followed by close,
        // and the next getWritableDatabase call opens the database again.
        NotificationDbHelper dbHelper =
                new NotificationDbHelper(this);

        this.recyclerView
                .setOnScrollListener
                        (
                                new RecyclerView.OnScrollListener()
                                {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                                    {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        // canScrollVertically(1) is false when the list cannot
                                        // move further down. With the idle check, one query runs
                                        // each time scrolling settles at the bottom, passing the
                                        // count already loaded as the first argument (0 for the
                                        // first page).
                                        if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE)
                                        {
                                            List<Notification> paginated =
                                                    dbHelper
                                                            .loadNotifications
                                                                    (
                                                                            notifications.size(),
                                                                            dbHelper.getWritableDatabase()
                                                                    );
                                            // An empty page leaves the list and adapter untouched;
                                            // the database is closed either way.
                                            if(paginated.size() > 0)
                                            {
                                                notifications.addAll(paginated);
                                                if(adapter != null)
                                                    adapter.notifyDataSetChanged();
                                            }
                                            dbHelper.close();
                                        }
                                    }
                                }
                        );

        // The listener above reads this field when it fires, so it appends to the same list handed
        // to the adapter below.
        this.notifications =
                dbHelper
                        .loadNotifications
                                (
                                        0,
                                        dbHelper.getWritableDatabase()
                                );

        dbHelper
                .close();

        this.adapter =
                new NotificationAdapter
                        (
                                this,
                                this.notifications
                        );

        this.recyclerView
                .setAdapter(this.adapter);
    }

    @Override
    public void onDestroy()
    {
        // Destroys only the last ad kept by onLoad; earlier ones were destroyed as they were
        // replaced.
        if(this.nativeAd != null)
            this.nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up finishes the screen, and the event still goes on to the default handler.
        if(item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        // Uses the same dark-mode rule as the details screen and also sets the global flag; list
        // rows get their colors separately in onBindViewHolder.
        if(this.prefs.readString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
        {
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
            this.container.setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
            this.toolbar.setBackgroundColor(this.resources.getColor(R.color.toolbarLight));

        }
        super.onResume();
    }
}
