// Stand-in for Material TabLayout (library not served in this form): a row of tabs, one per page of a
// ViewPager, titled from its adapter; a click switches the pager and the pager's page marks its tab selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        strip.removeAllViews();
        tabs.clear();
        // Tabs are built once from the adapter here; unlike Material, later adapter changes such
        // as notifyDataSetChanged do not rebuild them.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Tab tab = new Tab();
            TextView title = new TextView(getContext());
            title.setText(pager.getAdapter().getPageTitle(i));
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            title.setPadding(24, 24, 24, 24);
            tab.setCustomView(title);
            int position = i;
            tab.view.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        pager.addOnPageChangeListener(this::select);
        select(pager.getCurrentItem());
    }

    /**
     * Selection only flips each tab view's selected state; unlike Material, no indicator is drawn
     * and no OnTabSelectedListener is told.
     */
    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).view.setSelected(i == position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < tabs.size() ? tabs.get(index) : null;
    }

    public class Tab {
        final FrameLayout view = new FrameLayout(getContext());

        public Tab setCustomView(View custom) {
            view.removeAllViews();
            view.addView(custom, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
            return this;
        }
    }
}
