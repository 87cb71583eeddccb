/*
 * Builds one list row per video gallery group, showing its thumbnail, a caption with its name and
 * video count, and a right-arrow icon. Rows are recycled: a new view is inflated and its child
 * views are cached in a holder set as the view's tag, and later calls reuse that holder. Row data
 * comes from the items list inherited from BaseListAdapter.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class GalleryGroupAdapter extends BaseListAdapter<VideoUploadActivity.VideoGalleryEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GalleryGroupHolder holder = null;

        // Only a fresh row is inflated. A recycled row still carries its holder in the tag from
        // its first use.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new GalleryGroupHolder();
            holder.imageView = convertView.findViewById(R.id.item_gallerygroup_image);
            holder.titleView = convertView.findViewById(R.id.item_gallerygroup_title);
            holder.iconView = convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        } else {
            holder = (GalleryGroupHolder) convertView.getTag();
        }
        BgTool.setTextBgIcon(context, holder.iconView, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        // A group named "Camera" holding 12 videos shows "Camera" followed by the left resource
        // string, then "12", then the right resource string.
        holder.titleView.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getVideos().size() + context.getString(R.string.gallery_submit_right));
        // Groups without a thumbnail bitmap show the placeholder drawable, so a recycled row never
        // keeps another group's image.
        if (items.get(position).getThumbnail() != null) {
            holder.imageView.setImageBitmap(items.get(position).getThumbnail());
        } else {
            holder.imageView.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private class GalleryGroupHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView iconView;
    }

}
