/*
 * Keeps the group that owns the first visible row pinned at the top by drawing an extra group view
 * over the list. setAdapter keeps the adapter as the callback only if it implements
 * GroupedTreeCallback, and drops any old header. onMeasure builds the header lazily. On each
 * layout and scroll, configureHeader maps the first visible flat position to its group and asks
 * the callback whether to hide, show or shift the header; dispatchDraw and onTouchEvent then act
 * on that result. The view registers itself as the list's scroll listener and forwards to the
 * outside listener after updating the header.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose current group header stays pinned at the top while its children
 * scroll, and is pushed up by the next group. The adapter, as GroupedTreeCallback, says how the
 * header shows at a position and binds it.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Header states returned by getHeaderState.
     */
    public static final int HEADER_GONE = 0;
    public static final int HEADER_VISIBLE = 1;
    public static final int HEADER_PUSHED_UP = 2;
    /**
     * Full opacity, passed while the header is not being pushed.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Null when the adapter lacks the interface, which turns off the pinned header and the
     * group-state calls.
     */
    private GroupedTreeCallback callback;
    private View headerView;
    /**
     * Set only by configureHeader; dispatchDraw and onTouchEvent act on the header only while it
     * is true.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    /**
     * The outside listener; the base class's own slot always holds this view.
     */
    private OnScrollListener scrollListener;

    public IphoneTreeView(Context context) {
        super(context);
        // Calling super directly routes the list's scroll events here instead of storing this view
        // as the outside listener through the override below.
        super.setOnScrollListener(this);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces only the forwarded listener; this view stays registered with the list.
        this.scrollListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface is still shown, just with no pinned header.
        callback = adapter instanceof GroupedTreeCallback ? (GroupedTreeCallback) adapter : null;
        // The old header came from the previous adapter, so it is dropped and rebuilt on the next
        // measure.
        headerView = null;
        headerVisible = false;
    }

    @Override
    public boolean expandGroup(int groupPosition) {
        boolean expanded = super.expandGroup(groupPosition);
        if (callback != null) {
            // The state is reported even when super returns false for an already expanded group.
            callback.setGroupState(groupPosition, 1);
        }
        return expanded;
    }

    @Override
    public boolean collapseGroup(int groupPosition) {
        boolean collapsed = super.collapseGroup(groupPosition);
        if (callback != null) {
            callback.setGroupState(groupPosition, 0);
        }
        return collapsed;
    }

    /**
     * The header is the adapter's own group view, built once there is a group.
     */
    private boolean ensureHeader() {
        if (headerView == null && callback != null) {
            ExpandableListAdapter adapter = getExpandableListAdapter();
            if (adapter == null || adapter.getGroupCount() == 0) {
                return false;
            }
            // Built once from group 0 and not rebuilt while headerView is set; updateGroupHeader
            // rebinds it to whichever group is on top.
            headerView = adapter.getGroupView(0, true, null, this);
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Asks for another pass so the new header gets measured and laid out.
            requestLayout();
        }
        return headerView != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ensureHeader()) {
            // The header is sized against the list's own specs, using the params set above when
            // the adapter gave none.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Puts the header back at the top before configureHeader may shift it.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeader(getFirstVisiblePosition());
        }
    }

    private void configureHeader(int flatPosition) {
        if (callback == null || !ensureHeader()) {
            return;
        }
        // The flat position becomes a packed group/child pair; the group is negative when the
        // position maps to no group, such as a list header or footer.
        long packed = getExpandableListPosition(flatPosition);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        switch (callback.getHeaderState(group, child)) {
            case HEADER_VISIBLE:
                callback.updateGroupHeader(headerView, group, child, MAX_ALPHA);
                // The header is laid out again only when it has moved.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // With no visible row the header keeps its full height and does not move.
                int bottom = first == null ? headerHeight : first.getBottom();
                // The header rises by as much as the top row ends above the header's height: with
                // a 60 px header and a top row ending at 45, y is -15.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                // Opacity drops with the slide: y = -15 with a 60 px header gives 255 * 45 / 60 =
                // 191; a zero height skips the division.
                int alpha = headerHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (headerHeight + y) / headerHeight;
                callback.updateGroupHeader(headerView, group, child, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            case HEADER_GONE:
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * A tap on the pinned header acts as a tap on its group row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event inside the header area is consumed, so the rows beneath it don't react; the
        // area starts at x 0.
        if (headerVisible && ev.getY() <= headerView.getBottom() && ev.getX() <= headerWidth) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Finds the group from the first visible row, the same row configureHeader used.
                int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                if (group >= 0) {
                    // Reporting the group row's flat position makes item-click handling treat this
                    // like a tap on the real group row.
                    int flat = getFlatListPosition(getPackedPositionForGroup(group));
                    performItemClick(headerView, flat, getExpandableListAdapter().getGroupId(group));
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the event is forwarded, and invalidate redraws it in its
        // new place.
        configureHeader(firstVisibleItem);
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface GroupedTreeCallback {
        /**
         * HEADER_GONE, HEADER_VISIBLE or HEADER_PUSHED_UP for the row at the top; childPosition
         * is -1 for a group row.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Binds the pinned header to the group; alpha runs from 255 down while it is pushed up.
         */
        void updateGroupHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * 1 once the group is expanded, 0 once it is collapsed.
         */
        void setGroupState(int groupPosition, int state);

        /**
         * The counterpart of setGroupState; this view never calls it.
         */
        int getGroupState(int groupPosition);
    }
}
