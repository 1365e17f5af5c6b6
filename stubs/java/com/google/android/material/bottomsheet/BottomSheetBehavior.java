// Stand-in for Material BottomSheetBehavior (library not served in this form): keeps the sheet at the bottom of
// its CoordinatorLayout; the state (expanded, collapsed or hidden) set by setState shows or hides the sheet
// and is reported to the callback.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetBehavior extends CoordinatorLayout.Behavior {

    public static final int STATE_EXPANDED = 3, STATE_COLLAPSED = 4, STATE_HIDDEN = 5;

    private int state = STATE_COLLAPSED;
    private BottomSheetCallback callback;
    private View sheet;

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public void onViewAdded(CoordinatorLayout parent, View child) {
        sheet = child;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = Gravity.BOTTOM;
        setState(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (sheet == null) return;
        // Collapsed and expanded both show the whole sheet here, with no peek height or animation,
        // unlike Material, which slides the sheet between them.
        sheet.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        if (callback != null) callback.onStateChanged(sheet, state);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public abstract static class BottomSheetCallback {
        public void onStateChanged(View sheet, int state) {
        }
    }
}
