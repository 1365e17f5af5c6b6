package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK (3.x); no network.
 * startInit(Context) gives the builder; init registers the handlers and gives this install a player id,
 * a UUID kept in the "onesignal" preferences. The subscription status's user id is that player id (null
 * before init). Pushes: deliver(notification, opened) hands a received (opened = false) or opened (opened = true)
 * notification to the handler registered for it, on the caller's thread; it is the only way one arrives.
 */
public class OneSignal {
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static String userId;

    public interface NotificationOpenedHandler {
        /**
         * In the SDK this handler receives an OSNotificationOpenResult, not an OSNotification as
         * here.
         */
        void notificationOpened(OSNotification notification);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** How a notification shows while the app is in focus. */
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    /** A push notification: its id, title, body, additional data, launch URL and big picture URL. */
    public static class OSNotification {
        /**
         * The SDK nests these values in an OSNotificationPayload under its payload field; here
         * they sit on the notification itself.
         */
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
    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here, as is unsubscribeWhenNotificationsAreDisabled; the SDK applies both.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public void init() {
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

    /** Permission and subscription state. */
    public static class OSPermissionSubscriptionState {
        private final OSSubscriptionState subscriptionStatus = new OSSubscriptionState();

        public OSSubscriptionState getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    /** Subscription status: the player (user) id. */
    public static class OSSubscriptionState {
        private final String userId = OneSignal.userId;

        public String getUserId() {
            return userId;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    public static void deliver(OSNotification notification, boolean opened) {
        if (opened && openedHandler != null) {
            openedHandler.notificationOpened(notification);
        } else if (!opened && receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
    }
}
