package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's FacebookSdk (a service not rebuilt; no network). */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
