/*
 * Draws a row of page dots inside a horizontal LinearLayout and keeps one dot enlarged and
 * darkened for the current page of a ViewPager. setCount builds the dots and resets the highlight
 * to the first one. setViewPager then makes this view the pager's page listener, and
 * onPageSelected moves the highlight, using currentPosition to find the dot to restore. setCount
 * has to run before pages change, because onPageSelected fetches dots by position from the
 * container.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.calnolor.cj_yun.R;

public class EmojiIndicatorPointsView extends RelativeLayout implements
        ViewPager.OnPageChangeListener {
    private Context context;

    private LinearLayout indicatorContainer;

    /**
     * Index of the highlighted dot; onPageSelected reads it to shrink the previous dot before
     * overwriting it.
     */
    private int currentPosition = 0;

    private int count;

    public EmojiIndicatorPointsView(Context context) {
        super(context);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The container wraps its content and centers children vertically, so the larger selected dot
     * and the smaller dots share a center line.
     */
    private void init(Context context) {
        this.context = context;
        indicatorContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorContainer.setLayoutParams(params);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(indicatorContainer);
    }

    public void setCount(int count) {
        this.count = count;
        updatePoints();
    }

    /**
     * With fewer than two pages the whole view is hidden and the existing dots are left in place.
     * Otherwise the dots are rebuilt from scratch and the first is highlighted; for count 3 that
     * gives three 6dp dots, the first grown to 9dp.
     */
    private void updatePoints() {
        if (count < 2) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Clearing first keeps repeated setCount calls from appending to the old dots.
        indicatorContainer.removeAllViews();

        View textView;
        int index = 0;
        while (index < count) {
            textView = new View(context);
            setUnSelectorView(textView);
            indicatorContainer.addView(textView);
            index += 1;
        }
        setSelectorView(indicatorContainer.getChildAt(0));
        currentPosition = 0;
    }

    private void setSelectorView(View view) {
        // mutate() gives this dot its own drawable state, so changing its color does not reach
        // other drawables loaded from the same resource.
        GradientDrawable dotDrawable = (GradientDrawable) view.getBackground().mutate();
        dotDrawable.setColor(context.getResources().getColor(R.color.color_8b8b8b));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);
        view.setLayoutParams(layoutParams);
    }

    private void setUnSelectorView(View view) {
        // A fresh background and new LayoutParams are set on each call, which is what returns a
        // formerly selected dot to the 6dp unselected look.
        view.setBackground(context.getResources().getDrawable(R.drawable.shape_oval_d6d6d6));
        GradientDrawable dotDrawable = (GradientDrawable) view.getBackground();
        dotDrawable.setColor(context.getResources().getColor(R.color.color_d6d6d6));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);
        view.setLayoutParams(layoutParams);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null)
            return;
        // setOnPageChangeListener replaces any listener set earlier on the pager; a null pager is
        // ignored.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Grow the new dot, then shrink the old one; moving from page 0 to 1 enlarges dot 1,
        // resets dot 0 and stores 1.
        setSelectorView(indicatorContainer.getChildAt(position));
        setUnSelectorView(indicatorContainer.getChildAt(currentPosition));
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
