/*
 * Supplies fixed-width video cells for a grid, each with a thumbnail, a cover view and a title
 * coloured by read state. The cell width is computed once in the constructor from the screen
 * width, and each bound cell and thumbnail is sized from it. markReadAndOpen is the click entry
 * point: it records the item as read, saves the list and opens the detail screen.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.ReadHistory;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 视频新闻适配器
 */

public class ReadmeVideoNewsAdapter extends BaseListAdapter<NewItem> {

    private ArrayList<String> readIdList;
    private int itemWidth;
    private int menuId;
    private String pageSource;

    public ReadmeVideoNewsAdapter(Context mContext, String pageSource) {
        this.context = mContext;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Two cells share the width left after DIMEN_30DP: a 1080 px screen with DIMEN_30DP at 90
        // px gives (1080 - 90) / 2 = 495 px per cell.
        itemWidth = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
        this.pageSource = pageSource;
    }

    public void setReadData(ArrayList<String> readIdList, int menuId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        NewItem newItem = items.get(position);

        VideoNewsViewHolder holder;
        // A recycled view is reused only if its tag is this adapter's holder; any other view is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof VideoNewsViewHolder) {
            holder = (VideoNewsViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, parent, false);
            holder = new VideoNewsViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.titleView.setText(newItem.getTitle());

        if (ReadHistory.isRead(newItem.getContentid(), readIdList)) {
            holder.titleView.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        }
        ImageLoader.getInstance().displayImage(newItem.getThumb(), holder.thumbView, ImageOptionsUtils.getListOptions(8));

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        // The thumbnail and the cover share one 16:9 params object, multiplying before dividing,
        // so 495 * 9 / 16 = 278.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemWidth * 9 / 16);
        holder.thumbView.setLayoutParams(layoutParams);
        holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.coverView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * 标记已读并打开新闻
     */
    public void markReadAndOpen(int position) {
        NewItem newItem = items.get(position);
        // readIdList must be set through setReadData first. An id is added only once, and the list
        // is saved only when it changed.
        if (!readIdList.contains(newItem.getContentid())) {
            readIdList.add(newItem.getContentid());
            ReadHistory.saveReadIds(context, readIdList, menuId);
        }
        newItem.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(context, position, items);
    }


    private class VideoNewsViewHolder {

        ImageView thumbView;
        TextView titleView;
        CircularCoverView coverView;

        VideoNewsViewHolder(View convertView) {
            thumbView = (ImageView) convertView.findViewById(R.id.news_thumb);
            titleView = (TextView) convertView.findViewById(androidx.core.R.id.title);
            coverView = (CircularCoverView) convertView.findViewById(R.id.cover_view);
            // The inflated root must be a CmsRelativeLayout, or this cast fails.
            CmsRelativeLayout layout = (CmsRelativeLayout) convertView;
            layout.setTextView(titleView);
        }
    }
}
