/*
 * Shows an official account's profile as a list header above its paged news, and lets the member
 * subscribe, open the account's Q&A or open a news item. loadPage fetches one page of a combined
 * profile-and-news response. Page 1 rebinds the profile through bindAccount and replaces the news,
 * while later pages only append. The captured requestPage, not the field, decides how each
 * response is applied, and page advances only on success. Subscribing and unsubscribing change the
 * held account entity locally and redraw the header through bindAccount. Loading itself does not
 * check for a login.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.ReadedNewsHelper;
import app.news.list.NewsListAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 公众号详情: an official account's page ("accountid") with its profile, subscribe button, a link
 * to its Q&A and its news, 20 to a page. The official-account twin of POADetailActivity.
 */
public class PublicPlatformDetailActivity extends BaseActivity implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener {
    private TitleView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView fansView;
    private TextView descView;
    private TextView subscribeView;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private NewsListAdapter adapter;
    private OpenCmsClient detailRequest;
    private OpenCmsClient subscribeRequest;
    private String accountId;
    /**
     * Passed on to the news detail, with the account name appended once the profile is known.
     */
    private String pageSource;
    /**
     * Null until page 1 returns a profile. The subscribe button and item clicks check it, and it
     * decides whether a failure shows the retry view or a toast.
     */
    private POADetailEntity account;
    private boolean subscribeBusy;
    /**
     * Next page to request; page 1 also refreshes the profile.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Taken from the last successful response's content part; false when that part is missing.
     */
    private boolean hasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_public_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        pageSource = getIntent().getStringExtra("pageSource");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_account);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry restarts from page 1, so the profile is fetched again along with the news.
                loadingView.showLoading();
                page = 1;
                loadPage();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        // The pull-up gesture is off; the next page loads when the list is scrolled to its end.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        RecyclerViewWithHeaderFooter recyclerView = refreshView.getRefreshableView();
        adapter = new NewsListAdapter(this, recyclerView);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Inflated with no parent and added as a list header, so the profile scrolls together with
        // the news.
        View header = LayoutInflater.from(this).inflate(R.layout.public_platform_detail_header, null);
        avatarView = (ImageView) header.findViewById(R.id.platform_detail_avatar);
        nameView = (TextView) header.findViewById(R.id.platform_detail_name);
        fansView = (TextView) header.findViewById(R.id.platform_detail_fans);
        descView = (TextView) header.findViewById(R.id.platform_detail_desc);
        subscribeView = (TextView) header.findViewById(R.id.platform_detail_subscribe);
        // The header's two buttons share the activity's onClick, which tells them apart by view
        // id.
        subscribeView.setOnClickListener(this);
        header.findViewById(R.id.platform_detail_qa).setOnClickListener(this);
        recyclerView.addHeaderView(header);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadPage();
    }

    private void loadPage() {
        // Copied into a final local so the callbacks apply the response to the page that was
        // requested, even if a pull-down resets page before the response returns.
        final int requestPage = page;
        // Any earlier page request is handed to cancelApiRequest first, so an older, slower
        // response is not meant to land on top of the newer one.
        cancelApiRequest(detailRequest);
        detailRequest = CTMediaCloudRequest.getInstance().requestOAPersonalPage(AccountUtils.getMemberId(this),
                requestPage, pageSize, accountId, null, POAAccountDetailEntity.class,
                new CmsSubscriber<POAAccountDetailEntity>(this) {
                    @Override
                    public void onSuccess(POAAccountDetailEntity entity) {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        // Only page 1 binds the profile; later responses go straight to showNews.
                        if (requestPage == 1) {
                            // Without an account the page counts as empty: the no-data view covers
                            // everything and no news is shown.
                            if (entity == null || entity.getAccount() == null) {
                                loadingView.showNoData();
                                return;
                            }
                            loadingView.hideLoading();
                            bindAccount(entity.getAccount());
                        }
                        showNews(entity, requestPage);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        // Only a failed first page replaces the screen with the retry view.
                        if (requestPage == 1 && account == null) {
                            loadingView.showLoadFail();
                        } else {
                            // Once a profile is on screen, even a failed page-1 refresh keeps it
                            // and only shows the message.
                            showToast(errStr);
                        }
                    }
                });
    }

    private void bindAccount(POADetailEntity account) {
        this.account = account;
        titleView.setTitle(account.getAccountName());
        nameView.setText(account.getAccountName());
        ImageLoader.getInstance().displayImage(account.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        // A count of 0 hides the fans line; any other count is formatted into the platform_fans
        // text.
        fansView.setVisibility(account.getSubscribeNum() == 0 ? View.GONE : View.VISIBLE);
        fansView.setText(String.format(getString(R.string.platform_fans), account.getSubscribeNum()));
        // An empty or missing description falls back to the no_desc text.
        descView.setText(TextUtils.isEmpty(account.getDesc()) ? getString(R.string.no_desc) : account.getDesc());
        // Rebinding also refreshes the button label, so a changed subscribe flag appears after
        // each bindAccount.
        updateSubscribeState();
    }

    private void showNews(POAAccountDetailEntity entity, int requestPage) {
        // A null entity or content gives null items. Page 1 still clears the list, and paging ends
        // because hasNextPage becomes false.
        List<PlatformItem> items = entity != null && entity.getContent() != null ? entity.getContent().getData() : null;
        AppUtil.setPlatformReadedProperty(this, items);
        if (requestPage == 1) {
            adapter.clear();
        }
        if (items != null && !items.isEmpty()) {
            adapter.addItems(items);
        }
        hasNextPage = entity != null && entity.getContent() != null && entity.getContent().isNextpage();
        // Example: a successful page 2 sets page to 3, and page 1 sets it to 2, so page names the
        // page after the last success.
        page = requestPage + 1;
        refreshView.setHasMoreData(hasNextPage);
    }

    private void updateSubscribeState() {
        // Only 1 counts as subscribed.
        subscribeView.setText(account != null && account.getIssubscribed() == 1 ? R.string.booked : R.string.subscribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platform_detail_subscribe:
                // Taps before the profile has loaded, or while a subscribe request is pending, are
                // ignored.
                if (account == null || subscribeBusy) {
                    return;
                }
                if (StringUtils.isEmpty(AccountUtils.getMemberId(this))) {
                    showLoginDialog();
                } else if (account.getIssubscribed() == 1) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
            case R.id.platform_detail_qa:
                Intent intent = new Intent(this, PlatformQaHomeActivity.class);
                intent.putExtra("accountid", accountId);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * subscribeBusy keeps one subscribe or unsubscribe request at a time; both callbacks clear it.
     */
    private void subscribe() {
        subscribeBusy = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(this), accountId,
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        subscribeBusy = false;
                        // data 1 means the server accepted it.
                        if (result != null && result.getData() == 1) {
                            // The count is adjusted locally instead of reloading the page: 12 fans
                            // become 13, and bindAccount redraws the header and the button label.
                            account.setIssubscribed(1);
                            account.setSubscribeNum(account.getSubscribeNum() + 1);
                            bindAccount(account);
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attention_fail);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        subscribeBusy = false;
                        showToast(R.string.attention_fail);
                    }
                });
    }

    private void unsubscribe() {
        subscribeBusy = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(this), accountId,
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        subscribeBusy = false;
                        if (result != null && result.getData() == 1) {
                            account.setIssubscribed(0);
                            // Clamped so a count of 0 stays 0 instead of becoming -1; a drop from
                            // 1 to 0 also hides the fans line through bindAccount.
                            account.setSubscribeNum(Math.max(0, account.getSubscribeNum() - 1));
                            bindAccount(account);
                            showToast(R.string.attention_cancel_success);
                        } else {
                            showToast(R.string.attention_cancel_fail);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        subscribeBusy = false;
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(PublicPlatformDetailActivity.this, LoginType.LOGIN);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Restarting at page 1 reloads the profile too, so a pull-down also refreshes the name,
        // fans and subscribe state.
        page = 1;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        if (hasNextPage) {
            loadPage();
        } else {
            // The parameter shadows the field, hence this.refreshView; with no next page the
            // footer is only stopped and marked as done.
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Positions at or beyond the item count are ignored.
        if (adapter.getItems() == null || position >= adapter.getItems().size()) {
            return;
        }
        PlatformItem item = adapter.getItems().get(position);
        // The read flag is set on the held item as well as recorded under the id key below.
        item.setIsReaded(1);
        // Same read key as the official account home: "PLATFORM" plus the content id.
        ReadedNewsHelper.markIdRead(this, itemView, "PLATFORM" + item.getContentId());
        Intent intent = new Intent(this, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", item.getContentId());
        // With a source "S" and a loaded account named "N" the extra becomes "S/N". An empty
        // source or a missing profile passes pageSource unchanged.
        intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) || account == null ? pageSource
                : pageSource + "/" + account.getAccountName());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled, since either may still be pending when the screen closes.
        cancelApiRequest(detailRequest);
        cancelApiRequest(subscribeRequest);
    }
}
