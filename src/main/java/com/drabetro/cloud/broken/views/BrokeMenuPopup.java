/*
 * A full-screen-width popup that shows menu items in a grid, lets the user pick one or toggle an
 * editing mode, and publishes choices over EventBus. It is built with the list, the anchor's
 * bottom edge used to size its height, the activity, and the index of the selected item. Tapping a
 * grid item posts an event with code 2, the tapped position and the adapter's list, then dismisses
 * the popup. The adapter's change callback posts code 1 with its selected position. Each dismissal
 * saves the adapter's list, minus its first entry, to AppData.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.broken.menu.BrokeMenuAdapter;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BrokeMenuPopup implements AdapterView.OnItemClickListener, View.OnClickListener, BrokeMenuAdapter.MenuCallback {

    private PopupWindow popupWindow;
    private BrokeDragGridView gridView;
    private List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    private BrokeMenuAdapter adapter;
    private Activity activity;
    private TextView manageText;
    private TextView titleText;
    private TextView closeText;
    private TextView tipText;
    private boolean editing;
    private int currentIndex;

    /**
     * bottom is subtracted from the screen height to get the popup height. On a 1920 px screen
     * with bottom 300, the popup is 1620 px tall.
     */
    public BrokeMenuPopup(List<BrokeMenuEntity.BrokeMenuItem> menuItemList, int bottom,
            Activity activity, int currentIndex) {
        menuItems = menuItemList;
        this.activity = activity;
        this.currentIndex = currentIndex;
        initPopup(bottom);
    }

    private void initPopup(int bottom) {
        View view = LayoutInflater.from(activity).inflate(R.layout.broke_menu_indicator, null);
        gridView = (BrokeDragGridView) view.findViewById(R.id.broke_menu_select);
        titleText = (TextView) view.findViewById(R.id.my_category_text);
        manageText = (TextView) view.findViewById(R.id.my_category_manage);
        closeText = (TextView) view.findViewById(R.id.broke_menu_close);
        BgTool.setTextColorAndIcon(activity, closeText, R.string.text_icon_close);
        tipText = (TextView) view.findViewById(R.id.my_category_tip_text);
        manageText.setText(activity.getString(R.string.subscribe_manage));
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int bStrokeWidth = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        manageText.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius,
                ActivityUtils.getThemeColor(activity), Color.WHITE, bStrokeWidth));
        manageText.setTextColor(ActivityUtils.getThemeColor(activity));
        manageText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        // editing starts false, so long clicks stay off until Manage is tapped.
        gridView.setLongClickEnable(editing);

        adapter = new BrokeMenuAdapter(activity, menuItems);
        adapter.setCallBack(this);
        // currentIndex must be a valid index into menuItems, or get throws before the popup
        // exists.
        adapter.setSelectedItem(menuItems.get(currentIndex));
        gridView.setAdapter(adapter);

        popupWindow =
                new PopupWindow(view, ScreenUtils.getScreenWidth(activity),
                        ScreenUtils.getScreenHeight(activity) - bottom);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_expand_collapse_style);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Works on a copy so dropping the first entry does not alter the adapter's list.
                // The list must hold at least one item, or remove(0) throws.
                List<BrokeMenuEntity.BrokeMenuItem> copyList = new ArrayList<>(adapter.getMenuItems());
                copyList.remove(0);
                AppData.getInstance().setBrokeMenu(activity, copyList);
            }
        });
    }

    public void show(View v) {
        // Showing is skipped while already visible. update() refreshes the window's parameters
        // before it is anchored under v.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAsDropDown(v);
        }
    }

    public boolean isShowing() {
        boolean showing = false;
        if (popupWindow != null) {
            showing = popupWindow.isShowing();
        }
        return showing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the adapter's current list, not the one passed in, so any change the adapter has
        // made travels with the tapped position.
        EBBrokeMenuEntity event = new EBBrokeMenuEntity(2, position, adapter.getMenuItems());
        EventBus.getDefault().post(event);
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_menu_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.my_category_manage:
                // Each tap flips between editing and browsing labels. The tip uses INVISIBLE
                // rather than GONE, so it keeps its space and the layout does not jump.
                editing = !editing;
                if (editing) {
                    manageText.setText(activity.getString(R.string.subscribe_over));
                    titleText.setText(activity.getString(R.string.drawer_btn_rss));
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    manageText.setText(activity.getString(R.string.subscribe_manage));
                    titleText.setText(activity.getString(R.string.switch_column));
                    tipText.setVisibility(View.INVISIBLE);
                }
                gridView.setLongClickEnable(editing);
                break;
        }
    }

    @Override
    public void onMenuChanged() {
        // Reports the adapter's selected position rather than a tapped one, and leaves the popup
        // open.
        EBBrokeMenuEntity event = new EBBrokeMenuEntity(1, adapter.getSelectedPosition(), adapter.getMenuItems());
        EventBus.getDefault().post(event);
    }
}
