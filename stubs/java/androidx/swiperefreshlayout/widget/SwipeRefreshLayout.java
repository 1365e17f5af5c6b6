// Stand-in for AndroidX SwipeRefreshLayout (library not served in this form): a frame around its content that
// shows a spinner over it while refreshing. There is no pull gesture: the listener is kept for its owner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    private final ProgressBar spinner;
    public OnRefreshListener listener;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used, whereas SwipeRefreshLayout cycles the spinner through all
        // of them.
        spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setRefreshing(boolean refreshing) {
        spinner.bringToFront();
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
