/*
 * A right slide-out menu that shows a grid of tool entries built from the splash start data's
 * global kit configuration, with a weather entry always appended. initData builds the list and the
 * adapter before the views exist. initView wires the grid and background, and afterViewInit
 * attaches the adapter. A tapped cell passes its menu id to ActivityUtils.startActivityForMenu,
 * which picks the screen to open.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.yangzhounews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧菜单
 * 
 */
public class MenuRightFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared by the adapter and onItemClick, so a grid position maps straight to an entry here.
	 */
	private List<MenuEntity> lists;
	private ImageView iv_rightMenuBg;

	/**
	 * Kept as a field because initView reuses it for the background after initData loads it.
	 */
	private SplashStartEntity entity_splashStart;

	private GridView gv_rightMenu;

	private RightMenuAdapter adp_rightMenu;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_right;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		lists = new ArrayList<MenuEntity>();

		entity_splashStart = AppData.getInstance().getSplashStartEntity(currentActivity);
		// Every link of the config, global and kit chain is null-checked; if any link is missing,
		// the list stays empty apart from the weather entry added next.
		if (entity_splashStart != null && entity_splashStart.getConfig() != null
				&& entity_splashStart.getConfig().getGlobal() != null
				&& entity_splashStart.getConfig().getGlobal().getKit() != null) {
			lists = ActivityUtils.getKitMenuList(entity_splashStart.getConfig().getGlobal().getKit());
		}
		// Added in every case with menu id -100, so the grid always has at least one cell; when
		// the kit list is empty, that cell is at position 0.
		lists.add(new MenuEntity(-100, getString(R.string.weather), "slidingmenu"));
		// The adapter is built here but attached to the grid only in afterViewInit.
		adp_rightMenu = new RightMenuAdapter();
		adp_rightMenu.setData(currentActivity, lists);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView(View view) {
		gv_rightMenu = (GridView) findView(R.id.right_menu_gridview);
		gv_rightMenu.setOnItemClickListener(this);

		iv_rightMenuBg = (ImageView) findView(R.id.right_menu_bg);
		// Uses the splash start data loaded in initData, so initData must run before initView.
		ActivityUtils.setThemeBg(currentActivity, entity_splashStart, iv_rightMenuBg);
	}

	@Override
	protected void afterViewInit() {
		gv_rightMenu.setAdapter(adp_rightMenu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch depends only on the entry's menu id; the weather entry sends -100.
		ActivityUtils.startActivityForMenu(currentActivity, lists.get(position).getMenuid());
	}
}
