// Stand-in for AndroidX ActionBar (library not served in this form): hands on to the framework action bar.
package androidx.appcompat.app;

import android.view.View;

/**
 * Forwards every call to the framework bar, whereas the AndroidX ActionBar is an abstract class.
 */
public class ActionBar {

    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setCustomView(View view) { bar.setCustomView(view); }

    public void setDisplayShowHomeEnabled(boolean show) { bar.setDisplayShowHomeEnabled(show); }

    public void setDisplayHomeAsUpEnabled(boolean up) { bar.setDisplayHomeAsUpEnabled(up); }

    public void setDisplayShowCustomEnabled(boolean show) { bar.setDisplayShowCustomEnabled(show); }

    public void setHomeButtonEnabled(boolean enabled) { bar.setHomeButtonEnabled(enabled); }

    public void setDisplayShowTitleEnabled(boolean show) { bar.setDisplayShowTitleEnabled(show); }
}
