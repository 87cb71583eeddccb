/*
 * Binds rows of an exchange-record list, showing each redeemed good's image, name, price, use
 * status and order time. It relies on items and context from BaseListAdapter and reuses an
 * ExchangeRecordHolder stored as the row's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class ExchangeRecordAdapter extends BaseListAdapter<ExchangeRecordGood>
{

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent)
    {
        ExchangeRecordHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_exchange_record_item_lv, null);
            holder = new ExchangeRecordHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.exchange_goods_iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.exchange_goods_tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.status = (TextView) convertView.findViewById(R.id.exchange_goods_tv_isuse);
            holder.time = (TextView) convertView.findViewById(R.id.exchange_goods_tv_time);
            holder.killLabel = (TextView) convertView.findViewById(R.id.tv_kill);
            holder.arrowIcon = (TextView) convertView.findViewById(R.id.open);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ExchangeRecordHolder) convertView.getTag();
        }
        ExchangeRecordGood good = items.get(position);
        // The arrow glyph is reapplied on every bind, including for recycled rows.
        BgTool.setTextBgIcon(context, holder.arrowIcon, R.string.txicon_next_dark, R.color.color_cccccc);
        AppImageUtils.setNewsItemImage(context, good.getGoods_thumb(), holder.icon, ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        holder.name.setText(good.getGoods_name());
        // State 1 means used and shows grey text. Any other state shows the not-used label in
        // orange. The color is set in both branches because a recycled row keeps its previous
        // color.
        if (good.getState() == 1)
        {
            holder.status.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
            holder.status.setText(context.getString(R.string.has_been_used));
        }
        else
        {
            holder.status.setText(context.getString(R.string.used_not));
            holder.status.setTextColor(context.getResources().getColor(R.color.color_f5a623));
        }
        holder.time.setText(good.getOrder_time());
        // Limited goods (islimit 1) show the limited price and the kill label. Other goods show
        // the regular consume price, and the label is made INVISIBLE so the layout keeps its
        // space.
        if (good.getIslimit() == 1)
        {
            holder.price.setText(good.getLimit_integral());
            holder.killLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.price.setText(good.getConsume_integral());
            holder.killLabel.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the views of one row, found once when the row is inflated.
     */
    private class ExchangeRecordHolder
    {
        public ImageView icon;
        public TextView name;
        public TextView arrowIcon;
        public TextView status;
        public TextView price;
        public TextView time;
        public TextView killLabel;
    }
}
