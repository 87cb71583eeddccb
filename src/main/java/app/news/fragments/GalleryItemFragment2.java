/*
 * Shows the videos of one gallery group in a GridView whose VideoSelectAdapter also receives the
 * selected videos, and reports a tapped cell's position to a
 * GalleryItemFragment.OnItemSelectListener. Items passed to setItems before the adapter exists are
 * buffered and bound in initView, and afterViewInit then attaches the adapter to the grid.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.VideoSelectAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.VideoEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	
	private VideoSelectAdapter adapter;
	
	/**
	 * Starts empty so initView can bind an empty list when no items were supplied beforehand.
	 */
	private List<VideoEntity> items = new ArrayList<>();
	
	private ArrayList<VideoEntity> selectedItems;
	
	private GalleryItemFragment.OnItemSelectListener itemSelectLinstener;
	
	public GalleryItemFragment2() {
		
	}
	
	
	
	public void setItemSelectListener(GalleryItemFragment.OnItemSelectListener onItemSelectLinstener) {
		this.itemSelectLinstener = onItemSelectLinstener;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new VideoSelectAdapter();
	}

	@Override
	protected void initView(View view) {
		gridView = (GridView)findView(R.id.galleryitem_grid);
		adapter.setData(currentActivity, items, selectedItems);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void afterViewInit() {
		gridView.setAdapter(adapter);
	}

	public void setItems(List<VideoEntity> items, ArrayList<VideoEntity> selectedItems) {
		this.selectedItems = selectedItems;
		// The adapter is created in initData; before that, items are only buffered and bound later
		// in initView, while selectedItems is stored in both cases.
		if(adapter != null){
			adapter.setData(currentActivity, items, selectedItems);
		}else{
			this.items = items;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(itemSelectLinstener != null){
			// Only the grid position is passed on, not the VideoEntity.
			itemSelectLinstener.onItemSelect(position);
		}
	}

	public void setSelectedItems(ArrayList<VideoEntity> selectedItems) {
		this.selectedItems = selectedItems;
		// Uses the adapter from initData, so it must be called after the fragment has initialised.
		adapter.setSelectList(selectedItems);
	}

}
