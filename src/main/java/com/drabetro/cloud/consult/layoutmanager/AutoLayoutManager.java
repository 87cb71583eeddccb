/*
 * Lays out RecyclerView items left to right in rows, starting a new row when an item does not fit
 * the width left, and scrolls them vertically inside the measured height. onMeasure does the real
 * work: it binds, attaches and measures every adapter item, stores each item's rectangle in
 * rectCache and sets the measured size from the row heights and the height mode. onLayoutChildren
 * then only places the cached views at those rectangles, so it relies on onMeasure having run for
 * the same items. scrollVerticallyBy moves the attached children and keeps scrollOffset between 0
 * and contentHeight minus visibleHeight.
 */
package com.drabetro.cloud.consult.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现流式布局
 *
 * 实现效果：
 *     当Item宽度超过当前行剩余宽度的时候，自动换行
 *     实现可滚动和不可滚动的切换
 */

public class AutoLayoutManager extends RecyclerView.LayoutManager {
    //内容高度
    private int contentHeight;
    //可见高度
    private int visibleHeight;
    //缓存所有的子View
    private SparseArray<View> viewCache = new SparseArray<View>();
    //缓存所有子View的Rect,方便下一次复用的时候直接摆放不需要再次重新计算
    private SparseArray<Rect> rectCache = new SparseArray<Rect>();
    //可用宽度
    private int usableWidth;
    //竖直滚动的偏移
    private int scrollOffset;
    //控制可否滚动
    private boolean fullyLayout;

    public AutoLayoutManager(Context context, boolean fullyLayout) {
        // The context is not kept; only the flag is stored, and scrollVerticallyBy reads it to
        // decide what distance it reports back.
        this.fullyLayout = fullyLayout;
    }

    /**
     * onMeasure below measures and places the children itself, so RecyclerView must call it the
     * way it calls a custom measure: after the adapter changes are applied to the state.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No view is created or bound here: each view and rectangle comes from onMeasure's caches,
        // and scrollOffset is not applied because onMeasure has just reset it to 0.
        for (int i = 0; i < getItemCount(); i++) {
            View view = viewCache.get(i);
            Rect rect = rectCache.get(i);
            layoutDecoratedWithMargins(view, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No child is moved; the requested distance is returned unchanged.
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = 0;
        // Nothing moves unless the content is taller than the visible area. Example: contentHeight
        // 500, visibleHeight 300, scrollOffset 150 and dy 100 give a target of 250, clamped to
        // 200, so delta is 50, the children shift up 50 and scrollOffset becomes 200.
        if (contentHeight - visibleHeight > 0) {
            int targetOffset = scrollOffset + dy;
            if (targetOffset < 0) {
                targetOffset = 0;
            } else if (targetOffset > (contentHeight - visibleHeight)) {
                targetOffset = contentHeight - visibleHeight;
            }
            delta = targetOffset - scrollOffset;
            // Children move opposite to the offset: a positive delta shows lower content, so the
            // views shift up.
            offsetChildrenVertical(-delta);
            scrollOffset = targetOffset;
        }
        // With fullyLayout set, the whole dy is reported as consumed even when the clamp moved the
        // children less or not at all.
        if (fullyLayout) {
            delta = dy;
        }
        return delta;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Attached views are removed when the adapter is swapped; the caches are rebuilt on the
        // next onMeasure.
        removeAllViews();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // All attached children are scrapped and the recycler's scrap is cleared, so the loop
        // below fetches every position again. rectCache is not cleared, but each index up to the
        // item count is overwritten.
        detachAndScrapAttachedViews(recycler);
        recycler.clear();
        viewCache.clear();
        contentHeight = 0;
        scrollOffset = 0;

        //已摆放的子View的最大底边，换行时作为新行的顶部
        int border = getPaddingTop();
        usableWidth = widthSize - getPaddingRight() - getPaddingLeft();
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        // Every item is attached and measured, including ones outside the visible height, because
        // the row layout needs all widths and heights.
        for (int i = 0; i < getItemCount(); i++) {
            View childView = recycler.getViewForPosition(i);
            addView(childView);
            measureChildWithMargins(childView, 0, 0);
            viewCache.put(i, childView);
        }
        // Example with paddingLeft 10, usableWidth 300 and widths 120, 120, 100: the first two
        // land at x 10 and 130, leaving 300 + 10 - 250 = 60 px, so the third wraps to x 10 at the
        // current border.
        for (int i = 0; i < getItemCount(); i++) {
            View childView = viewCache.get(i);
            int width = getDecoratedMeasuredWidth(childView);
            int height = getDecoratedMeasuredHeight(childView);
            // A child wraps when its width exceeds the space left between offsetX and the right
            // padding. The new row starts at border, not at the bottom of the previous child.
            if (width > usableWidth + getPaddingLeft() - offsetX) {
                //换行
                offsetX = getPaddingLeft();
                offsetY = border;
            }
            Rect rect = new Rect(offsetX, offsetY, offsetX + width, offsetY + height);
            rectCache.put(i, rect);
            offsetX = offsetX + width;
            // border keeps the lowest bottom seen so far, so a row's height is that of its tallest
            // item.
            if ((offsetY + height) >= border) {
                border = offsetY + height;
            }
        }
        // contentHeight excludes padding, while parentHeight adds the top and bottom padding back
        // for the measured size.
        contentHeight = border - getPaddingTop();
        int parentHeight = contentHeight + getPaddingTop() + getPaddingBottom();
        //如果想要 AutoLayoutManager 支持 wrap_content，那么 heightSpec 应该取 Min(parentHeight,heightSize)
        int finalHeight = 0;
        // EXACTLY takes the spec size, AT_MOST caps the content height at the spec size, and
        // UNSPECIFIED takes the content height. Example: content of 500 with no padding and
        // AT_MOST 300 gives 300, so visibleHeight is 300 and up to 200 px can be scrolled.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                finalHeight = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                finalHeight = parentHeight > heightSize ? heightSize : parentHeight;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                finalHeight = parentHeight;
                break;
        }
        visibleHeight = finalHeight - getPaddingTop() - getPaddingBottom();
        // The width is always the spec size, whatever the width mode.
        setMeasuredDimension(widthSize, finalHeight);
    }
}
