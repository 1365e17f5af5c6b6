// Stand-in for the clans FloatingActionMenu (library not served in this form): a column of its action buttons
// above a menu button that opens and closes them.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

public class FloatingActionMenu extends LinearLayout {

    public final Animation menuButtonShowAnimation = new AlphaAnimation(0, 1);
    private final Button menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        menuButtonShowAnimation.setDuration(200);
        menuButton = new Button(context);
        menuButton.setText("Menu");
        menuButton.setOnClickListener(v -> setOpened(!opened));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(menuButton);
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) child.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /**
     * The animate flag is ignored here and in hideMenu, where the library animates the change.
     */
    public void close(boolean animate) {
        setOpened(false);
    }

    public void hideMenu(boolean animate) {
        setOpened(false);
        setVisibility(INVISIBLE);
    }
}
