/*
 * Serves a list of prebuilt views to a ViewPager. instantiateItem adds the view at that position
 * to the container and returns the view as the page key. destroyItem removes it again, so the same
 * view can be added anew later.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over ready-made views, one view per page.
 */
public class GridPagerAdapter extends PagerAdapter {
    private List<View> pageViews;

    public GridPagerAdapter(List<View> pageViews) {
        // Kept by reference, not copied.
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
