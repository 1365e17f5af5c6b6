// Stand-in for AndroidX FragmentTransaction (library not served in this form): hands on to a framework
// fragment transaction.
package androidx.fragment.app;

public class FragmentTransaction {

    public final FragmentManager manager;
    public final android.app.FragmentTransaction ft;

    public FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
        ft = manager.fm.beginTransaction();
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ft.add(fragment, tag);
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        ft.add(containerId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ft.remove(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        ft.addToBackStack(name);
        return this;
    }

    public int commit() {
        return ft.commit();
    }
}
