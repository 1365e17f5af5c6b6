// Stand-in for AndroidX CoordinatorLayout (library not served in this form): a frame whose children's layout
// params carry the Behavior their layout_behavior attribute names; the behaviour gets its child.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).behavior != null) {
            ((LayoutParams) child.getLayoutParams()).behavior.onViewAdded(this, child);
        }
    }

    public abstract static class Behavior {
        /**
         * Only this stub has this hook. The AndroidX Behavior gets calls such as onLayoutChild
         * instead.
         */
        public void onViewAdded(CoordinatorLayout parent, View child) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private Behavior behavior;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!attrs.getAttributeName(i).equals("layout_behavior")) continue;
                int res = attrs.getAttributeResourceValue(i, 0);
                String name = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                try {
                    // This needs a full class name. CoordinatorLayout also accepts a name starting
                    // with a dot and prefixes the app's package to it.
                    behavior = (Behavior) Class.forName(name).getConstructor(Context.class, AttributeSet.class)
                            .newInstance(context, attrs);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
        }

        public Behavior getBehavior() {
            return behavior;
        }
    }
}
