/*
 * Shows news items in a pull-to-refresh ListView, with a NewsAdapter holding the rows. The list
 * accessors that the base class needs all delegate to that adapter, which initView creates, so
 * they work only after initView has run. initView also adds the headers, in a fixed order, and
 * installs a scroll listener. For recommendation (Youliao) menus, that listener and setRefreshing
 * report which items have been shown. The fragment registers on the event bus after view setup and
 * unregisters in onDestroy. ItemIdHolder events mark items as read.
 */
package app.news.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;
import app.article.web.NewsCache;
import app.article.web.YouliaoNewsUtils;
import app.db.ReadedNewsHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment2 extends NewsListFragment3<ListView> implements AdapterView
        .OnItemClickListener,
        OnSingleTouchListener, LoadingView.LoadingRetryListener {

	protected ListView listView;
	protected NewsAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_newsitem;
	}

	@Override
	protected NewItem getNewsItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	protected void showNewsList(List<NewItem> mList) {
		adapter.addItems(mList);
	}

	@Override
	protected int getItemCount() {
		return adapter.getCount();
	}

	@Override
	protected List<NewItem> getItems() {
		return adapter.getItems();
	}

	@Override
	protected void clearItems() {
		adapter.clear();
	}

	@Override
	protected void afterViewInit() {
		super.afterViewInit();
		// This registration, without a method name, delivers events to the onEvent-style methods
		// by convention, here onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// listView must be set before setupScrollListener, because the scroll listener is built
		// with this reference.
		listView = refreshView.getRefreshableView();

		setupScrollListener();

		// The recommend header is added before the slide header, and both count in
		// getHeaderViewsCount, which the click and exposure index math subtract.
		if (YouliaoNewsUtils.isYouliao(childMenu)) {
			listView.addHeaderView(recommendView);
		}

		// The slide view is added inside a new LinearLayout, and that wrapper becomes the list
		// header.
		LinearLayout slideParentView = new LinearLayout(currentActivity);
		slideParentView.addView(slideNewsView);
		listView.addHeaderView(slideParentView);
		adapter = createListAdapter();
		// The selector is a drawable with no bitmap, so pressed rows show no highlight.
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setRefreshing(boolean isExposureList) {
		// 非有料栏目不需要统计
		if (!YouliaoNewsUtils.isYouliao(childMenu)) {
			return;
		}

		// Exposure is reported only when the caller asks for it; a false flag does nothing, even
		// for Youliao menus.
		if (isExposureList) {
			YouliaoNewsUtils.trackExposureOnListView(getItems(), listView);
		}
	}

	private void setupScrollListener() {
		refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// 非有料栏目不需要统计
				if (!mUserVisible || !YouliaoNewsUtils.isYouliao(childMenu)) {
					return;
				}

				// Worked example: with 2 headers, firstVisibleItem 1 and visibleItemCount 6, the
				// first position is -1, clamped to 0, and the last position is 1 + 6 - 2 = 5.
				int firstVisiblePos = firstVisibleItem - listView.getHeaderViewsCount();
				firstVisiblePos = firstVisiblePos < 0 ? 0 : firstVisiblePos;

				int lastVisiblePos = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
				YouliaoNewsUtils.trackExposureInRange(getItems(), firstVisiblePos, lastVisiblePos);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView position counts header rows, so they are subtracted to get the adapter
		// index.
		int index = position - listView.getHeaderViewsCount();
		onListItemClicked(view, index);
	}

	/**
	 * 记录已读新闻
	 */
	public void onEventMainThread(ItemIdHolder event) {
		// event.id indexes the list the detail screen pages through, stored in NewsCache before the
		// event is posted. Every registered tab looks that item up in its own rows, so only a tab
		// that shows it marks it. The item is saved and redrawn only if it is not already in the
		// read set.
		int index = adapter.getItems().indexOf(NewsCache.getInstance().getNewsItemEntity().getLists().get(event.id));
		// A negative index means this tab does not show the item, so nothing is saved.
		if (index < 0) {
			return;
		}
		NewItem item = adapter.getItems().get(index);
		// The read check uses the content id, so an item already in the read set is neither saved
		// again nor redrawn.
		if (!ReadedItemUtils.getInstance().getAllReadStrings(currentActivity).contains(item.getContentid())) {
			ReadedNewsHelper.saveReadedItem(currentActivity, new NewReadedItem(item.getContentid(), 1));// 存入已读
			item.setIsReaded(1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected BaseSlideNewsView createSlideView() {
		return new SlideNewsView(currentActivity);
	}

	protected NewsAdapter createListAdapter() {
		return new NewsAdapter(currentActivity, new ArrayList<NewItem>(), listId, listView);
	}
}
