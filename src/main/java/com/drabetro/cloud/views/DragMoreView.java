package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the channels not subscribed yet, under the drag grid; measured to its full height.
 */
public class DragMoreView extends GridView {

    public DragMoreView(Context context) {
        super(context);
    }

    public DragMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
