/*
 * Renders one card per public account: avatar, name, time, and a nested ListView of that account's
 * articles, each list driven by its own WeChatAdapter. The constructor stores the given list and
 * context directly instead of going through setData. getItemView binds each card and wires the
 * title area to open WeiboPublicIDActivity for that account.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calnolor.cj_yun.R;

import java.util.List;

public class WeiboPublicAdapter extends BaseListAdapter<TwoWeiEntity.MetaData> {

    private DisplayImageOptions displayOptions;

    public WeiboPublicAdapter(Context context, List<TwoWeiEntity.MetaData> mNewItemList) {
        // Assigned without setData, so the caller's list is shared, no deduplication check runs
        // and no redraw is requested here.
        items = mNewItemList;
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri(R.drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_out, null);
            viewHolder = new ViewHolder();
            viewHolder.headView = (ImageView) convertView.findViewById(R.id.weibo_head);
            viewHolder.spicView = (ImageView) convertView.findViewById(R.id.twowei_spic);
            viewHolder.bigTextView = (TextView) convertView.findViewById(R.id.twowei_bigtext);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.twowei_big_time);
            viewHolder.newsList = (ListView) convertView.findViewById(R.id.lv_news);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.twowei_title_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TwoWeiEntity.MetaData data = items.get(position);
        // Uses the shared ImageLoader from BaseListAdapter directly with this adapter's options,
        // rather than ImageLoaderUtils.
        imageLoader.displayImage(data.getIcon(), viewHolder.headView, displayOptions);
        // Every card gets the same small badge background.
        viewHolder.spicView.setBackgroundResource(R.drawable.weichat_small);
        viewHolder.bigTextView.setText(data.getName());
        viewHolder.timeView.setText(data.getTime());

        // data is final and captured per bind, so a recycled card's new listener opens the account
        // now shown.
        viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, WeiboPublicIDActivity.class);
                // The account's wechatid goes under id, with type 1, and the name is passed as
                // title for the opened screen.
                intent.putExtra("id", data.getWechatid());
                intent.putExtra("type",1);
                intent.putExtra("title",data.getName());
                context.startActivity(intent);
            }

        });


        // A fresh WeChatAdapter is built on each bind. An empty or missing list sets a null
        // adapter, so a recycled card does not keep the previous account's articles.
        if (data.getList() != null && data.getList().size() > 0) {

            viewHolder.newsList.setAdapter(new WeChatAdapter(context, data.getList()));
        } else {
            viewHolder.newsList.setAdapter(null);
        }
        return convertView;
    }


    static class ViewHolder {
        ImageView headView;
        ImageView spicView;
        TextView bigTextView;
        TextView timeView;
        ListView newsList;
        RelativeLayout titleLayout;
    }
}
