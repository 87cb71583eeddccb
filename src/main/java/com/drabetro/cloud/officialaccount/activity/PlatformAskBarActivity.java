/*
 * Shows a paged question-and-answer list with pull-down reload and scroll loading of further
 * pages. The title's right button opens the member's own Q&A screen, or first asks for login.
 * After login, an EventBus event reopens that path when the login type matches. Each page passes
 * through markOwnAnswers, which keeps an entry's answered flag only when the entry belongs to the
 * cached memberId. On the first page the list can jump to the entry named by the optional "faqid"
 * extra.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.news.list.platform.QaListAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlatformAskBarActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private TitleView titleView;
    private PullToRefreshListView listContainer;
    private ListView contentListView;
    private QaListAdapter adapter;
    /**
     * Raw list handed to the adapter; later updates go through the adapter's clear and add
     * methods.
     */
    private List qaList;
    private long lastRefreshTime;
    private LoadingView loadingView;
    private TextView rightTextView;
    /**
     * Taken from each response and checked by onPullUpToRefresh before fetching.
     */
    private boolean hasNextPage;
    /**
     * One-based page to request next; pull-down resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private OpenCmsClient request;
    /**
     * Overwritten for each entry in markOwnAnswers, so after a page it holds the result for that
     * page's last entry.
     */
    private boolean isOwnAnswer;
    /**
     * Cached by isLoggedIn and compared against each entry's member id.
     */
    private String memberId;
    /**
     * Consumed by the first page-1 result and then cleared, so later reloads do not jump again.
     */
    private String targetFaqId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_ask_bar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Calling isLoggedIn here also caches memberId before the first page is marked.
        isOwnAnswer = isLoggedIn();
        targetFaqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList();
        // The string names the handler method below, so renaming toMyQaActivity would stop
        // delivery of LoginAccountEntity events.
        EventBus.getDefault().register(this, "toMyQaActivity", LoginAccountEntity.class);
    }

    public void toMyQaActivity(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            // Called for its side effect of caching the new memberId.
            isLoggedIn();
            isOwnAnswer = true;
            // Only a login started from this screen's dialog, which uses PLATFORMMYQA, goes on to
            // open the own Q&A screen.
            if (entity.loginType == LoginType.PLATFORMMYQA) {
                startActivity(new Intent(this, PlatformMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            }
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_bar_label);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightTextView = (TextView) findView(R.id.title_right);
        rightTextView.setText(R.string.mine);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        rightTextView.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry goes through the same list refresh call that afterViewInit uses for the
                // first load.
                listContainer.doPullRefreshing(true, 50);
            }
        });

        listContainer = (PullToRefreshListView) findView(R.id.lv_platform_ask_bar);
        listContainer.setPullRefreshEnabled(true);
        listContainer.setOnRefreshListener(this);
        listContainer.setScrollLoadEnabled(true);
        // Further pages come from scroll loading, not from pulling up.
        listContainer.setPullLoadEnabled(false);

        contentListView = listContainer.getRefreshableView();
        adapter = new QaListAdapter(this, qaList);
        contentListView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA", 0L);
        if (listContainer != null) {
            String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listContainer.setLastUpdatedLabel(refreshTime);
        }
        listContainer.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            if (isLoggedIn()) {
                startActivity(new Intent(this, PlatformMyQaActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
            } else {
                showLoginDialog();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        loadFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            loadFaqList();
        } else {
            // With no next page, both indicators are completed and the list is marked as having no
            // more data.
            listContainer.onPullDownRefreshComplete();
            listContainer.onPullUpRefreshComplete();
            listContainer.setHasMoreData(false);
        }
    }

    private void loadFaqList() {
        // The loading view is hidden before each fetch; it is shown again only for a page-1 empty
        // or failure result.
        loadingView.setVisibility(View.GONE);
        // The first three filter arguments are null and the fourth is 0; only page and size vary.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(
                null,
                null,
                null,
                0,
                pageIndex,
                pageSize,
                PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(this) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        stopRefresh(true);

                        // A null result on a later page changes nothing beyond stopping the
                        // indicators.
                        if (entity == null && pageIndex == 1) {
                            loadingView.showNoData();
                        } else if (entity != null) {
                            handleResult(entity);
                            updatePaging(entity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        stopRefresh(false);
                        // A failed later page keeps the rows already shown, and only a page-1
                        // failure shows the error view.
                        if (pageIndex == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void handleResult(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> itemList = entity.getData();
            if (itemList != null) {
                // A page-1 result replaces the adapter contents, then is searched for targetFaqId
                // before that id is cleared.
                if (pageIndex == 1) {
                    adapter.clear();
                    adapter.addItemsToFront(markOwnAnswers(itemList));
                    scrollToTarget(itemList);
                    targetFaqId = null;
                } else {
                    adapter.addItems(markOwnAnswers(itemList));
                }
            }
        }
    }

    /**
     * 标记本人回答
     */
    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            PlatformQAEntity platformQAEntity = itemList.get(i);
            // Example: with memberId "a", an answered entry from member "a" stays answered, while
            // one from member "b" is marked unanswered.
            isOwnAnswer = platformQAEntity.getMemberId().equals(memberId) ? true : false;
            boolean hasAnswer = platformQAEntity.isHasAnswer() && isOwnAnswer;
            platformQAEntity.setHasAnswer(hasAnswer);
            itemList.set(i, platformQAEntity);
        }
        return itemList;
    }

    /**
     * 滚动到目标问答
     */
    private void scrollToTarget(ArrayList<PlatformQAEntity> itemList) {
        int listSize = itemList.size();
        for (int i = 0; i < listSize; i++) {
            // The first matching faqid is selected by its index in this page; a null target or no
            // match leaves the scroll where it is.
            if (targetFaqId != null && targetFaqId.equals(itemList.get(i).getFaqid())) {
                contentListView.setSelection(i);
                return;
            }
        }
    }

    private void updatePaging(PlatformAskBarEntity entity) {
        hasNextPage = entity.isNextpage();
        // pageIndex advances on every non-null response, so after page 1 arrives the next scroll
        // load asks for page 2.
        pageIndex++;

        if (!hasNextPage) {
            listContainer.setHasMoreData(false);
        }
    }

    private void stopRefresh(boolean isSetTime) {
        listContainer.onPullDownRefreshComplete();
        listContainer.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_QA", lastRefreshTime);
        listContainer.setLastUpdatedLabel(refreshTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 是否登录
     */
    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // A missing account or an empty member id counts as logged out and leaves memberId
        // unchanged.
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            return true;
        }
        return false;
    }

    /**
     * 登录确认弹窗
     */
    private void showLoginDialog() {
        DialogUtils dialogUtils = DialogUtils.getInstance(this);
        dialogUtils.createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // The PLATFORMMYQA login type is what toMyQaActivity checks before opening the own
                // Q&A screen.
                ActivityUtils.startLoginActivity(PlatformAskBarActivity.this, LoginType.PLATFORMMYQA);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
