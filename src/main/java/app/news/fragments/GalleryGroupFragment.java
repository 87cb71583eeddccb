/*
 * Lists picture gallery groups in a ListView backed by GalleryGroupAdapter2. The adapter is
 * created in initData, the list is found in initView, and the two are joined in afterViewInit. A
 * click listener may be supplied before or after the list exists: it is stored and also attached
 * in afterViewInit.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.adapters.GalleryGroupAdapter2;
import com.drabetro.cloud.base.BaseFragment;
import com.calnolor.cj_yun.R;

import java.util.List;

public class GalleryGroupFragment extends BaseFragment {
	private ListView listView;
	private GalleryGroupAdapter2 adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * The listener is attached at once if the list already exists; otherwise afterViewInit
	 * attaches the stored one.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
		if (listView != null && onItemClickListener != null) {
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallerygroup;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new GalleryGroupAdapter2();
	}

	@Override
	protected void initView(View view) {
		listView = (ListView) findView(R.id.gallerygroup_list);
	}

	@Override
	protected void afterViewInit() {
		listView.setAdapter(adapter);
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
	/**
	 * This must be called after initData, which is where the adapter is created.
	 */
	public void setGalleryGroups(List<PicGalleryActivity.GalleryEntity> galleries) {
		adapter.setData(currentActivity, galleries);
	}
}
