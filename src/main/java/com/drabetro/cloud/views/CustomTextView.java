package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Channel label of the menu editors; a plain TextView whose colours and background the adapters
 * set.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
