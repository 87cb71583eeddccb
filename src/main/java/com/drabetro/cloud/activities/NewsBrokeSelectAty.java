/*
 * Presents the menu of ways to submit a news tip: text, picture, voice, video and, only when a
 * phone number is stored under BROKE_TEL, a call. Each grid entry carries its index, and the
 * adapter reports clicks back through onClickType. Picture and video first ask for a source in a
 * dialog; text and voice go straight to NewsBrokeEditActivity with a fromType extra; the phone
 * entry opens the dialer. Cancel and back ask the adapter to close its selects once, guarded by
 * isLock, and onCloseAty finishes the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.adapters.BrokenSelectAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokenSelectEntity;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提交内容
 */
public class NewsBrokeSelectAty extends BaseActivity implements
		BrokenSelectAdapter.IBrokenSelect {
	private GridView gv_borkenselect;
	private List<BrokenSelectEntity> selects;
	private BrokenSelectAdapter mAdapter;
	private Button btn_broken;
	private Context mContext;

	/**
	 * Icons and titles are parallel arrays in the order of the index constants below; entry i uses
	 * ivSourceID[i] and tvTitle[i].
	 */
	private int[] ivSourceID = { R.drawable.tabbar_compose_idea,
			R.drawable.tabbar_compose_photo, R.drawable.tabbar_compose_voice,
			R.drawable.tabbar_compose_camera, R.drawable.tabbar_compose_phone };

	private int[] tvTitle = { R.string.select_txt, R.string.select_pic,
			R.string.select_voice, R.string.select_video, R.string.select_phone };

	private final int index_txt = 0, index_pic = 1, index_voice = 2,
			index_video = 3, index_phone = 4;

	/**
	 * Set on the first cancel or back, so colseSelects runs only once even if the user taps again.
	 */
	private boolean isLock = false;

	private String backTel = "";
	// 默认4个
	private int defaultLength = 4;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_borke_select;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mContext = this;
		selects = new ArrayList<BrokenSelectEntity>();
		backTel = XmlUtils.getInstance(NewsBrokeSelectAty.this)
				.getKeyStringValue("BROKE_TEL", "");
		// An empty stored number drops the call option, so the loop stops before index_phone.
		if (StringUtils.isEmpty(backTel)) {
			defaultLength = 4;
		} else {
			defaultLength = 5;
		}
		for (int i = 0; i < defaultLength; i++) {
			selects.add(new BrokenSelectEntity(ivSourceID[i],
					getString(tvTitle[i]), i));
		}
	}

	@Override
	protected void initView() {
		gv_borkenselect = (GridView) findView(R.id.gv_borkenselect);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gv_borkenselect
				.getLayoutParams();
		// Four entries lay out as 2 by 2 with 80px side margins; five use three columns with 30px
		// margins, giving rows of 3 and 2.
		if (defaultLength % 2 == 0) {
			gv_borkenselect.setNumColumns(2);
			layoutParams.setMargins(
					(int) getResources().getDimension(R.dimen.DIMEN_80PX), 0,
					(int) getResources().getDimension(R.dimen.DIMEN_80PX), 0);
		} else {
			gv_borkenselect.setNumColumns(3);
			layoutParams.setMargins(
					(int) getResources().getDimension(R.dimen.DIMEN_30PX), 0,
					(int) getResources().getDimension(R.dimen.DIMEN_30PX), 0);
		}

		mAdapter = new BrokenSelectAdapter(mContext, selects);
		mAdapter.setListener(this);

		gv_borkenselect.setAdapter(mAdapter);

		btn_broken = (Button) findView(R.id.btn_cancle);
		btn_broken.setOnClickListener(this);
	}

	@Override
	protected void afterViewInit() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			if (!isLock) {
				isLock = true;
				mAdapter.colseSelects();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickType(int type) {
		switch (type) {
		case index_txt:
		case index_pic:
		case index_voice:
		case index_video:
			// Text, picture, voice and video all go through sendNewsBroke, which decides whether a
			// source dialog is needed.
			sendNewsBroke(type);
			break;
		case index_phone:
			// ACTION_DIAL fills the dialer with backTel without placing the call, and the screen
			// then finishes.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ backTel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			onCloseAty();
			break;
		default:
			break;
		}
	}

	private void sendNewsBroke(final int type) {
		if (type == index_pic) {
			DialogUtils.getInstance(NewsBrokeSelectAty.this)
					.showAlertDialogOption(getString(R.string.open_camera),
							getString(R.string.open_gallery), true,
							new DialogUtils.OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int position) {
									Intent intent = new Intent(
											NewsBrokeSelectAty.this,
											NewsBrokeEditActivity.class);
									switch (position) {
									// isCamera is true for option 0 and false for option 1; any
									// other position leaves it unset.
									case 0:
										intent.putExtra("isCamera", true);
										break;
									case 1:
										intent.putExtra("isCamera", false);
										break;
									}
									intent.putExtra("fromType", type);
									startActivity(intent);
									AnimationUtil.setAcitiityAnimation(
											NewsBrokeSelectAty.this, 0);
									onCloseAty();
								}
							});
		} else if (type == index_voice) {
			Intent intent = new Intent(this, NewsBrokeEditActivity.class);
			intent.putExtra("fromType", type);
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(this, 0);
			onCloseAty();
		} else if (type == index_video) {
			DialogUtils.getInstance(NewsBrokeSelectAty.this)
					.showAlertDialogOption(getString(R.string.open_video),
							getString(R.string.open_video_gallery), true,
							new DialogUtils.OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int position) {
									Intent intent = new Intent(
											NewsBrokeSelectAty.this,
											NewsBrokeEditActivity.class);
									switch (position) {
									// isRecord is true for option 0 and false for option 1; any
									// other position leaves it unset.
									case 0:
										intent.putExtra("isRecord", true);
										break;
									case 1:
										intent.putExtra("isRecord", false);
										break;
									}
									// fromType carries the chosen index (3 for video) to the edit
									// screen.
									intent.putExtra("fromType", type);
									startActivity(intent);
									AnimationUtil.setAcitiityAnimation(
											NewsBrokeSelectAty.this, 0);
									onCloseAty();
								}
							});
		} else {
			Intent intent = new Intent(this, NewsBrokeEditActivity.class);
			intent.putExtra("fromType", type);
			startActivity(intent);
			AnimationUtil.setAcitiityAnimation(this, 0);
			onCloseAty();
		}
	}

	@Override
	public void onCloseAty() {
		// Also called in this class after each launch, so the menu closes behind the edit screen
		// or the dialer.
		finishActi(this, 5);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes the activity here; like the cancel button, it only triggers
			// colseSelects, and only once.
			if (!isLock) {
				isLock = true;
				mAdapter.colseSelects();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
