// Stand-in for the obfuscated name of AndroidX FragmentManager: the same manager.
package c.l.a;

import androidx.fragment.app.FragmentManager;

public class j extends FragmentManager {

    public j(android.app.FragmentManager fm) {
        super(fm);
    }

    /** findFragmentByTag */
    public e_2 b(String tag) {
        return (e_2) findFragmentByTag(tag);
    }
}
