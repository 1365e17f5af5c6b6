// Stand-in for Material BottomSheetBehavior (library not served in this form): keeps the sheet at the bottom of
// its CoordinatorLayout; state l (3 expanded, 4 collapsed, 5 hidden) set by F shows or hides the sheet and is
// reported to the callback t.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetBehavior extends CoordinatorLayout.c_2 {

    public int l = 4;
    public c_2 t;
    private View sheet;

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public void onViewAdded(CoordinatorLayout parent, View child) {
        sheet = child;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        if (lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = Gravity.BOTTOM;
        F(l);
    }

    /** setState */
    public void F(int state) {
        l = state;
        if (sheet == null) return;
        sheet.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
        if (t != null) t.onStateChanged(sheet, state);
    }

    /** BottomSheetCallback */
    public abstract static class c_2 {
        public void onStateChanged(View sheet, int state) {
        }
    }
}
