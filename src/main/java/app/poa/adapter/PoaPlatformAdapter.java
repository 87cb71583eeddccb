/*
 * Lists subscribed platform accounts in a plain list view. Each row shows an avatar, the account
 * name, the latest content time and title, and an unread count badge. Rows are recycled through a
 * tag keyed by the row layout id. Every bind sets each widget again, so no value carries over from
 * a recycled row.
 */
package app.poa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PoaPlatformAdapter extends BaseListAdapter<POADetailEntity> {

    public PoaPlatformAdapter(Context context, List<POADetailEntity> mAppList) {
        setData(context, mAppList);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        PlatformViewHolder holder;
        // Because the tag is keyed by the layout id, a convertView with no holder under that key
        // is replaced by a freshly inflated row instead of being cast.
        if (convertView == null || convertView.getTag(R.layout.platform_subscribe_item) == null) {
            convertView = View.inflate(context, R.layout.platform_subscribe_item, null);
            holder = new PlatformViewHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        } else {
            holder = (PlatformViewHolder) convertView.getTag(R.layout.platform_subscribe_item);
        }
        // Resets the image first, so a recycled row does not keep the previous account's avatar.
        holder.platformImage.setImageResource(R.drawable.loading_default_bg);

        // An isblack value of 1 shows a fixed image instead of loading the avatar; any other value
        // loads the avatar.
        if (items.get(position).getIsblack() == 1) {
            holder.platformImage.setImageResource(R.drawable.black_platform);
        } else {
            ImageLoaderUtils.displayImage(items.get(position).getAvatar(), holder.platformImage, ImageOptionsUtils.getListOptions(16));
        }

        holder.newsTitle.setText(items.get(position).getAccountName());
        holder.timeView.setText(items.get((position)).getContentTime());
        holder.abstractView.setText(items.get((position)).getContentTitle());
        // Zero hides the badge; any other value, including a negative one, shows it.
        if (items.get(position).getDotnum() == 0) {
            holder.newsSum.setVisibility(View.GONE);
        } else {
            holder.newsSum.setVisibility(View.VISIBLE);
        }

        // Counts above 99 collapse to an ellipsis: 120 shows "···", while 99 shows "99" and -3
        // shows "-3".
        if (items.get(position).getDotnum() > 99) {
            holder.newsSum.setText("···");
        } else {
            holder.newsSum.setText(items.get(position).getDotnum()+"");
        }
        return convertView;
    }

    class PlatformViewHolder {
        ImageView platformImage;
        TextView newsTitle;
        TextView timeView;
        TextView abstractView;
        TextView newsSum;



        public PlatformViewHolder(View view) {
            platformImage = (ImageView) view.findViewById(R.id.platform_img);
            newsTitle = (TextView) view.findViewById(R.id.platform_news_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            abstractView = (TextView) view.findViewById(R.id.tv_abstract);
            newsSum = (TextView) view.findViewById(R.id.tv_news_sum);
        }
    }
}
