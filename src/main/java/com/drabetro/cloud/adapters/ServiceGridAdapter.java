/*
 * Fills a grid of service cells, each with an icon, name and keywords. An odd service count is
 * padded with one blank cell to reach an even count. ServiceListAdapter builds one of these
 * adapters per section and ignores clicks on the padding cell.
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
import com.drabetro.cloud.entities.ServiceListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter
{
    private Context context;
    private List<ServiceListEntity> services;

    public ServiceGridAdapter(Context context, List<ServiceListEntity> services)
    {
        this.context = context;
        this.services = services;

    }

    @Override
    public int getCount()
    {
        // Rounds the count up to an even number, so 5 services give 6 cells and 4 give 4.
        return services.size() % 2 == 0 ? services.size() : services.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, because getView reads the service straight from the list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ServiceGridHolder holder;
        if (convertView == null)
        {
            holder = new ServiceGridHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.service_gridview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.gd_iv);
            holder.title = (TextView) convertView.findViewById(R.id.gd_title);
            holder.content = (TextView) convertView.findViewById(R.id.gd_neirong);
            convertView.setTag(holder);
        } else
        {
            holder = (ServiceGridHolder) convertView.getTag();
        }

        // Reset on every bind because the padding cell hides the icon, and its view may be
        // recycled for a real service.
        holder.icon.setVisibility(View.VISIBLE);

        // Only the extra cell after an odd-sized list reaches this branch. With 5 services,
        // position 5 is left blank.
        if (position == services.size() && services.size() % 2 > 0)
        {
            holder.icon.setVisibility(View.GONE);
            holder.title.setText("");
            holder.content.setText("");
            return convertView;
        }

        ImageLoader.getInstance().displayImage(services.get(position).getIco(), holder.icon,
                ImageOptionsUtils.getListOptions(17));
        holder.title.setText(services.get(position).getName());
        holder.content.setText(services.get(position).getKeywords());
        return convertView;
    }

    class ServiceGridHolder
    {
        private ImageView icon;
        private TextView title;
        private TextView content;
    }

}
