// Stand-in for AndroidX LinearLayoutManager (library not served in this form): rows in one column (VERTICAL)
// or one row (HORIZONTAL). The code also calls it without a Context, as (orientation, reverseLayout).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        this(RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation, reverseLayout);
    }

    /** reverseLayout is always false in the code and is not kept. */
    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        super(orientation);
    }
}
