// Stand-in for AndroidX ViewPager (library not served in this form): a frame that adds every page fragment of
// its adapter into itself and shows the current one (no swipe; TabLayout or setCurrentItem switch pages).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    private FragmentPagerAdapter adapter;
    private final List<android.app.Fragment> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        if (getId() == NO_ID) setId(generateViewId());
        FragmentTransaction transaction = adapter.manager.beginTransaction();
        for (android.app.Fragment page : pages) transaction.ft.remove(page);
        pages.clear();
        current = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.add(adapter.getItem(i));
            transaction.ft.add(getId(), pages.get(i), "android:switcher:" + getId() + ":" + i);
        }
        transaction.ft.commitNowAllowingStateLoss();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * Unlike ViewPager, the item is not clamped to the adapter's range and listeners hear
     * onPageSelected even when the item is unchanged; an item at or past the page count hides
     * every page.
     */
    public void setCurrentItem(int item) {
        current = item;
        for (int i = 0; i < getChildCount(); i++) onViewAdded(getChildAt(i));
        for (OnPageChangeListener listener : listeners) listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        boolean shown = current < pages.size() && pages.get(current).getView() == child;
        child.setVisibility(shown ? VISIBLE : GONE);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
