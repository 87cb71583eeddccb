/*
 * Measures the view so its height follows its width.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square icon of a share target: its height follows its width.
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so with an exact width W the view measures
        // W by W, whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
