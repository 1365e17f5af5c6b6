package app.ui.callbacks;

import com.pelvatro.MainActivity;

/**
 * Holds the createBookFolders arguments so the call can be posted and run later.
 */
public final class DeferredCallRunnable implements Runnable {
        /**
         * Arguments are stored by position: the int named title goes to number, the String named
         * number to title.
         */
        public DeferredCallRunnable(MainActivity activity, int title, String number, String message, String from, String message2) {
            this.activity = activity;
            this.number = title;
            this.title = number;
            this.subtitle = message;
            this.detail = from;
            this.extra = message2;
        }

        @Override
        public final void run() {
            this.activity.createBookFolders(this.number, this.title, this.subtitle, this.detail, this.extra);
        }

        public final MainActivity activity;

        public final String detail;

        public final String extra;

        public final int number;

        public final String subtitle;

        public final String title;
    }
