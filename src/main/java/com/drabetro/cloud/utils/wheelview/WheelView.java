/*
 * Draws the adapter's rows as centered text, each itemHeight pixels tall, with two lines framing
 * the middle row. Touches go through a GestureDetector: a drag feeds doScroll directly, while a
 * fling starts the Scroller, whose positions computeScroll feeds to doScroll frame by frame.
 * justify then settles the wheel, either on finger-up when no fling runs or when the fling ends.
 * doScroll and setCurrentItem notify the changing listeners; setViewAdapter clamps currentItem
 * silently.
 */
package com.drabetro.cloud.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter with the current item in the
 * middle. Dragging or flinging moves the current item one row per item height, and the wheel
 * settles on the nearest row when the finger is lifted.
 */
public class WheelView extends View {

    /**
     * Used when setVisibleItems is never called; onMeasure asks for this many item heights.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 16;
    private static final int ITEM_PADDING_DP = 10;
    /**
     * These are fully opaque ARGB colors; onDraw sets the row colors per row and then overrides
     * their alpha, while the line color is used as is.
     */
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int ITEM_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDEDEDE;

    private ArrayWheelAdapter<?> viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * Offset of the rows in pixels while dragging; positive moves the rows down.
     */
    private int scrollingOffset;
    private int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The last Scroller y seen by computeScroll; it is reset to 0 on each fling because the fling
     * starts at y 0, so only the per-frame difference reaches doScroll.
     */
    private int lastScrollY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Fixed once here and used for every row, for the measured height and for all scroll math.
        // For example, font top -30 and bottom 8 with 20 px padding give 38 + 40 = 78 px.
        itemHeight = fm.bottom - fm.top + padding * 2;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a new touch grabs the wheel where it is; returning true
                // lets onTouchEvent claim the DOWN, so later MOVE and UP events reach this view.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so its negation is positive
                // when the finger moves down, which matches scrollingOffset's sign.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Limits the fling to one full list height either way, e.g. 20 items of 78 px give
                // ±1560 px; doScroll still clamps at the ends.
                int max = getItemsCount() * itemHeight;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                // Drawing calls computeScroll, which advances the fling one step per frame.
                postInvalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Stops a fling and drops any partial offset so that pixel movement meant for the old rows
        // is not applied to the new ones.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // Clamps into the new range without notifying listeners; an empty adapter gives 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Not checked; with 0 the wanted height in onMeasure is just the padding.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item (clamped to the adapter) and tells the changing listeners when it differs
     * from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With an empty adapter there is nothing to select, and currentItem is left as it was.
        if (count == 0) {
            return;
        }
        // Example: with 10 items, index 15 becomes 9 and index -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Drops any partial drag so the chosen row is drawn exactly at the center.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice per change.
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add listeners during its callback without a
        // ConcurrentModificationException; new ones first hear the next change.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Adds delta pixels to the offset; each full item height moves the current item by one row,
     * and the offset cannot pull the wheel past its first or last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows count. Example: itemHeight
        // 78, currentItem 5, offset 170 gives rows 2 and target 3; -170 gives rows -2 and target
        // 7.
        int rows = scrollingOffset / itemHeight;
        int target = currentItem - rows;
        if (target < 0) {
            target = 0;
            // Caps the offset so that subtracting the moved rows leaves 0. Example: currentItem 1
            // with offset 200 gives target 0, offset min(200, 78) = 78, and after moving one row,
            // 0.
            scrollingOffset = Math.min(scrollingOffset, currentItem * itemHeight);
        } else if (target >= count) {
            target = count - 1;
            // The mirror case: with 10 items, currentItem 8 and offset -250, the target 9 caps the
            // offset at max(-250, -78) = -78, which becomes 0 after the move.
            scrollingOffset = Math.max(scrollingOffset, (currentItem - count + 1) * itemHeight);
        }
        if (target != currentItem) {
            int moved = currentItem - target;
            // Keeps only the remainder, e.g. 170 - 2 × 78 = 14, so the rows stay where the finger
            // put them after currentItem shifts.
            scrollingOffset -= moved * itemHeight;
            int old = currentItem;
            currentItem = target;
            notifyChangingListeners(old, currentItem);
        }
        // Drops a remainder left when the drag keeps pushing past row 0 or the last row, so that
        // end row stays pinned on the center line.
        if (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1 && scrollingOffset < 0) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the touch while disabled or empty, so nothing scrolls and the event does not go
        // to the base View handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over a vertical drag that started on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector must see the event first: an UP that ends in a fling starts the scroller
        // there, this check then fails, and computeScroll settles the wheel when the fling ends.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Settles on the nearest row after a drag or fling.
     */
    private void justify() {
        // Example with itemHeight 78: an offset of 50 exceeds 39, so doScroll(28) completes the
        // row and moves up one item; -50 scrolls -28 to the next item, while 30 only resets.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        // Whatever is left, a small offset or one clamped at an end, is dropped so a row ends
        // exactly centered.
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called on each draw; it returns false once the fling is over or has been forced to
        // finish by onDown or setViewAdapter.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // The final position was already applied above, so justify only rounds to the
                // nearest row.
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // AT_MOST caps the wanted height at the parent's limit, EXACTLY keeps the given size, and
        // UNSPECIFIED takes the wanted height. Example: 78 px × 5 items with no padding gives 390
        // px.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, wanted);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            height = wanted;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves from a row's center to its text baseline: ascent is negative, so -(ascent +
        // descent) / 2 pushes the baseline down enough for the glyphs to look centered.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // One extra row on each side so a row sliding in during a drag is drawn before it is fully
        // inside; with 5 visible items, half is 3 and up to 7 rows are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            // Example: centerY 195, the row below the current one, itemHeight 78 and offset -30
            // give 195 + 78 - 30 = 243.
            float itemCenter = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // The highlight passes to a neighbor once it is under half a row from the center,
            // while currentItem only changes after a full row in doScroll.
            textPaint.setColor(distance < 0.5f ? SELECTED_COLOR : ITEM_COLOR);
            // Comes after setColor, which resets alpha. Fading is linear and never below 20%: with
            // half 3, a row 2 rows away gets 1 - 2/4 = 0.5, so alpha is 127.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (half + 1)));
            textPaint.setAlpha(alpha);
            canvas.drawText(text.toString(), centerX, itemCenter + baselineShift, textPaint);
        }
    }
}
