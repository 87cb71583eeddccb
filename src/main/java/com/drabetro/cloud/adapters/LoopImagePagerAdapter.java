/*
 * Pages slider thumbnails into prebuilt ImageViews handed in by the caller, loading each image
 * when its page is instantiated. Positions are mapped to slides so that the first page repeats the
 * last slide and the page after the last slide repeats the first.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

import java.util.List;

public class LoopImagePagerAdapter extends PagerAdapter {
    private List<ImageView> pageViews;
    private List<NewItem> sliderData;

    public LoopImagePagerAdapter(List<ImageView> mPageViews, List<NewItem> mSliderData) {
        this.pageViews = mPageViews;
        this.sliderData = mSliderData;
    }

    @Override
    public int getCount() {
        // A null view list counts as zero pages.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The modulo keeps the index within pageViews for any position the pager passes.
        container.removeView(pageViews.get(position % pageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView image = pageViews.get(position);
        // With exactly one slide, the position is used directly as the slide index.
        if (sliderData.size() == 1) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position).getThumb(), image, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else if (position == 0) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(sliderData.size() - 1).getThumb(), image, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else if (position == sliderData.size() + 1) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(0).getThumb(), image, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position - 1).getThumb(), image, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        }
        ((ViewPager) container).addView(image);
        return image;
    }
}
