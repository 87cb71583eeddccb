/*
 * Shows a grid of videos in a fragment and forwards taps to a listener, handing the list and the
 * chosen video to the adapter, which renders them. setData may arrive before or after the adapter
 * exists, so the list is buffered in a field until initView passes it on.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.VideoItemAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.yangzhounews.R;

import java.util.ArrayList;
import java.util.List;

public class VideoItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gv_galleryItem;

	private VideoItemAdapter apd_videoItem;
	private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
	public void setOnItemSelectLinstener(
			PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
		this.onItemSelectLinstener = onItemSelectLinstener;
	}

	private List<VideoEntity> listvideos = new ArrayList<>();
	private VideoEntity entity_video;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		apd_videoItem = new VideoItemAdapter();
	}

	@Override
	protected void initView(View view) {
		gv_galleryItem = (GridView) findView(R.id.galleryitem_grid);

		// This needs initData to have run first, since the adapter is created there. It also
		// delivers any list buffered by an earlier setData.
		apd_videoItem.setList(currentActivity, listvideos, entity_video);
		gv_galleryItem.setOnItemClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		gv_galleryItem.setAdapter(apd_videoItem);
	}

	public void setData(List<VideoEntity> listvideos, VideoEntity entity_video) {
		this.entity_video = entity_video;
		// Before initData the adapter is null, so the list is kept for initView; afterwards it
		// goes straight to the adapter.
		if (apd_videoItem != null) {
			apd_videoItem.setList(currentActivity, listvideos, entity_video);
		} else {
			this.listvideos = listvideos;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (onItemSelectLinstener != null) {
			onItemSelectLinstener.onItemClick(position);
		}
	}

	public void setSelected(VideoEntity entity_video) {
		this.entity_video = entity_video;
		apd_videoItem.setVideoEntity(entity_video);
	}

}
