/*
 * Lets the settings screen preview and save a font size while a seek bar moves. Each change saves
 * the raw progress under versionDefault and starts a FontSizeTask that brings the percent and size
 * back to the UI thread.
 */
package app.ui.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.pelvatro.Settings;

public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener{
        public final Settings settings;

        public FontSizeSeekListener(Settings settings) {
            this.settings = settings;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The preview is shown on any change, including programmatic ones where fromUser is
            // false.
            if (settings.fontPreviewText.getVisibility() == View.GONE) {
                settings.fontPreviewText.setVisibility(View.VISIBLE);
            }
            settings.prefs.putString("versionDefault", String.valueOf(progress));
            // Percent is integer math relative to 25: progress 20 gives 80, 13 gives 52 and 30
            // gives 120.
            final int percent = progress*100/25;
            Log.d("new"+progress, progress+" "+percent);
            new Thread(new FontSizeTask(this, percent, progress)).start();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            settings.fontPreviewText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            settings.fontPreviewText.setVisibility(View.GONE);
        }
    }
