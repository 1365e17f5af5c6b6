package d.c;

import android.content.Context;

/** Stand-in for the Facebook SDK's FacebookSdk under its obfuscated name (a service not rebuilt; no network): o = sdkInitialize. */
public final class k {
    private k() {
    }

    public static void o(Context context) {
    }
}
