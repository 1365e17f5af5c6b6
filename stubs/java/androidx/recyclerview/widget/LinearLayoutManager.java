// Stand-in for AndroidX LinearLayoutManager (library not served in this form): rows in one column (VERTICAL)
// or one row (HORIZONTAL).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    /** reverseLayout is always false in the code and is not kept. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation);
    }
}
