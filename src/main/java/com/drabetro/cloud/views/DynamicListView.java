/*
 * The long-press listener set in init copies the pressed row into hoverBitmap. From then on,
 * onTouchEvent consumes every event: it moves the copy with the finger and, each time the finger
 * is over another row, swaps the two rows through the adapter. On up or cancel it drops the copy.
 * lastY is updated on every touch event before anything else, so the long-press handler can work
 * out where in the row the finger is.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import lib.widget.drag.adapter.ItemSwapAdapter;

/**
 * ListView whose rows can be reordered: a long press lifts a copy of the row, and while it is
 * dragged the row trades places with each row it passes, through the adapter's
 * ItemSwapAdapter. Adapters without it only get clicks.
 */
public class DynamicListView extends ListView {
    private final Paint hoverPaint = new Paint();
    private Bitmap hoverBitmap;
    private int hoverTop;
    /**
     * Distance from the row's top to the finger, kept so the copy does not jump when the drag
     * starts.
     */
    private int touchOffsetY;
    private int lastY;
    /**
     * List position of the dragged row, header views included; swaps subtract the header count.
     */
    private int draggedPosition = AdapterView.INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        hoverPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only adapters that implement ItemSwapAdapter can be reordered; returning false
                // leaves the long press unhandled.
                if (!(getAdapter() instanceof ItemSwapAdapter)) {
                    return false;
                }
                draggedPosition = position;
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap snapshot = view.getDrawingCache();
                if (snapshot == null) {
                    return false;
                }
                hoverBitmap = Bitmap.createBitmap(snapshot);
                // The copy is kept, so the row's cache can be turned off right away.
                view.setDrawingCacheEnabled(false);
                hoverTop = view.getTop();
                // With the finger at y 340 and the row top at 300 this is 40, and later moves set
                // the copy's top to y minus 40.
                touchOffsetY = lastY - view.getTop();
                requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stored before the check so that it is current when a long press fires during normal
        // touch handling.
        lastY = (int) ev.getY();
        if (hoverBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The copy follows the finger freely and can be drawn partly beyond the list's
                // edges.
                hoverTop = lastY - touchOffsetY;
                swapIfPassed(lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hoverBitmap = null;
                draggedPosition = AdapterView.INVALID_POSITION;
                requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void swapIfPassed(int y) {
        // Sampling at half the width finds the row under the finger whatever its x; the result
        // counts header views.
        int position = pointToPosition(getWidth() / 2, y);
        if (position == AdapterView.INVALID_POSITION || position == draggedPosition) {
            return;
        }
        ((ItemSwapAdapter) getAdapter()).swapItems(draggedPosition - getHeaderViewsCount(), position - getHeaderViewsCount());
        // The dragged row now sits where the finger is, so later swaps start from here.
        draggedPosition = position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            // Drawn after the rows at x 0, so the copy floats above them.
            canvas.drawBitmap(hoverBitmap, 0, hoverTop, hoverPaint);
        }
    }
}
