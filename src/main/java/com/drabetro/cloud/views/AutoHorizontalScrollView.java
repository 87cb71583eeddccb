/*
 * Scrolls a horizontal strip so a chosen item's right edge sits at the middle of the viewport, or
 * back to the start when that edge already lies in the left half.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 自动滚动
 */
public class AutoHorizontalScrollView extends HorizontalScrollView {
    public AutoHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToChild(int index) {
        // The scroll view's single child must be a ViewGroup holding the items; an index outside
        // its children does nothing.
        ViewGroup child = (ViewGroup) getChildAt(0);

        if (index < 0 || index >= child.getChildCount()) {
            return;
        }

        int width = 0;
        for (int i = 0; i < index; i++) {
            View childAt = child.getChildAt(i);
            // Items are measured with unspecified specs, so the widths are content sizes and
            // margins are not counted.
            childAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width += childAt.getMeasuredWidth();
        }

        View childAt = child.getChildAt(index);
        childAt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = childAt.getMeasuredWidth();

        int x = width + measuredWidth;

        // A 400 px view with 100 px items and index 4 gives x = 500, so it scrolls to 300 and the
        // item's right edge lands at 200, the centre.
        if (x < getWidth() / 2) {
            smoothScrollTo(0, 0);
        } else {
            smoothScrollTo(x - getWidth() / 2, 0);
        }
    }
}
