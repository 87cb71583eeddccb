/*
 * Feeds a ViewPager with prebuilt ImageViews and loads a slider thumbnail into each view when its
 * page is instantiated. With more than one slide, positions run from 0 to slide count + 1, and the
 * two end positions show copies of the opposite end slides. Every case loads through
 * ImageLoaderUtils with the same placeholder and list options.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import app.util.ImageLoaderUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> pageViews;
    private List<NewItem> sliderData;

    public ImagePagerAdapter(List<ImageView> mPageViews, List<NewItem> mSliderData, ImageLoader imaged) {
        this.pageViews = mPageViews;
        this.sliderData = mSliderData;
    }

    @Override
    public int getCount() {
        return pageViews.size();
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
        // The modulo keeps the index inside pageViews even when position exceeds its size.
        container.removeView(pageViews.get(position % pageViews.size()));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageview = pageViews.get(position);
        // With several slides, page 0 mirrors the last slide and page size + 1 mirrors the first
        if (sliderData.size() == 1) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position).getThumb(), imageview, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            if (position == 0) {
                ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(sliderData.size() - 1).getThumb(), imageview, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else if (position == sliderData.size() + 1) {
                ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(0).getThumb(), imageview, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            } else {
                // Inner pages shift by one. With 3 slides, positions 1, 2 and 3 show slides 0, 1
                // and 2, while position 0 shows slide 2 and position 4 shows slide 0.
                ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position - 1).getThumb(), imageview, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
            }
        }

        ((ViewPager) container).addView(imageview);
        // The ImageView also serves as the page key compared in isViewFromObject.
        return imageview;
    }
}
