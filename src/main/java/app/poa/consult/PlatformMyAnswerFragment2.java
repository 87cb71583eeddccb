/*
 * Shows the signed-in member's answered questions for one account as a paged pull-to-refresh list.
 * Requests go through loadAnswers, which is reached only from the two refresh callbacks. A reply
 * fills the adapter through appendAnswers, then updatePaging moves page and hasNextPage forward,
 * while finishLoading closes the refresh indicators and stores the refresh time. The isLoggedIn
 * flag, set from the arguments or by hideHintAndRefresh, decides whether the login hint is shown
 * and whether items keep their answered flag. The last request is kept so onDestroy can cancel it.
 */
package app.poa.consult;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.poa.adapter.PoaQaAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧政务->我的回复
 */
public class PlatformMyAnswerFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing list handed to the adapter when it is created; it starts empty.
     */
    private List items;

    private PoaQaAdapter adapter;

    /**
     * Seconds since the epoch of the last successful load, stored under the PLATFORM_MY_QA key.
     */
    private long lastRefreshTime;

    private int pageSize = 20;
    private int page = 1; //数据是分页获取，当前页
    /**
     * Taken from the last reply; pull-up sends a request only while it is true.
     */
    private boolean hasNextPage;
    private String memberId; //当前登录用户id

    private LoadingView loadingView;

    /**
     * Only the most recent request is held, because each loadAnswers call overwrites it.
     */
    private OpenCmsClient cmsRequest;
    private int accountId;
    private TextView loginButton;
    private boolean isLoggedIn;
    private RelativeLayout loginHintLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("accountid");
        }
        // Missing arguments count as logged in; with arguments the isLogin flag decides, e.g.
        // isLogin=false keeps the list behind the login hint.
        if (bundle == null || bundle.getBoolean("isLogin")) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        items = new ArrayList<>();
    }


    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        // The fragment itself receives the click and routes it through onClick to the login
        // screen.
        loginButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry after a failed first page goes through the same logged-in check as the
                // first load.
                refresh();
            }
        });

        refreshListView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        // More items load by scrolling to the bottom, not by pulling up.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));

        adapter = new PoaQaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }


    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0);
        if (refreshListView != null) {
            // The stored value is in seconds, so it is scaled to milliseconds for formatting, e.g.
            // 5 becomes 5000; a value never saved gives 0.
            String formatTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(formatTime);
        }
        refresh();
    }


    private void refresh() {
        //是否已登录
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            // No request is sent directly here; page loading lives in onPullDownToRefresh, which
            // resets page to 1 before calling loadAnswers.
            refreshListView.doPullRefreshing(true, 50);
        } else { //未登录，展示登录提示
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from outside after login. It skips the isLoggedIn check and sets the flag,
     * so markAnswered keeps the answered flags.
     */
    public void hideHintAndRefresh() {
        isLoggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        refreshListView.doPullRefreshing(true, 50);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_login_in:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.POAHOMEMYQA);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down always restarts from the first page, so appendAnswers clears the old items
        // before adding new ones.
        page = 1;
        loadAnswers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // When the last reply said there is no next page, no request is sent; the indicators are
        // closed and loading more is turned off.
        if (hasNextPage) {
            loadAnswers();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * 分页加载已回复
     */
    private void loadAnswers() {
        // The status view is hidden while a page loads so the list stays visible; it comes back
        // only for an empty or failed first page.
        loadingView.setVisibility(View.GONE);
        cmsRequest = CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId, getMemberId(),
                null, 1, page, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {

                    @Override
                    public void onSuccess(POADataEntity poaDataEntity) {
                        // Success always saves a new refresh time, even when the page turns out
                        // empty.
                        finishLoading(true);
                        //为空且为第一页
                        if ((poaDataEntity == null || poaDataEntity.getData() == null || poaDataEntity.getData().size() == 0) && page == 1) {
                            loadingView.showNoData();
                        } else {
                            // A later page that comes back empty also lands here; appendAnswers
                            // skips a null reply or data, and updatePaging treats a null reply as
                            // the last page.
                            loadingView.hideLoading();
                            appendAnswers(poaDataEntity);
                            updatePaging(poaDataEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Failure keeps the previous refresh time and page number, so the next
                        // attempt asks for the same page.
                        finishLoading(false);
                        if (page == 1) { //第一页
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                        }
                    }
                });
    }

    //把最新请求数据放在尾部
    private void appendAnswers(POADataEntity dataEntity) {
        if (dataEntity != null) {
            List<POAItemEntity> data = dataEntity.getData();
            if (data != null) {
                if (page == 1) { //第一页
                    // Page 1 replaces what is shown; later pages are appended below it.
                    adapter.clear();
                }
                adapter.addItems(markAnswered(data));
            }
        }
    }

    //重置已回复标识
    private List<POAItemEntity> markAnswered(List<POAItemEntity> entities) {
        // The list is changed in place and returned, so the caller adds the same objects it passed
        // in.
        for (int i = 0; i < entities.size(); i++) {
            POAItemEntity entity = entities.get(i);
            //只有回复了留言，且登录了才能看到回复
            entity.setHasAnswer(entity.isHasAnswer() && isLoggedIn);
            entities.set(i, entity);
        }
        return entities;
    }

    private void updatePaging(POADataEntity dataEntity) {
        // A null reply counts as having no next page.
        this.hasNextPage = dataEntity != null && dataEntity.isNextpage();
        // page advances after every successful reply, even the last one; e.g. after page 3 with
        // nextpage false, page becomes 4 and pull-up no longer sends a request.
        page = page + 1; //下一页
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    private void finishLoading(boolean updateTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (updateTime) {
            saveRefreshTime();
        }
    }

    /**
     * Save fresh time
     */
    private void saveRefreshTime() {
        // The label uses milliseconds while the stored value is whole seconds, e.g. 5250 ms is
        // saved as 5.
        String formatTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(formatTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request held in cmsRequest, the latest one, is cancelled.
        cancelApiRequest(cmsRequest);
    }

    private String getMemberId() {
        // The member id is cached after the first non-null lookup; while there is no account it
        // stays null and the lookup repeats on every call.
        if (memberId != null) {
            return memberId;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null) {
            memberId = account.getMemberid();
        }
        return memberId;
    }
}
