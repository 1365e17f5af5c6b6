// Stand-in for AndroidX AppCompatActivity (library not served in this form): android.app.Activity with the
// support fragment manager (a wrapper of the framework one) and the support action bar (the framework one,
// set from the Toolbar through setActionBar; the theme has no window action bar).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) fragmentManager = new FragmentManager(getFragmentManager());
        return fragmentManager;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // This builds a new wrapper on each call, whereas AppCompatActivity returns the same
        // ActionBar object each time.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
