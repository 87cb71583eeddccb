package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PicItemAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.yangzhounews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local pictures of one album. Clicks and selection marks go to the listener by position;
 * the listener keeps the selected paths in the list handed over with setData.
 */
public class PicItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public interface OnItemSelectLinstener {
		void onItemClick(int position);

		void onSelect(int position);
	}

	private GridView gv_galleryItem;

	private PicItemAdapter apd_picItem;
	private OnItemSelectLinstener onItemSelectLinstener;

	private List<String> listpics = new ArrayList<>();
	private List<String> selects = new ArrayList<>();

	public void setOnItemSelectLinstener(OnItemSelectLinstener onItemSelectLinstener) {
		this.onItemSelectLinstener = onItemSelectLinstener;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		apd_picItem = new PicItemAdapter();
	}

	@Override
	protected void initView(View view) {
		gv_galleryItem = (GridView) findView(R.id.galleryitem_grid);
		// Uses the lists stored by setData before the view existed.
		apd_picItem.setList(currentActivity, listpics, selects, onItemSelectLinstener);
		gv_galleryItem.setOnItemClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		gv_galleryItem.setAdapter(apd_picItem);
	}

	/**
	 * Before initData the lists are only stored for initView; afterwards they go straight to the
	 * adapter. selects is kept as passed, so the caller's changes show on the next redraw.
	 */
	public void setData(List<String> listpics, List<String> selects) {
		this.selects = selects;
		if (apd_picItem != null && currentActivity != null) {
			apd_picItem.setList(currentActivity, listpics, selects, onItemSelectLinstener);
		} else {
			this.listpics = listpics;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onItemSelectLinstener != null) {
			onItemSelectLinstener.onItemClick(position);
		}
	}
}
