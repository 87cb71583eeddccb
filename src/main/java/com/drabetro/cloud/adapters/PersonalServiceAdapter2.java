/*
 * Binds a list of personal services to an adapter view, one row per entity showing its name and an
 * icon loaded by URL through the shared ImageLoader. The adapter keeps the list reference it is
 * given, so setItems swaps the data and redraws. getView reuses rows through a tag-held holder.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 *
 *  服务列表的适配器
 *
 */
public class PersonalServiceAdapter2 extends BaseAdapter {
    private Context context;
    private List<PersonalServiceItemEntity> items;
    public PersonalServiceAdapter2(Context context, List<PersonalServiceItemEntity> lists) {
        this.context = context;
        // Stores the caller's list itself; changes the caller makes to it show only after the
        // adapter is told to redraw.
        items = lists;
    }

    public void setItems(List<PersonalServiceItemEntity> items) {
        this.items = items;
        // Redraws the attached view so the new list is read on the next layout.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceItemHolder holder = null;
        // A recycled row already carries its holder as tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
            holder = new ServiceItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceItemHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).getName());
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.icon, ImageOptionsUtils.getListOptions(17));
        return convertView;
    }

    class ServiceItemHolder {
        private ImageView icon;
        private TextView label;

        public ServiceItemHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.personaladdimage);
            label = (TextView) convertView.findViewById(R.id.add_text);
        }
    }
}
