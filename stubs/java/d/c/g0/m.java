package d.c.g0;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger under its obfuscated name: a = activateApp,
 * g = newLogger, field a_4 = the logger implementation (the logger itself here), f = logEvent.
 */
public class m extends AppEventsLogger {
    public final m a_4 = this;

    private m(Context context) {
        super(context);
    }

    public static void a(Application application) {
        activateApp(application);
    }

    public static m g(Context context) {
        return new m(context);
    }

    public void f(String eventName, Bundle parameters) {
        logEvent(eventName, parameters);
    }
}
