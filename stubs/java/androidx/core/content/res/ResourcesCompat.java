// Stand-in for AndroidX ResourcesCompat (library not served in this form): the framework Resources call.
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;

public class ResourcesCompat {

    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
