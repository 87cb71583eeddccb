/*
 * Shows video gallery groups in a ListView backed by a GalleryGroupAdapter, filled through
 * setGroups. A click listener can be registered at any time: it is kept in a field and attached at
 * once if the list view exists, otherwise in afterViewInit.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.GalleryGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.calnolor.cj_yun.R;

import java.util.List;

public class GalleryGroupFragment2 extends BaseFragment {

	private ListView listView;
	
	private GalleryGroupAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener;
	
	public GalleryGroupFragment2() {
		
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.itemClickListener = onItemClickListener;
		// Before initView runs, listView is null, so the listener is only stored here and attached
		// later in afterViewInit.
		if(listView != null && itemClickListener != null){
			listView.setOnItemClickListener(onItemClickListener);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallerygroup;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new GalleryGroupAdapter();
	}

	@Override
	protected void initView(View view) {
		listView = (ListView)findView(R.id.gallerygroup_list);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void afterViewInit() {
		listView.setAdapter(adapter);
		if(itemClickListener != null){
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	public void setGroups(List<VideoUploadActivity.VideoGalleryEntity> groups) {
		
		// The adapter is created in initData, so this needs the fragment to have been initialised
		// first.
		adapter.setData(currentActivity, groups);
	}

}
