// Stand-in for the obfuscated name of AndroidX ActivityCompat: o = requestPermissions.
package c.h.e;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a extends ActivityCompat {

    public static void o(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
