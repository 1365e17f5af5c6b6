package app.ui.callbacks;

import android.annotation.SuppressLint;

import com.pelvatro.CrossReferenceDownloadActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows install progress for one cross-reference. It sets views, so it must run on the UI thread.
 */
public class ReferenceProgressTask implements Runnable{
        public final CrossReferenceDownloadActivity activity;
        public final JSONObject referenceObject;
        public final int total;

        public ReferenceProgressTask(CrossReferenceDownloadActivity activity, JSONObject referenceObject, int total) {
            this.activity = activity;
            this.referenceObject = referenceObject;
            this.total = total;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void run() {
            try {
                int routeId = this.referenceObject.getInt("reference_id");
                // reference_id serves as the count done. Id 37 of total 200 gives ceil(18.5) =
                // 19%. A total of 0 casts to Integer.MAX_VALUE.
                int percent = (int) Math.ceil(routeId * 100.0 / this.total);
                this.activity.progressBar.setProgress(percent);

                String book = this.referenceObject.getString("book");
                // With a version the label reads "Book(Title)...", otherwise "Book References...".
                if (this.activity.bibleVersion != null) {
                    StringBuilder sb15 = new StringBuilder();
                    sb15.append(book);
                    sb15.append("(");
                    sb15.append(this.activity.bibleVersion.title);
                    sb15.append(")...");
                    book = sb15.toString();
                } else {
                    StringBuilder sb16 = new StringBuilder();
                    sb16.append(book);
                    sb16.append(" References...");
                    book = sb16.toString();
                }
                StringBuilder sb17 = new StringBuilder();
                sb17.append("Installing ");
                sb17.append(book);
                this.activity.percentageView.setText(sb17.toString());
                StringBuilder sb18 = new StringBuilder();
                sb18.append(percent);
                sb18.append("%");
                this.activity.percentageTextView.setText(sb18.toString());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }
