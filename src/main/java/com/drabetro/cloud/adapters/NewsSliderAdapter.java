/*
 * Feeds a ViewPager from a caller-supplied list of ImageViews. Each view gets its slide thumbnail
 * through the given ImageLoader when its page is instantiated, and is detached from the pager when
 * the page is destroyed. The page count comes from the view list, not the slide data, so the view
 * list sets how many pages the mapping in instantiateItem is asked to cover.
 */
package com.drabetro.cloud.adapters;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.entities.SlideNewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsSliderAdapter extends PagerAdapter {

    protected ImageLoader imageLoader;
    /**
     * Pre-built page views reused by index; each one is added to the pager and removed again as
     * its page comes and goes.
     */
    private List<ImageView> mPageViews;
    private List<SlideNewItem> mSliderData;

    public NewsSliderAdapter(List<ImageView> mPageViews, List<SlideNewItem> mSliderData, ImageLoader imageLoader) {
        this.mPageViews = mPageViews;
        this.mSliderData = mSliderData;
        this.imageLoader = imageLoader;
    }

    public void setPosition(int position) {

    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the ImageView itself, because instantiateItem returns that same view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mPageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Example with three slides and five views: page 0 shows slide 2, pages 1 to 3 show slides
        // 0 to 2, and page 4 shows slide 0. With a single slide, position is used as the data
        // index unchanged.
        ImageView image = mPageViews.get(position);

        // With several slides, page 0 shows the last slide and page size + 1 the first, for looping
        if (mSliderData.size() == 1) {
            imageLoader.displayImage(mSliderData.get(position).getThumb(), image);
        } else if (position == 0) {
            imageLoader.displayImage(mSliderData.get(mSliderData.size() - 1).getThumb(), image);
        } else if (position == mSliderData.size() + 1) {
            imageLoader.displayImage(mSliderData.get(0).getThumb(), image);
        } else {
            imageLoader.displayImage(mSliderData.get(position - 1).getThumb(), image);
        }
        ((ViewPager) container).addView(image);
        return image;
    }


}
