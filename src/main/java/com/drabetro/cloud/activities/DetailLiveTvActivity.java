/*
 * Screen that pairs a live video view with an expandable list of ten groups of ten child rows, and
 * switches between a full-screen landscape layout and a fixed-height portrait layout. initView
 * makes the activity the listener for the video's zoom control and builds the list. afterViewInit
 * hands orientation to the sensor. A zoom tap or back press requests a fixed orientation;
 * onConfigurationChanged then applies landDeal or portDeal, which keep isLANDSCAPE current, and
 * one second later gives orientation back to the sensor. Pull-to-refresh and load-more on the list
 * both run GetDataTask, which waits two seconds off the UI thread and then ends both list states.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.cloud.adapters.TvExpandableAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ExListViewLoadView;
import com.drabetro.cloud.views.ViewVideoLive;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;

public class DetailLiveTvActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private NewsDetailEntity newsDetailEntity;
	/**
	 * Read from the launching intent's "entity" extra; it stays null when that extra is missing.
	 */
	private NewItem newItem = null;
	private boolean isLoadingNewsDetail;
	private boolean isLoadingMore;
	private RelativeLayout rl_loadData;
	private ProgressBar proBar_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	// 横竖屏切换相关
	private ViewVideoLive view_albums_videolive;
	/**
	 * Set true by landDeal and false by portDeal; onClick and onKeyDown read it to choose the next
	 * orientation.
	 */
	private boolean isLANDSCAPE;
	private AsyncHttpClient asyncHttpClient;
	private ExListViewLoadView explistview;
	private TvExpandableAdapter adapter;
	/**
	 * Sized 10 by 10 (and 10 for groupData) to match the fill loops in initExPandLV; larger loop
	 * bounds would throw ArrayIndexOutOfBoundsException.
	 */
	private String[][] childrenData = new String[10][10];
	private String[] groupData = new String[10];
	/**
	 * Created in initData; onConfigurationChanged posts the delayed orientation reset through it.
	 */
	private Handler handler;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_detailtvlive;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mContext = this;
		newItem = (NewItem) getIntent().getSerializableExtra("entity");
		if (newItem != null) {
			if (!StringUtils.isEmpty(newItem.getContentid())) {
			}
		}
		handler = new Handler();
	}

	@Override
	protected void initView() {
		view_albums_videolive = (ViewVideoLive) findView(R.id.view_albums_videolive);
		// Passes the activity as the click listener for the video view's zoom control; onClick
		// handles this under the iv_viewzoom id.
		view_albums_videolive.setZoomOnClick(this);
		initExPandLV();
		rl_loadData = (RelativeLayout) findView(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findView(R.id.add_load_image);
		tv_loadData = (TextView) findView(R.id.add_load_text);
		proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
	}

	/**
	 * 待优化点小列表实现
	 */
	private void initExPandLV() {
		explistview = (ExListViewLoadView) findView(R.id.explistview);

		// Load-more and refresh each start a new GetDataTask, because an AsyncTask instance can be
		// executed only once.
		explistview
				.setonLoadMoreListener(new ExListViewLoadView.OnLoadMoreListener() {
					public void onLoadMore() {
						new GetDataTask().execute();
					}
				});

		explistview
				.setonRefreshListener(new ExListViewLoadView.OnRefreshListener() {
					public void onRefresh() {
						new GetDataTask().execute();
					}
				});
		// 填充数据用于演示
		for (int i = 0; i < 10; i++) {
			groupData[i] = "分组" + i;
		}

		for (int j = 0; j < 10; j++) {
			for (int k = 0; k < 10; k++) {
				childrenData[j][k] = "好友" + j + "-" + k;
			}
		}

		// 为ExpandableListView添加头部View, 设置数据, 为ExpandableListView设置适配器
		// 为ExpandableListView设置点击事件监听器, 展开所有的组

		View headView = getLayoutInflater().inflate(R.layout.group_head,
				explistview, false);
		explistview.setHeaderView(headView);
		adapter = new TvExpandableAdapter(childrenData, groupData,
				getApplicationContext(), explistview);
		explistview.setAdapter(adapter);
		// 子选项的点击事件
		explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Toast.makeText(DetailLiveTvActivity.this,
						"childPosition=" + childPosition, Toast.LENGTH_SHORT).show();
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs after the toast.
				return false;
			}
		});
		// Expands every group so all children show at once; using groupData.length keeps the loop
		// in step with the array size.
		for (int i = 0; i < groupData.length; i++) {
			explistview.expandGroup(i);
		}
	}

	@Override
	protected void afterViewInit() {
		// SCREEN_ORIENTATION_SENSOR lets device rotation choose the layout from the start.
		setReqOriention(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * 加载新闻详细
	 */
	private void loadNewsDetail() {
		// Acts only when no detail load is in progress and none has been stored, so repeated calls
		// show the loading layout once.
		if (!isLoadingNewsDetail && newsDetailEntity == null) {
			rl_loadData.setVisibility(View.VISIBLE);
			setLoadDataLayout(R.drawable.loading, R.string.loading);
			isLoadingNewsDetail = true;
		}
	}

	/**
	 * 刷新
	 */
	private void loadRefresh() {
		if (asyncHttpClient != null) asyncHttpClient.cancelRequests(mContext, true);
	}

	/**
	 * 加载更多直播
	 */
	private void loadMoreLive() {
		isLoadingMore = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finishActi(this, 1);
			break;
		case R.id.iv_viewzoom:
			// Requests portrait when in landscape and landscape otherwise.
			if (isLANDSCAPE) {// 竖屏
				setReqOriention(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setReqOriention(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (view_albums_videolive != null) {
			view_albums_videolive.onDestory();
		}
	}

	/**
	 * 
	 * 设置加载数据失败对应layout显示
	 * 
	 */
	private void setLoadDataLayout(int iv_ResID, int tv_ResID) {
		tv_loadData.setText(tv_ResID);
		// 如果是旋转动画,则进度条显示,图片隐藏;否则进度条隐藏,图片显示
		if (iv_ResID == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(iv_ResID);
		}
	}

	/**
	 * 设置请求的方向 0 横屏，1 竖屏，4 自动
	 * 
	 * @param oriention
	 */
	private void setReqOriention(int oriention) {
		setRequestedOrientation(oriention);
	}

	/**
	 * 监听Configuration
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the current resource configuration; an orientation that is
		// neither landscape nor portrait matches no branch and keeps the current layout.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landDeal();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portDeal();
		}
		// A zoom tap locks the orientation. One second after the change, this puts it back to
		// sensor so turning the device works again. Every change posts its own delayed reset.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setReqOriention(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, 1000);
	}

	private void landDeal() {
		isLANDSCAPE = true;
		// Landscape makes the video fill the parent in both directions and sets FLAG_FULLSCREEN to
		// hide the status bar.
		view_albums_videolive.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view_albums_videolive.landView();
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void portDeal() {
		isLANDSCAPE = false;
		view_albums_videolive.portView();
		// Portrait gives the video full width and a fixed height taken from DIMEN_400PX.
		view_albums_videolive.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
						R.dimen.DIMEN_400PX)));
		// Window.setFlags changes only the bits in the mask, here FLAG_FULLSCREEN. The value has
		// that bit clear, so fullscreen is turned off. FLAG_LAYOUT_NO_LIMITS lies outside the
		// mask, so it is not set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLANDSCAPE) {
				// In landscape, back requests portrait and applies portDeal at once rather than
				// waiting for onConfigurationChanged; the key is consumed, so the screen stays
				// open.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				portDeal();
			} else {
				finishActi(this, 1);
			}
			return true;
		}
		// Other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义AsyncTask
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		// 后台处理部分
		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Sleeps two seconds on the background thread; an interrupt just ends the wait
				// early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		// 任务结束后会调用该函数。因为运行在UI线程，所以在这里更改UI
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Call onRefreshComplete when the list has been refreshed.
			explistview.onLoadMoreComplete();
			explistview.onRefreshComplete();
		}
	}

}
