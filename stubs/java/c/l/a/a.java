// Stand-in for the obfuscated name of AndroidX BackStackRecord (a FragmentTransaction), with its op a_2.
package c.l.a;

import androidx.fragment.app.FragmentTransaction;

public class a extends FragmentTransaction {

    public a(k manager) {
        super(manager);
    }

    /** addOp: the code adds only remove ops (command 3). */
    public void e(a_2 op) {
        if (op.a == 3) remove(op.b);
    }

    /** addToBackStack */
    public FragmentTransaction b(String name) {
        return addToBackStack(name);
    }

    /** An op: a command and the fragment it acts on. */
    public static class a_2 {
        public final int a;
        public final e_2 b;

        public a_2(int command, e_2 fragment) {
            a = command;
            b = fragment;
        }
    }
}
