/*
 * Shows the menu entries that follow the first three splash menu entries. When fewer than nine
 * remain they go in a one-group option view, otherwise in a grid. A click in either one opens the
 * chosen entry in FindNewsContainersActivity.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.views.OptionView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面，展示第三个之后的菜单
 */
public class FindFragment extends BaseFragment implements OptionView.OnItemClickListener, AdapterView.OnItemClickListener {
    private OptionView view_option;
    private GridView gv_find;

    private GridMenuAdapter adp_gridMenu;
    private List<MenuEntity> listMenus;
    private ArrayList<List<MenuEntity>> listItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity menuEntiy = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // Skips the first three menu entries. Three or fewer leave this empty. subList is a view
        // backed by the full menu list.
        listMenus = menuEntiy.getMenu().subList(Math.min(3, menuEntiy.getMenu().size()), menuEntiy.getMenu().size());

        // Wraps the remaining entries as the single group the option view expects; an empty
        // remainder leaves no groups at all.
        listItems = new ArrayList<List<MenuEntity>>();
        if (listMenus != null && !listMenus.isEmpty()) listItems.add(listMenus);
    }

    @Override
    protected void initView(View view) {
        view_option = findView(R.id.find_optionview);
        gv_find = findView(R.id.find_gridview);

        // Example: twelve menu entries leave nine after the skip, so the grid is used; eleven
        // leave eight, so the option view is used.
        if (listMenus.size() < 9) {//少于9个时用optionview，否则用gridview
            view_option.setVisibility(View.VISIBLE);
            gv_find.setVisibility(View.GONE);

            view_option.setData(listItems);
            view_option.setOnItemClickListener(this);
        } else {
            gv_find.setVisibility(View.VISIBLE);
            view_option.setVisibility(View.GONE);

            adp_gridMenu = new GridMenuAdapter(currentActivity, listMenus);
            gv_find.setAdapter(adp_gridMenu);
            gv_find.setOnItemClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onOptionItemClick(OptionView optionView, int groupPosition, int childPosition) {
        // groupPosition indexes listItems, which holds at most one group, so the lookup always
        // lands in listMenus itself.
        startActivity(listItems.get(groupPosition).get(childPosition));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map straight into listMenus, the same list the adapter was built from.
        startActivity(listMenus.get(position));
    }

    /**
     * Takes a menu entry rather than an Intent; the call inside resolves to the Fragment Intent
     * overload, so it does not recurse.
     */
    private void startActivity(MenuEntity entity) {
        Intent intent = new Intent(currentActivity, FindNewsContainersActivity.class);
        intent.putExtra("MenuEntity", entity);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }
}
