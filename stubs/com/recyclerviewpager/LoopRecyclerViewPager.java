// Stand-in for LoopRecyclerViewPager (com.recyclerviewpager), which no registry serves: a horizontal RecyclerView that pages one item at a time, loops and can page by itself.
package com.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * With at least {@link #getMinLoopStartCount()} items the adapter is shown with a copy of the
 * last item before the first and a copy of the first after the last, so adapter position p
 * (1..n) shows item p - 1; landing on a copy jumps to the item it copies. Positions reported to
 * the OnPageChangedListener are item positions.
 */
public class LoopRecyclerViewPager extends RecyclerView {
    private static final int MIN_LOOP_START_COUNT = 2;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private Adapter<?> actualAdapter;
    private LoopAdapter loopAdapter;
    private OnPageChangedListener pageChangedListener;
    private int currentPage = -1;

    private long autoScrollInterval;
    private boolean autoScrollStarted;
    private boolean autoScrollStopped;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollStarted || autoScrollStopped || getActualItemCount() < 2) {
                return;
            }
            int position = currentAdapterPosition();
            if (position != NO_POSITION) {
                smoothScrollToPosition(position + 1);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        currentPage = -1;
        super.setAdapter(loopAdapter);
    }

    public int getActualItemCount() {
        return actualAdapter == null ? 0 : actualAdapter.getItemCount();
    }

    /**
     * Fewest items for which the pager loops.
     */
    public int getMinLoopStartCount() {
        return MIN_LOOP_START_COUNT;
    }

    private boolean isLooping() {
        return getActualItemCount() >= MIN_LOOP_START_COUNT;
    }

    /**
     * Jumps to the adapter position position + offset.
     */
    public void scrollToItem(int position, int offset) {
        int adapterPosition = position + offset;
        scrollToPosition(adapterPosition);
        reportPage(isLooping() ? adapterPosition - 1 : adapterPosition);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    // ======================= auto scroll =======================

    /**
     * Pages forward every interval milliseconds until stopAutoScroll(); 0 or less does nothing.
     */
    public void startAutoScroll(long interval) {
        removeCallbacks(autoScrollRunnable);
        autoScrollStarted = interval > 0;
        autoScrollStopped = false;
        autoScrollInterval = interval;
        if (autoScrollStarted) {
            postDelayed(autoScrollRunnable, interval);
        }
    }

    public void stopAutoScroll() {
        autoScrollStopped = true;
        removeCallbacks(autoScrollRunnable);
    }

    /**
     * Continues an auto scroll that was started and then stopped.
     */
    public void resumeAutoScroll() {
        if (autoScrollStarted && autoScrollStopped) {
            autoScrollStopped = false;
            removeCallbacks(autoScrollRunnable);
            postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager holds still while the user touches it.
        if (autoScrollStarted && !autoScrollStopped) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(autoScrollRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(autoScrollRunnable);
                postDelayed(autoScrollRunnable, autoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollStarted && !autoScrollStopped) {
            removeCallbacks(autoScrollRunnable);
            postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    // ======================= paging =======================

    private int currentAdapterPosition() {
        if (getLayoutManager() == null) {
            return NO_POSITION;
        }
        View snapView = snapHelper.findSnapView(getLayoutManager());
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    /**
     * After paging stops: leaves a copy for the item it copies and reports the page change.
     */
    private void onPageSettled() {
        int position = currentAdapterPosition();
        int count = getActualItemCount();
        if (position == NO_POSITION || count == 0) {
            return;
        }
        if (isLooping()) {
            if (position == 0) {
                scrollToPosition(count);
                position = count;
            } else if (position == count + 1) {
                scrollToPosition(1);
                position = 1;
            }
        }
        reportPage(isLooping() ? position - 1 : position);
    }

    private void reportPage(int page) {
        if (page != currentPage && page >= 0 && page < getActualItemCount()) {
            int old = currentPage < 0 ? 0 : currentPage;
            currentPage = page;
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(old, page);
            }
        }
    }

    /**
     * Shows the actual adapter with the two loop copies around it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter actual;

        LoopAdapter(Adapter actual) {
            this.actual = actual;
            setHasStableIds(false);
            actual.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    currentPage = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int actualPosition(int position) {
            if (!isLooping()) {
                return position;
            }
            int count = actual.getItemCount();
            return ((position - 1) % count + count) % count;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return actual.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            actual.onBindViewHolder(holder, actualPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return actual.getItemViewType(actualPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = actual.getItemCount();
            return count >= MIN_LOOP_START_COUNT ? count + 2 : count;
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }
}
