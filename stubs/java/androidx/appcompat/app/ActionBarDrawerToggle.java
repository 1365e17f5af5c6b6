// Stand-in for AndroidX ActionBarDrawerToggle (library not served in this form): the toolbar's navigation
// button opens and closes the drawer at the start side.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openText, closeText;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openText, int closeText) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openText = openText;
        this.closeText = closeText;
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
            else drawer.openDrawer(Gravity.START);
        });
    }

    public void syncState() {
        // This sets a fixed framework icon on every sync. The AndroidX toggle draws an animated
        // DrawerArrowDrawable that turns between menu and arrow.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription(drawer.isDrawerOpen(Gravity.START) ? closeText : openText);
    }

    @Override
    public void onDrawerOpened(View view) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View view) {
        syncState();
    }
}
