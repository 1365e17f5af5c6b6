/*
 * Drives a book download one response at a time. Each success hands the rows to the installer and,
 * when that finishes, asks the activity for the next request, so downloads run as a chain rather
 * than in parallel. retryCount on the activity is shared by every callback in the chain and is
 * reset on any success.
 */
package app.ui.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.pelvatro.DownloadBooksActivity;
import com.pelvatro.dataModels.Config;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one book-download response. It passes the rows to NativeAdLoader.installAudio and chains the next
 * request.
 */
public class DownloadBooksCallback implements ApiClient.ResponseCallback {

    public final DownloadBooksActivity activity;
    public final JSONObject request;

    public DownloadBooksCallback(DownloadBooksActivity activity, JSONObject request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onFailure(VolleyError error) {
        // Retries the same request up to three times. Counts 0, 1 and 2 each resend, and the
        // fourth failure in a row, seen with count 3, shows the error.
        if (this.activity.retryCount < 3) {
            this.activity.retryCount = this.activity.retryCount + 1;
            this.activity.requestBooks(this.request);
            return;
        }
        // Reset so a later download starts with a fresh set of retries.
        this.activity.retryCount = 0;
        // Posted to the main looper so the views change on the UI thread, whichever thread
        // delivered the failure.
        new Handler(Looper.getMainLooper()).post(() -> {
            DownloadBooksActivity activity = this.activity;
            activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorRed));
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.statusText.setText("Download failed");
        });
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.activity.retryCount = 0;
        try {
            String sep = File.separator;
            // Rows are installed into the current book's table, with files/audios under the app's
            // private files directory as the audio folder.
            NativeAdLoader.installAudio(this.activity.bibleDatabase, response.getJSONArray("data"), this.activity.currentBook.table_name, "0", this.activity.getFilesDir() + sep + "audios", sep, new Config.OnInstallFinished() {
                @Override
                public void onInsert(int position) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        @SuppressLint({"SetTextI18n"})
                        public void run() {
                            DownloadBooksActivity activity = DownloadBooksCallback.this.activity;
                            activity.versesInserted++;
                            // Progress is rounded up: 1 verse of 250 gives 0.4, shown as 1%, so
                            // the bar leaves 0 on the first insert. The counter is only touched on
                            // the main thread, since each increment is posted there.
                            int progress = (int) Math.ceil(activity.versesInserted * 100.0 / activity.currentBook.total_verses);
                            DownloadBooksCallback.this.activity.progressBar.setProgress(progress);
                        }
                    });
                }

                @Override
                public void finished(boolean success) {
                    if (success) {
                        try {
                            // Keeps requesting while later books remain or while this reply still
                            // carried rows; only an empty reply for the last book ends the chain.
                            if (DownloadBooksCallback.this.activity.currentBookIndex < DownloadBooksCallback.this.activity.config.books.size() - 1 || response.getJSONArray("data").length() >= 1) {
                                DownloadBooksCallback.this.activity.requestBooks(DownloadBooksCallback.this.activity.buildRequest());
                            } else {
                                DownloadBooksActivity activity = DownloadBooksCallback.this.activity;
                                // Completion is posted to the UI thread, while the database is
                                // closed at once on the current thread.
                                new Handler(Looper.getMainLooper()).post(() -> activity.onDownloadComplete());
                                DownloadBooksCallback.this.activity.bibleDatabase.close();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DownloadBooksActivity activity = DownloadBooksCallback.this.activity;
                            // If the row array cannot be reread, the chain continues with a retry
                            // request instead of stopping.
                            activity.requestBooks(DownloadBooksActivity.buildRetryRequest(activity));
                        }
                    } else {
                        // A failed install stops the chain; no further request is made.
                        DownloadBooksActivity.showInstallError(DownloadBooksCallback.this.activity);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a "data" array is skipped, and the next request is built as if it
            // had succeeded.
            this.activity.requestBooks(this.activity.buildRequest());
        }
    }
}
