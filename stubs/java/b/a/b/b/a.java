// Stand-in for the obfuscated name of AndroidX ResourcesCompat: C = getFont (the framework Resources call).
package b.a.b.b;

import android.content.Context;
import android.graphics.Typeface;

public class a {

    public static Typeface C(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
