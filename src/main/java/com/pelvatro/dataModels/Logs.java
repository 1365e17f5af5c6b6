/*
 * Wraps Log.d; String.valueOf turns a null message into the text "null".
 */
package com.pelvatro.dataModels;

import android.util.Log;

/**
 * Debug log helper.
 */
public class Logs {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
