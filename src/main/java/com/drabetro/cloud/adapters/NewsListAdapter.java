/*
 * Feeds a news RecyclerView that mixes three kinds of rows: load-more rows, category header rows
 * and ordinary news items. getItemType picks the kind for each position, and
 * onCreateItemViewHolder and onBindItemViewHolder use that same type to build and fill the
 * matching holder, handing news items to FiveNewsItemUtils. A row is a header when its title is in
 * the tag list and it has no content id. Lists pass through setReadedProperty before being stored,
 * so headers can show a read-state title color.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.ReadedNewsHelper;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends ListLayout<NewItem> {
    /**
     * Titles that mark section headers. It starts empty, so no row counts as a header until
     * setData supplies tags.
     */
    private List<String> tags = new ArrayList<>();
    RecyclerViewWithHeaderFooter recyclerView;

    public NewsListAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        this.context = context;
    }

    public void setChangeCallback(ChangeCallback callback) {
    }

    /**
     * The tags are replaced before setList, so the type checks that follow see the new header
     * titles.
     */
    public void setData(List<NewItem> newItems, List<String> tags, int tags_id) {
        this.tags = tags;
        setList(newItems);
    }

    @Override
    public boolean isItemClickable(int position) {
        // Header rows can never be clicked, whatever the base class allows.
        return !isTagItem(getItem(position)) && super.isItemClickable(position);
    }

    @Override
    public int getItemType(int position) {
        // The load-more check comes first, then the header check. Every other item gets its style
        // code from FiveNewsItemUtils.
        NewItem newItem = dataList.get(position);
        if (isLoadMoreItem(newItem)) {
            return 12345;
        } else if (isTagItem(newItem)) {
            return 12346;
        } else {
            return FiveNewsItemUtils.getNewsItemStyle(newItem);
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            // The two fixed codes select the holders defined in this class. Any other type is
            // built by FiveNewsItemUtils.
            case 12345:
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.special_load_more_item_layout, parent, false);
                return new LoadMoreHolder(loadMoreView);
            case 12346:
                View categoryTitle = LayoutInflater.from(context).inflate(R.layout.five_special_category_divider, parent, false);
                return new CategoryTitleHolder(categoryTitle);
            default:
                return FiveNewsItemUtils.getViewHolder(parent, itemType);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ViewHolder viewHolder, int position) {
        NewItem newItem = dataList.get(position);
        // The type is worked out again from the same item, so each cast matches the holder that
        // onCreateItemViewHolder made for it.
        int type = getItemType(position);
        switch (type) {
            case 12345:
                LoadMoreHolder loadMoreHolder = (LoadMoreHolder) viewHolder;
                loadMoreHolder.bindLoadMore(newItem);
                break;
            case 12346:
                CategoryTitleHolder categoryTitleHolder = (CategoryTitleHolder) viewHolder;
                categoryTitleHolder.bind(newItem);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, (RecyclerViewWithHeaderFooter.ItemViewHolder) viewHolder, newItem);
                break;
        }
    }

    private class LoadMoreHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private View loadMoreLayout;
        private TextView loadMoreIcon;

        public LoadMoreHolder(View convertView) {
            super(convertView);
            loadMoreLayout = convertView.findViewById(R.id.load_more_layout);
            loadMoreIcon = (TextView) convertView.findViewById(R.id.load_more_icon);
            BgTool.setTextColorAndIcon(convertView.getContext(), loadMoreIcon, R.string.text_icon_drop_down);
        }

        public void bindLoadMore(NewItem newItem) {
            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    private boolean isLoadMoreItem(NewItem newItem) {
        // A load-more item carries the same code in its own type field as the view type it maps
        // to.
        return newItem.getType() == 12345;
    }

    private class CategoryTitleHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        private TextView titleView;

        public CategoryTitleHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.news_item_category_title);
        }

        public void bind(NewItem newItem) {
            titleView.setText(newItem.getTitle());
            // The header title is colored by the item's read flag, which setList fills in.
            ReadedNewsHelper.setTitleColor(NewsListAdapter.this.context, newItem.getIsReaded(), titleView);
            titleView.setText(newItem.getTitle());

        }
    }

    public boolean isTagItem(NewItem newItem) {
        // A title "Sports" that appears in the tags with an empty content id is a header. The same
        // title with content id "123" is an ordinary news item.
        return tags.contains(newItem.getTitle()) && TextUtils.isEmpty(newItem.getContentid());
    }

    public interface ChangeCallback {
    }

    @Override
    public void setList(List<NewItem> list) {
        // Every list goes through setReadedProperty before the base class stores it.
        super.setList(AppUtil.setReadedProperty(context, list));
    }
}
