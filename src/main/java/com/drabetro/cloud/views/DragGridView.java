/*
 * A drag starts in two steps. onInterceptTouchEvent records each press and installs a new
 * long-press listener that holds that press's coordinates. When the long press fires, the listener
 * snapshots the item, hides the real cell and hands the bitmap to dispatchDraw. From then on
 * onTouchEvent consumes every event: moves update the drawn position and call onDragMove, while up
 * or cancel end the drag and call onStopDrag. Subclasses can override the three hooks, and several
 * protected fields such as item size, item count, column count and spacing are filled here for
 * their use.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import lib.widget.drag.adapter.ItemSwapAdapter;

/**
 * Grid whose items are reordered by long-press and drag. A snapshot of the pressed item follows
 * the finger; the hooks onStartDrag, onDragMove and onStopDrag move the items. By default an
 * ItemSwapAdapter swaps the dragged item with the one under the finger. The grid is measured to
 * its full height, as it sits in a scroll view.
 */
public class DragGridView extends GridView {
    /**
     * Press point in view coordinates, recorded on every ACTION_DOWN.
     */
    protected int downX;
    protected int downY;
    /**
     * Where inside the item the finger pressed; with item left 100 and press x 130 this is 30, and
     * dispatchDraw subtracts it so the same spot stays under the finger.
     */
    protected int dragPointX;
    protected int dragPointY;
    /**
     * Screen coordinates minus view coordinates at the press; startDrag uses it to turn raw
     * coordinates into view coordinates.
     */
    protected int dragOffsetX;
    protected int dragOffsetY;
    /**
     * Current adapter index of the dragged item, which follows it through each swap.
     */
    protected int dragPosition = AdapterView.INVALID_POSITION;
    /**
     * Index where the drag began, set once per drag.
     */
    protected int startPosition = AdapterView.INVALID_POSITION;
    /**
     * Updated by onDragMove and by onStopDrag.
     */
    protected int dropPosition = AdapterView.INVALID_POSITION;
    protected int movePosition;
    /**
     * Set true by onStopDrag; nothing here sets it back to false.
     */
    protected boolean dropped;
    /**
     * Set to false when a drag starts; while it is true, moves still redraw the snapshot but skip
     * onDragMove.
     */
    protected boolean isMoving;
    /**
     * When false, a long press starts no drag.
     */
    protected boolean longClickEnabled = true;
    protected int itemWidth;
    protected int itemHeight;
    protected int itemTotalCount;
    /**
     * Stays 4 until a measure pass reports a positive column count.
     */
    protected int columnCount = 4;
    protected int rowCount;
    protected int remainder;
    protected float horizontalSpacing;
    protected float verticalSpacing;
    protected String lastAnimationId;
    protected View dragItemView;
    protected Vibrator vibrator;
    /**
     * Non-null only during a drag; onTouchEvent and dispatchDraw both key on it.
     */
    private Bitmap dragBitmap;
    private int dragX;
    private int dragY;
    /**
     * Alpha 200 of 255, so the floating snapshot is drawn slightly see-through.
     */
    private final Paint dragPaint = new Paint();

    public DragGridView(Context context) {
        super(context);
        initView(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The result can be null, which is why the vibrate call checks it.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        dragPaint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large height makes the grid measure every row; the shift keeps the
        // size inside the bits a MeasureSpec reserves for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // getNumColumns can be negative (auto-fit) before layout, so only a positive value
        // replaces the stored count.
        if (getNumColumns() > 0) {
            columnCount = getNumColumns();
        }
        horizontalSpacing = getHorizontalSpacing();
        verticalSpacing = getVerticalSpacing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only down events are noted; interception is still left to GridView, so scrolling and
        // clicks behave as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            // The listener is replaced on every press so that it always holds the coordinates of
            // the press that becomes the long press.
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Installs the long-press handler that starts a drag from the touch ev.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        // Raw and view coordinates are copied now because the long press fires later, when this
        // event object is no longer current.
        final float downRawX = ev.getRawX();
        final float downRawY = ev.getRawY();
        final float downEvX = ev.getX();
        final float downEvY = ev.getY();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false means no drag starts for this long press.
                if (!longClickEnabled || position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                dragPosition = position;
                startPosition = position;
                // Child index is the adapter position minus the first visible position; with first
                // visible 8 and position 10 this is child 2.
                View item = getChildAt(position - getFirstVisiblePosition());
                if (item == null) {
                    return false;
                }
                itemWidth = item.getWidth();
                itemHeight = item.getHeight();
                itemTotalCount = getCount();
                dragPointX = downX - item.getLeft();
                dragPointY = downY - item.getTop();
                dragOffsetX = (int) (downRawX - downEvX);
                dragOffsetY = (int) (downRawY - downEvY);
                dragItemView = item;
                // The cache is destroyed and re-enabled so that the snapshot shows the item as it
                // looks now.
                item.destroyDrawingCache();
                item.setDrawingCacheEnabled(true);
                Bitmap snapshot = item.getDrawingCache();
                if (snapshot == null) {
                    return false;
                }
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
                // A copy is passed because the cache bitmap belongs to the view and is released
                // when caching is turned off in stopDrag.
                startDrag(Bitmap.createBitmap(snapshot), (int) downRawX, (int) downRawY);
                onStartDrag();
                // Hides the real cell so that only the floating copy is seen.
                item.setVisibility(View.INVISIBLE);
                isMoving = false;
                // Stops parents such as a scroll view from taking over the gesture during the
                // drag.
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * Shows the snapshot under the finger, given in screen coordinates.
     */
    protected void startDrag(Bitmap bitmap, int rawX, int rawY) {
        dragBitmap = bitmap;
        // For example, a press at rawX 500 and view x 380 gives dragOffsetX 120, so dragX starts
        // at 380.
        dragX = rawX - dragOffsetX;
        dragY = rawY - dragOffsetY;
        invalidate();
    }

    private void stopDrag() {
        if (dragBitmap != null) {
            dragBitmap = null;
            invalidate();
        }
        if (dragItemView != null) {
            dragItemView.setDrawingCacheEnabled(false);
            dragItemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both a snapshot and a valid position are needed; otherwise the grid handles touches
        // normally.
        if (dragBitmap != null && dragPosition != AdapterView.INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Move events already carry view coordinates, so no offset is applied here.
                    dragX = x;
                    dragY = y;
                    invalidate();
                    if (!isMoving) {
                        onDragMove(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // stopDrag runs first, so when onStopDrag runs the real cell is visible again
                    // and the snapshot is gone.
                    stopDrag();
                    onStopDrag(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // Every event is consumed while dragging, so the grid neither scrolls nor fires
            // clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children, so the snapshot appears above every cell.
            canvas.drawBitmap(dragBitmap, dragX - dragPointX, dragY - dragPointY, dragPaint);
        }
    }

    protected void onStartDrag() {
    }

    /**
     * By default the dragged item trades places with the item under the finger; the adapter
     * redraws itself.
     */
    public void onDragMove(int x, int y) {
        // pointToPosition gives INVALID_POSITION over spacing or empty space, and then nothing
        // swaps.
        int position = pointToPosition(x, y);
        ListAdapter adapter = getAdapter();
        if (position == AdapterView.INVALID_POSITION || position == dragPosition
                || !(adapter instanceof ItemSwapAdapter)) {
            return;
        }
        ((ItemSwapAdapter) adapter).swapItems(dragPosition, position);
        // After the data swap the hidden cell has to follow the dragged item, so the old cell is
        // shown and the cell at the new position is hidden.
        View target = getChildAt(position - getFirstVisiblePosition());
        if (dragItemView != null && target != null) {
            dragItemView.setDrawingCacheEnabled(false);
            dragItemView.setVisibility(View.VISIBLE);
            dragItemView = target;
            dragItemView.setVisibility(View.INVISIBLE);
        }
        // Dragging from 2 over 5 swaps 2 and 5 and sets this to 5; moving on over 6 then swaps 5
        // and 6.
        dragPosition = position;
        dropPosition = position;
    }

    protected void onStopDrag(int x, int y) {
        int position = pointToPosition(x, y);
        // A release over a gap keeps the last position the item reached.
        dropPosition = position == AdapterView.INVALID_POSITION ? dragPosition : position;
        ListAdapter adapter = getAdapter();
        // Asks the adapter to redraw every cell in the final order.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        dropped = true;
    }

    /**
     * Moves a cell by toX widths and toY heights of itself, and keeps it there.
     */
    public Animation getMoveAnimation(float toX, float toY) {
        // Values are relative to the cell's own size, so toX -1 and toY 1 move it one cell width
        // left and one cell height down, without spacing.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toY);
        // Fill-after keeps the cell at its end point once the 300 ms run is over.
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }
}
