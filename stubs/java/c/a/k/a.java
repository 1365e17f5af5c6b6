// Stand-in for the obfuscated name of AndroidX ActionBar: the same action bar.
package c.a.k;

import androidx.appcompat.app.ActionBar;

public class a extends ActionBar {

    public a(android.app.ActionBar bar) {
        super(bar);
    }
}
