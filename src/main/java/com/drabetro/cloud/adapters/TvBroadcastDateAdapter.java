/*
 * Binds broadcast dates to recycler rows that show a week label and a day, marking the selected
 * date with the theme color and an underline. A date whose start and end times span the current
 * moment gets the today string as its week label. Style 2, set through the three-argument
 * constructor, shows getDay_dot() as the day text and colors text white when selected and grey
 * otherwise. It also hides the underline and the week-day spacer.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class TvBroadcastDateAdapter extends BaseRecyclerAdapter<TvBroadcastDateEntity> {
    /**
     * Read only when holders are created, so setItemClickListener must be called before rows are
     * built for them to receive it.
     */
    private OnItemClickListener itemClickListener;
    private int themeColor, style;

    public TvBroadcastDateAdapter(Context mContext, List<TvBroadcastDateEntity> mList) {
        this(mContext, mList, 1);
    }

    /**
     * The list is kept by reference, and themeColor is read once here and not refreshed later.
     */
    public TvBroadcastDateAdapter(Context mContext, List<TvBroadcastDateEntity> mList, int style) {
        context = mContext;
        items = mList;
        this.style = style;
        themeColor = ActivityUtils.getThemeColor(mContext);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tvb_date_item, parent, false);
        return new TvBroadcastDateViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        TvBroadcastDateViewHolder viewHolder = (TvBroadcastDateViewHolder) holder;
        TvBroadcastDateEntity item = items.get(position);
        viewHolder.weekView.setText(item.getWeek());
        viewHolder.dayView.setText(item.getDay());
        viewHolder.selectLine.setBackgroundColor(themeColor);
        if (item.isSelected()) {
            viewHolder.dayView.setTextColor(themeColor);
            viewHolder.weekView.setTextColor(themeColor);
            viewHolder.selectLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_333333));
            viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_666666));
            viewHolder.selectLine.setVisibility(View.GONE);
        }
        // Start and end times are seconds, scaled to milliseconds, and both ends count: start 1000
        // and end 2000 match any current time from 1,000,000 to 2,000,000 ms.
        long miliCurrent = System.currentTimeMillis();
        if (miliCurrent >= item.getStartTime() * 1000L && miliCurrent <= item.getEndTime() * 1000L) {
            viewHolder.weekView.setText(context.getString(R.string.today_day));
        }
        // Runs after the selected and unselected branch and overrides its colors, line visibility
        // and day text, while the today label set above still applies.
        if (style == 2) {
            viewHolder.selectLine.setVisibility(View.GONE);
            viewHolder.dayView.setText(item.getDay_dot());
            if (item.isSelected()) {
                viewHolder.weekView.setTextColor(Color.WHITE);
                viewHolder.dayView.setTextColor(Color.WHITE);
            } else {
                viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
            // Style is fixed for each adapter, so rows never need the spacer made visible again.
            viewHolder.weekDaySpace.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    class TvBroadcastDateViewHolder extends BaseRecyclerViewHolder {
        public TextView weekView;
        public TextView dayView;
        public View selectLine, weekDaySpace;

        public TvBroadcastDateViewHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
            weekView = (TextView) view.findViewById(R.id.week);
            dayView = (TextView) view.findViewById(R.id.day);
            selectLine = view.findViewById(R.id.select_line);
            weekDaySpace = view.findViewById(R.id.week_day_space);
        }
    }
}
