/*
 * Draws a row of page indicator bars for a LoopRecyclerViewPager, one bar per actual item, and
 * hides itself when there are fewer than two. The pager comes from setRecyclerViewPager or, when
 * the styleable attribute gives a view id, from the host Activity during construction; either way
 * refreshPoints rebuilds the bars and registers this view for page changes. Each page change
 * widens the new bar to 15dp in the theme color and turns the old one back into an 8dp grey bar.
 * All bars start unselected until the first page change arrives.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.calnolor.cj_yun.R;

/**
 * 需要结合LoopRecyclerViewPager使用
 */
public class CardSlideNewsPointsView extends RelativeLayout
        implements LoopRecyclerViewPager.OnPageChangedListener {

    private LoopRecyclerViewPager pager;
    private int pointCount;
    private LinearLayout pointContainer;
    private int styleResId;
    private Context context;

    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardSlideNewsPointsView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        pointContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        pointContainer.setLayoutParams(layoutParams);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(pointContainer);
        loadStyle(attrs);
    }

    private void loadStyle(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CardSlideNewsPointsView);
        // Attribute index 0 is read as a view id; with no attributes it reads as 0 and the
        // Activity lookup is skipped.
        styleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        findPagerInActivity();
    }

    public void setRecyclerViewPager(LoopRecyclerViewPager recyclerViewPager) {
        this.pager = recyclerViewPager;
        // A null pager gives a count of 0, which hides the view before the listener would be set
        // on it.
        pointCount = pager == null ? 0 : pager.getActualItemCount();
        refreshPoints();
    }

    private void refreshPoints() {
        if (pointCount < 2) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Old bars are removed first, so calling again rebuilds the row rather than appending to
        // it.
        pointContainer.removeAllViews();
        for (int i = 0; i < pointCount; i++) {
            View view = new View(context);
            setUnSelectorView(view);
            pointContainer.addView(view);
        }
        pager.setOnPageChangedListener(this);
    }

    // 设置指示点图片
    protected void setSelectorView(View view) {
        if (view == null) return;
        // mutate() gives this bar its own drawable state, so recoloring it leaves other bars using
        // the same resource unchanged.
        GradientDrawable gd = (GradientDrawable) view.getBackground().mutate();
        gd.setColor(ActivityUtils.getThemeColor(context));
        // Reuses the LinearLayout params set by setUnSelectorView and widens only from 8dp to
        // 15dp; the 3dp height and 5dp right gap stay.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(layoutParams);
    }

    // 取消指示点图片
    protected void setUnSelectorView(View view) {
        if (view == null) return;
        // A fresh background and new params are set each time, so a bar returns to the 8dp by 3dp
        // grey shape whatever its earlier state.
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_card_slide_view_point_unselector_bg));
        GradientDrawable gd = (GradientDrawable) view.getBackground().mutate();
        gd.setColor(getResources().getColor(R.color.color_bebebe));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_8DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_3DP));
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // getChildAt returns null for a position outside the bars, and both setters return early
        // on null.
        setSelectorView(pointContainer.getChildAt(newPosition));
        setUnSelectorView(pointContainer.getChildAt(oldPosition));
    }

    /**
     * Find pager in activity.
     */
    private void findPagerInActivity() {
        if (styleResId == 0) return;
        // Only an Activity context can be searched, and the found view is used only if it is a
        // LoopRecyclerViewPager.
        if (context instanceof Activity) {
            Activity activity = (Activity) getContext();
            View view = activity.findViewById(styleResId);
            if (view != null && view instanceof LoopRecyclerViewPager)
                setRecyclerViewPager((LoopRecyclerViewPager) view);
        }
    }
}
