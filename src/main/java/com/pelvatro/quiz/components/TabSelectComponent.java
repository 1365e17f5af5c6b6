/*
 * Lays out one equal-width TextView per TabSelectModel and paints the tab whose id matches as
 * selected. setTabSelectModels only stores the array. initializeComponent rebuilds the views and
 * selects the first tab, and each tap calls selectTab with that tab's id.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.superenglishandshonabible.R;

import app.remote.quiz.models.TabSelectModel;

/**
 * A row of tabs of which exactly one is selected (the first until another is chosen).
 */
public class TabSelectComponent extends LinearLayout {
    public TabSelectModel[] tabSelectModels = new TabSelectModel[0];
    public TabSelectModel selectedTab;

    public TabSelectComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabSelectComponent setTabSelectModels(TabSelectModel[] models) {
        tabSelectModels = models;
        return this;
    }

    public void initializeComponent() {
        removeAllViews();
        for (TabSelectModel model : tabSelectModels) {
            TextView tab = new TextView(getContext());
            tab.setText(model.label);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // The lambda captures this tab's model, so each tap selects by that model's id.
            tab.setOnClickListener(view -> selectTab(model.id));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With an empty array there are no tabs, and selectedTab stays as it was.
        if (tabSelectModels.length > 0) {
            selectTab(tabSelectModels[0].id);
        }
    }

    public void selectTab(String id) {
        for (int i = 0; i < tabSelectModels.length; i++) {
            // An id that matches no model paints every tab unselected but leaves selectedTab
            // unchanged. With duplicate ids, the last match becomes selectedTab.
            boolean selected = tabSelectModels[i].id.equals(id);
            if (selected) {
                selectedTab = tabSelectModels[i];
            }
            // Child i is paired with model i because initializeComponent adds the views in array
            // order.
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.colorWhite));
            tab.setTextColor(getResources().getColor(selected ? R.color.colorWhite : R.color.darkColor));
        }
    }

    public TabSelectModel getSelectedTab() {
        return selectedTab;
    }
}
