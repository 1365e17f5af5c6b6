/*
 * Downloads the cross references, or one Bible version when a BibleVersion is passed under
 * "download_type_key", page by page through ApiClient, and stores each row in BibleDatabase.
 * onCreate empties the target table and calls startDownload, which posts a request carrying the
 * current offset on a thread pool. Each successful page is inserted off the main thread with
 * per-row progress, the offset moves to the last row's reference_id, and the next page is
 * requested. An empty page ends the download by registering the version and offering to make it
 * the default, or by showing the back button. A medium native ad is reloaded on a timer while the
 * screen is active.
 */
package com.pelvatro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.ButtonForeign;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.RoomDetails;

import app.ui.callbacks.ReferenceProgressTask;
import app.remote.api.ApiClient;
import app.core.database.BibleDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossReferenceDownloadActivity extends AppCompatActivity implements ApiClient.ResponseCallback, OnNativeAdLoaded {

    public TextView percentageTextView;
    public TextView percentageView;
    public TemplateView mediumAdView;
    public ProgressBar progressBar;
    public ButtonForeign goBackButton;
    /**
     * Counts failures across the whole download and is never reset by a success, so the fourth
     * failure overall ends the screen.
     */
    public int failureCount = 0;
    /**
     * The reference_id of the last stored row, sent so the server returns the next page; it starts
     * at zero.
     */
    public int referenceOffset = 0;
    public UnifiedNativeAd nativeAd;
    public ExecutorService executor;
    public BibleDatabase database;
    public BibleVersion bibleVersion;
    /**
     * True between onResume and onPause, and false after onDestroy; the ad timer checks it before
     * loading a new ad.
     */
    public boolean active = true;
    public CountDownTimer adTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cross_reference_download_layout);
        // The screen stays on so a long download is not interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        percentageTextView = findViewById(R.id.percentage_tv);
        percentageView = findViewById(R.id.percentage);
        progressBar = findViewById(R.id.progress_bar);
        goBackButton = findViewById(R.id.go_back);
        mediumAdView = findViewById(R.id.medium_ad);

        NativeAdLoader.loadMediumAd(this, this, mediumAdView, RoomDetails.class);

        goBackButton.setOnClickListener(view -> finish());

        // Network requests and database inserts both run on this pool.
        executor = Executors.newFixedThreadPool(20);

        database = BibleDatabase.getInstance(this);

        // The database stays open for the whole download and is closed once the final empty page
        // arrives.
        database.open();


        Bundle extras = getIntent().getExtras();
        // Without a download type, the cross reference table is emptied so the download starts
        // from nothing.
        if (extras == null || !extras.containsKey("download_type_key")) {
            database.database.delete("cross_references", null, null);

        } else {
            if (extras.getParcelable("download_type_key") instanceof BibleVersion) {
                bibleVersion = (BibleVersion) extras.getParcelable("download_type_key");

                if (bibleVersion != null) {
                    // The version's table is created if it does not exist, then emptied, so rows
                    // from an earlier partial download are not kept.
                    database.executeSql(null, "CREATE TABLE IF NOT EXISTS `" + bibleVersion.tablename + "` (\n"
                            + "`verseid` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
                            + "`versenum` INTEGER NOT NULL,\n"
                            + "`chapternum` INTEGER NOT NULL,\n"
                            + "`book` VARCHAR(30) NOT NULL,\n"
                            + "`verse` TEXT,\n"
                            + "`audio1Url` TEXT,\n"
                            + "`audio2Url` TEXT,\n"
                            + "`bookMarkColor` CHAR(2) NULL DEFAULT '',\n"
                            + "`bookMarkCode` VARCHAR(255) NULL DEFAULT '',\n"
                            + "`titles` TEXT)"
                    );
                    try {
                        database.database.delete(bibleVersion.tablename, null, null);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        startDownload();

    }

    /**
     * Builds a body such as {"action": …, "data": {"tablename": …, "offset": 0}}, where tablename
     * is present only for a version download. On a JSONException, whatever has been built so far
     * is returned.
     */
    public final JSONObject buildRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (bibleVersion != null) {
                jsonObject.put("action", "bible@downloadBibleVersion");

            } else {
                jsonObject.put("action", "biblecrossreferences@downloadRefereceBite");
            }
            JSONObject data = new JSONObject();
            if (bibleVersion != null) {
                data.put("tablename", bibleVersion.tablename);
            }
            data.put("offset", referenceOffset);
            jsonObject.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        active = false;
        // The download stops with the screen: no page is stored or requested after this.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onFailure(VolleyError error) {
        // Below four failures, the same offset is simply requested again.
        failureCount++;
        if (failureCount == 4) {
            NativeAdLoader.showToast(CrossReferenceDownloadActivity.this, "Make sure you have internet");
            finish();

        } else {
            startDownload();
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd ad) {
        nativeAd = ad;
        startAdTimer();
    }

    @Override
    public void onPause() {
        active = false;
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        active = true;
        startAdTimer();
        super.onResume();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A response that arrives after the screen is destroyed is ignored.
        if (isDestroyed()) return;
        try {
            // When status is false, nothing more is requested and the download stops silently.
            boolean status = response.getBoolean("status");
            if (status) {
                final JSONArray results = response.getJSONArray("data");
                final int totalCount = response.getInt("total");
                if (results.length() > 0) {
                    // Inserts run on the pool so the main thread is not blocked by database
                    // writes.
                    executor.execute(() -> {

                        for (int i = 0; i < results.length(); i++) {
                            try {
                                JSONObject reference = results.getJSONObject(i);
                                if (bibleVersion != null) {
                                    database.insertVerse(bibleVersion.getTablename(), reference);

                                } else {
                                    database.insertCrossReference(reference);

                                }
                                // Progress is posted to the main thread once per row, along with
                                // the server's total count.
                                new Handler(Looper.getMainLooper()).post(new ReferenceProgressTask(this, reference, totalCount));
                                // Only the last row of the page moves the offset.
                                if (i >= results.length() - 1) {
                                    referenceOffset = reference.getInt("reference_id");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The next page is requested only after every row of this page has been
                        // processed.
                        startDownload();
                    });
                } else {
                    // An empty page means the download is complete; the UI and database work that
                    // follows runs on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        percentageView.setText("All downloads completed successfully");
                        if (bibleVersion != null) {
                            database.addVersion(bibleVersion.getTitle(), bibleVersion.getTablename());
                            showCompletionDialog();

                        } else {
                            goBackButton.setVisibility(View.VISIBLE);
                        }
                        database.close();
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The database was closed when the download finished, so it is reopened just to store the
     * default version.
     */
    public void onSetDefaultConfirmed(DialogInterface dialogInterface, int which) {
        NativeAdLoader.showToast(CrossReferenceDownloadActivity.this, bibleVersion.title + " is set as default English version");
        dialogInterface.cancel();
        database.open();
        database.setDefaultVersion(bibleVersion.tablename);
        database.close();
        openMainActivity();
    }

    public final void openMainActivity() {
        Intent intent = new Intent(CrossReferenceDownloadActivity.this, MainActivity.class);
        // These flags clear the task, so MainActivity starts as the only activity and this screen
        // cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    public final void showCompletionDialog() {
        if (bibleVersion != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(CrossReferenceDownloadActivity.this);
            alertDialog
                    .setMessage("Do you want to set " + bibleVersion.title + " as default English Version?")
                    .setPositiveButton("Yes", this::onSetDefaultConfirmed)
                    .setNegativeButton("Not", (dialogInterface, i) -> {
                        dialogInterface.cancel();
                        openMainActivity();
                    });

            AlertDialog dialog = alertDialog.create();
            dialog.setTitle("All downloads successful");
            dialog.show();
        }
    }

    // Reloads the medium ad after the countdown while the activity is active.
    public final void startAdTimer() {
        if (active) {
            // The timer runs 70 seconds and ignores its one-second ticks. When it finishes it
            // destroys the current ad and, while the screen is active, loads a new one. onLoad
            // then starts the next timer, so the ad refreshes about every 70 seconds while
            // visible. A timer already running (from onResume, then onLoad) is stopped first.
            if (adTimer != null) adTimer.cancel();
            adTimer = new CountDownTimer(70000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    if (CrossReferenceDownloadActivity.this.active) {
                        adTimer.cancel();
                        adTimer = null;
                        NativeAdLoader.loadMediumAd(CrossReferenceDownloadActivity.this, CrossReferenceDownloadActivity.this, mediumAdView, RoomDetails.class);
                    }
                }
            }.start();
        }
    }

    public final void startDownload() {
        // The request is built when the runnable runs, so it carries the offset current at that
        // moment.
        Runnable r = () -> ApiClient.postJson(buildRequest(), this);
        // A request is queued only while the activity is not destroyed.
        if (!isDestroyed()) executor.execute(r);
    }
}
