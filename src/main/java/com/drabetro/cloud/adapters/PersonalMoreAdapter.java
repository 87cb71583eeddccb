/*
 * Lists service groups, each row showing the group name above a nested grid of that group's
 * services, built with PersonalGridviewAdapter. A tap on a grid cell looks up the service through
 * the row position captured at bind time. It then opens that service with ServiceNavigator,
 * passing its name, from value and local flag. Row views are recycled through a holder stored in
 * the view tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.calnolor.cj_yun.R;
import app.article.web.ServiceNavigator;

import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalMoreItemEntity> entities;

    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        PersonalMoreViewHolder viewHolder;
        // The holder fields are filled once per inflated row; a recycled row reuses them, and only
        // its contents are rebound below.
        if (convertView == null) {
            viewHolder = new PersonalMoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);

            viewHolder.tvLive = (TextView) convertView.findViewById(R.id.tv_live);
            viewHolder.gridView = (GridView) convertView.findViewById(R.id.personal_more_gridview);
            viewHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalMoreViewHolder) convertView.getTag();
        }

        viewHolder.tvLive.setText(entities.get(position).getName());
        // A new grid adapter is built on each bind, so a recycled row shows this row's services
        // and not those of the row it last displayed.
        viewHolder.gridView.setAdapter(new PersonalGridviewAdapter(context, entities.get(position).getServices()));
        viewHolder.lineLayout.setBackgroundColor(ActivityUtils.getThemeColor(context));
        viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The listener is replaced on every bind. The final position lets the anonymous class read
        // the row this view now shows, and i indexes that row's services: row 2, cell 0 opens
        // entities.get(2).getServices().get(0).
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> avp, View view, int i, long l) {
                String from = entities.get(position).getServices().get(i).getFrom();
                boolean isLocal = entities.get(position).getServices().get(i).getLocal();
                String title = entities.get(position).getServices().get(i).getName();
                ServiceNavigator.startServiceActivity(context, title, from, isLocal, "Service");
            }
        });

        return convertView;
    }

    class PersonalMoreViewHolder {
        private TextView tvLive;
        private GridView gridView;
        private LinearLayout lineLayout;
    }
}
