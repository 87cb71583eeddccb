/*
 * Shows videos as a three-column grid of square thumbnails, marking those in the selected list
 * with a checked icon and a mask. setData copies the video list and stores selectList by
 * reference, and setSelectList replaces it and redraws. getItemView decides each row's mark by
 * comparing paths. getItemView reads selectList's size, so one of these methods must have supplied
 * a non-null list before rows are drawn.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.ScreenUtils;

import com.drabetro.cloud.entities.VideoEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectAdapter extends BaseListAdapter<VideoEntity> {

    /**
     * Chosen videos, matched to items by path rather than by object identity.
     */
    private ArrayList<VideoEntity> selectList;
    /**
     * Tile edge in pixels, computed on the first inflation; zero means not yet computed.
     */
    private int dimension;

    public void setSelectList(ArrayList<VideoEntity> selectList) {
        this.selectList = selectList;
        this.notifyDataSetChanged();
    }

    public void setData(Context context, List<VideoEntity> list, ArrayList<VideoEntity> selectList) {
        this.context = context;
        if (list == null) {
            return;
        }
        items = new ArrayList<VideoEntity>(list);
        this.selectList = selectList;
        this.notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adp_picturelist, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);

            // Square tile size: three columns separated by four 5dp gaps
            if (this.dimension == 0) {
                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                // With a 1080px screen and 5dp at 15px, (1080 − 60) / 3 = 340px per tile.
                this.dimension = (int) ((screenWidth - this.context.getResources().getDimension(R.dimen.DIMEN_5DP) * 4) / 3);
            }
            // Params are sized only at inflation; recycled rows keep them.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView
                    .getLayoutParams();
            params.width = params.height = this.dimension;
            holder.thumbView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView
                    .getLayoutParams();
            bgparams.width = bgparams.height = this.dimension;
            holder.maskView.setLayoutParams(bgparams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoEntity videoEntity = items.get(position);
        boolean isHave = false;
        int size = selectList.size();
        // Linear scan of selectList comparing paths, so each bind costs up to one pass over the
        // selection; it stops at the first match.
        for (int i = 0; i < size; i++) {
            if (videoEntity.getPath().equals(selectList.get(i).getPath())) {
                isHave = true;
                break;
            }
        }
        if (isHave) {
            holder.selectIcon.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }

        // The thumbnail comes from the entity's own bitmap. Without one, the loading placeholder
        // is set, which also replaces a bitmap left by a recycled row.
        if (items.get(position).getBitmap() != null) {
            holder.thumbView.setImageBitmap(items.get(position).getBitmap());
        } else {
            holder.thumbView.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView     selectIcon;
        private ImageView     thumbView;
        private View maskView;
    }
}
