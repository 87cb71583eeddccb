/*
 * Lays out grouped video news in a header/footer RecyclerView. Items of type circle become a
 * horizontal ReadmeScrollView row, and every other item becomes a titled group with a More link
 * and a grid of videos. The page source from the constructor, and the read list and menu id from
 * setReadData, are carried into the screens opened from here, so setReadData should be called
 * before rows are bound. Read tracking is shared by reference: the same readIdList object goes to
 * each group's grid adapter and to the scroll rows.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 视频新闻分组适配器
 */

public class ReadmeNewsAdapter extends ListLayout<ReadmeNewsItemEntity> {

    /**
     * Ids of items already read. The same list object is handed to each grid adapter, so ids a
     * grid adapter adds show up here as well.
     */
    private ArrayList<String> readIdList;
    private int menuId;
    private String pageSource;

    public ReadmeNewsAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
    }


    public void setReadData(ArrayList<String> readIdList, int menuId) {
        this.readIdList = readIdList;
        this.menuId = menuId;
    }

    @Override
    public int getContentViewType(int position) {
        ReadmeNewsItemEntity itemEntity = items.get(position);
        if ("circle".equals(itemEntity.getType())) {
            return 400; //滑动热门
        }
        return 401; //分类下视频
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 400) {
            return new CircleViewHolder(new ReadmeScrollView(context, pageSource));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
        return new NewsGroupViewHolder(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, final int position) {
        final ReadmeNewsItemEntity itemEntity = items.get(position);

        int itemType = getContentViewType(position);
        // Recomputing the type from the item keeps the holder cast matched to the holder class
        // created for that same type.
        if (itemType != 400) {
            NewsGroupViewHolder viewHolder = (NewsGroupViewHolder) holder;
            viewHolder.bindData(itemEntity);
        } else {
            CircleViewHolder viewHolder = (CircleViewHolder) holder;
            viewHolder.bindData(itemEntity);
        }
    }

    private class NewsGroupViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        TextView titleView;
        View moreLayout;
        GridView gridView;
        View divider;

        NewsGroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            moreLayout = itemView.findViewById(R.id.more_layout);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
            divider = itemView.findViewById(R.id.line);
        }

        void bindData(final ReadmeNewsItemEntity itemEntity) {

            divider.setBackgroundColor(ActivityUtils.getThemeColor(context));
            titleView.setText(itemEntity.getPart_name());
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // An enabled group with a non-empty link opens that link in LinkActivity. Any
                    // other group opens its full video list, passing the group's menu id, this
                    // adapter's menu id, the content id, the title and the read list.
                    if ("enable".equals(itemEntity.getStatus()) && !TextUtils.isEmpty(itemEntity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", itemEntity.getPart_name());
                        intent.putExtra("url", itemEntity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", itemEntity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", itemEntity.getContent_id());
                        intent.putExtra("title", itemEntity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIdList);
                        intent.putExtra("pageSource", pageSource);
                    }
                    context.startActivity(intent);
                }
            });

            // A fresh grid adapter is built on every bind, sharing this adapter's read list and
            // menu id, so each group's grid colours its titles by the current read state.
            final ReadmeVideoNewsAdapter adapter = new ReadmeVideoNewsAdapter(context, pageSource);
            adapter.setReadData(readIdList, menuId);
            adapter.setData(context, itemEntity.getLists());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //存储已读数据
                    NewItem newItem = new NewItem();
                    newItem.setContentid(itemEntity.getContent_id());
                    // The tapped cell's title is greyed at once, and then markReadAndOpen records
                    // the item's id and starts the detail screen.
                    TextView title = (TextView) view.findViewById(androidx.core.R.id.title);
                    if (title != null) {
                        title.setTextColor(context.getResources().getColor(com.zt.player.R.color.color_999999));
                    }
                    adapter.markReadAndOpen(position);
                }
            });
        }
    }

    private class CircleViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        ReadmeScrollView scrollView;

        CircleViewHolder(ReadmeScrollView itemView) {
            super(itemView);
            scrollView = itemView;
        }

        void bindData(ReadmeNewsItemEntity entity) {
            scrollView.setData(entity, readIdList);
        }
    }
}
