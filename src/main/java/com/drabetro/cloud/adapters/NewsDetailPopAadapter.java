/*
 * Supplies the label and icon entries of a popup action list, either from the caller or, when none
 * is given, from a default list built by getPops. Each row shows the entry name and decodes its
 * icon from getId(); updateDataList swaps the second entry between the collect and uncollect
 * labels.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.drabetro.yangzhounews.R;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailPopAadapter extends AdapterBase<PopArticleItemEntity> {
    private boolean isArticle;

    public NewsDetailPopAadapter(Context context, List<PopArticleItemEntity> list, boolean isArticle) {
        // Must be set before getPops runs, because it chooses between the text size and download
        // entries.
        this.isArticle = isArticle;
        if (list == null) {
            setList(context, getPops(context));
        } else {
            setList(context, list);
        }
    }

    class Holder {
        ImageView ivAppIcon;
        TextView tvAppName;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Holder reuse: a new row stores its views in the tag, and recycled rows read them back.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ppw_comment_item, null);
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvAppName.setText(mList.get(position).getName());
        // getId() is used as a drawable resource id and decoded to a new bitmap on every bind.
        holder.ivAppIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mList.get(position).getId()));
        return convertView;
    }

    /**
     * Replaces whatever sits at index 1, which in the default list is the collect entry; the list
     * needs at least two entries or set throws IndexOutOfBoundsException.
     */
    public void updateDataList(boolean iscollect) {
        if (iscollect) {
            mList.set(1, new PopArticleItemEntity(mContext.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
        } else {
            mList.set(1, new PopArticleItemEntity(mContext.getString(R.string.collect), R.drawable.pop_favorites, 1));
        }
        notifyDataSetChanged();
    }

    /**
     * Like and collect come first, share and comment only when ActivityUtils.isCanComment allows,
     * then text size for articles or download otherwise, and screen brightness last, so the list
     * has four or six entries.
     */
    private List<PopArticleItemEntity> getPops(Context context) {
        List<PopArticleItemEntity> POPArticleItems = new ArrayList<PopArticleItemEntity>();
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        if (ActivityUtils.isCanComment(context)) {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
        }
        if (isArticle) {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
        } else {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
        }
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));
        return POPArticleItems;
    }
}
