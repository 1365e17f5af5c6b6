package d.h;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK (3.x) under its obfuscated name; no network.
 * I(Context) = startInit, giving the builder g: a = inFocusDisplaying, e = unsubscribeWhenNotificationsAreDisabled,
 * c = setNotificationOpenedHandler (r), d = setNotificationReceivedHandler (q), b = init (registers the
 * handlers and gives this install a player id, a UUID kept in the "onesignal" preferences).
 * p() = getPermissionSubscriptionState: p().a().c() and p().a.e are the player id (null before init).
 * Pushes: deliver(notification, opened) hands a received (opened = false) or opened (opened = true)
 * notification to the handler registered for it, on the caller's thread; it is the only way one arrives.
 */
public class e2 {
    private static r openedHandler;
    private static q receivedHandler;
    private static String userId;

    /** Notification opened handler. */
    public interface r {
        void notificationOpened(OSNotification notification);
    }

    /** Notification received handler. */
    public interface q {
        void notificationReceived(OSNotification notification);
    }

    /** How a notification shows while the app is in focus (OSInFocusDisplayOption). */
    public enum s {
        None, InAppAlert, Notification
    }

    /** A push notification: its id, title, body, additional data, launch URL and big picture URL. */
    public static class OSNotification {
        public final String notificationId;
        public final String title;
        public final String body;
        public final JSONObject additionalData;
        public final String launchURL;
        public final String bigPicture;

        public OSNotification(String notificationId, String title, String body, JSONObject additionalData,
                              String launchURL, String bigPicture) {
            this.notificationId = notificationId;
            this.title = title;
            this.body = body;
            this.additionalData = additionalData;
            this.launchURL = launchURL;
            this.bigPicture = bigPicture;
        }
    }

    /** The init builder. */
    public static class g {
        private final Context context;
        private r opened;
        private q received;

        g(Context context) {
            this.context = context;
        }

        public g a(s displayOption) {
            return this;
        }

        public g e(boolean unsubscribe) {
            return this;
        }

        public g c(r handler) {
            opened = handler;
            return this;
        }

        public g d(q handler) {
            received = handler;
            return this;
        }

        public void b() {
            openedHandler = opened;
            receivedHandler = received;
            SharedPreferences preferences = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            userId = preferences.getString("player_id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.edit().putString("player_id", userId).apply();
            }
        }
    }

    /** Permission and subscription state: a = the subscription status. */
    public static class t {
        public final u a = new u();

        public u a() {
            return a;
        }
    }

    /** Subscription status: e = the player (user) id, c() = getUserId. */
    public static class u {
        public final String e = userId;

        public String c() {
            return e;
        }
    }

    public static g I(Context context) {
        return new g(context.getApplicationContext());
    }

    public static t p() {
        return new t();
    }

    public static void deliver(OSNotification notification, boolean opened) {
        if (opened && openedHandler != null) {
            openedHandler.notificationOpened(notification);
        } else if (!opened && receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
    }
}
