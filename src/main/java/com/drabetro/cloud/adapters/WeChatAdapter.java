/*
 * Lists article entries as rows of thumbnail and title, and opens WeChatActivity for an entry when
 * its row layout is tapped. The constructor passes the list to setData and then builds the image
 * options that getItemView uses. Each bind attaches a new ItemClickListener holding the row
 * position. On click, that listener looks the entity up again in items and sends its contentid.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;

import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calnolor.cj_yun.R;

import java.util.List;

public class WeChatAdapter extends BaseListAdapter<TwoWeiCommonEntity> {
    /**
     * Built once in the constructor; thumbnail loads fall back to the loading and failure
     * drawables set here and are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions;

    public WeChatAdapter(Context context, List<TwoWeiCommonEntity> group) {
        setData(context, group);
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wechat_in, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.wechat_in_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TwoWeiCommonEntity gp = items.get(position);

        ImageLoaderUtils.displayImage(context, gp.getThumb(), viewHolder.iconView,R.drawable.loading_more_default_bg,displayOptions);
        viewHolder.titleView.setText(gp.getTitle());
        // Replacing the listener on each bind keeps a recycled row pointing at its current
        // position.
        viewHolder.itemLayout.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        LinearLayout itemLayout;
    }

    /**
     * Holds the row position captured at bind time and resolves the entity only when clicked, so
     * it reads whatever items holds at that index at that moment.
     */
    class ItemClickListener implements android.view.View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {

            TwoWeiCommonEntity entity = items.get(position);

            // Only the row layout gets this listener, so the wechat_in_layout case is the one path
            // taken; other ids do nothing.
            switch (v.getId()) {
                case R.id.wechat_in_layout:
                    Intent intent = new Intent();
                    intent.setClass(context, WeChatActivity.class);
                    // The entity's contentid travels under the key contentid.
                    intent.putExtra("contentid", entity.getContentid());
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
