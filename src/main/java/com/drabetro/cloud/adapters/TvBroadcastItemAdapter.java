/*
 * Renders broadcast items in a list, each with a thumbnail, a name, and the playbill name with its
 * start and end time. Each row also has a live tag with a built background and an animated dot.
 * Views are recycled through a holder kept in the view tag, and bindItem sets all content on every
 * bind.
 */
package com.drabetro.cloud.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.cmstopcloud.librarys.utils.CalendarUtils;
import com.calnolor.cj_yun.R;
import app.util.ImageLoaderUtils;

public class TvBroadcastItemAdapter extends BaseListAdapter<TvBroadcastItemEntity> {
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        TvBroadcastItemViewHolder holder;
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_broadcast_item_layout, parent, false);
            holder = new TvBroadcastItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TvBroadcastItemViewHolder) convertView.getTag();
        }
        holder.bindItem(items.get(position));
        return convertView;
    }

    class TvBroadcastItemViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView timeView;
        TextView billView;
        View liveTagLayout;
        TextView liveDotView;

        public TvBroadcastItemViewHolder(View convertView) {
            thumbView = (ImageView) convertView.findViewById(R.id.tv_item_image);
            titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
            TextView liveTagView = (TextView) convertView.findViewById(R.id.tv_live_tag);
            billView = (TextView) convertView.findViewById(R.id.tv_live_bill);
            liveTagLayout = convertView.findViewById(R.id.tv_live_tag_layout);
            liveDotView = (TextView) convertView.findViewById(R.id.tv_live_dot);
        }

        private void bindItem(TvBroadcastItemEntity entity) {
            ImageLoaderUtils.displayImage(entity.getThumb(), thumbView, ImageOptionsUtils.getListOptions(4));
            titleView.setText(entity.getName());
            // A missing playbill or an empty playbill name shows the fixed excellent_bill text and
            // hides the time. Otherwise the time view is made visible again, which a recycled row
            // from the first case needs.
            if (entity.getPlaybill() == null || TextUtils.isEmpty(entity.getPlaybill().getName())) {
                billView.setText(R.string.excellent_bill);
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                billView.setText(entity.getPlaybill().getName());
                timeView.setText(CalendarUtils.getStartEndTimeStr(entity.getPlaybill().getStarttime(), entity.getPlaybill().getEndtime()));
            }
            // The tag background is rebuilt on each bind from the DIMEN_2DP size and the
            // color_c80404 color.
            int r = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int themeColor = context.getResources().getColor(R.color.color_c80404);
            liveTagLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(r, themeColor));
            // The cast requires the dot's background to be an AnimationDrawable, and start is
            // called on every bind.
            AnimationDrawable animationDrawable = (AnimationDrawable) liveDotView.getBackground();
            animationDrawable.start();
        }
    }
}
