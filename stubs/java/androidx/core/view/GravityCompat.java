// Stand-in for AndroidX GravityCompat (library not served in this form): the framework gravity values.
package androidx.core.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
