/*
 * Shows a news list whose row layouts are chosen per item by FiveNewsItemUtils, which supplies the
 * style code, the view holder for that code and the binding. This adapter only wires those three
 * steps to the list and always shows a footer. Lists passed to setList and appendList first go
 * through AppUtil.setReadedProperty with the adapter's context.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class NewsListAdapter2 extends ListLayout<NewItem> {

    RecyclerViewWithHeaderFooter recyclerView;


    public NewsListAdapter2(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getViewType(int position) {
        return FiveNewsItemUtils.getNewsItemStyle(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        // The recycler view is passed along with the holder, which must be the ItemViewHolder the
        // helper created for this style.
        FiveNewsItemUtils.bindItem(recyclerView, (RecyclerViewWithHeaderFooter.ItemViewHolder) holder, items.get(position));
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    @Override
    public void appendList(List<NewItem> list) {
        super.appendList(AppUtil.setReadedProperty(context, list));
    }

    @Override
    public void setList(List<NewItem> list) {
        super.setList(AppUtil.setReadedProperty(context, list));
    }
}
