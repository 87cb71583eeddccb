/*
 * Shows each VideoEntity's bitmap as a thumbnail and marks the one whose path equals the stored
 * selection's. The selection comes in through setList or setVideoEntity, and setVideoEntity
 * redraws.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.VideoEntity;

import java.util.List;

/**
 * Video thumbnails in a grid; the video with the selected path carries the check mark.
 */
public class VideoItemAdapter extends AdapterBase<VideoEntity> {
    /**
     * Null means nothing is selected.
     */
    private VideoEntity selected;

    public void setList(Context context, List<VideoEntity> list, VideoEntity selected) {
        // Stored before the list goes to AdapterBase, so any redraw started there already sees it.
        this.selected = selected;
        setList(context, list);
    }

    public void setVideoEntity(VideoEntity selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_picturelist, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
        ImageView mark = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
        View background = convertView.findViewById(R.id.item_picturelist_bg);
        VideoEntity video = mList.get(position);
        // Uses the entity's own bitmap; nothing is loaded here.
        thumb.setImageBitmap(video.getBitmap());
        // Matched by path, not by object, so a different entity with the same path counts; an
        // empty path never matches.
        boolean isSelected = selected != null && !TextUtils.isEmpty(video.getPath())
                && video.getPath().equals(selected.getPath());
        mark.setImageResource(isSelected ? R.drawable.picture_selected : R.drawable.picture_no_selected);
        background.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
