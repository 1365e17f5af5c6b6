// Stand-in for AndroidX GridLayout (library not served in this form): the framework GridLayout (its spec(),
// UNDEFINED, FILL and LayoutParams reach the code through this name).
package androidx.gridlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
