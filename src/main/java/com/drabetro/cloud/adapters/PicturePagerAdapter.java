/*
 * Pages through picture paths, one zoomable PhotoView per page. Each view is created in
 * instantiateItem and loaded through ImageLoader's shared instance with the big-image options.
 * setPictures swaps the list, and because getItemPosition answers POSITION_NONE, the pager drops
 * and recreates its pages so the new list shows.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cmstopcloud.librarys.photoview.PhotoView;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Zoomable pictures, one per page. A path starting with "/" is a local file; anything else is
 * loaded as given.
 */
public class PicturePagerAdapter extends PagerAdapter {
    private List<String> pictures;

    public PicturePagerAdapter(List<String> pictures) {
        this.pictures = pictures == null ? new ArrayList<String>() : pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures == null ? new ArrayList<String>() : pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        String path = pictures.get(position);
        String uri = path != null && path.startsWith("/") ? "file://" + path : path;
        ImageLoader.getInstance().displayImage(uri, photoView, ImageOptionsUtils.getBigSizeImageOptions());
        // The view fills the page in both directions.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, notifyDataSetChanged would keep the pages built for the old list.
        return POSITION_NONE;
    }
}
