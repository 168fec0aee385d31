// Stand-in for GalleryLayoutManager (github.hellocsl.layoutmanager.gallery; the library is not served by
// any registry): a one-row gallery that snaps the nearest item to the centre, lets every item reach the
// centre, hands each item's distance from the centre to an ItemTransformer, and reports the item that
// settles in the centre to an OnItemSelectedListener.
package github.hellocsl.layoutmanager.gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    /** orientation: 0 horizontal, 1 vertical. */
    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        // This call and the padding set after layout change the RecyclerView's own clipping and
        // padding, which the library's layout manager leaves as they are.
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View centre = snapHelper.findSnapView(GalleryLayoutManager.this);
                int position = centre == null ? RecyclerView.NO_POSITION : getPosition(centre);
                if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                    selectedPosition = position;
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(rv, centre, position);
                    }
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private boolean horizontal() {
        return getOrientation() == HORIZONTAL;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Padding of half the free space lets the first and the last item reach the centre.
        if (recyclerView != null && getChildCount() > 0) {
            View first = getChildAt(0);
            int pad = horizontal() ? (getWidth() - getDecoratedMeasuredWidth(first)) / 2
                    : (getHeight() - getDecoratedMeasuredHeight(first)) / 2;
            int current = horizontal() ? recyclerView.getPaddingLeft() : recyclerView.getPaddingTop();
            if (pad > 0 && pad != current) {
                RecyclerView rv = recyclerView;
                rv.post(() -> {
                    if (horizontal()) {
                        rv.setPadding(pad, rv.getPaddingTop(), pad, rv.getPaddingBottom());
                    } else {
                        rv.setPadding(rv.getPaddingLeft(), pad, rv.getPaddingRight(), pad);
                    }
                });
            }
        }
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    /** fraction: the item's distance from the centre in item sizes (0 centred, -1 one item before). */
    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        float centre = horizontal() ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal() ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            float childCentre = horizontal() ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            itemTransformer.transformItem(this, child, size == 0 ? 0 : (childCentre - centre) / size);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
