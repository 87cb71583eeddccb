// Stand-in for the customised ViewPagerIndicator fork (com.viewpagerindicator), which is served only as an apklib for the old support library: a scrolling row of page-title tabs bound to a ViewPager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of the pager's adapter, titled by getPageTitle(). Tapping a tab moves the
 * pager; paging moves the underline and scrolls the selected tab towards the middle.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabLayout;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedIndex;
    private int scrollPosition;
    private float scrollOffset;

    private boolean top = true;
    private boolean isMain = true;
    private int selectedTextColor = 0xff333333;
    private int unSelectedTextColor = 0xff999999;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            tabLayout.invalidate();
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        if (pager != null) {
            // This adds a listener, so the pager's other listeners keep working;
            // ViewPagerIndicator's TabPageIndicator calls setOnPageChangeListener on the pager
            // instead, which replaces the pager's own listener.
            pager.addOnPageChangeListener(pagerListener);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // A missing pager or adapter just leaves zero tabs here, whereas ViewPagerIndicator's
        // TabPageIndicator throws IllegalStateException when it is bound to a pager that has no
        // adapter.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        setCurrentItem(viewPager == null || count == 0 ? 0 : viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                selectTab(index);
            }
        });
        tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * With no pager bound, this only restyles and scrolls the tabs; ViewPagerIndicator's
     * TabPageIndicator throws IllegalStateException in that case.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null && viewPager.getAdapter() != null && item < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(item);
        }
        selectTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * True when the tabs sit at the top of their page: the underline goes below the titles;
     * false puts it above them.
     */
    public void setTop(boolean top) {
        this.top = top;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * The main navigation shows the selected title larger and bold.
     */
    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
        updateTabStyles();
    }

    private void selectTab(int index) {
        selectedIndex = index;
        scrollPosition = index;
        scrollOffset = 0;
        updateTabStyles();
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setTextColor(selected ? selectedTextColor : unSelectedTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && isMain ? 17 : 15);
            tab.setTypeface(selected && isMain ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabLayout.getChildAt(scrollPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft() + tabPadding;
        float right = current.getRight() - tabPadding;
        View next = tabLayout.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() + tabPadding - left) * scrollOffset;
            right += (next.getRight() - tabPadding - right) * scrollOffset;
        }
        float lineTop = top ? getHeight() - indicatorHeight : 0;
        canvas.drawRect(left, lineTop, right, lineTop + indicatorHeight, indicatorPaint);
    }
}
