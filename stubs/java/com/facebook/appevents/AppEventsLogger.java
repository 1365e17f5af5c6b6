package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (a service not rebuilt; no network): events are
 * written to the log.
 */
public class AppEventsLogger {
    private AppEventsLogger(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Application application) {
        Log.d("AppEvents", "activateApp " + application.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEvents", eventName + (parameters == null ? "" : " " + parameters));
    }
}
