/*
 * Wraps a LiveTabPageIndicator, a LiveViewPager and an expand/collapse button, all inflated from
 * live_tab_layout. Tab clicks from the indicator are forwarded to LiveTabCallback, and the button
 * swaps its icon and reports the list state. setViewPagerAdapter must run before the indicator can
 * build tabs, because the indicator reads the pager's adapter.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * 直播内容tab
 */
public class LiveTabLayout extends LinearLayout implements LiveTabPageIndicator.OnTabClickListener {

    private LiveViewPager viewPager;
    private LiveTabPageIndicator indicator;
    //列表是否展开，默认展开
    private boolean expanded = true;
    private TextView spreadButton;

    private LiveTabCallback tabCallback;

    public LiveTabLayout(Context context) {
        this(context, null);
    }

    public LiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.live_tab_layout, this);
        indicator = findViewById(R.id.live_tab_indicator);
        indicator.setOnTabClickListener(this);
        viewPager = findViewById(R.id.live_viewpager);
        spreadButton = findViewById(R.id.live_spread);
        // The pull icon is shown first to match expanded starting as true.
        BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull, R.color.color_3d3d3d, true);
        findViewById(R.id.live_spread_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_drop_down, R.color.color_3d3d3d, true);
                } else {
                    BgTool.setTextColorAndIcon(context, spreadButton, R.string.text_icon_pull, R.color.color_3d3d3d, true);
                }
                // The callback receives the state before the toggle: the first click, with
                // expanded true, shows the drop-down icon, reports true, then sets expanded to
                // false.
                if (tabCallback != null)
                    tabCallback.onSpreadToggled(expanded);
                expanded = !expanded;
            }
        });

    }

    public void setViewPagerAdapter(PagerAdapter adapter) {
        // The adapter must be set first, because the indicator throws if the pager has no adapter;
        // binding the same pager again only rebuilds the tabs.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    public void updateTabBadge(int item, boolean hasUpdate) {
        // Positions outside the tabs are ignored by the indicator.
        indicator.setTabUpdateIndicator(item, hasUpdate);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setLiveTabCallback(LiveTabCallback liveTabCallback) {
        this.tabCallback = liveTabCallback;
    }

    /**
     * Hides or shows the button's parent container, so the whole tap area goes with it.
     */
    public void setSpreadButtonVisi(int visi) {
        ((View) spreadButton.getParent()).setVisibility(visi);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onTabReselected(int position) {
        if (tabCallback != null)
            tabCallback.onTabReselected(position);
    }

    @Override
    public void onTabSelected(int position) {
        if (tabCallback != null)
            tabCallback.onTabSelected(position);
    }

    public interface LiveTabCallback {
        void onTabReselected(int item);

        void onTabSelected(int item);

        void onSpreadToggled(boolean expanded);
    }
}
