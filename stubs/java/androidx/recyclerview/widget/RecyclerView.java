// Stand-in for AndroidX RecyclerView (library not served in this form): a list that creates and binds a holder
// for every row of its adapter (no recycling) and lays the rows out in a column, a row or a grid as its layout
// manager says; rebinds on the adapter's notify calls; scrolls (scrollBy, smoothScrollToPosition) and reports
// scrolls to its scroll listener.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0, VERTICAL = 1, SCROLL_STATE_IDLE = 0;

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;
    private LayoutManager layout;
    private OnScrollListener scrollListener;
    private int contentLength;
    private final Runnable settled = () -> {
        // Only IDLE is ever reported, posted after the last scroll change. RecyclerView also
        // reports SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING.
        if (scrollListener != null) scrollListener.onScrollStateChanged(this, SCROLL_STATE_IDLE);
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager manager) {
        layout = manager;
        manager.view = this;
        bind();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.observable.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.observable.views.add(this);
        bind();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /**
     * The flag is ignored here. RecyclerView uses it to avoid measuring itself again when only the
     * adapter contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Creates and binds a holder for every row; rows show once there is both an adapter and a layout manager. */
    void bind() {
        removeAllViews();
        holders.clear();
        if (adapter == null || layout == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.createAndBind(this, i);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    private boolean vertical() {
        return layout == null || layout.orientation == VERTICAL;
    }

    private int spans() {
        return layout == null ? 1 : layout.spanCount;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = spans();
        int padAcross = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cell = (MeasureSpec.getSize(vertical ? widthSpec : heightSpec) - padAcross) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell + padAcross, MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int line = 0, across = 0;
        contentLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (vertical) measureChildWithMargins(child, spans > 1 ? cellSpec : widthSpec, 0, free, 0);
            else measureChildWithMargins(child, free, 0, spans > 1 ? cellSpec : heightSpec, 0);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            line = Math.max(line, vertical ? h : w);
            across = Math.max(across, spans > 1 ? cell * spans : vertical ? w : h);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                contentLength += line;
                line = 0;
            }
        }
        int width = (vertical ? across : contentLength) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? contentLength : across) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        int spans = spans();
        int cell = (vertical ? r - l - getPaddingLeft() - getPaddingRight()
                : b - t - getPaddingTop() - getPaddingBottom()) / spans;
        int along = vertical ? getPaddingTop() : getPaddingLeft(), line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int across = (vertical ? getPaddingLeft() : getPaddingTop()) + (i % spans) * cell;
            int x = (vertical ? across : along) + lp.leftMargin;
            int y = (vertical ? along : across) + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            line = Math.max(line, vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            if (i % spans == spans - 1) {
                along += line;
                line = 0;
            }
        }
        scrollBy(0, 0); // keeps the scroll offset inside the (possibly shorter) new content
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentLength + getPaddingTop() + getPaddingBottom() : getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? getWidth() : contentLength + getPaddingLeft() + getPaddingRight();
    }

    @Override
    public void scrollBy(int x, int y) {
        int maxX = Math.max(0, computeHorizontalScrollRange() - getWidth());
        int maxY = Math.max(0, computeVerticalScrollRange() - getHeight());
        scrollTo(Math.max(0, Math.min(maxX, getScrollX() + x)), Math.max(0, Math.min(maxY, getScrollY() + y)));
    }

    public void smoothScrollToPosition(int position) {
        // This jumps at once and puts the row at the start edge. RecyclerView animates the scroll
        // and stops once the row is fully in view.
        post(() -> {
            View row = layout == null ? null : layout.findViewByPosition(position);
            if (row != null) {
                MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
                if (vertical()) scrollBy(0, row.getTop() - lp.topMargin - getPaddingTop() - getScrollY());
                else scrollBy(row.getLeft() - lp.leftMargin - getPaddingLeft() - getScrollX(), 0);
            }
        });
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) scrollListener.onScrolled(this, x - oldX, y - oldY);
        removeCallbacks(settled);
        post(settled);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // This gives plain MarginLayoutParams. RecyclerView gives its own LayoutParams, so casting
        // a row's params to RecyclerView.LayoutParams fails here.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        /** The adapter's observable: notifyChanged() rebinds the lists that show the adapter. */
        final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void notifyItemChanged(int position) {
            // This rebuilds every row, as notifyDataSetChanged does, whereas RecyclerView updates
            // only the changed item and animates it. The same holds for the insert and remove
            // calls below.
            observable.notifyChanged();
        }

        public void notifyItemInserted(int position) {
            observable.notifyChanged();
        }

        public void notifyItemRemoved(int position) {
            observable.notifyChanged();
        }

        ViewHolder createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }
    }

    public static class AdapterDataObservable {
        final java.util.List<RecyclerView> views = new java.util.ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView view : views) view.bind();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        final int orientation;
        int spanCount = 1;
        RecyclerView view;

        LayoutManager(int orientation) {
            this.orientation = orientation;
        }

        public View findViewByPosition(int position) {
            return view == null || position < 0 || position >= view.holders.size() ? null
                    : view.holders.get(position).itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
