/*
 * On the UI thread, shows the percent as text such as "80%", sets the preview size to the raw
 * progress, and saves that progress under versionDefault again.
 */
package app.ui.callbacks;

public class FontSizeUiUpdate implements Runnable{
        public final FontSizeTask task;

        public FontSizeUiUpdate(FontSizeTask task) {this.task = task;}

        @Override
        public void run() {
            task.listener.settings.fontSizeText.setText(task.percent+"%");
            task.listener.settings.fontPreviewText.setTextSize(task.progress);
            task.listener.settings.prefs.putString("versionDefault", String.valueOf(task.progress));
        }
    }
