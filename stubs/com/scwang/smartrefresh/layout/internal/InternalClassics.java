// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the arrow, spinner and text row shared by the classic header and footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred row: arrow (while pulling) or spinner (while working), then a line of text.
 */
public abstract class InternalClassics extends LinearLayout {
    /** Nothing pulled. */
    public static final int STATE_NONE = 0;
    /** Pulled less than the height that triggers. */
    public static final int STATE_PULLING = 1;
    /** Pulled far enough; letting go triggers. */
    public static final int STATE_RELEASE = 2;
    /** Refreshing or loading. */
    public static final int STATE_WORKING = 3;
    /** Work done, sliding back. */
    public static final int STATE_FINISH = 4;

    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected TextView mTitleText;
    protected ProgressDrawable mProgressDrawable;

    public InternalClassics(Context context) {
        this(context, null);
    }

    public InternalClassics(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = dp(20);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        mArrowView = new ImageView(context);
        addView(mArrowView, new LayoutParams(size, size));
        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setTextColor(0xff666666);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(mTitleText, textParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The text for a state.
     */
    protected abstract CharSequence getStateText(int state);

    /**
     * Shows the arrow, spinner and text for the state.
     */
    public void onStateChanged(int state) {
        mTitleText.setText(getStateText(state));
        boolean working = state == STATE_WORKING;
        mProgressView.setVisibility(working ? VISIBLE : GONE);
        if (working) {
            mProgressDrawable.start();
        } else {
            mProgressDrawable.stop();
        }
        mArrowView.setVisibility(state == STATE_PULLING || state == STATE_RELEASE ? VISIBLE : GONE);
        mArrowView.animate().rotation(state == STATE_RELEASE ? 180f : 0f).setDuration(150).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mProgressDrawable.stop();
    }
}
