// Stand-in for Material NavigationView (library not served in this form): inflates the header layout and the
// menu its layout names (attributes headerLayout and menu) into a scrolling column; a click on an item row
// (whose view id is the item's id) reports the item to the OnNavigationItemSelectedListener.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    private final LinearLayout list;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);
        int header = 0, menu = 0;
        // Only headerLayout and menu are read from attrs; attributes such as itemTextColor and
        // itemIconTint have no effect here, unlike Material.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("headerLayout")) header = attrs.getAttributeResourceValue(i, 0);
            if (attrs.getAttributeName(i).equals("menu")) menu = attrs.getAttributeResourceValue(i, 0);
        }
        if (header != 0) LayoutInflater.from(context).inflate(header, list, true);
        if (menu != 0) {
            Menu items = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menu, items);
            addItems(items);
        }
    }

    private void addItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(Color.DKGRAY);
            row.setPadding(48, 32, 48, 32);
            row.setCompoundDrawablePadding(32);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            list.addView(row);
            if (item.hasSubMenu()) {
                addItems(item.getSubMenu());
            } else {
                row.setId(item.getItemId());
                row.setOnClickListener(v -> {
                    // The listener's result is ignored here; in Material, returning true shows the
                    // item as selected.
                    if (listener != null) listener.onNavigationItemSelected(item);
                });
            }
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
