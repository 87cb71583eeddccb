/*
 * Renders each goods entry as a grid cell with its name, points price, stock count and thumbnail.
 * Cell views are recycled through a holder cached in the view's tag. Every cell's thumbnail is
 * resized from the screen width, so two cells fit side by side in a 16:9 shape.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ScreenUtils;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.calnolor.cj_yun.R;

public class GoodsAdapter extends BaseListAdapter<GoodsEntity> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GoodsHolder viewHolder = null;
        // A fresh cell is inflated and its views are looked up once. Recycled cells reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new GoodsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_gv, null);
            viewHolder.titleView = convertView.findViewById(R.id.integarl_tv_title_gvitem);

            viewHolder.priceView = convertView.findViewById(R.id.integarl_tv_price_gvitem);
            viewHolder.soldView = convertView.findViewById(R.id.integarl_tv_num_onsold_gv_item);

            viewHolder.thumbView = convertView.findViewById(R.id.integarl_iv_icon_gvitem);
            viewHolder.iconView = convertView.findViewById(androidx.core.R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsHolder) convertView.getTag();
        }

        GoodsEntity good = items.get(position);

        // A null entry leaves the recycled cell's previous text and image in place. Only the
        // thumbnail size is set for it.
        if (good != null) {
            viewHolder.titleView.setText(good.getName() + "");
            // Appending "" turns the points value into text for setText.
            viewHolder.priceView.setText(good.getIntegral() + "");
            viewHolder.soldView.setText(context.getString(R.string.inventory) + good.getInventory());
            AppImageUtils.setNewsItemImage(context, good.getThumb_url(), viewHolder.thumbView, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            imageLoader.displayImage(good.getThumb_url(), viewHolder.thumbView);
        }

        // For a 1080px wide screen whose 5dp dimension resolves to 15px, the width is 540 - 15 =
        // 525 and the height is 540 * 9 / 16 = 303 after integer division.
        int w = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = viewHolder.thumbView.getLayoutParams();
        params.width = (int) (w / 2 - context.getResources().getDimension(R.dimen.DIMEN_5DP));
        params.height = w / 2 * 9 / 16;
        viewHolder.thumbView.setLayoutParams(params);

        return convertView;
    }

    private class GoodsHolder {
        private ImageView thumbView;
        private TextView titleView;
        private TextView priceView;
        private TextView soldView;
        private TextView iconView;
    }
}
