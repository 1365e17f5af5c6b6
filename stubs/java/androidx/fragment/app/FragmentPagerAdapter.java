// Stand-in for AndroidX FragmentPagerAdapter (library not served in this form): the pages of a ViewPager as
// fragments of the given manager.
package androidx.fragment.app;

public abstract class FragmentPagerAdapter {

    public final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
