// Stand-in for FlycoRoundView (com.flyco.roundview), which no registry serves: a TextView with a rounded outline in its text colour.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The background is a pill (corner radius of half the height) outlined one pixel per density
 * unit in the current text colour.
 */
public class RoundTextView extends TextView {
    private final GradientDrawable roundBackground = new GradientDrawable();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundBackground.setColor(Color.TRANSPARENT);
        if (getBackground() == null) {
            setBackground(roundBackground);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundBackground.setCornerRadius(h / 2f);
        roundBackground.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), getCurrentTextColor());
    }
}
