/*
 * A left slide-out menu that lists the menu entries from the splash menu data and reports taps to
 * an optional OnclickFragmentLeft listener. It also has a themed background and a settings entry.
 * initData fills lists before initView builds the adapter on it. onItemClick then reads from the
 * same list, so a clicked position indexes the entries the adapter shows.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.adapters.AdaFrameLeftLv;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.OnclickFragmentLeft;
import com.drabetro.cloud.views.DynamicListView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单
 * 
 */
public class MenuLeftFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * List view that shows the menu entries; this fragment is its item-click listener.
	 */
	private DynamicListView view_frameleftLv;


	private AdaFrameLeftLv adp_fragmentLeft;

	private List<MenuEntity> lists = null;

	private TextView tv_settingIcon;
	private ImageView iv_frameleftBg;
	

	/**
	 * Optional receiver for item taps; while it is null, a tap only updates the adapter's
	 * selection.
	 */
	private OnclickFragmentLeft onclickleft;

	/** 设置监听实例 */
	public void setOnClickLeftFragmentItem(OnclickFragmentLeft onclickleft) {
		this.onclickleft = onclickleft;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_left;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Starts as an empty list so the adapter still gets a non-null list when no splash menu
		// data is stored.
		lists = new ArrayList<MenuEntity>();
		SplashMenuEntity entity = AppData.getInstance().getSplashMenuEntity(currentActivity);
		if (entity != null) {
			lists = entity.getMenu();
		}
	}

	@Override
	protected void afterViewInit() {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The settings icon and the settings label share this branch, so tapping either opens
		// SettingActivity with the same transition.
		case R.id.setting_icon:
		case R.id.setting_tv:
			Intent intent = new Intent(currentActivity, SettingActivity.class);
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			break;
		default:
			break;
		}
	}


	@Override
	protected void initView(View view) {
		// 左侧菜单 listview
		view_frameleftLv = (DynamicListView) findView(R.id.frameleft_listview);
		// Relies on initData having already filled lists; the adapter and onItemClick share that
		// one list instance.
		adp_fragmentLeft = new AdaFrameLeftLv(currentActivity, lists);
		view_frameleftLv.setAdapter(adp_fragmentLeft);
		view_frameleftLv.setOnItemClickListener(this);

		findView(R.id.setting_tv).setOnClickListener(this);
		// 背景图
		iv_frameleftBg = (ImageView) findView(R.id.frameleft_bg);
		// The background image comes from the splash start data through the same helper the right
		// menu uses.
		ActivityUtils.setThemeBg(currentActivity, AppData.getInstance().getSplashStartEntity(currentActivity), iv_frameleftBg);
		// 设置图标
		tv_settingIcon = (TextView) findView(R.id.setting_icon);
		tv_settingIcon.setOnClickListener(this);
		// The settings icon is text drawn from a string resource, tinted with a colour resource.
		BgTool.setTextBgIcon(currentActivity, tv_settingIcon, R.string.txicon_setting, R.color.color_ffffff);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the tapped position in the adapter, then redraws the list so the adapter can
		// show the new position.
		adp_fragmentLeft.setCur_Pos(position);
		// 刷新数据
		adp_fragmentLeft.notifyDataSetChanged();
		// The listener gets both the entry at that position and the index; with no listener set,
		// the tap only changes the adapter state.
		if (onclickleft != null)
			onclickleft.onClickLeftFragmentItem(lists.get(position), position);
	}

}
