/*
 * Renders a list of subscribed accounts, each row showing an avatar, account name, content time,
 * content title and an unread badge. Each row's view holder is stored under a tag keyed by the
 * layout id. A recycled view without that tag is inflated again rather than reused.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PlatformSubscribeAdapter extends BaseListAdapter<POADetailEntity> {
    public PlatformSubscribeAdapter(Context context, List<POADetailEntity> mAppList) {
        setData(context, mAppList);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        PlatformViewHolder platformViewHolder;
        // Keying the tag by the layout id keeps this holder apart from any other tag on the view;
        // a view lacking it cannot be reused.
        if (view == null || view.getTag(R.layout.platform_subscribe_item) == null) {
            view = View.inflate(context, R.layout.platform_subscribe_item, null);
            platformViewHolder = new PlatformViewHolder(view);
            view.setTag(R.layout.platform_subscribe_item, platformViewHolder);
        } else {
            platformViewHolder = (PlatformViewHolder) view.getTag(R.layout.platform_subscribe_item);
        }
        // Resetting to the placeholder first stops a recycled row from showing the previous row's
        // avatar while the new one loads.
        platformViewHolder.platformImage.setImageResource(R.drawable.loading_default_bg);
        // An account with isblack 1 gets a fixed image and no image load.
        if (items.get(position).getIsblack() == 1) {
            platformViewHolder.platformImage.setImageResource(R.drawable.black_platform);
        } else {
            ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), platformViewHolder.platformImage, ImageOptionsUtils.getListOptions(16));//头像
        }
        platformViewHolder.newsTitle.setText(items.get(position).getAccountName());//标题
        platformViewHolder.timeText.setText(items.get(position).getContentTime());//时间
        platformViewHolder.abstractText.setText(items.get(position).getContentTitle());//内容摘要
        // The badge is hidden at zero and otherwise shows the count, with anything above 99 shown
        // as an ellipsis: 5 shows 5, and 120 shows ···.
        if (items.get(position).getDotnum() == 0) {
            platformViewHolder.newsSumText.setVisibility(View.GONE);
        } else {
            platformViewHolder.newsSumText.setVisibility(View.VISIBLE);
        }
        if (items.get(position).getDotnum() > 99) {
            platformViewHolder.newsSumText.setText("···");
        } else {
            platformViewHolder.newsSumText.setText("" + items.get(position).getDotnum());
        }
        return view;
    }

    /**
     * Caches the row's five child views so that each bind avoids repeated findViewById lookups.
     */
    class PlatformViewHolder {
        ImageView platformImage;
        TextView newsTitle;
        TextView timeText;
        TextView abstractText;
        TextView newsSumText;

        public PlatformViewHolder(View view) {
            platformImage = (ImageView) view.findViewById(R.id.platform_img);
            newsTitle = (TextView) view.findViewById(R.id.platform_news_title);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            abstractText = (TextView) view.findViewById(R.id.tv_abstract);
            newsSumText = (TextView) view.findViewById(R.id.tv_news_sum);
        }
    }
}
