// Stand-in for AndroidX FragmentManager (library not served in this form): hands on to the activity's
// framework fragment manager.
package androidx.fragment.app;

public class FragmentManager {

    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }
}
