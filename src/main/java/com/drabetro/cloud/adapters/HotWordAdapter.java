/*
 * Shows each string of the list as one text row, reusing recycled rows.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

/**
 * One hot search word per row.
 */
public class HotWordAdapter extends BaseListAdapter<String> {

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated against the parent without being attached, so the row gets the list's
            // layout params.
            view = LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_row)).setText(items.get(position));
        return view;
    }
}
