/*
 * Draws one TextView tab per page of a bound ViewPager and keeps their style in step with the
 * selected page. setViewPager registers this view as a page listener and builds tabs from the
 * adapter's titles; tab clicks and page swipes both end in setCurrentItem, which moves the pager
 * and restyles every tab. setTabUpdateIndicator adds or removes a dot to the right of a tab's
 * text, and selecting a tab clears it. Calls that need the pager throw until setViewPager has run.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.calnolor.cj_yun.R;

public class LiveTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Used for pages whose adapter returns a null title.
     */
    private static final CharSequence emptyTitle = "";
    private ViewPager viewPager;
    private int normalColor;
    private int selectedColor;
    /**
     * Survives tab rebuilds, so notifyDataSetChanged restores the same selection; it starts at 0.
     */
    private int selectedIndex;
    private int themeColor;
    private int normalTextSize;
    private int selectedTextSize;
    private int tabMargin;
    /**
     * True means the selected tab uses the activity theme color, and selectedColor from XML is not
     * applied.
     */
    private boolean useThemeSelectedColor = true;

    private OnTabClickListener tabClickListener;

    public LiveTabPageIndicator(Context context) {
        this(context, null);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indexes follow R.styleable.LiveTabPageIndicator; the defaults are black for normal text,
        // opaque red for selected text, DIMEN_15DP and DIMEN_18DP text sizes, and a DIMEN_28DP gap
        // between tabs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveTabPageIndicator);
        normalColor = typedArray.getColor(3, 0XFF000000);
        selectedColor = typedArray.getColor(1, 0XFFFF0000);
        normalTextSize = typedArray.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        selectedTextSize = typedArray.getDimensionPixelSize(2, getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        tabMargin = typedArray.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.DIMEN_28DP));
        typedArray.recycle();

        themeColor = ActivityUtils.getThemeColor(context);
    }

    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again only rebuilds the tabs, so the listener is not added twice.
        if (viewPager == this.viewPager) {
            notifyDataSetChanged();
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        // The adapter is checked before the field is assigned, so a failed bind leaves the
        // previous pager in the field.
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Set the currently selected page and restyle the tabs.
     *
     * @param item Index of the item to jump to
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored before the pager moves; the pager's onPageSelected calls back here, and the
        // repeat only restyles the same tabs.
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            boolean isSelected = (i == item);
            // Each child is a TextView added by notifyDataSetChanged, so the cast holds.
            TextView textView = (TextView) child;
            if (isSelected) {
                if (useThemeSelectedColor) {
                    textView.setTextColor(themeColor);
                } else {
                    textView.setTextColor(selectedColor);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                // Selecting a tab drops any update dot set by setTabUpdateIndicator.
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                textView.setTextColor(normalColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    private void notifyDataSetChanged() {
        // Rebuilds all tabs from scratch, so any update dots are lost and must be set again.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int item = i;
            TextView textView = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            if (title == null)
                title = emptyTitle;
            textView.setText(title);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every tab, including the last, gets tabMargin on its right.
            params.rightMargin = tabMargin;
            textView.setLayoutParams(params);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected only reports a reselect; the pager
                    // is not touched.
                    if (selectedIndex == item) {
                        if (tabClickListener != null)
                            tabClickListener.onTabReselected(item);
                    } else {
                        if (tabClickListener != null)
                            tabClickListener.onTabSelected(item);
                        // The listener hears about the selection before the pager moves and the
                        // tabs are restyled.
                        setCurrentItem(item);
                    }
                }
            });
            addView(textView);
        }
        setCurrentItem(selectedIndex);
    }

    public void setTabUpdateIndicator(int item, boolean hasUpate) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // getChildAt returns null for a position outside the tabs, so such calls do nothing.
        View child = getChildAt(item);
        if (child == null) return;
        TextView textView = ((TextView) child);
        // The lists report their state from every layout pass; a tab whose dot does not change
        // is left alone, or it would lay itself out again, and the lists with it, for ever.
        if (hasUpate == (textView.getCompoundDrawables()[2] != null)) return;
        if (hasUpate) {
            // Index 2 of the compound drawables is the right-hand slot checked above; the dot is
            // sized from its intrinsic bounds.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.live_indicator_circle), null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and programmatic page changes reach the tab styling here.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabReselected(int item);

        void onTabSelected(int item);
    }
}
