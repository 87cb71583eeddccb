/*
 * Lays out every adapter item side by side in one row and moves the row by the view's own scroll
 * offset. setAdapter or the registered observer sets dataChanged, and the next onMeasure then
 * drops all children and asks the adapter for a fresh view for each item. onLayout places the
 * children left to right from x 0. A GestureDetector turns drags into scrollTo calls, flings into
 * a Scroller run that computeScroll steps through, and taps into item clicks. Every scroll
 * position goes through clamp, so it stays between 0 and the point where the last child's right
 * edge meets the view's right edge.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling row of adapter views, for short lists such as the picked photos. Every
 * row view is built when the data changes; dragging and flinging move the row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Starts true so the first measure pass builds the children before any data change is
     * reported.
     */
    private boolean dataChanged = true;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets the flag; requestLayout schedules the measure pass that rebuilds the
            // children.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change, so the children are rebuilt from
            // whatever the adapter then reports.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a finger-down catches the row; returning true lets the
                // detector go on to report scrolls, flings and taps.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a leftward drag is positive
                // and raises the offset, showing items further right.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) must raise
                // scrollX; the Scroller stays within 0..maxScrollX and moves only x.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX turns the tap into content coordinates, since children keep their
                // unscrolled positions; y needs no shift because the row only scrolls sideways.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index equals the adapter position, because rebuildChildren
                        // adds one child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No item is tracked as selected.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Positions outside the built children are ignored; clamping the child's left edge keeps
        // the last items from scrolling past the end.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The convertView passed is always null, so no old view is reused.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without layout params get their measured width and the row's full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // With preventRequestLayout true, adding views here does not request another layout
            // while measuring is under way.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            rebuildChildren();
            dataChanged = false;
        }
        int height = 0;
        // A child may be as tall as the parent allows, or any height when the parent sets no
        // limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained unless the params give a fixed pixel width; WRAP_CONTENT and
            // MATCH_PARENT are negative constants and stay unconstrained.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            LayoutParams params = child.getLayoutParams();
            if (params != null && params.width > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row takes all the width offered and the tallest child's height, resolved against the
        // parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamping again after layout keeps the offset valid when items were removed or the view
        // grew wider.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a fling runs; postInvalidate asks for another draw,
        // which calls this again until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Children still get the down event, but once the finger moves the row takes the rest of
        // the gesture so it can scroll.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int maxScrollX() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        // The last child's right edge is the content width: 900 px of content in a 600 px view
        // allows 300, and content narrower than the view gives 0.
        return Math.max(0, getChildAt(count - 1).getRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScrollX()));
    }
}
