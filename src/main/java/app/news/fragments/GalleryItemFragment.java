/*
 * Shows a grid of pictures for selection through PictureSelectAdapter and reports taps to an
 * OnItemSelectListener. Data supplied before the adapter exists is held in initialList and
 * selectedList and handed over in initView along with the listener. Later setData calls go
 * straight to the adapter. Each tap notifies the listener and then redraws the grid.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PictureSelectAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private PictureSelectAdapter adapter;
	private OnItemSelectListener listener;
	/**
	 * Both lists start empty, so initView has lists to pass even if setData never ran.
	 */
	private List<String> initialList = new ArrayList<String>();
	private List<String> selectedList = new ArrayList<String>();
	/**
	 * The adapter receives the listener only in initView and setData. A listener set later is used
	 * by onItemClick but reaches the adapter only on the next setData call.
	 */
	public void setOnItemSelectListener(OnItemSelectListener onItemSelectLinstener) {
		this.listener = onItemSelectLinstener;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the inherited image loader's memory cache when this picture grid is destroyed.
		imageLoader.clearMemoryCache();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new PictureSelectAdapter();
	}

	@Override
	protected void initView(View view) {
		gridView = (GridView) findView(R.id.galleryitem_grid);
		adapter.setData(currentActivity, initialList, selectedList, listener);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Before initData has created the adapter, datas and selectedPictures are kept, for initView to use.
	 */
	public void setData(List<String> datas, List<String> selectedPictures) {
		if (adapter != null) {
			adapter.setData(currentActivity, datas, selectedPictures, listener);
		} else {
			initialList = datas;
			selectedList = selectedPictures;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			// Each tap calls only onItemSelect. notifyDataSetChanged then redraws the cells so any
			// change to the selected list becomes visible.
			listener.onItemSelect(position);
		}
		adapter.notifyDataSetChanged();
	}
	
	public static interface OnItemSelectListener {
        void onItemSelect(int position);
        void onItemDeselect(int position);
	}

}
