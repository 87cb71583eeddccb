/*
 * Holds the news list and hands each row's view to NewsItemUtils, along with the style and
 * ListView given at construction. The add and clear methods change that one list and redraw. The
 * getters and the alias methods all lead to the same list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows of a ListView, each drawn by NewsItemUtils in the list's style. The given list is
 * kept by reference, so the caller sees items appended here.
 */
public class NewsAdapter extends BaseAdapter {
    protected Context context;
    protected List<NewItem> items;
    protected int style;
    protected ListView listView;

    public NewsAdapter(Context context, List<NewItem> items, int style, ListView listView) {
        this.context = context;
        // A null list becomes a new empty list, which is then not shared with the caller.
        this.items = items == null ? new ArrayList<NewItem>() : items;
        this.style = style;
        this.listView = listView;
    }

    /**
     * Without a list style, the template's default style is used.
     */
    public NewsAdapter(Context context, List<NewItem> items, ListView listView) {
        // Integer.MAX_VALUE is the "no list style" value passed on to NewsItemUtils.
        this(context, items, Integer.MAX_VALUE, listView);
    }

    public void addItems(List<NewItem> list) {
        // A null list changes nothing and skips the redraw.
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void appendData(List<NewItem> list) {
        addItems(list);
    }

    public void addData(List<NewItem> list) {
        addItems(list);
    }

    public List<NewItem> getItems() {
        return items;
    }

    public List<NewItem> getData() {
        return items;
    }

    public List<NewItem> getList() {
        return items;
    }

    public void clear() {
        // Empties the shared list itself, so the caller's list is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list is cleared or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position, style, recycled view and ListView are all passed on; NewsItemUtils decides how
        // the row is drawn.
        return NewsItemUtils.getNewsItemView(context, items.get(position), position, style, convertView, parent, listView);
    }
}
