/*
 * Renders one row per local photo album: a cover image loaded from its file path, a fixed arrow
 * text icon, and a title that carries the album's photo count. Rows are built by getItemView from
 * the inherited items and context. This class has no constructor that sets context, so setData
 * must be called before the list draws.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calnolor.cj_yun.R;

public class GalleryGroupAdapter2 extends BaseListAdapter<PicGalleryActivity.GalleryEntity> {
    private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new ViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            holder.iconView = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is set again on every bind, so recycled rows always show the same text icon and
        // colour.
        BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);

        ImageLoaderUtils.displayImage(context, "file://" + items.get(position)
                .getCoverPath(), holder.coverView,R.drawable.loading_more_default_bg,displayOptions);
        String numPh = items.get(position).getPhotoPaths().size() + "";
        // The title is the name, the left string, the count and the right string joined together;
        // an album named Camera with 12 photos gives Camera, then the left string, 12, and the
        // right string.
        holder.titleView.setText(
                items.get(position).getAlbumName() + context.getString(R.string.gallery_submit_left)
                        + numPh + context.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private class ViewHolder {
        private TextView  titleView;
        private ImageView coverView;
        private TextView  iconView;
    }
}
