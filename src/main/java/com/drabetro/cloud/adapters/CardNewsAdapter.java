/*
 * Reuses PersonalNewsAdapter's constructor and data handling but builds each row through
 * CardNewsItemUtils. It passes the item at the position, the recycled view, the whole item list
 * and the host ListView, so each row is drawn as a card.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.views.PersonalServiceView2;

public class CardNewsAdapter extends PersonalNewsAdapter {

    public CardNewsAdapter(Context mContext, ListView lv_news,
                           int category_list_id, PersonalServiceView2.PersonalServiceItemClickListener listener) {
        super(mContext, lv_news, category_list_id, listener);

    }

    @Override
    protected View createNewsItemView(int position, View convertView, ViewGroup parent) {
        View contentView = CardNewsItemUtils.getNewsItemView(context, getNewsItem(position),
                convertView, parent, position, getNewItems(), listView);
        return contentView;
    }


}
