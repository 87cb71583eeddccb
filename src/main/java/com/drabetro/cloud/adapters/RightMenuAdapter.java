/*
 * Fills a list of MenuEntity rows, each showing the entry's name and an icon set by
 * ActivityUtils.setMenuIcon from the whole entity.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.calnolor.cj_yun.R;

public class RightMenuAdapter extends BaseListAdapter<MenuEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // Views are looked up once when a row is first inflated and kept in its tag. Recycled rows
        // read the holder back, which relies on every convertView having come from this method.
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(holder.iconView, items.get(position));

        return convertView;
    }

    private class MenuViewHolder {

        private TextView nameView;
        private ImageView iconView;
    }
}
