/*
 * Pager adapter that turns each photo path into a page, using image views owned and supplied by
 * the caller. Remote-looking paths are loaded as given and other paths as local files, through one
 * shared set of display options. The last position is not an image but an inflated text layout,
 * which pairs with the caller adding a trailing empty path. updatePhotos swaps both lists at once,
 * and returning POSITION_NONE makes the pager rebuild every page after that change.
 */
package com.drabetro.cloud.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.widget.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> photoPaths;
    private DisplayImageOptions displayOptions;
    private Context context;
    private List<TouchImageView> photoViews;

    public PhotoPagerAdapter(Context context, List<String> list, List<TouchImageView> views) {
        super();
        // One options object serves every page: placeholder images for loading, empty and failed
        // loads, memory and disk caching, EXIF orientation, no downscaling, and RGB_565 bitmaps.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                .loading_big_default_bg).showImageForEmptyUri(R.drawable
                .loading_big_default_bg).showImageOnFail(R.drawable
                .loadfail_big_default_bg).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).considerExifParams(true).resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();

        this.context = context;
        this.photoPaths = list;
        this.photoViews = views;
    }

    /**
     * The path and view lists are read by position, so they must be replaced together and kept
     * aligned; the view list needs at least as many entries as there are image pages.
     */
    public void updatePhotos(List<String> photoPaths, List<TouchImageView> photoViews) {
        this.photoPaths = photoPaths;
        this.photoViews = photoViews;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is reported as changed, so after notifyDataSetChanged the pager
        // destroys and re-instantiates all pages instead of keeping stale views.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The final position shows the text layout and never reads its path, so the empty string
        // the fragment appends is never loaded as an image.
        if (position == photoPaths.size() - 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.vertical_textview, null);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        } else {
            TouchImageView view = photoViews.get(position);
            view.setImageResource(R.drawable.loading_top_default_bg);
            if (photoPaths.get(position).startsWith("http://") || photoPaths.get(position).startsWith("https://") || photoPaths.get(position).startsWith("www.")) {
                ImageLoaderUtils.displayImage(container.getContext(), photoPaths.get(position), view, R.drawable.loading_more_default_bg, displayOptions);
            } else {
                ImageLoaderUtils.displayImage(container.getContext(), "file://" + photoPaths.get(position), view, R.drawable.loading_more_default_bg, displayOptions);
            }

            // The caller's view is attached directly, so destroyItem must detach it before the
            // same view can be added again when the page comes back.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
