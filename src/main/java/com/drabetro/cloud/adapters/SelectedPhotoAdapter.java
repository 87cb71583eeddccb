/*
 * Shows local photo paths as 80dp square thumbnails. updateSelection stores the selected list by
 * reference along with the listener, then hands the photos to AdapterBase. Each bind checks the
 * path against the selected list to choose the mark and the overlay. A tap on the mark reports the
 * position to the listener and redraws.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.news.fragments.GalleryItemFragment;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of the photos picked so far, each with a check mark. Tapping the mark asks
 * the listener to toggle the photo, then redraws.
 */
public class SelectedPhotoAdapter extends AdapterBase<String> {
    /**
     * Starts empty so contains works before updateSelection runs; a null argument there also gives
     * an empty list.
     */
    private List<String> selected = new ArrayList<String>();
    private GalleryItemFragment.OnItemSelectListener listener;

    public void updateSelection(Activity activity, List<String> photos, ArrayList<String> selected,
                                GalleryItemFragment.OnItemSelectListener listener) {
        this.selected = selected == null ? new ArrayList<String>() : selected;
        this.listener = listener;
        // Called after selected and listener are set, so a redraw already sees both.
        setList(activity, photos);
    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_picturelist, parent, false);
            // Only new views get the size; recycled views keep it.
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_80_DP);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
        ImageView mark = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
        View background = convertView.findViewById(R.id.item_picturelist_bg);
        String path = mList.get(position);
        imageLoader.displayImage("file://" + path, picture, ImageOptionsUtils.getListOptions(1));
        // Matched by string equality against the list.
        boolean isSelected = selected.contains(path);
        mark.setImageResource(isSelected ? R.drawable.picture_selected : R.drawable.picture_no_selected);
        background.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // A new listener on each bind ties a recycled mark to the current position.
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The call is onItemDeselect with the row's position; the redraw that follows
                    // shows any change the listener made to the list passed to updateSelection.
                    listener.onItemDeselect(position);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
