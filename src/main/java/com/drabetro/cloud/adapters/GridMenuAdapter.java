/*
 * Lays out menu entries as square, coloured icon tiles with a name below, sized so that four tiles
 * fit across the screen. The constructor hands the list and context to setData. Each getItemView
 * then binds the name, icon and background colour and recomputes the tile and label widths from
 * the screen width.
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

import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class GridMenuAdapter extends BaseListAdapter<MenuEntity> {

    public GridMenuAdapter(Context context, List<MenuEntity> items) {
        setData(context, items);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(holder.iconView, items.get(position));

        Drawable drawable = ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor());

        holder.iconLayout.setBackgroundDrawable(drawable);

        // Tile width is the screen width minus five 35dp gaps, divided by 4; with a 1080px screen
        // and 35dp at 105px, (1080 − 525) / 4 = 138px.
        int systemPadding = 4;
        int imageWidth = (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP) * (systemPadding + 1)) / systemPadding;
        // Height is set equal to width so the icon background stays square; the sizes are applied
        // on every bind, not only when a row is inflated.
        ViewGroup.LayoutParams iconParams = holder.iconLayout.getLayoutParams();
        iconParams.width = imageWidth;
        iconParams.height = iconParams.width;
        holder.iconLayout.setLayoutParams(iconParams);

        ViewGroup.LayoutParams layoutParams = holder.nameView.getLayoutParams();
        // The label is 20dp wider than its tile: 138 + 60 = 198px at the same density.
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP) + imageWidth;
        holder.nameView.setLayoutParams(layoutParams);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout iconLayout;
        private ImageView      iconView;
        private TextView       nameView;

        /**
         * Looks up the three child views once per inflated row, so recycled rows skip
         * findViewById.
         */
        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.grid_menu_name);
            iconLayout = (RelativeLayout) convertView.findViewById(R.id.grid_menu_imame_layout);
            iconView = (ImageView) convertView.findViewById(R.id.grid_menu_imame);
        }
    }
}
