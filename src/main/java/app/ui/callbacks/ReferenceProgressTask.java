/*
 * Shows cross-reference install progress for one reference row on the download screen. The bar and
 * percent text come from the row's reference_id against the total. The label names the book,
 * adding the Bible version title when one is set. It updates views, so it has to run on the UI
 * thread.
 */
package app.ui.callbacks;

import android.annotation.SuppressLint;

import com.pelvatro.CrossReferenceDownloadActivity;

import org.json.JSONException;
import org.json.JSONObject;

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
                int referenceId = this.referenceObject.getInt("reference_id");
                // Rounded up: id 37 of 340 gives 10.88, shown as 11%. A total of 0 turns a
                // positive id into Integer.MAX_VALUE.
                int percent = (int) Math.ceil(referenceId * 100.0 / this.total);
                this.activity.progressBar.setProgress(percent);

                String book = this.referenceObject.getString("book");
                if (this.activity.bibleVersion != null) {
                    book = book + "(" + this.activity.bibleVersion.title + ")...";
                } else {
                    book = book + " References...";
                }
                this.activity.percentageView.setText("Installing " + book);
                this.activity.percentageTextView.setText(percent + "%");
            } catch (JSONException exception) {
                // If "book" is missing, the bar has already moved but the labels keep their old
                // text.
                exception.printStackTrace();
            }
        }
    }
