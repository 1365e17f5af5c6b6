/*
 * Bundles the services an UploadController relies on: a Worker that checks which looper a call
 * comes from, a Logger that writes to Android Log, Prefs backed by SharedPreferences, and a Clock.
 * The caller supplies the worker, prefs and clock; each instance creates its own network client
 * and logger. UploadController.startProcessing reaches checkOnWorkerThread through getWorker.
 */
package app.upload.service;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

/** What an UploadController runs in: its worker, network client, logger, prefs and clock. */
public final class UploadApp {
    public final NetworkClient networkClient = new NetworkClient();
    public final Clock clock;
    private final Worker worker;
    private final Logger logger = new Logger();
    private final Prefs prefs;

    public UploadApp(Worker worker, Prefs prefs, Clock clock) {
        this.worker = worker;
        this.prefs = prefs;
        this.clock = clock;
    }

    public Worker getWorker() {
        return worker;
    }

    public Logger getLogger() {
        return logger;
    }

    public Prefs getPrefs() {
        return prefs;
    }

    /** The thread (looper) the upload work must run on. */
    public static final class Worker {
        private final Looper looper;

        public Worker(Looper looper) {
            this.looper = looper;
        }

        public void checkOnWorkerThread() {
            // Compares by identity with the looper given at construction. A thread without a
            // looper gets null from myLooper, so it fails too, unless the worker was built with a
            // null looper.
            if (Looper.myLooper() != looper) {
                throw new IllegalStateException("Call expected from the worker thread");
            }
        }
    }

    /** Sends nothing; holds the listener network results go to. */
    public static final class NetworkClient {
        /**
         * Starts out null; nothing in UploadApp assigns it.
         */
        public NetworkResponseListener listener;
    }

    public static final class Logger {
        public final Channel error = new Channel(Log.ERROR);

        public static final class Channel {
            private final int priority;

            Channel(int priority) {
                this.priority = priority;
            }

            public void log(String message, Object first, Object second) {
                // The text is the message, a colon, then both values joined by string
                // concatenation, so a null value prints as the text null. The tag is always
                // UploadService.
                Log.println(priority, "UploadService", message + ": " + first + ", " + second);
            }
        }
    }

    /** Values kept across runs in SharedPreferences. */
    public static final class Prefs {
        public final LongPref firstSeenTime;

        public Prefs(SharedPreferences preferences) {
            firstSeenTime = new LongPref(preferences, "first_seen_time");
        }

        public static final class LongPref {
            private final SharedPreferences preferences;
            private final String key;

            LongPref(SharedPreferences preferences, String key) {
                this.preferences = preferences;
                this.key = key;
            }

            public long get() {
                // Returns 0 when the key was never written, so a stored 0 cannot be told apart
                // from a missing key.
                return preferences.getLong(key, 0L);
            }

            public void set(long value) {
                // apply changes the in-memory value at once and writes to disk in the background,
                // so a get right after set already sees the new value.
                preferences.edit().putLong(key, value).apply();
            }
        }
    }

    public interface Clock {
        long currentTimeMillis();
    }
}
