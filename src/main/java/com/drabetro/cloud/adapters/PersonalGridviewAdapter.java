/*
 * Binds a list of service entries to grid cells, each showing the entry's name and an icon loaded
 * by Universal Image Loader from the entry's ico value. Cells are recycled through a view holder
 * kept in the view tag, so each inflated cell looks up its child views once.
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
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

public class PersonalGridviewAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalServiceMoreListEntity> entities;

    public PersonalGridviewAdapter(Context context, List<PersonalServiceMoreListEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // The list reference passed to the constructor is used as is, so a null list fails here.
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridItemViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
            viewHolder = new GridItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridItemViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(entities.get(position).getName());

        // Runs on every bind, recycled cells included, so each cell is asked to show the current
        // row's icon.
        ImageLoader.getInstance().displayImage(entities.get(position).getIco(), viewHolder.imageView, ImageOptionsUtils.getListOptions(0));

        return convertView;
    }

    class GridItemViewHolder {
        private TextView titleView;
        private ImageView imageView;

        public GridItemViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.text);
            imageView = (ImageView) convertView.findViewById(R.id.image);
        }
    }
}
