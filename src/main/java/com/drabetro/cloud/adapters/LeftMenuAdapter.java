/*
 * Backs a drag-reorderable side menu. Each row shows a menu entry's name and icon on a coloured
 * background, plus a highlight view marking the selected position. getItemView reads
 * selectedPosition, and swapItems reorders the items in place for the drag list through
 * ItemSwapAdapter. Both rely on the list the constructor passes to setData.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.widget.drag.adapter.ItemSwapAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.util.List;

public class LeftMenuAdapter extends BaseListAdapter<MenuEntity> implements ItemSwapAdapter {

    /**
     * Index of the highlighted row; starts at the first item.
     */
    private int selectedPosition = 0;

    public LeftMenuAdapter(Context context, List<MenuEntity> items) {
        setData(context, items);
    }

    /**
     * Only stores the index; the highlight changes once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.nameView = (TextView) convertView.findViewById(androidx.core.R.id.text);
            holder.highlightView = convertView.findViewById(R.id.ivAppIcon_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuEntity menu = items.get(position);
        if (items.size() != 0) {
            holder.nameView.setText(menu.getName());
            ActivityUtils.setMenuIcon(holder.iconView, menu);
            // Both branches set visibility because a recycled row may still show the previous
            // highlight.
            if (position == selectedPosition) {
                holder.highlightView.setVisibility(View.VISIBLE);
            } else {
                holder.highlightView.setVisibility(View.GONE);
            }
        }
        Drawable drawable;
        // Entries with a colour get 5dp padding inside their coloured background and those without
        // get none; the padding is set either way so recycled rows lose stale values.
        if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
            holder.iconLayout.setPadding(0, 0, 0, 0);
        } else {
            holder.iconLayout.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
        }
        drawable = ActivityUtils.getMenuColorBg(context, menu.getIconcolor());
        holder.iconLayout.setBackgroundDrawable(drawable);

        return convertView;
    }

    private int getPaddingPx() {
        // getDimension returns pixels as a float, which is truncated here to int.
        return (int) context.getResources().getDimension(R.dimen.DIMEN_5DP);
    }

    @Override
    public void swapItems(int positionOne, int positionTwo) {
        MenuEntity temp = items.get(positionOne);
        items.set(positionOne, items.get(positionTwo));
        items.set(positionTwo, temp);
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout iconLayout;
        ImageView      iconView;
        TextView       nameView;
        View           highlightView;
    }
}
