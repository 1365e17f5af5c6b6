// Stand-in for the obfuscated name of AndroidX FragmentPagerAdapter: c = getCount, g = getItem, d = getPageTitle.
package c.l.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class r extends FragmentPagerAdapter {

    public r(j manager) {
        super(manager);
    }

    public abstract int c();

    public abstract e_2 g(int position);

    public CharSequence d(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return g(position);
    }

    @Override
    public int getCount() {
        return c();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return d(position);
    }
}
