/*
 * Pages through a gallery's items in a ViewPager and builds each page on demand. An item without
 * recommendation data gets a zoomable PhotoView, and an item with it gets an inflated
 * CommendPicsView. A stored preference and the Wi-Fi state decide whether a photo is fetched or a
 * placeholder drawable is shown. Tapping a photo casts the activity to DetailPicItemActivity to
 * toggle its bottom bar, so the activity passed in must be of that type. appentList swaps the
 * data, and getItemPosition returns POSITION_NONE, so the pager rebuilds its pages.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.PhotoViewAttacher;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private List<GalleryDeailEntity.GalleryImages> galleryList;
    private Activity activity;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Read once at construction from the "isloadimage" preference, so later changes to that
     * preference are not seen by this adapter; when true, photos are only fetched over Wi-Fi.
     */
    private boolean isLoadImage = false;

    public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> list, Activity activity) {
        galleryList = list;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        options = ImageOptionsUtils.getListOptions(4);
        isLoadImage = XmlUtils.getInstance(activity).getKeyBooleanValue("isloadimage", false);
    }

    @Override
    public int getCount() {
        return galleryList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // A null recommendation list marks a plain photo page; any non-null list, even an empty
        // one, produces the recommendation view.
        if (galleryList.get(position).getCommendsImgs() == null) {
            PhotoView photoView = new PhotoView(container.getContext());
            itemView = photoView;
            // When the preference is set and the device is off Wi-Fi, the fail placeholder is
            // shown instead of starting a network load.
            if (isLoadImage && !AppUtil.isWifi(activity)) {
                photoView.setImageResource(R.drawable.loadfail_top_default_bg);
            } else {
                imageLoader.displayImage(galleryList.get(position).getImage(), photoView, options);
            }

            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ((DetailPicItemActivity) activity).toggleBottomBar();
                }
            });
        } else {
            // Inflated without a parent, so it is added below with explicit MATCH_PARENT size; the
            // cast that follows requires the layout's root to be a CommendPicsView.
            View commendPicsView = LayoutInflater.from(activity).inflate(R.layout.view_commendspics, null);
            itemView = commendPicsView;
            container.addView(commendPicsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            CommendPicsView commendsPics = (CommendPicsView) commendPicsView;
            commendsPics.setCommends(galleryList.get(position).getCommendsImgs(), activity, null);
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes whichever view instantiateItem returned, photo or recommendation view alike.
        container.removeView((View) object);
    }

    /**
     * Replaces rather than appends: the given list becomes the whole data set.
     */
    public void appentList(List<GalleryDeailEntity.GalleryImages> list) {
        galleryList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages after
        // notifyDataSetChanged, so replaced data always shows.
        return POSITION_NONE;
    }
}
