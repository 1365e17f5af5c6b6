// Stand-in for AndroidX Fragment (library not served in this form): the framework android.app.Fragment,
// hosted by the activity's framework fragment manager. The obfuscated name c.l.a.e_2 extends it.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
