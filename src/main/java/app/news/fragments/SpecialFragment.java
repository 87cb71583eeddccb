/*
 * Shows a special topic list in a pull-to-refresh ListView backed by a NewsItemAdapter. initView
 * gets the list from refreshView and adds the topic header, which cannot be selected. It then
 * attaches the adapter with this fragment as its change callback, sets the background by template,
 * and installs the video-aware scroll listener. The data accessors the base class calls all
 * delegate to the adapter. A click subtracts the header count and passes the item index to
 * onGridItemClick.
 */
package app.news.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SpecialTopView;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class SpecialFragment extends SpecialListFragment<ListView> implements AdapterView.OnItemClickListener,
        OnSingleTouchListener, NewsItemAdapter.ChangeCallback {

	private ListView listView;
	private NewsItemAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_special;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		listView = refreshView.getRefreshableView();
		listView.setOnTouchListener(this);
		listView.setSelector(new BitmapDrawable());
		listView.setOnItemClickListener(this);
		// The header is added as not selectable, so tapping it does not call onItemClick. It still
		// counts in getHeaderViewsCount.
		listView.addHeaderView(headerView, null, false);

		adapter = new NewsItemAdapter(context, listView);
		listView.setAdapter(adapter);
		adapter.setChangeCallback(this);

		// The background lookup needs special_root_view to exist in fragment_special.
		applyRootBackground();

        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
    }

	@Override
	protected NewItem getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		// Example: with 1 header, a tap on ListView position 3 is passed on as item index 2.
		onGridItemClick(view, index);
	}

	private void applyRootBackground() {
		// A template value of 5 or more gives a white root, and any lower value gives
		// color_f4f4f4.
		if (TemplateManager.getTemplates(currentActivity) >= 5) {
			findView(R.id.special_root_view).setBackgroundColor(Color.WHITE);
		} else {
			findView(R.id.special_root_view).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		}
	}

	@Override
	protected void showNewsList(List<NewItem> newItems) {
		// Each refresh hands the adapter the base class's tagTitles and listType along with the
		// items.
		adapter.setData(context, newItems, tagTitles, listType);
	}

	@Override
	protected List<NewItem> getNewsList() {
		return adapter.getItems();
	}

	@Override
	protected BaseSlideNewsView createSlideView() {
		return new SpecialTopView(currentActivity);
	}

	@Override
	protected int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void onClick(View v) {
	}
}
