/*
 * Shows a one-message popup through PopupDialogFragment and keeps it in the static currentDialog
 * so the buttons can close it. Only one popup is tracked at a time, and a second show call
 * replaces the reference to the first.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelvatro.superenglishandshonabible.R;

public class MessagePopups {

    public static PopupDialogFragment currentDialog;
    public static int defaultType = 1, fallbackType = 0;

    /**
     * Both handlers dismiss the tracked popup and clear the field, so a second click finds null
     * and does nothing.
     */
    public static void onConfirmClick(View v){
        if(currentDialog != null){
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static void onCancelClick(View v){
        if(currentDialog != null){
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Type 0 gives colorPrimary text with only the ok_red button; any other value gives Genesis
     * text with only ok_green. For example, show(ctx, fm, "Saved", 1) shows "Saved" in the Genesis
     * colour above the green button.
     */
    public static void show(Context context, FragmentManager fragmentManager, String message, int type) {
        currentDialog = PopupDialogFragment.newInstance(R.layout.message_popup_dialog,
            (v, savedInstanceState) -> {
                TextView title = v.findViewById(R.id.message_title);
                title.setText(message);

                Button no = v.findViewById(R.id.ok_red);
                Button yes = v.findViewById(R.id.ok_green);
                yes.setOnClickListener(MessagePopups::onConfirmClick);
                no.setOnClickListener(MessagePopups::onCancelClick);

                if(type == 0){
                    title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    yes.setVisibility(View.GONE);
                    no.setVisibility(View.VISIBLE);
                }else{
                    title.setTextColor(context.getResources().getColor(R.color.Genesis));
                    yes.setVisibility(View.VISIBLE);
                    no.setVisibility(View.GONE);
                }

        }, R.style.MessagePopup);

        // Back press and outside touches do not close it; the visible button dismisses it and
        // clears currentDialog.
        currentDialog.setCancelable(false);
        currentDialog.show(fragmentManager, "dialog");
    }


}
