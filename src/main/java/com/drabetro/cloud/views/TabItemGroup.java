/*
 * Horizontal tab strip that builds one equal-width item per menu entry, tints the chosen item with
 * the theme color and the others with unselected color resources, and reports taps to a listener.
 * addItem skips blank entries and inflates a view whose id is its index in the parallel lists
 * layouts, icons and nameViews. onClick reads that id back, calls select to recolor every item,
 * then passes the item view, index and its MenuEntity tag to the listener. showIndicator toggles a
 * round badge on the last item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

public class TabItemGroup extends LinearLayout implements View.OnClickListener {
    /**
     * Holds a resolved color value, while the two unselected fields hold resource ids that go
     * through getResources().getColor on each use.
     */
    private int themeColor;
    /**
     * Parallel lists: index i in layouts, icons and nameViews is the same tab, and it equals that
     * tab's view id.
     */
    private ArrayList<LinearLayout> layouts;
    private ArrayList<ImageView> icons;
    private ArrayList<TextView> nameViews;
    /**
     * Starts at 0, so a tap on the first item is ignored until select moves the selection
     * elsewhere.
     */
    private int selectedPosition = 0;
    private int unselectedIconColor;
    private int unselectedTextColor;

    public TabItemGroup(Context context) {
        super(context);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private OnItemChangeListener listener;

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    private void init() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        setOrientation(LinearLayout.HORIZONTAL);
        layouts = new ArrayList<>();
        icons = new ArrayList<>();
        nameViews = new ArrayList<>();
        // A template value of 4 or below picks separate icon and text colors; higher values use
        // color_888888 for both.
        unselectedIconColor = TemplateManager.getTemplates(getContext()) <= 4 ? com.zt.player.R.color.color_999999 : R.color.color_888888;
        unselectedTextColor = TemplateManager.getTemplates(getContext()) <= 4 ? R.color.color_666666 : R.color.color_888888;
    }

    private LinearLayout createItem(MenuEntity entity) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
        // Zero width with weight 1 splits the strip's width equally among all items.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        layout.setOnClickListener(this);
        // The id is set before this item is appended, so it equals its index in the lists; onClick
        // relies on that mapping.
        layout.setId(layouts.size());
        layout.setBackgroundColor(Color.TRANSPARENT);
        ImageView iconView = (ImageView) layout.findViewById(R.id.tab_item_icon);
        iconView.setColorFilter(getResources().getColor(unselectedIconColor));
        icons.add(iconView);
        ActivityUtils.setMenuIcon(iconView, entity);

        // Menu ids -1 and -2 replace whatever setMenuIcon set with bundled drawables and force the
        // icon visible.
        if (entity.getMenuid() == -1) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.found);
        } else if (entity.getMenuid() == -2) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.me);
        }

        TextView nameView = (TextView) layout.findViewById(R.id.tab_item_name);
        nameView.setText(entity.getName() == null ? "" : entity.getName());
        nameView.setTextColor(getResources().getColor(unselectedTextColor));
        nameViews.add(nameView);
        layout.setTag(entity);
        layouts.add(layout);
        return layout;
    }

    public void addItem(MenuEntity entity, int kitID) {
        // An entry with neither icon nor name gets no view and no index, so the items that follow
        // still get contiguous ids.
        if (TextUtils.isEmpty(entity.getIcon()) && TextUtils.isEmpty(entity.getName()))
            return;
        entity.setTabID(kitID);
        addView(createItem(entity));
    }

    public void select(int position) {
        this.selectedPosition = position;
        // A position outside 0..size-1 matches no item, which leaves every tab in the unselected
        // colors.
        for (int i = 0; i < layouts.size(); i++) {
            if (i == position) {
                icons.get(i).setColorFilter(themeColor);
                nameViews.get(i).setTextColor(themeColor);
            } else {
                icons.get(i).setColorFilter(getResources().getColor(unselectedIconColor));
                nameViews.get(i).setTextColor(getResources().getColor(unselectedTextColor));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the current tab again does nothing and does not notify the listener.
        if (v.getId() == selectedPosition) return;

        select(v.getId());

        if (listener != null) {
            MenuEntity entity = (MenuEntity) layouts.get(v.getId()).getTag();
            listener.onItemChange(layouts.get(v.getId()), v.getId(), entity);
        }
    }

    public void showIndicator(boolean isShow) {
        if (layouts == null || layouts.size() == 0) {
            return;
        }
        View indicatorView = layouts.get(layouts.size() - 1).findViewById(R.id.indicator_new);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        // The same color at both gradient ends fills the circle flat; the 6dp size is passed as
        // both of the first two arguments.
        final int color = 0xFFFF0000;
        Drawable drawable = ShapeUtils.createCircleGradientDrawable(radius, radius,
                new int[]{color, color},
                GradientDrawable.Orientation.LEFT_RIGHT);
        indicatorView.setBackground(drawable);
        indicatorView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public interface OnItemChangeListener {
        void onItemChange(LinearLayout view, int index, MenuEntity entity);
    }
}
