/*
 * Recycler-view version of a mixed personal feed, where each PersonalNewItem row is one of three
 * kinds. A row with a service is a service grid, a row with neither a service nor a newItem is a
 * divider titled by part_name, and any other row is a news item. getItemViewType picks the kind
 * and onCreateViewHolder builds a matching holder. onBindViewHolder recomputes the type for the
 * position and casts the holder to match, so the three must stay in step. News types and holders
 * come from FiveNewsItemUtils.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.cloud.views.PersonalServiceView2.PersonalServiceItemClickListener;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalRecyclerAdapter extends ListLayout<PersonalNewItem> {
    // view types for the divider row and the services row
    private static final int TYPE_DIVIDER = 301;
    private static final int TYPE_SERVICES = 302;

    protected RecyclerViewWithHeaderFooter recyclerView;
    private PersonalServiceItemClickListener itemClickListener;

    public PersonalRecyclerAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView, PersonalServiceItemClickListener listener) {
        super(mContext);
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;
        context = mContext;
    }

    /**
     * Adds the newItem of each non-null row, which is null for service and divider rows, so the
     * result keeps one entry per non-null row.
     */
    public List<NewItem> getNewItems() {
        List<NewItem> newItems = new ArrayList<NewItem>();
        for (int i = 0; i < getItemCount(); i++) {
            PersonalNewItem personalNewItem = getItem(i);
            if (personalNewItem != null) {
                newItems.add(personalNewItem.newItem);
            }
        }
        return newItems;
    }

    public NewItem getNewsItem(int position) {
        return getItem(position).newItem;
    }

    @Override
    public boolean isItemEnabled(int position) {
        PersonalNewItem item = items.get(position);
        // Any row without a news item reports disabled, service rows included; a null row is
        // passed on to the superclass.
        if (item != null && (item.newItem == null)) {
            return false;
        }
        return super.isItemEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A service wins over a news item when both are set. News rows take their type from
        // FiveNewsItemUtils.getNewsItemStyle, so a style equal to 301 or 302 would be handled as a
        // service or divider row by the switches below.
        PersonalNewItem item = items.get(position);
        if (item.service != null) {
            return TYPE_SERVICES;
        } else if (item.newItem == null && item.service == null) {
            return TYPE_DIVIDER;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item.newItem);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.ViewHolder holder;
        View view;
        // Any type other than the two constants is treated as a news style, and FiveNewsItemUtils
        // builds its holder. The services holder starts from a bare LinearLayout that its
        // constructor fills.
        switch (viewType) {
            case TYPE_SERVICES:
                view = new LinearLayout(context);
                holder = new RecyclerServicesViewHolder((ViewGroup) view);
                break;
            case TYPE_DIVIDER:
                view = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
                holder = new RecyclerDividerViewHolder(view);
                break;
            default:
                holder = FiveNewsItemUtils.getViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewWithHeaderFooter.ViewHolder holder, int position) {
        PersonalNewItem item = items.get(position);
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_SERVICES:
                // A null services object leaves the holder's list as it was.
                if (item.service.getServices() != null) {
                    ((RecyclerServicesViewHolder) holder).setServices(item.service.getServices().getShowServices());
                }
                break;
            case TYPE_DIVIDER:
                ((RecyclerDividerViewHolder) holder).titleView.setText(item.part_name);
                break;
            default:
                // The cast requires FiveNewsItemUtils.getViewHolder to return an ItemViewHolder
                // for every news style.
                FiveNewsItemUtils.bindItem(recyclerView, (RecyclerViewWithHeaderFooter.ItemViewHolder) holder, item.newItem);
                break;
        }
    }

    class RecyclerServicesViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public PersonalServiceView2 servicesView;

        /**
         * Builds a full-width PersonalServiceView2 of the fixed DIMEN_270DP height inside the row
         * layout, with the click listener attached once.
         */
        public RecyclerServicesViewHolder(ViewGroup convertView) {
            super(convertView);
            servicesView = new PersonalServiceView2(context);
            convertView.addView(servicesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            servicesView.setOnItemClickListener(itemClickListener);
        }

        public void setServices(List<PersonalServiceItemEntity> showServices) {
            servicesView.setList(showServices);
        }
    }

    class RecyclerDividerViewHolder extends RecyclerViewWithHeaderFooter.ViewHolder {
        public TextView titleView;

        public RecyclerDividerViewHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.title);
            // The vertical line is tinted with the theme color when the holder is created, not on
            // each bind.
            convertView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }
}
