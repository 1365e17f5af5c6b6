// Stand-in for AndroidX ActionBar (library not served in this form): hands on to the framework action bar.
// The code calls its display-option setters by their short (obfuscated) names, on both class names.
package androidx.appcompat.app;

import android.view.View;

public class ActionBar {

    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setCustomView */
    public void l(View view) { bar.setCustomView(view); }

    /** setDisplayShowHomeEnabled */
    public void m(boolean show) { bar.setDisplayShowHomeEnabled(show); }

    /** setDisplayHomeAsUpEnabled */
    public void n(boolean up) { bar.setDisplayHomeAsUpEnabled(up); }

    /** setDisplayShowCustomEnabled */
    public void o(boolean show) { bar.setDisplayShowCustomEnabled(show); }

    /** setHomeButtonEnabled */
    public void p(boolean enabled) { bar.setHomeButtonEnabled(enabled); }

    /** setDisplayShowTitleEnabled */
    public void q(boolean show) { bar.setDisplayShowTitleEnabled(show); }
}
