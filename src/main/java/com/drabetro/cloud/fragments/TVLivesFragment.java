/*
 * Shows one category's live TV entries in a pull-to-refresh list and opens a detail screen when an
 * entry is tapped. Data comes from APIRequestService.requestNewsListData. requestPullDown fetches
 * page 1 and replaces the rows, and requestPullUp appends the page held in pageNo. Each response
 * passes through backStateInit, then either backStateFail or the deal and backStateSuccessInit
 * pair, and finally requestBackState. isLoading stops a second request from starting while one is
 * pending, and pageNo, lastNo, pageCount and isSqlFirst carry the paging state between calls.
 * Page-one results are written to the local database on a short-lived HandlerThread, and a query
 * path posts cached rows back to localhandler.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailLiveTvActivity;
import com.drabetro.cloud.adapters.TvLiveAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.https.APIRequestListenerInterface;
import com.drabetro.cloud.https.APIRequestService;
import com.drabetro.cloud.listener.EventItemOnClick;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.ChildViewPager;
import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.db.ReadedNewsHelper;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TVLivesFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, OnSingleTouchListener {
    /**
     * Next page to request. requestPullDown resets it to 1 and backStateSuccessInit advances it
     * when the server reports a next page, so after page 1 succeeds it becomes 2.
     */
    private int pageNo = 1;
    /**
     * Sent with every request. It is also the divisor for pageCount and the cached-row threshold
     * in localhandler.
     */
    private int pageSize = 20;
    /**
     * Total pages, rounded up from the server total in backStateSuccessInit: a total of 45 with
     * pageSize 20 gives 3.
     */
    private int pageCount;
    /**
     * pageNo as it stood after the last successful page. backStateFail restores pageNo to this
     * value when isSqlFirst is false.
     */
    private int lastNo = 1;
    private DatabaseExecutor<NewItem> newItemexecutor;

    /**
     * Seconds since the epoch of the last successful refresh, stored under the key strCatID. 0
     * means no stored time, or that the retry image was tapped.
     */
    private long currentTime = 0;
    private PullToRefreshListView view_pullLv;
    private TvLiveAdapter adp_newsItem;
    private ListView view_newsLv;
    private ImageView iv_loadData;
    private ProgressBar proBar_loadData;
    private Context mContext;
    private TextView tv_loadData;
    private RelativeLayout rl_newslist;
    /**
     * True once localhandler has shown cached rows, and cleared by the next successful network
     * response. While it is true, pull-up requests skip the pageCount check and failures keep
     * pageNo.
     */
    private boolean isSqlFirst;
    /**
     * Category id from the arguments, "-1" when there are none. It serves as the request category,
     * the preference key and the database menuID, and synHandlerSave parses it as an int.
     */
    private String strCatID;
    private int id_catList;

    /**
     * Set when a request starts. Cleared by backStateInit on success or failure, by the
     * no-more-pages branch and by onDestroy.
     */
    private boolean isLoading;
    /**
     * Both clients are kept so onDestroy can cancel their pending requests.
     */
    private AsyncHttpClient apiClientUp;
    private AsyncHttpClient apiClientDown;

    @SuppressLint("HandlerLeak")
    private Handler localhandler = new Handler() {
        @SuppressWarnings({"unchecked", "unused"})
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                boolean isneesGone = false;
                LocalDealEntity entity = (LocalDealEntity) msg.obj;
                if (entity.getNewsItem() != null
                        && entity.getNewsItem().size() > 0) {
                    List<NewItem> mNewItemList = entity.getNewsItem();
                    mNewItemList = AppUtil.setReadedProperty(mContext,
                            mNewItemList);
                    adp_newsItem.appendToList((List) mNewItemList);
                    // A full page of cached rows suggests more may follow, so pageNo moves on: 20
                    // rows take it from 1 to 2, while 15 rows leave it at 1.
                    if (mNewItemList.size() >= pageSize) {
                        pageNo++;
                    }
                    isSqlFirst = true;
                    isneesGone = true;
                }
                // When rows were added, the adapter has children, so requestBackState hides the
                // status panel whatever text is passed in.
                if (isneesGone) {
                    requestBackState(mContext
                            .getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                } else if (!autoRefreshing) {
                    requestBackState(
                            mContext.getString(R.string.load_fail_null),
                            R.drawable.comment_nodata);
                }
            } else {
                requestBackState(mContext.getString(R.string.load_fail_null),
                    R.drawable.comment_nodata);
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tvlive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The hosting activity from BaseFragment. All later toasts, requests and database calls
        // use it as their context.
        mContext = currentActivity;
        newItemexecutor = new DatabaseExecutor<NewItem>(mContext);
        strCatID = getArguments() != null ? getArguments().getString("catID")
                : "-1";
        id_catList = getArguments() != null ? getArguments().getInt("catListid")
                : 0;
    }

    @Override
    protected void afterViewInit() {
        // Registers onEventMainThread with EventBus. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        adp_newsItem.getCount();
        // The stored value is in seconds, so it is multiplied by 1000 before formatting, matching
        // the milliseconds that setLastUpdateTime passes to the same formatter.
        currentTime = XmlUtils.getInstance(mContext).getKeyLongValue(strCatID,
                0L);
        if (view_pullLv != null) {
            String text = TimerUtils.formatFreshDateTime(currentTime * 1000);
            view_pullLv.setLastUpdatedLabel(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry from the status image. Zeroing currentTime makes the check in reloadData pass
            // even inside the five-minute window.
            case R.id.add_load_image:
                currentTime = 0;
                requestBackState(mContext
                        .getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                reloadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View view) {
        view_pullLv = (PullToRefreshListView) findView(R.id.lv_tvlive);
        // User pull gestures are turned off. The only refresh trigger here is doPullRefreshing in
        // reloadData.
        view_pullLv.setPullLoadEnabled(false);
        view_pullLv.setPullRefreshEnabled(false);
        view_newsLv = view_pullLv.getRefreshableView();
        view_newsLv.setDivider(getResources().getDrawable(R.drawable.shape_lvdirver));
        view_newsLv.setDividerHeight((int) getResources().getDimension(R.dimen.DIMEN_2PX));
        view_pullLv.setOnRefreshListener(new onRefreshListener());
        view_newsLv.setSelector(new BitmapDrawable());
        // The adapter starts with eight blank placeholder items. dealPullDown clears them before
        // it appends real rows.
        ArrayList<TvLivesEntity.TvLiveItem> tvLives = new ArrayList<>();
        for(int i = 0; i < 8; i++) {
            tvLives.add(new TvLivesEntity.TvLiveItem());
        }
        adp_newsItem = new TvLiveAdapter(mContext, tvLives,id_catList);
        view_newsLv.setAdapter(adp_newsItem);
        view_newsLv.setOnItemClickListener(this);

        rl_newslist = (RelativeLayout) findView(R.id.newslistrela);
        iv_loadData = (ImageView) findView(R.id.add_load_image);
        iv_loadData.setOnClickListener(this);
        proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
        tv_loadData = (TextView) findView(R.id.add_load_text);
        tv_loadData.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        // The status panel starts hidden and is shown again only by requestBackState when the list
        // is empty.
        rl_newslist.setVisibility(View.GONE);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (view_pullLv != null) {
            long current = System.currentTimeMillis() / 1000;
            // The stored time is compared in seconds. With a stored 1000, a current time of 1400
            // gives 400 > 300, so a refresh runs, while 1200 gives 200 and does not, unless
            // currentTime is 0.
            if (current - currentTime > 5 * 60 || currentTime == 0) {
                // Marks the refresh as automatic so localhandler holds back its no-data message.
                // backStateInit clears the flag when a response arrives.
                autoRefreshing = true;
                view_pullLv.doPullRefreshing(true, 50);
            }
        }
    }

    /**
     * A pull-down always fetches page 1. A pull-up fetches the next page only when pageNo is past
     * 1 and either cached rows are shown or pages remain. Otherwise it falls back to a page-1
     * request.
     */
    private class onRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // The request is skipped once the fragment is detached, since its callbacks use
            // mContext and the views.
            if (getActivity() != null) {
                requestPullDown();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (pageNo > 1) {
                if (isSqlFirst) {
                    requestPullUp();
                } else if (pageNo - 1 < pageCount) {
                    requestPullUp();
                } else {
                    // No more pages: this clears isLoading, ends both indicators and marks the
                    // list as having no more data.
                    isLoading = false;
                    view_pullLv.onPullDownRefreshComplete();
                    view_pullLv.onPullUpRefreshComplete();
                    view_pullLv.setHasMoreData(false);
                }
            } else {
                if (getActivity() != null) {
                    requestPullDown();
                }
            }
        }
    }

    private void requestPullDown() {
        if (!isLoading) {
            // Reset before the call so page 1 is always requested. backStateFail may restore the
            // old value if the call fails.
            pageNo = 1;
            isLoading = true;

            apiClientDown = APIRequestService.getInstance().requestNewsListData(mContext, strCatID, pageNo,
                    pageSize, new APIRequestListenerInterface.NewsListRequestInterface() {
                        @Override
                        public void onFailure(String errorSr) {
                            // false keeps the stored refresh time unchanged on failure.
                            backStateInit(false);
                            backStateFail(R.string.dataisfail,R.string.load_fail);
                        }

                        @Override
                        public void onSuccess(MenuListEntity entity) {
                            backStateInit(true);
                            // The first network success ends the cached-data phase, so paging
                            // relies on pageCount again.
                            if (isSqlFirst) {
                                isSqlFirst = false;
                            }
                            if (entity != null) {
                                // The list is replaced and saved first, and then the paging state
                                // is advanced.
                                dealPullDown(entity);
                                backStateSuccessInit(entity);
                            }
                            // requestBackState shows this no-data text only when the adapter is
                            // empty. A response with rows therefore just hides the panel.
                            requestBackState(mContext
                                    .getString(R.string.load_fail_null),
                                    R.drawable.comment_nodata);
                        }
                    });
        }
    }

    private void requestPullUp() {
        if (!isLoading) {
            isLoading = true;
            // Uses pageNo as it stands. It is advanced only after this page succeeds.
            apiClientUp = APIRequestService.getInstance().requestNewsListData(mContext, strCatID, pageNo,
                    pageSize, new APIRequestListenerInterface.NewsListRequestInterface() {

                        @Override
                        public void onFailure(String errorSr) {
                            backStateInit(false);
                            backStateFail(R.string.dataisfail,R.string.load_fail);
                        }

                        @Override
                        public void onSuccess(MenuListEntity entity) {
                            backStateInit(true);
                            if (isSqlFirst) {
                                isSqlFirst = false;
                            }
                            if (entity != null) {
                                // Appends the page's rows under those already shown.
                                dealPullUp(entity);
                                backStateSuccessInit(entity);
                            }
                            requestBackState(mContext
                                    .getString(R.string.load_fail_null),
                                    R.drawable.comment_nodata);
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is marked read before the detail screen opens.
        isReadDeal(parent, position);
        startNewsDetailActi(currentActivity, true, position);
    }

    private void isReadDeal(AdapterView<?> parent, int position) {
        // TvLiveItem is a NewItem subtype, as the addAll in startNewsDetailActi requires, so this
        // cast holds for adapter items.
        NewItem item = (NewItem) parent.getAdapter().getItem(position);
        CmsCloudApplication app = (CmsCloudApplication) mContext
                .getApplicationContext();
        // Only ids missing from the application's read set are marked and saved, so repeat taps
        // write nothing.
        if (!app.getAllReadStrings().contains(item.getContentid())) {
            item.setIsReaded(1);
            ReadedNewsHelper.saveReadedItem(mContext, new NewReadedItem(item.getContentid(), 1));
        }
    }

    private void startNewsDetailActi(Context context,
                                         boolean isClickedListView, int position) {
        // Without a network connection only a toast is shown and no screen opens.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<NewItem>();
            List<TvLivesEntity.TvLiveItem> dataList = adp_newsItem.getList();
            // The clicked position is shifted down by one before it indexes the adapter's items:
            // position 3 selects index 2.
            int i = position - 1;
            list.addAll(dataList);
            newsItemEntity.setPosition(i);
            newsItemEntity.setLists(list);

            // Only the selected item is serialized into the Intent, under the key "entity", for
            // DetailLiveTvActivity.
            NewItem entity = list.get(i);
            entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            Intent intent = new Intent();
            intent.setClass(context, DetailLiveTvActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            ToastUtils.show(mContext, mContext.getString(R.string.nonet));
        }
    }

    /**
     * Called first on every response. It ends both refresh indicators and clears autoRefreshing,
     * and it stamps the update time only on success.
     */
    private void backStateInit(boolean isSetTime) {
        isLoading = false;
        autoRefreshing = false;
        view_pullLv.onPullDownRefreshComplete();
        view_pullLv.onPullUpRefreshComplete();
        if (isSetTime) {
            setLastUpdateTime();
        }
    }

    /**
     * Shows the showTxtID toast and, if the list is empty, the StateID text with the loading_cup
     * image. Example: after page 1, pageNo and lastNo are both 2. A pull-down sets pageNo to 1,
     * and if it fails pageNo returns to 2, so the next pull-up continues from page 2.
     */
    private void backStateFail(int showTxtID, int StateID) {
        ToastUtils.show(mContext, mContext.getString(showTxtID));
        requestBackState(mContext.getString(StateID), R.drawable.loading_cup);
        if (!isSqlFirst) {
            pageNo = lastNo;
        }

    }

    private void backStateSuccessInit(MenuListEntity entity) {
        // pageNo and pageCount change only when the server reports a next page. Otherwise the list
        // is marked as having no more data and pageNo stays where it is.
        if (entity.getList().isNextpage()) {
            pageNo++;
            lastNo = pageNo;
            // A ceiling division: a total of 40 gives 40 / 20 = 2, and a total of 41 gives 41 / 20
            // + 1 = 3.
            pageCount = (entity.getList().getTotal() % pageSize == 0) ? entity
                    .getList().getTotal()
                    / pageSize : entity.getList().getTotal() / pageSize + 1;

        } else {
            view_pullLv.setHasMoreData(false);
        }
    }

    private void dealPullUp(MenuListEntity entity) {
        // A missing list or item list appends nothing.
        if (entity.getList() != null && entity.getList().getLists() != null) {

            List<NewItem> mNewItemList = entity.getList().getLists();
            mNewItemList = AppUtil.setReadedProperty(mContext, mNewItemList);
            adp_newsItem.appendToList((List) mNewItemList);
        }
    }

    /**
     * Set by reloadData, cleared by backStateInit, and read only by localhandler.
     */
    private boolean autoRefreshing;

    private void dealPullDown(MenuListEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            // Clearing first makes page 1 replace every shown row, the placeholders included.
            adp_newsItem.clear();
            List<NewItem> mNewItemList = entity.getList().getLists();
            mNewItemList = AppUtil.setReadedProperty(mContext, mNewItemList);
            adp_newsItem.appendToList((List) mNewItemList);
        }
        // This is called outside the null check above, so entity.getList() must be non-null here.
        // A null or empty item list makes synHandlerSave write nothing.
        synHandlerSave(entity.getList().getLists());
    }

    private void setLastUpdateTime() {
        // The label uses milliseconds, while the stored value is in seconds. afterViewInit reads
        // that value back, and reloadData compares against it.
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        currentTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(mContext).saveKey(strCatID, currentTime);
        view_pullLv.setLastUpdatedLabel(text);
    }

    @Override
    public void onSingleTouch(int position) {
        // This path opens the detail screen without marking the item read.
        startNewsDetailActi(currentActivity, false, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the requests tied to mContext so no response callback runs after the fragment is
        // destroyed.
        if (apiClientDown != null) apiClientDown.cancelRequests(mContext, true);
        if (apiClientUp != null) apiClientUp.cancelRequests(mContext, true);
        isLoading = false;
        if (view_pullLv != null) {
            view_pullLv.onPullDownRefreshComplete();
            view_pullLv.onPullUpRefreshComplete();
        }
    }

    private void synHandlerSave(final List<NewItem> newsItem) {
        // Each call starts a new thread. The handler posts one message to itself and quits the
        // looper once the work is done, so the thread ends.
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (newsItem != null && newsItem.size() > 0) {
                    // Integer.parseInt throws on a non-numeric strCatID on this worker thread. The
                    // default "-1" parses.
                    newsItem.get(0)
                            .setMenuId(
                                    Integer.parseInt(strCatID));
                    // The old rows of this menu id are deleted before the new ones are saved.
                    DatabaseManager.getInstance(mContext).deleteWhere(
                            newItemexecutor, NewItem.class, "menuID = ?", new String[]{strCatID.trim()});
                    for (int i = 0; i < newsItem.size(); i++) {
                        NewItem newItem = newsItem.get(i);
                        newItem.setMenuId(Integer
                                .valueOf(strCatID));
                        if (newItem.getThumbs() != null
                                && newItem.getThumbs().size() > 0) {
                            // Joins the thumbnail strings with "$" and adds no trailing separator:
                            // a, b and c become "a$b$c".
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                sb.append(newItem.getThumbs().get(j));
                                if (j != newItem.getThumbs().size() - 1) {
                                    sb.append("$");
                                }
                            }
                            newItem.setImages(sb.toString());
                        }
                        // Each item is written separately through the shared executor.
                        DatabaseManager.getInstance(mContext).update(
                                newItemexecutor, newItem);
                    }
                }
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * Shows the loading state, reads this category's rows on a worker thread and passes them to
     * localhandler as message what 1.
     */
    private void synQueryLocal() {
        requestBackState(mContext
                .getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        final HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                List<NewItem> newsItem = DatabaseManager.getInstance(mContext)
                        .queryList(newItemexecutor, NewItem.class,
                                "news", " where menuID=?",
                                new String[]{strCatID.trim()});

                LocalDealEntity entity = new LocalDealEntity(newsItem);
                // Hands the result to localhandler so the adapter is changed on that handler's
                // thread rather than the worker.
                localhandler.obtainMessage(1, entity).sendToTarget();
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * If the list has rows, the panel is hidden and the arguments are ignored. Otherwise
     * R.drawable.loading shows the spinner, and any other id is shown as the image.
     */
    private void requestBackState(String txt, int rouceID) {
        if (isHaveChild()) {
            rl_newslist.setVisibility(View.GONE);
        } else {
            rl_newslist.setVisibility(View.VISIBLE);
            if (rouceID == R.drawable.loading) {
                proBar_loadData.setVisibility(View.VISIBLE);
                iv_loadData.setVisibility(View.GONE);
            } else {
                iv_loadData.setVisibility(View.VISIBLE);
                proBar_loadData.setVisibility(View.GONE);
                iv_loadData.setImageResource(rouceID);
            }
            tv_loadData.setText(txt);
        }
    }

    private boolean isHaveChild() {
        // A null adapter, before initView runs, counts as empty.
        return adp_newsItem != null && adp_newsItem.getCount() > 0;
    }

    /**
     * EventBus calls this on the main thread. Unlike onItemClick, event.position indexes the
     * adapter list unshifted, and notifyDataSetChanged redraws the row as read.
     */
    public void onEventMainThread(EventItemOnClick event) {
        CmsCloudApplication app = (CmsCloudApplication) mContext
                .getApplicationContext();
        NewItem item = (NewItem) adp_newsItem.getList().get(event.position);
        if (!app.getAllReadStrings().contains(item.getContentid())) {
            ReadedNewsHelper.saveReadedItem(mContext, new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            adp_newsItem.notifyDataSetChanged();
        }
    }
}
