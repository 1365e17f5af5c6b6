// Stand-in for AndroidX AppCompatActivity (library not served in this form): android.app.Activity with the
// support fragment manager (a wrapper of the framework one) and the support action bar (the framework one,
// set from the Toolbar through setActionBar; the theme has no window action bar).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    private c.l.a.k fragmentManager;

    public c.l.a.j getSupportFragmentManager() {
        if (fragmentManager == null) fragmentManager = new c.l.a.k(getFragmentManager());
        return fragmentManager;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public c.a.k.a getSupportActionBar() {
        return getActionBar() == null ? null : new c.a.k.a(getActionBar());
    }
}
