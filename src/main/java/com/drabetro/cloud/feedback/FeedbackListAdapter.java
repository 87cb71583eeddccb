/*
 * ListView adapter that renders each feedback entry as a row with its content as title, its
 * creation date, a replied or not-replied status, and an image marker when the entry has
 * attachments.
 */
package com.drabetro.cloud.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class FeedbackListAdapter extends BaseListAdapter<MyFeedbackItemEntity> {
    public FeedbackListAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder viewHolder = null;
        // Inflates and caches the row's views in a holder only for new rows; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            viewHolder = new FeedbackViewHolder();
            convertView = View.inflate(context,
                    R.layout.lv_my_feedback_item, null);
            viewHolder.imageIconView = (ImageView) convertView.findViewById(R.id.pic_my_feedback_item);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_my_feedback_item);
            viewHolder.statusTv = (TextView) convertView.findViewById(R.id.status_my_feedback_item);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_my_feedback_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (FeedbackViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(items.get(position).getContent());
        viewHolder.dateTv.setText(items.get(position).getCreatedDate());
        // Status text and colour follow the same test: an empty reply gives the no-reply text in
        // grey 999999, otherwise the replied text in the app's theme colour.
        viewHolder.statusTv.setText(StringUtils.isEmpty(items.get(position).getReply()) ? context.getString(R.string.no_reply) : context.getString(R.string.have_reply));
        viewHolder.statusTv.setTextColor(StringUtils.isEmpty(items.get(position).getReply()) ? context.getResources().getColor(com.zt.player.R.color.color_999999) : ActivityUtils.getThemeColor(context));
        // Both branches set visibility because a recycled row keeps whatever the previous entry
        // left.
        if (items.get(position).getImages() != null && items.get(position).getImages().size() > 0){
            viewHolder.imageIconView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imageIconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four row views so a recycled row skips findViewById.
     */
    private class FeedbackViewHolder {
        private ImageView imageIconView;
        private TextView titleTv;
        private TextView dateTv;
        private TextView statusTv;
    }
}
