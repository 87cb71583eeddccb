/*
 * Renders a mixed list of PersonalNewItem rows in a ListView, choosing each row's kind by which
 * fields are set. A row with a service becomes a service grid, a row with a newItem becomes a news
 * item, and any other row becomes a divider titled by part_name. News rows are built by
 * NewsItemUtils with the category id and list view given to the constructor. Service rows host a
 * PersonalServiceView2 wired to the caller's click listener, and isEnabled makes dividers
 * non-clickable.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.cloud.views.PersonalServiceView2.PersonalServiceItemClickListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends BaseListAdapter<PersonalNewItem> {
    protected ListView listView;
    private PersonalServiceItemClickListener itemClickListener;
    private int categoryListId;

    public PersonalNewsAdapter(Context mContext, ListView listView, int catListid, PersonalServiceItemClickListener listener) {
        this.listView = listView;
        categoryListId = catListid;
        this.itemClickListener = listener;
        context = mContext;
    }

    /**
     * Service and divider rows have a null newItem, and that null is added too, so the result
     * holds one entry per non-null row, in adapter order.
     */
    public List<NewItem> getNewItems() {
        List<NewItem> newItems = new ArrayList<NewItem>();
        for (int i = 0; i < getCount(); i++) {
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
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        // A null row returns convertView unchanged, which may be null or a view recycled from
        // another row.
        PersonalNewItem item = items.get(position);
        if (item == null) {
            return convertView;
        }
        if (item.service != null) {
            return createServicesView(convertView, item.service);
        } else if (item.newItem != null) {
            return createNewsItemView(position, convertView, parent);
        } else {
            return createDividerView(convertView, item.part_name);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem item = items.get(position);
        // Only rows with neither a news item nor a service, the dividers, are disabled; a null row
        // is passed on to the superclass.
        if (item != null && (item.newItem == null) && item.service == null) {
            return false;
        }
        return super.isEnabled(position);
    }

    private View createDividerView(View convertView, String dividerName) {
        DividerViewHolder holder;
        final int viewType = R.layout.personal_divider_view_item;
        // The holder is stored under the layout resource id as the tag key, so a recycled view
        // that this method did not build has no holder under that key and a fresh divider view is
        // inflated.
        if (convertView == null || convertView.getTag(viewType) == null) {
            convertView = LayoutInflater.from(context).inflate(viewType, null);
            holder = new DividerViewHolder(convertView);
            convertView.setTag(viewType, holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag(viewType);
        }
        holder.titleView.setText(dividerName);
        return convertView;
    }

    protected View createNewsItemView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position).newItem, position, categoryListId, convertView, parent, listView);
    }

    private View createServicesView(View convertView, PersonalServiceEntity serviceHotel) {
        ServicesViewHolder holder;
        // Without a show list there is nothing to draw, and convertView is returned as it came in.
        if (serviceHotel.getServices() == null || serviceHotel.getServices().getShowServices() == null) {
            return convertView;
        }
        if (convertView == null || convertView.getTag() == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            convertView = linearLayout;
            holder = new ServicesViewHolder(linearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ServicesViewHolder) convertView.getTag();
        }
        holder.setServices(serviceHotel.getServices().getShowServices());
        return convertView;
    }

    class ServicesViewHolder {
        public PersonalServiceView2 servicesView;

        /**
         * Each service row is a LinearLayout holding one PersonalServiceView2 at full width and
         * the fixed DIMEN_270DP height. The adapter's click listener is attached once, at
         * creation.
         */
        public ServicesViewHolder(ViewGroup convertView) {
            servicesView = new PersonalServiceView2(context);
            convertView.addView(servicesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            servicesView.setOnItemClickListener(itemClickListener);
        }

        public void setServices(List<PersonalServiceItemEntity> showServices) {
            servicesView.setList(showServices);
        }
    }

    class DividerViewHolder {
        public TextView titleView;

        public DividerViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.title);
            // The divider's vertical line is tinted with the theme color once, when the holder is
            // made.
            convertView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }
}
