/*
 * Shows the name of each location entity as one text row. The list and context go to AdapterBase,
 * and getExView reads them back from its mContext and mList.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;

import java.util.List;

/**
 * One area name per row.
 */
public class LocationListAdapter extends AdapterBase<PoliticianLocationListEntity> {

    public LocationListAdapter(Activity activity, List<PoliticianLocationListEntity> list) {
        setList(activity, list);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; a recycled row just gets its text replaced.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_text_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_row)).setText(mList.get(position).getName());
        return convertView;
    }
}
