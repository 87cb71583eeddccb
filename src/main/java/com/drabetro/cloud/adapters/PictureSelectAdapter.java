/*
 * Shows local images as a three-column grid of square thumbnails, each with a select icon and a
 * mask over the chosen ones. setData copies the image list but keeps the paths list by reference
 * as the set of chosen images. getItemView checks each image against that list on every bind.
 * Tapping a row's select icon reports the position to the OnItemSelectListener and then redraws
 * the grid, so the marks follow whatever the paths list holds afterwards.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.news.fragments.GalleryItemFragment;
import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends BaseListAdapter<String> {

    /**
     * Receives tap events from the select icons; may be null, in which case taps only redraw.
     */
    private GalleryItemFragment.OnItemSelectListener listener;
    /**
     * Paths currently chosen; shared with the caller and only read here.
     */
    private List<String>      paths;
    /**
     * Tile edge in pixels, computed on the first inflation and reused; zero means not yet
     * computed.
     */
    private int dimension;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri(R.drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg)
            .cacheInMemory(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * An overload, not an override, so no deduplication runs. A null list leaves items, listener
     * and paths untouched while still updating the context.
     */
    public void setData(Context mContext, List<String> list, List<String> paths, GalleryItemFragment.OnItemSelectListener listener) {
        this.context = mContext;
        if (list == null) {
            return;
        }
        items = new ArrayList<String>(list);
        this.listener = listener;
        this.paths = paths;
        this.notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adp_picturelist, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);

            // Square tile size: three columns separated by four 5dp gaps
            if (this.dimension == 0) {
                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                // With a 1080px screen and 5dp at 15px, (1080 − 60) / 3 = 340px per tile.
                this.dimension = (int) ((screenWidth - this.context.getResources().getDimension(R.dimen.DIMEN_5DP) * 4) / 3);
            }
            // Sizes are set only when a row is inflated, because a recycled row keeps the params
            // set here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView
                .getLayoutParams();
            params.width = params.height = this.dimension;
            holder.thumbView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView
                .getLayoutParams();
            bgparams.width = bgparams.height = this.dimension;
            holder.maskView.setLayoutParams(bgparams);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtils.displayImage(context, "file://" + items.get(position), holder.thumbView, R.drawable.loading_more_default_bg,displayOptions);
        // Membership uses String equals against each chosen path, so the icon and mask reflect
        // paths as it stands at bind time.
        if (paths.contains(items.get(position))) {
            holder.selectView.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }

        final int index = position;
        // A new listener is attached on each bind, so a recycled icon reports its current
        // position.
        holder.selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Every tap reports onItemDeselect with the position, whatever the row's
                    // current state.
                    listener.onItemDeselect(index);
                }
                PictureSelectAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView selectView;
        private ImageView thumbView;
        private View      maskView;
    }
}
