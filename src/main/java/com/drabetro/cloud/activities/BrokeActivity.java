/*
 * Shows a paginated, pull-to-refresh list of NewBrokeItem entries under a header view filled from
 * a settings request. A refresh first fetches NewsBrokeSettingItem and binds it into the header.
 * Then, whether that request succeeded or failed, it loads page 1 of the list, and scrolling to
 * the end loads later pages until pageCount is reached. Every list request goes through loadData,
 * which uses isLoading to allow one request at a time; backStateInit clears that flag and ends the
 * refresh indicators when a response arrives. Tapping an entry opens BrokeDetailActivity when the
 * network is available, and a status panel shows loading, empty or failure states.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.AdapterBrokeItem;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.https.APIRequestListenerInterface;
import com.drabetro.cloud.https.APIRequestService;
import app.db.ReadedNewsHelper;
import com.drabetro.cloud.views.BrokeSlideView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BrokeActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * pageNo is the next page to request and stays 1 until a first page arrives with a list;
     * pageCount is derived from the server's total in loadData.
     */
    private int pageNo = 1, pageSize = 15, pageCount;
    /**
     * True while a list request is outstanding; loadData ignores calls while it is set, and
     * backStateInit or the end-of-data branch clears it.
     */
    private boolean isLoading = false;
    private RelativeLayout rl_title;
    private TextView tv_back;
    private TextView tv_title;
    private RelativeLayout rl_loadData;
    private ImageView iv_loadData;
    private TextView tv_loadData;
    private ProgressBar proBar_loadData;
    private PullToRefreshListView view_pullLv;
    private ListView view_newsLv;
    private List<NewBrokeItem> mList = new ArrayList<NewBrokeItem>();

    private AdapterBrokeItem mAdapter;

    /**
     * Starts as an empty object so the field is not null before a response; it is replaced only by
     * a non-null settings response.
     */
    private NewsBrokeSettingItem mNewsBrokeSettingItem = new NewsBrokeSettingItem();
    private BrokeSlideView mBrokeSlideView = null;


    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                closeKeyboard();
                finishActi(activity, 1);
                break;
            // Tapping the status panel retries page 1, skipped while a request is pending so two
            // loads never overlap.
            case R.id.news_content_BigImageView:
                if (!isLoading) {
                    setLoadDataLayout(R.drawable.loading, R.string.loading);
                    loadData(true, 1);
                }
                break;
            default:
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.aty_broke_home;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        rl_title = (RelativeLayout) findView(R.id.title_layout);
        rl_title.setBackgroundColor(ActivityUtils.getThemeColor(this));
        tv_back = (TextView) findView(R.id.back_text);
        tv_back.setOnClickListener(this);
        BgTool.setTextBgIcon(this, tv_back, R.string.txicon_top_back_48);
        tv_title = (TextView) findView(R.id.title_text);
        tv_title.setText(R.string.broke_news);
        rl_loadData = (RelativeLayout) findView(R.id.news_content_BigImageView);
        rl_loadData.setOnClickListener(this);

        iv_loadData = (ImageView) findView(R.id.add_load_image);
        tv_loadData = (TextView) findView(R.id.add_load_text);
        proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
        // Hidden until setLoadDataLayout makes the status panel visible.
        rl_loadData.setVisibility(View.GONE);
        view_pullLv = (PullToRefreshListView) findView(R.id.searchnews_listview);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        activity = this;
    }

    @Override
    protected void afterViewInit() {
        // Later pages are requested by scrolling to the end; pulling up is disabled.
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setScrollLoadEnabled(true);
        view_pullLv.setOnRefreshListener(this);
        mAdapter = new AdapterBrokeItem(this, mList);
        view_newsLv = view_pullLv.getRefreshableView();
        mBrokeSlideView = new BrokeSlideView(this);
        mBrokeSlideView.addHeaderView(view_newsLv);
        view_newsLv.setSelector(new BitmapDrawable());
        view_newsLv.setAdapter(mAdapter);
        view_newsLv.setOnItemClickListener(this);
        // Shows the loading state, then triggers a pull-down refresh in code to start the first
        // load.
        setLoadDataLayout(R.drawable.loading, R.string.loading);
        view_pullLv.doPullRefreshing(true, 50);
    }

    /**
     * R.drawable.loading is shown as the progress bar with the image hidden; any other drawable is
     * shown as a static image with the progress bar hidden.
     */
    private void setLoadDataLayout(int drawableId, int strId) {
        rl_loadData.setVisibility(View.VISIBLE);
        tv_loadData.setText(strId);
        if (drawableId == R.drawable.loading) {
            proBar_loadData.setVisibility(View.VISIBLE);
            iv_loadData.setVisibility(View.GONE);
        } else {
            iv_loadData.setVisibility(View.VISIBLE);
            proBar_loadData.setVisibility(View.GONE);
            iv_loadData.setImageResource(drawableId);
        }
    }

    //刷新
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestPullDown();
    }

    //上拉加载
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // pageNo above 1 means a page has loaded. With a total of 31, pageCount is 3: after pages
        // 1 and 2 pageNo is 3 and page 3 is requested; after page 3 pageNo is 4 and the else
        // branch marks the list as finished.
        if (pageNo > 1) {
            if (pageNo <= pageCount) {
                loadData(false, pageNo);
            } else {
                // No request is made here, so the flag and both refresh indicators are reset
                // directly.
                isLoading = false;
                view_pullLv.onPullDownRefreshComplete();
                view_pullLv.onPullUpRefreshComplete();
                view_pullLv.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        } else {
            // No page has loaded yet, so reaching the end restarts the full refresh rather than
            // asking for page 2.
            requestPullDown();
        }
    }

    private void requestPullDown() {
        // Both outcomes go on to load page 1; a failed settings request leaves the previous header
        // data in place.
        APIRequestService.getInstance().requestBrokeSettingData(activity, new APIRequestListenerInterface.NewsBrokeSettingItemListInterface() {
            @Override
            public void onFailure(String errorSr) {
                loadData(true, 1);
            }

            @Override
            public void onSuccess(NewsBrokeSettingItem entity) {
                if (entity != null) {
                    mNewsBrokeSettingItem = entity;
                    mBrokeSlideView.bindSlideData(view_newsLv, mNewsBrokeSettingItem);
                }
                loadData(true, 1);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem mNewBrokeItem = null;
        // With one header view, ListView counts the header as position 0, so the adapter index is
        // one less; a tap on position 3 opens adapter item 2.
        if (view_newsLv.getHeaderViewsCount() == 1) {
            mNewBrokeItem = mAdapter.getItem(position - 1);
        } else {
            mNewBrokeItem = mAdapter.getItem(position);
        }


        if (AppUtil.isNetworkAvailable(BrokeActivity.this)) {
            // The item is marked read and the detail screen opened only when the network is
            // available; otherwise just a toast appears.
            ReadedNewsHelper.markItemRead(BrokeActivity.this, view, mNewBrokeItem);
            Intent intent = new Intent(activity, BrokeDetailActivity.class);
            intent.putExtra("entity", mNewBrokeItem);
            activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(activity, 0);
        } else {
            showToast(R.string.nonet);
        }
    }

    /**
     * Packs the adapter's current list and the given position into a NewsBrokeItemEntity.
     */
    private NewsBrokeItemEntity dealArticle(int position) {
        NewsBrokeItemEntity entity = new NewsBrokeItemEntity();
        List<NewBrokeItem> dataList = mAdapter.getList();
        entity.setPosition(position);
        entity.setList(dataList);
        return entity;
    }

    private void loadData(final boolean isFirst, final int page) {
        if (!isLoading) {
            isLoading = true;
            APIRequestService.getInstance().requestAllBrokeListData(activity, page, pageSize,
                    new APIRequestListenerInterface.NewsBrokeItemEntityListInterface() {
                        @Override
                        public void onSuccess(NewsBrokeItemEntity entity) {
                            backStateInit();
                            if (isFirst) {
                                // Ceiling division of total by pageSize: a total of 31 gives 31 /
                                // 15 = 2 with remainder 1, so 3 pages; a total of 30 gives exactly
                                // 2.
                                pageCount = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : entity.getTotal() / pageSize + 1;
                                if (entity.getList() != null) {
                                    // pageNo advances only when a list arrived, so a null list
                                    // leaves the same page to be requested again.
                                    pageNo = page + 1;
                                    // A first-page load replaces the whole list, so a refresh does
                                    // not duplicate entries.
                                    mAdapter.clear();
                                    List<NewBrokeItem> mNewItemList = entity.getList();
                                    mAdapter.appendToList(mNewItemList);
                                    rl_loadData.setVisibility(View.GONE);
                                } else {
                                    // A null list on the first page shows the empty state and
                                    // leaves the adapter's current entries untouched.
                                    setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
                                }
                            } else {
                                if (entity.getList() != null) {
                                    pageNo = page + 1;
                                    List<NewBrokeItem> mNewItemList = entity.getList();
                                    mAdapter.appendToList(mNewItemList);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorSr) {
                            // The failure state stays tappable, and tapping it calls
                            // loadData(true, 1) again through onClick.
                            backStateInit();
                            setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
                            ToastUtils.show(activity,
                                    getString(R.string.dataisfail));

                        }
                    });
        }
    }


    /**
     * Must run on every response, success or failure; otherwise isLoading stays true and every
     * later loadData call is ignored.
     */
    private void backStateInit() {
        isLoading = false;
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
    }

}
