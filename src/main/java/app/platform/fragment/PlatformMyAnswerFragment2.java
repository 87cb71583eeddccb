/*
 * Shows the member's questions and answers for one account in a pull-to-refresh list that loads
 * more pages as the user scrolls. The arguments give the account id and a login flag, and when the
 * user is not logged in a login hint shows instead of a load. A pull-down sets the page back to 1
 * and calls requestMyAnswers. A successful response fills the adapter through showAnswers and then
 * moves the page on through updatePaging. Scroll-load sends the same request only while the last
 * response reported a next page. The time of the last successful load is saved in seconds under a
 * fixed key and shown as the list's last-updated label.
 */
package app.platform.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.news.list.platform.QaListAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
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

public class PlatformMyAnswerFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private ListView refreshableList;
    private QaListAdapter adapter;
    /**
     * Created in initData and handed to QaListAdapter in initView, so it must exist before the
     * view is built. Rows are then cleared and added through the adapter.
     */
    private List answers;

    private LoadingView loadingView;
    private RelativeLayout loginHintLayout;
    private TextView loginButton;

    private OpenCmsClient request;
    /**
     * Taken from the nextpage flag of the last response that had a body. It decides whether
     * scroll-load sends a request in onPullUpToRefresh.
     */
    private boolean hasNextPage;
    /**
     * Held in seconds: saveRefreshTime divides by 1000, and afterViewInit multiplies by 1000
     * before formatting.
     */
    private long lastRefreshTime;

    private String accountId;
    private String memberId;
    private boolean isLoggedIn;

    /**
     * The next page to request, starting at 1. A pull-down resets it, and it grows by one after
     * each successful response that has a body.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountid");
            // 是否有登陆状态
            isLoggedIn = bundle.getBoolean("isLogin");
        } else {
            // With no arguments the fragment is treated as logged in, and accountId stays null.
            isLoggedIn = true;
        }
        answers = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        loginButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry goes through refresh, so a logged-out user gets the login hint rather than a new
        // request.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                PlatformMyAnswerFragment2.this.refresh();
            }
        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        // Scroll-load is on and the pull-up gesture is off, so further pages come from
        // onPullUpToRefresh when the list reaches its end.
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);

        refreshableList = listView.getRefreshableView();
        refreshableList.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        refreshableList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));

        adapter = new QaListAdapter(currentActivity, answers);
        refreshableList.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        this.lastRefreshTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue("PLATFORM_MY_QA", 0L);
        if (listView != null) {
            // The stored value is in seconds, so 90 saved seconds become 90000 ms here. A missing
            // key reads as 0.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(label);
        }
        // Starts the first load, or shows the login hint when the arguments said the user is not
        // logged in.
        refresh();
    }

    private void refresh() {
        if (isLoggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            // Runs the list's pull-down refresh from code, which leads to page 1 through
            // onPullDownToRefresh.
            listView.doPullRefreshing(true, 50);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A public way to reload once the view exists. Unlike refresh, it does not check isLoggedIn
     * and always hides the login hint.
     */
    public void refreshIfLoaded() {
        if (mViewLoaded) {
            loginHintLayout.setVisibility(View.GONE);
            listView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.platform_login_in) {
            // Opens login tagged with this screen's login type. Nothing in this fragment sets
            // isLoggedIn afterwards, and refreshIfLoaded is its public way to reload.
            ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        currentPage = 1;
        requestMyAnswers();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // When the last response had no next page, no request is sent. Both indicators are closed
        // and the footer switches to no more data.
        if (hasNextPage) {
            requestMyAnswers();
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private void requestMyAnswers() {
        loadingView.setVisibility(View.GONE);
        // The fourth argument is 1 here, while the unanswered-question list passes 2 to the same
        // call.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId,
                getMemberId(), null, 1, currentPage, pageSize,
                PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity askBarEntity) {
                        // Both indicators are closed and the refresh time is recorded before the
                        // body is checked, so even an empty result counts as a refresh.
                        finishLoading(true);
                        // Only an empty first page shows the empty view. An empty later page with a
                        // body falls through: nothing is appended, but updatePaging still reads
                        // nextpage and advances the page. A later page with no body stops here.
                        if ((askBarEntity == null || askBarEntity.getData() == null
                                || askBarEntity.getData().size() == 0) && currentPage == 1) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        showAnswers(askBarEntity);
                        if (askBarEntity == null) {
                            return;
                        }
                        updatePaging(askBarEntity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // A failure leaves currentPage unchanged, so the next scroll-load asks for
                        // the same page. Only a failed first page swaps the list for the retry
                        // view; later pages just show a toast.
                        finishLoading(false);
                        if (currentPage == 1) {
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                        }
                    }
                });
    }

    private void showAnswers(PlatformAskBarEntity askBarEntity) {
        if (askBarEntity != null) {
            ArrayList<PlatformQAEntity> itemList = askBarEntity.getData();
            if (itemList != null) {
                // Page 1 replaces the rows, so a pull-down refresh does not duplicate them. Later
                // pages append.
                if (currentPage == 1) {
                    adapter.clear();
                }
                adapter.addItems(markAnswered(itemList));
            }
        }
    }

    /**
     * 标记已回复数据，用以界面显示
     */
    private ArrayList<PlatformQAEntity> markAnswered(ArrayList<PlatformQAEntity> answers) {
        for (int i = 0; i < answers.size(); i++) {
            PlatformQAEntity answer = answers.get(i);
            // A row is marked answered only when the server says so and the user is logged in.
            // When isLoggedIn is false, every row is shown as unanswered.
            answer.setHasAnswer(answer.isHasAnswer() && isLoggedIn);
            answers.set(i, answer);
        }
        return answers;
    }

    private void updatePaging(PlatformAskBarEntity askBarEntity) {
        // After page 1 loads, currentPage becomes 2, so the next scroll-load asks for page 2.
        hasNextPage = askBarEntity.isNextpage();
        currentPage++;
        if (!hasNextPage) {
            // Shows the no-more-data footer. Scroll-load then ends in the else branch of
            // onPullUpToRefresh.
            listView.setHasMoreData(false);
        }
    }

    private void finishLoading(boolean isSetTime) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        // Only successful loads move the last-updated time. Failures close the indicators and keep
        // the old label.
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, so afterViewInit's multiplication by 1000 gives milliseconds back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request is held, so that is the one cancelled.
        cancelApiRequest(request);
    }

    private String getMemberId() {
        // The member id is cached after the first non-null lookup. When no account is stored, null
        // goes to the request and the lookup runs again on the next call.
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
