/*
 * Lists service sections, each row a title above a grid that a new ServiceGridAdapter builds from
 * that section's services. A grid click looks the service up by section and cell position, then
 * passes its name, source and local flag to ServiceNavigator.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.entities.ServiceNameEntity;
import com.calnolor.cj_yun.R;

import app.article.web.ServiceNavigator;

import java.util.List;

/**
 * 功能简介：服务列表
 */
public class ServiceListAdapter extends BaseAdapter
{
    private List<ServiceNameEntity> serviceNames;

    private Activity activity;

    public ServiceListAdapter(List<ServiceNameEntity> serviceNames, Activity activity)
    {
        this.serviceNames = serviceNames;
        this.activity = activity;
    }


    @Override
    public int getCount()
    {
        // A null list shows no rows.
        return serviceNames == null ? 0 : serviceNames.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View cview, ViewGroup parent)
    {
        ServiceListHolder holder;
        if (cview == null)
        {
            holder = new ServiceListHolder();
            cview = LayoutInflater.from(activity).inflate(R.layout.service_listview_item, null);
            holder.title = (TextView) cview.findViewById(R.id.tv_live);
            holder.gridView = (GridView) cview.findViewById(R.id.gv);
            cview.setTag(holder);
        }
        else
        {
            holder = (ServiceListHolder) cview.getTag();
        }

        holder.title.setText(serviceNames.get(position).getName());
        // A new grid adapter is made on every bind, so a recycled row never shows another
        // section's services.
        ServiceGridAdapter gridviewAdapter = new ServiceGridAdapter(activity, serviceNames.get(position).getServices());
        holder.gridView.setAdapter(gridviewAdapter);
        // The transparent selector means pressed cells get no highlight.
        holder.gridView.setSelector(new ColorDrawable(0));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posin, long id)
            {
                // position is the row's section, captured as final. posin is the cell within that
                // section's grid.
                int size = serviceNames.get(position).getServices().size();

                // Cells at or past the service count are the blank padding from
                // ServiceGridAdapter, for example index 5 when there are 5 services.
                if (posin >= size)
                {//补充无用位置
                    return;
                }
                String from = serviceNames.get(position).getServices().get(posin).getFrom();
                boolean isLocal = serviceNames.get(position).getServices().get(posin).isLocal();
                String name = serviceNames.get(position).getServices().get(posin).getName();
                ServiceNavigator.startServiceActivity(activity, name, from, isLocal, "Service");

            }
        });

        return cview;
    }

    class ServiceListHolder
    {
        private TextView title;
        private GridView gridView;
    }

}
