/*
 * Supplies the rows of a popup action menu, each drawn as an icon and a label. Unless the caller
 * passes its own list, the constructor builds the default menu, whose length depends on whether
 * the activity allows comments and whether the content is an article. updateCollectItem later
 * swaps the second row's label between collect and uncollect and refreshes the list.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseListAdapter<PopArticleItemEntity> {
    private boolean canComment;
    private boolean isArticle;

    public PopMenuAdapter(Context context, List<PopArticleItemEntity> items, boolean isArticle) {
        this.isArticle = isArticle;
        // canComment and isArticle must be set before buildMenuItems runs, because it reads both.
        // The context must be an Activity for this cast.
        canComment = ActivityUtils.isCanComment((Activity) context);
        if (null == items)
            setData(context, buildMenuItems(context));
        else
            setData(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        PopItemHolder holder;
        // The holder is stored as the plain tag, so recycled rows skip inflation and view lookups.
        if (convertView == null) {
            holder = new PopItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ppw_comment_item, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ivAppIcon);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        } else {
            holder = (PopItemHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        holder.icon.setImageBitmap(BitmapFactory.decodeResource(context
                .getResources(), items.get(position).getId()));
        return convertView;
    }

    public void updateCollectItem(boolean iscollect) {
        if (iscollect) {
            // In the default menu, row 1 is always the collect entry because the like entry sits
            // at index 0. A caller-supplied list needs at least two entries for this call.
            items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
        } else {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        }
        notifyDataSetChanged();
    }

    private List<PopArticleItemEntity> buildMenuItems(Context context) {
        List<PopArticleItemEntity> POPArticleItems = new ArrayList<PopArticleItemEntity>();
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));

        // Share and comment are added together only when comments are allowed, which gives six
        // rows instead of four.
        if(canComment) {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
        }

        // The entry with id 4 changes the text size for articles and starts a download otherwise.
        if (isArticle)
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
        else
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
        POPArticleItems
                .add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));
        return POPArticleItems;
    }

    class PopItemHolder {
        ImageView icon;
        TextView nameView;
    }

}
