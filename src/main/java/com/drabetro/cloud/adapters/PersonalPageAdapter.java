/*
 * Shows one page of a service grid, with a final "more" cell on the last page. The constructor
 * copies the services from the page's start offset to the end of the list into items. totalCount
 * keeps the full list size, so getCount can tell whether this is the last page. getView fills
 * recycled rows through a tag-held PageItemHolder, and the position just past the copied items
 * becomes the "more" cell.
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

import java.util.ArrayList;
import java.util.List;

public class PersonalPageAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalServiceItemEntity> items;
    private int pageIndex;
    private int pageSize;
    private int totalCount;

    public PersonalPageAdapter(Context context, List<PersonalServiceItemEntity> services, int pageIndex, int pageSize) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        items = new ArrayList<>();
        totalCount = services.size();
        // Start offset of this page: pageIndex 2 with pageSize 8 starts at 16, so 19 services
        // leave 3 items. An offset at or past the end leaves items empty.
        int list_index = pageIndex * pageSize;
        for (int i = list_index; i < services.size(); i++) {
            items.add(services.get(i));
        }
    }

    @Override
    public int getCount() {
        // On the last page the count is the remainder plus the "more" cell. For example, 19 items
        // with size 8 gives lastpage 2 and a count of 19+1-16 = 4. With 16 items, page 2 holds
        // only the "more" cell. Every other page holds pageSize services.
        int lastpage = totalCount / pageSize;   //当前最后一页的position
        if (pageIndex == lastpage) {
            return totalCount + 1 - pageIndex * pageSize;
        } else {
            return pageSize;
        }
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
        PageItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
            holder = new PageItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PageItemHolder) convertView.getTag();
        }
        // On the last page getCount is items.size() plus one, so this position is the extra "more"
        // cell and has no entity; its icon and title come from resources.
        if (position == items.size()) {
            holder.icon.setImageResource(R.drawable.more);
            holder.title.setText(context.getString(R.string.more));
            return convertView;
        }
        holder.title.setText(items.get(position).getName());
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.icon, ImageOptionsUtils.getListOptions(17));
        return convertView;
    }

    /**
     * Caches the icon and title views, looked up once per inflated row and stored as the row's
     * tag.
     */
    class PageItemHolder {
        ImageView icon;
        TextView title;

        public PageItemHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.personal_service_item_icon);
            title = (TextView) convertView.findViewById(R.id.personal_service_item_title);
        }
    }
}
