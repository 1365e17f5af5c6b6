/*
 * DialogFragment whose layout, window animation and view setup come from static fields filled by
 * newInstance. onCreateView inflates the stored layout. onViewCreated applies the animation, sets
 * the activity orientation and then hands the view to the stored listener to fill in. Because the
 * fields are static, every instance reads the values of the latest newInstance call.
 */
package app.dialogs;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class PopupDialogFragment extends DialogFragment {

    public static ViewCreatedListener viewCreatedListener;
    public static int layoutResId, windowAnimation;

    public static PopupDialogFragment newInstance(int resId, ViewCreatedListener listener,
                                                  int animation)
    {
        PopupDialogFragment frag = new PopupDialogFragment();
        layoutResId = resId;
        viewCreatedListener = listener;
        windowAnimation = animation;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Skipped when the animation is -1 or less; otherwise the dialog window takes the
            // animation style and the activity is set to portrait and then to nosensor.
            if (windowAnimation > -1 && Objects.requireNonNull(getDialog()).getWindow() != null) {
                Objects.requireNonNull(getDialog().getWindow()).getAttributes().windowAnimations = windowAnimation;
                Objects.requireNonNull(getActivity()).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        Bundle bundle = getArguments();
        // The listener receives getArguments(), which is null unless arguments were set on the
        // fragment.
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated(v, bundle);
        }
    }

    public interface ViewCreatedListener {
        void onViewCreated(View v, Bundle savedInstanceState);
    }
}
