/*
 * Lists local video folders. Each row shows a thumbnail bitmap, the folder name followed by its
 * video count wrapped in two resource strings, and a trailing icon. Rows reuse views through a
 * ViewHolder kept in the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class VideoGroupAdapter extends AdapterBase<VideoUploadActivity.VideoGalleryEntity> {
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_gallerygroup, null);
            holder = new ViewHolder();

            holder.iv_pic = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            holder.rightTv = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BgTool.setTextBgIcon(mContext, holder.rightTv, R.string.txicon_next_dark, R.color.color_999999);
        // The count is the size of the folder's video list: five videos read name, left string, 5,
        // right string.
        holder.tv_name.setText(mList.get(position).getName() + mContext.getString(R.string.gallery_submit_left) + mList.get(position).getVideos().size() + mContext.getString(R.string.gallery_submit_right));
        // The thumbnail is a bitmap already held by the entity and is shown directly. When it is
        // absent, the loading placeholder is set, which also replaces a recycled row's previous
        // bitmap.
        if (mList.get(position).getThumbnail() != null) {
            holder.iv_pic.setImageBitmap(mList.get(position).getThumbnail());
        } else {
            holder.iv_pic.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView rightTv;
        private ImageView iv_pic;
    }
}
