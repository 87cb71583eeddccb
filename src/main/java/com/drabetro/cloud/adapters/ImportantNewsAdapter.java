/*
 * Lays out a recycler list of important news in which any row with a category name acts as a
 * section header, and every other row uses the shared news item styles from FiveNewsItemUtils.
 * getItemType decides between the two kinds. onCreateViewHolder and onBindViewHolder both switch
 * on that result, and isNormalItem tells the ListLayout base that header rows are not normal
 * items.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ImportantNewsAdapter extends ListLayout<ImportantNews> {
    private RecyclerViewWithHeaderFooter recyclerView;

    public ImportantNewsAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemType(int pos) {
        ImportantNews topicItem = dataList.get(pos);
        // 401 marks a category header row
        if (topicItem.getCategoryName() != null) {
            return 401;
        }
        // The style from FiveNewsItemUtils must never equal 401, or a news row would get a header
        // holder.
        return FiveNewsItemUtils.getNewsItemStyle(topicItem);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 401) {
            // Holders from this factory are cast to ItemViewHolder in onBindViewHolder, so it has
            // to return that type.
            return FiveNewsItemUtils.getViewHolder(parent, viewType);
        }
        View converterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.important_news_category_layout, parent, false);
        return new CategoryHolder(converterView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        ImportantNews item = dataList.get(position);

        // The type is recomputed from the data, so the cast below matches the holder that
        // onCreateViewHolder built for the same type.
        int itemType = getItemType(position);
        if (itemType != 401) {
            FiveNewsItemUtils.bindItem(recyclerView, (RecyclerViewWithHeaderFooter.ItemViewHolder) holder, item);
        } else {
            ((CategoryHolder) holder).bindItem(item);
        }

    }

    @Override
    public boolean isNormalItem(int pos) {
        return getItemType(pos) != 401;
    }


    public class CategoryHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public TextView categoryTitle;
        public CategoryHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
        }

        public void bindItem(ImportantNews topicItem) {
            // Header rows show only the category name; no other field of the item is read.
            categoryTitle.setText(topicItem.getCategoryName());
        }
    }
}
