/*
 * Spinner adapter that shows each item's toString in a reused spinner_item row, with context and
 * items inherited from BaseListAdapter.
 */
package com.drabetro.cloud.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

public class SpinnerItemAdapter<T> extends BaseListAdapter {

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }

        // Text size and colour are applied on every bind, overriding anything set in the layout.
        viewHolder.label.setText(getItem(position).toString());
        viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_333333));

        return convertView;
    }

    class SpinnerViewHolder {
        private TextView label;
    }
}
