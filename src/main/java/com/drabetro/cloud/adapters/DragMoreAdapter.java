/*
 * Backs the editor's list of unsubscribed channels with its own copy of the given list. Channels
 * come in through addItem, which sets their use flag to -1 and appends them, and leave through
 * setRemove. Unlike DragAdapter, it keeps no hold position and no change flag, and it cannot be
 * dragged.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels not subscribed, below the drag grid of the channel editor; a tap moves one up.
 */
public class DragMoreAdapter extends BaseListAdapter<MenuChildEntity> {
    private boolean lastVisible = true;

    public DragMoreAdapter(Context context, List<MenuChildEntity> channels) {
        // The copy keeps edits here off the caller's list; a null list gives an empty one.
        setData(context, channels == null ? new ArrayList<MenuChildEntity>() : new ArrayList<MenuChildEntity>(channels));
    }

    /**
     * false hides the last channel, e.g. while it is still flying in.
     */
    public void setVisible(boolean visible) {
        this.lastVisible = visible;
        notifyDataSetChanged();
    }

    public void addItem(MenuChildEntity channel) {
        channel.setIsuse(-1);
        items.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // Only the list changes; no positions are tracked, so callers index into the new order.
        items.remove(position);
        notifyDataSetChanged();
    }

    public List<MenuChildEntity> getChannnelLst() {
        return items;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_category_item, parent, false);
        }
        view.findViewById(R.id.deleteindicator).setVisibility(View.GONE);
        view.findViewById(R.id.indicator_submore).setVisibility(View.GONE);
        ((CustomTextView) view.findViewById(R.id.text_item)).setText(items.get(position).getName());
        // Hides only the last cell, which is where addItem puts a new channel; INVISIBLE keeps its
        // space in the layout.
        view.setVisibility(!lastVisible && position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
