// Stand-in for AndroidX DrawerLayout (library not served in this form): a frame whose children with a start or
// end layout_gravity are drawers, shown over the content while open and gone while closed.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (side(child) != 0) child.setVisibility(GONE);
    }

    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == side) return getChildAt(i);
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        // A missing drawer is ignored here, whereas DrawerLayout throws IllegalArgumentException
        // when no drawer has that gravity.
        setOpen(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        setOpen(findDrawer(gravity), false);
    }

    private void setOpen(View drawer, boolean open) {
        if (drawer == null || open == (drawer.getVisibility() == VISIBLE)) return;
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (DrawerListener listener : listeners) {
            if (open) listener.onDrawerOpened(drawer);
            else listener.onDrawerClosed(drawer);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /**
     * There are only two methods, both with empty defaults. The AndroidX interface also has
     * onDrawerSlide and onDrawerStateChanged, and all four are abstract.
     */
    public interface DrawerListener {
        default void onDrawerOpened(View drawer) {
        }

        default void onDrawerClosed(View drawer) {
        }
    }
}
