// Stand-in for AndroidX DialogFragment (library not served in this form): a fragment whose view is shown in a
// Dialog while it is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class DialogFragment extends Fragment {

    private Dialog dialog;
    private android.app.FragmentManager manager;
    private boolean cancelable = true, dismissed = true;
    private int backStackId = -1;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This ignores any theme, whereas the AndroidX DialogFragment builds its dialog with the
        // theme from getTheme().
        return new Dialog(getActivity());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        dialog = onCreateDialog(savedInstanceState);
        // This always drops the title bar. The AndroidX DialogFragment does that only for the
        // STYLE_NO_TITLE and STYLE_NO_FRAME styles.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) dialog.setContentView(view);
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> {
            if (!dismissed) dismissInternal(true);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissed = true;
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        manager = transaction.manager.fm;
        return backStackId = transaction.add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    /** Closes the dialog and takes the fragment out (popping the back stack entry it was shown with). */
    private void dismissInternal(boolean allowStateLoss) {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        if (backStackId >= 0) {
            manager.popBackStack(backStackId, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            backStackId = -1;
        } else if (allowStateLoss) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().remove(this).commit();
        }
    }
}
