/*
 * Lists local image folders. Each row shows a cover image loaded from the device, the folder name
 * followed by its picture count wrapped in two resource strings, and a trailing icon. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PicGroupAdapter extends AdapterBase<PicGalleryActivity.PicGalleryEntity> {
    private DisplayImageOptions options;

    public PicGroupAdapter() {
        // List-style display options, variant 1 from ImageOptionsUtils.
        options = ImageOptionsUtils.getListOptions(1);
    }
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
            // A recycled row already holds its looked-up children, so only the data binding below
            // runs.
            holder = (ViewHolder) convertView.getTag();
        }
        BgTool.setTextBgIcon(mContext,holder.rightTv,R.string.txicon_next_dark, R.color.color_999999);
        // The entity's path is a filesystem path, so the file scheme is prefixed for the image
        // loader.
        imageLoader.displayImage("file://" + mList.get(position).getPath(), holder.iv_pic, options);

        // Example: a folder named Camera with 12 paths reads Camera, then the left string, then
        // 12, then the right string.
        holder.tv_name.setText(mList.get(position).getName() + mContext.getString(R.string.gallery_submit_left) + mList.get(position).getPaths().size() + mContext.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView rightTv;
        private ImageView iv_pic;
    }
}
