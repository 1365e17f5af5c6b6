/*
 * Wraps a second ProgressDialog built with the app dialog style: showProgress turns it into a
 * non-cancellable spinner with the given message and shows it, and dismiss closes that inner
 * dialog.
 */
package app.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvatro.superenglishandshonabible.R;

public class LoadingDialog extends ProgressDialog {
    public ProgressDialog progressDialog;
    public LoadingDialog(Context context) {
        super(context);
        progressDialog = new ProgressDialog(context,
                R.style.AppCompatAlertDialogStyle);
    }

    public void showProgress(String message) {
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void dismiss(){
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
