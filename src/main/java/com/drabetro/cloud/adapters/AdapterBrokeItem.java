/*
 * Binds NewBrokeItem rows into a ListView using the consult news row view and holder, and keeps
 * the holder in the row's tag for reuse.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.consult.adapter.ConsultNewsItemHelper;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.broken.entities.NewBrokeItem;

import java.util.List;

/**
 * Broke list rows of the older broke screen, drawn like the consult news list.
 */
public class AdapterBrokeItem extends AdapterBase<NewBrokeItem> {

    public AdapterBrokeItem(Activity activity, List<NewBrokeItem> list) {
        // setList copies the list, so later changes to the caller's list show only after another
        // setList.
        setList(activity, list);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        RecyclerViewWithHeaderFooter.ViewHolder holder;
        if (convertView == null) {
            convertView = ConsultNewsItemHelper.createItemView(mContext);
            holder = new ConsultNewsItemHelper.ConsultNewsItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored at creation, so the row view is inflated
            // only once.
            holder = (RecyclerViewWithHeaderFooter.ViewHolder) convertView.getTag();
        }
        ConsultNewsItemHelper.bindViewHolder(holder, mList.get(position));
        return convertView;
    }
}
