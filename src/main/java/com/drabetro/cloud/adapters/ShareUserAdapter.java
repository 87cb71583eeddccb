/*
 * Fills a list of users to share with, showing each user's name and a locally sourced thumbnail in
 * a reused row layout. Tapping a thumbnail reports the current selectedId and the row position to
 * the callback. Both fields are read at tap time, so setSelectedId and setCallback can run after
 * rows are shown, but the callback must be set before any tap.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.PopupItemClickListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 描述：分享用户列表的适配器
 */
public class ShareUserAdapter extends BaseListAdapter<User> {

    private PopupItemClickListener callback;
    private int selectedId;

    public ShareUserAdapter(Context mContext, List<User> mList) {
        setData(mContext, mList);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ShareUserViewHolder holder;
        // Each row is inflated once and its holder kept in the view tag. Recycled rows reuse that
        // holder, so every shown field is reset below for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare, null);
            holder = new ShareUserViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShareUserViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getUsername());
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), holder.thumbnailView);
        // Each bind sets a new listener that captures this row's position, replacing any listener
        // from the row's previous use.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemClick(selectedId, position);
            }
        });
        return convertView;
    }

    public void setCallback(PopupItemClickListener callback) {
        this.callback = callback;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    private class ShareUserViewHolder {
        private TextView titleView;
        private ThumbnailView thumbnailView;

        ShareUserViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.adp_gvsharetv);
            thumbnailView = (ThumbnailView) convertView.findViewById(R.id.adp_gvshareiv);
        }
    }
}
