// Stand-in for the obfuscated name of AndroidX ContextCompat: a = checkSelfPermission, b = getColor.
package c.h.f;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a extends ContextCompat {

    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int b(Context context, int id) {
        return getColor(context, id);
    }
}
