// Stand-in for the obfuscated name of AndroidX DialogFragment: its members under their short names.
package c.l.a;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class c_2 extends DialogFragment {

    /** The dialog, once created. */
    public Dialog e0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return e0 = super.onCreateDialog(savedInstanceState);
    }

    /** dismiss */
    public void h0() {
        dismiss();
    }

    /** dismiss, optionally allowing state loss */
    public void i0(boolean allowStateLoss) {
        dismissInternal(allowStateLoss);
    }

    /** setCancelable */
    public void k0(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show(FragmentTransaction, tag) */
    public int l0(a transaction, String tag) {
        return show(transaction, tag);
    }

    /** show(FragmentManager, tag) */
    public void m0(j manager, String tag) {
        show(manager, tag);
    }
}
