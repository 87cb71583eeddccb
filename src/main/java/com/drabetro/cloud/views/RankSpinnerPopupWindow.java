/*
 * A spinner popup variant with a rounded-corner background and its own row layout. Each row shows
 * the item's toString in 13dp text and a fixed dark colour. After the base setup has set the
 * maximum height, the height is switched to wrap content; a later setData in the base class still
 * sets an explicit height.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.calnolor.cj_yun.R;

import java.util.List;

public class RankSpinnerPopupWindow<T> extends SpinnerPopupWindow {
    public RankSpinnerPopupWindow(Context context, List list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cms_spinner_popwindow;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new RankAdapter();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.shape_rectangle_dddddd_corners;
    }

    @Override
    protected void initView() {
        super.initView();
        // Overrides the maxHeight that super.initView set, so that before setData the popup sizes
        // itself to its rows.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    class RankAdapter extends BaseListAdapter {
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            RankViewHolder holder;
            // Rows are inflated once and reused through a holder stored in the view tag.
            if (convertView == null) {
                holder = new RankViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consult_rank_spinner_item,
                        null);
                holder.textView = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }
            // Any item type works, since only toString is used for the label.
            T item = (T) getItem(position);
            String itemName = item.toString();
            holder.textView.setText(itemName);
            // Size and colour are set on every bind because recycled rows come back through this
            // path too.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
            return convertView;
        }
    }

    private class RankViewHolder {
        private TextView textView;
    }
}
