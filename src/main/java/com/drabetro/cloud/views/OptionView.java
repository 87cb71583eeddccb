/*
 * Builds a white, scrolling menu from groups of MenuEntity rows. setData walks each group and each
 * row in order, and addItemView inflates one row into a vertical LinearLayout held by the
 * ScrollView. Which divider lines a row shows depends on its place in its group. A tap reports the
 * row's group and row indices to the listener given to setOnItemClickListener, which is a
 * do-nothing listener by default.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class OptionView extends ScrollView {

    /**
     * Sole child of the ScrollView. Every row is added here, and the rows are cleared on each
     * non-empty setData.
     */
    private LinearLayout container;

    public OptionView(Context context) {
        super(context);
        init(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Starts as an empty listener, so a row tap needs no null check when no listener is
     * registered.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onOptionItemClick(OptionView parent, int groupPosition, int childPosition) {
        }
    };

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Leaves 20dp below the whole list inside the scroll area.
        layoutParams.setMargins(0, 0, 0,
                (int) getResources().getDimension(R.dimen.DIMEN_20DP));
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * 设置分组数据
     *
     * @param childItems 子组数据
     */
    public void setData(ArrayList<List<MenuEntity>> childItems) {
        // Null or empty input returns before clearing, so the rows from the previous call stay on
        // screen.
        if (childItems == null || childItems.isEmpty()) {
            return;
        }
        container.removeAllViews();
        int i = 0;
        for (List<MenuEntity> childItem : childItems) {
            int j = 0;
            for (MenuEntity menuEntity : childItem) {
                // Flags the last row of each group. In a one-row group that row is also the first,
                // so it gets both the top long line and the bottom line.
                if (j + 1 == childItem.size()) {
                    addItemView(i, j, menuEntity, true);
                } else {
                    addItemView(i, j, menuEntity, false);
                }
                j++;
            }
            i++;
        }
    }

    /**
     * @param groupPosition 组索引
     * @param childPosition item在组的索引
     * @param menuEntity    item
     * @param isLastItem    是否是最后一条
     */
    private void addItemView(final int groupPosition, final int childPosition,
                             MenuEntity menuEntity, boolean isLastItem) {

        // Inflated with a null parent, so the layout root's own layout attributes are dropped.
        // addView then gives the row the container's default LinearLayout params, which the
        // first-row branch below casts and edits.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_option_item, null);

        container.addView(itemLayout);
        TextView title_tv = (TextView) itemLayout.findViewById(R.id.optionitem_title);
        ImageView icon_iv = (ImageView) itemLayout.findViewById(R.id.optionitem_icon);
        TextView right_tv = (TextView) itemLayout.findViewById(R.id.optionitem_right);
        RelativeLayout optionitem_icon_layout = (RelativeLayout) itemLayout.findViewById(R.id.optionitem_icon_layout);
        optionitem_icon_layout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(getContext(), menuEntity.getIconcolor()));

        BgTool.setTextBgIcon(getContext(), right_tv, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        View optionitem_top_long_line = itemLayout.findViewById(R.id.optionitem_top_long_line);
        View optionitem_top_short_line = itemLayout.findViewById(R.id.optionitem_top_short_line);
        View optionitem_bottom_long_line = itemLayout.findViewById(R.id.optionitem_bottom_long_line);
        ActivityUtils.setMenuIcon(icon_iv, menuEntity);

        if (menuEntity != null && !TextUtils.isEmpty(menuEntity.getName()))
            title_tv.setText(menuEntity.getName());
        else
            title_tv.setText("");

        // The first row of a group gets a 20dp top margin to separate it from the group above. It
        // also shows the long top line, while later rows show the short one.
        if (childPosition == 0) {
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemLayout
                    .getLayoutParams();
            itemParams.setMargins(0, (int) getResources().getDimension(R.dimen.DIMEN_20DP), 0,
                    0);
            itemLayout.setLayoutParams(itemParams);
            optionitem_top_long_line.setVisibility(View.VISIBLE);
            optionitem_top_short_line.setVisibility(View.GONE);
        } else {
            optionitem_top_long_line.setVisibility(View.GONE);
            optionitem_top_short_line.setVisibility(View.VISIBLE);
        }

        // Only a group's last row shows the bottom long line. A three-row group therefore shows
        // top lines long, short, short, with a single long line at the bottom.
        if (isLastItem) {
            optionitem_bottom_long_line.setVisibility(View.VISIBLE);

        } else {
            optionitem_bottom_long_line.setVisibility(View.GONE);
        }

        // The listener captures this row's final indices. For example, the second row of the first
        // group reports (0, 1).
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onOptionItemClick(OptionView.this, groupPosition,
                        childPosition);
            }
        });

    }

    /**
     * Receives row taps; parent is the OptionView that built the row.
     */
    public interface OnItemClickListener {
        void onOptionItemClick(OptionView parent, int groupPosition, int childPosition);
    }
}
