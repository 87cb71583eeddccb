/*
 * Supplies ViewPager pages for a gallery, one per image entry. An entry without commend images
 * becomes a zoomable PhotoView, and tapping it toggles the host activity's bottom bar. An entry
 * with commend images becomes a CommendPicsView with a back button that finishes the host. Each
 * page view is its own key object, and getItemPosition reports every page as gone, so setImages
 * makes the pager rebuild all pages from the new list.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.PhotoViewAttacher;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    private List<GalleryDeailEntity.GalleryImages> images;
    private Activity activity;
    /**
     * Stays null when the two-argument constructor is used. It is passed through to
     * CommendPicsView.setCommends.
     */
    private String siteId;

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity, String siteId) {
        this.images = images;
        this.activity = activity;
        this.siteId = siteId;
    }

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page type depends only on whether this entry has a commend image list.
        if (images.get(position).getCommendsImgs() == null) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage(images.get(position).getImage(), photoView, ImageOptionsUtils.getBigSizeImageOptions());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // The host is expected to be DetailPicItemActivity or
                    // DetailPicItemFiveActivity, and any host that is not the first gets the
                    // second cast.
                    if (activity instanceof DetailPicItemActivity) {
                        ((DetailPicItemActivity) activity).toggleBottomBar();
                    } else {
                        ((DetailPicItemFiveActivity) activity).toggleBottomBar();
                    }
                }
            });
            return photoView;
        } else {
            CommendPicsView viewCommends = (CommendPicsView) LayoutInflater.from(activity).inflate(R.layout.view_commendspics, null);
            TextView commendspics_back = (TextView) viewCommends.findViewById(R.id.commendspics_back);
            // Template level 5 or above draws a white back icon through setTextColorAndIcon. Lower
            // levels draw the gray top-back icon.
            if (TemplateManager.getTemplates(activity) >= 5)
                BgTool.setTextColorAndIcon(activity, commendspics_back, R.string.text_icon_back, R.color.color_ffffff, true);
            else
                BgTool.setTextBgIcon(activity, commendspics_back, R.string.txicon_top_back_48, R.color.color_666666);
            commendspics_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                    // Animation direction 1 is applied right after finishing the host.
                    AnimationUtil.setActivityAnimation(activity, 1);
                }
            });

            container.addView(viewCommends, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is added to the container first and filled with commend images after that,
            // using the host activity and siteId.
            viewCommends.setCommends(images.get(position).getCommendsImgs(), activity, siteId);
            return viewCommends;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view to
        // its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setImages(List<GalleryDeailEntity.GalleryImages> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        // Without it, pages already built would keep showing the old list after setImages.
        return POSITION_NONE;
    }
}
