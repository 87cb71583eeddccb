/*
 * Dot row whose setCount rebuilds one small round dot per page, placed right-aligned and
 * vertically centred in a horizontal row.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calnolor.cj_yun.R;

/**
 * Row of page dots under a slide show; the first dot is the selected one.
 */
public class CustomIndicator extends LinearLayout {

    public CustomIndicator(Context context) {
        super(context);
        init();
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public void setCount(int count) {
        // Old dots are removed first, so repeated calls rebuild the row instead of adding to it; a
        // count of 0 leaves it empty.
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        int margin = getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The first dot is opaque white and the others are white at alpha 0x80; nothing here
            // moves the highlight to another dot later.
            drawable.setColor(i == 0 ? Color.WHITE : 0x80FFFFFF);
            dot.setBackgroundDrawable(drawable);
            // Each dot is size by size pixels with margin on both sides, so neighbouring dots sit
            // two margins apart.
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }
}
