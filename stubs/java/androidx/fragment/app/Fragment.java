// Stand-in for AndroidX Fragment (library not served in this form): the framework android.app.Fragment,
// hosted by the activity's framework fragment manager.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {

    /** The fragment manager the fragment is in. */
    public FragmentManager getParentFragmentManager() {
        // Gives a new wrapper on every call, unlike AndroidX.
        return new FragmentManager(getFragmentManager());
    }
}
