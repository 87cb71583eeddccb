package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * Rows of the card template's news lists. They use the shared news row layouts, in the style the
 * start data sets for lists; a row that is not a news item of the list (no item at position)
 * stays empty.
 */
public class CardNewsItemUtils {

    public static View getNewsItemView(Context context, NewItem newsItem, View convertView, ViewGroup parent,
                                       int position, List<NewItem> items, ListView listView) {
        if (newsItem == null) {
            return convertView != null ? convertView : new View(context);
        }
        return NewsItemUtils.getNewsItemView(context, newsItem, position, convertView, parent, listView);
    }
}
