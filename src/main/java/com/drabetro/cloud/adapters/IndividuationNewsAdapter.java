package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * News rows of the card template (template 4), drawn by CardNewsItemUtils. With a page source,
 * every row's item carries it for the statistics of the screen it opens.
 */
public class IndividuationNewsAdapter extends NewsAdapter {
    private String pageSource;

    public IndividuationNewsAdapter(Context context, List<NewItem> items, int style, ListView listView) {
        super(context, items, style, listView);
    }

    public IndividuationNewsAdapter(Context context, List<NewItem> items, ListView listView) {
        super(context, items, listView);
    }

    public IndividuationNewsAdapter(Context context, List<NewItem> items, String pageSource, ListView listView) {
        super(context, items, listView);
        this.pageSource = pageSource;
    }

    /**
     * A null list keeps the current rows.
     */
    public void setList(Context context, List<NewItem> list) {
        this.context = context;
        if (list == null) {
            return;
        }
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewItem item = items.get(position);
        if (pageSource != null) {
            item.setPageSource(pageSource);
        }
        return CardNewsItemUtils.getNewsItemView(context, item, convertView, parent, position, items, listView);
    }
}
