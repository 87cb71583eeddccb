/*
 * Shows one account's profile page. On start it fetches the account detail and binds the header:
 * name, fan count, avatar, optional cover, description, subscribe state and star score. Only then
 * does it load the account's article list, three per page, into a pull-to-refresh list. Header
 * buttons open popup menus (consult, services, "my") and a more menu that receives the share data
 * and leads to feedback or scoring. Actions that need a member go through checkLoggedIn, and
 * afterLogin, registered on EventBus, resumes the matching action after a successful login;
 * subscribe and unsubscribe share one busy flag, and onDestroy cancels all five request handles.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.poa.adapter.PoaInfoAdapter;
import app.poa.adapter2.InfoItemAdapter;
import app.poa.adapter2.PoaDialogs;
import app.poa.adapter2.PoaNewsItems;
import app.poa.adapter2.PoaServiceAdapterUtils;
import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ShareEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarResultView;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号详情
 */
public class POADetailActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener {
    private ImageView backgroundImageView;
    private TextView titleLeftView;
    private TextView searchView;
    private TextView moreView;
    private ImageView avatarView;
    private TextView accountNameView;
    private TextView subscribeView;
    private TextView fansNumView;
    private TextView introductionView;
    private View consultView;
    private View serviceView;
    private View myView;
    private View notificationPointView;
    private LoadingView loadingView;
    private LoadingView listLoadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PoaInfoAdapter adapter;
    private RelativeLayout titleBackgroundLayout;
    private List<POAServiceEntity> serviceList;
    private List<POAInfoItemEntity> infoItems;
    private List<POAServiceEntity> consultServices;
    private List<POAServiceEntity> myServices;
    private POAStarResultView starResultView;
    /**
     * Handles of the five network requests, kept so onDestroy can cancel them; infoListRequest is
     * also cancelled before each new list load.
     */
    private OpenCmsClient accountDetailRequest;
    private OpenCmsClient infoListRequest;
    private OpenCmsClient unsubscribeRequest;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient scoreRequest;
    /**
     * Starts as the "accountid" intent extra and is replaced by the server's id once the detail
     * loads; later requests and launched screens read the current value.
     */
    private String accountId;
    /**
     * Next 1-based page of the info list to request; it advances only after a page that reports a
     * next page, and pull-down refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 3;
    private boolean subscribed;
    /**
     * Set while a subscribe or unsubscribe call is pending and cleared in both callbacks, so
     * repeated taps on the button are ignored until the server answers.
     */
    private boolean subscribeBusy;
    private String memberId;
    private Dialog progressDialog;
    /**
     * Zero-based index of the star last tapped in the score dialog, or -1 when none has been
     * tapped; the request sends it plus one.
     */
    private int selectedScore = -1;
    private POADetailEntity accountDetail;
    private ShareEntity shareInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_detail_activity;
    }

    /**
     * Registers afterLogin by name for LoginAccountEntity events, so a login started from this
     * screen can resume the action that needed it; onDestroy unregisters it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        infoItems = new ArrayList<POAInfoItemEntity>();
        accountId = getIntent().getStringExtra("accountid");
        memberId = AccountUtils.getMemberId(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // The order of these menu entries is fixed by the handlers in onClick: in the consult menu
        // position 0 submits a question and position 1 opens the question list, and in the "my"
        // menu position 0 opens the member's consultations. The last entry of each list has its
        // bottom flag turned off, as bindAccountDetail does for the server's service list.
        consultServices = new ArrayList<POAServiceEntity>();
        consultServices.add(new POAServiceEntity(getString(R.string.poa_go_to_submit_question)));
        POAServiceEntity historyConsult = new POAServiceEntity(getString(R.string.poa_history_question));
        historyConsult.setIsBottomVisible(false);
        consultServices.add(historyConsult);
        myServices = new ArrayList<POAServiceEntity>();
        myServices.add(new POAServiceEntity(getString(R.string.poa_my_history_question)));
        myServices.add(new POAServiceEntity(getString(R.string.my_collect)));
        POAServiceEntity myNotification = new POAServiceEntity(getString(R.string.poa_consult_my_notification));
        myNotification.setIsBottomVisible(false);
        myServices.add(myNotification);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        listLoadingView = (LoadingView) findView(R.id.loading_view_list);

        initHeaderViews();
        initTitleBarViews();

        // Resolves the same title_right view that initTitleBarViews just bound as searchView, so
        // this icon call runs last and decides what the button shows; onClick routes title_right
        // to the more menu.
        moreView = (TextView) findView(R.id.title_right);
        moreView.setVisibility(View.VISIBLE);
        BgTool.setTextColorAndIcon(this, moreView, R.string.text_icon_five_more);
        moreView.setOnClickListener(this);

        avatarView = (ImageView) findView(R.id.poa_avatar);
        subscribeView = (TextView) findView(R.id.tv_subscribe);
        subscribeView.setOnClickListener(this);
        accountNameView = (TextView) findView(R.id.poa_account_name);
        fansNumView = (TextView) findView(R.id.poa_fans_num);
        introductionView = (TextView) findView(R.id.poa_introduction);
        consultView = findView(R.id.poa_detail_consult);
        consultView.setOnClickListener(this);
        serviceView = findView(R.id.poa_detail_service);
        serviceView.setOnClickListener(this);
        myView = findView(R.id.poa_detail_my);
        myView.setOnClickListener(this);
        notificationPointView = findView(R.id.mine_notification_point);
        int color = ActivityUtils.getThemeColor(this);
        // A 6 by 6 circle whose gradient runs between two copies of the theme colour, giving a
        // flat dot in that colour.
        notificationPointView.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6,
                new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT));

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshView.setOnRefreshListener(this);
        refreshView.setLastUpdatedLabel("");
        // More items load by scrolling to the end rather than by a pull-up gesture; pull-down
        // still refreshes from page 1.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        adapter = new PoaInfoAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Shows the account's current score and opens the score dialog when tapped.
        starResultView = (POAStarResultView) findView(R.id.star_view);
        starResultView.setOnClickListener(this);
    }

    private void initTitleBarViews() {
        titleLeftView = (TextView) findView(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, titleLeftView, R.string.text_icon_back);
        searchView = (TextView) findView(R.id.title_right);
        searchView.setVisibility(View.VISIBLE);
        BgTool.setTextColorAndIcon(this, searchView, R.string.text_icon_search);
        searchView.setOnClickListener(this);
    }

    private void initHeaderViews() {
        backgroundImageView = (ImageView) findView(R.id.background_image);

//      设置封面高宽比
        titleBackgroundLayout = (RelativeLayout) findView(R.id.title_background_rl);
        // Sizes the cover to the full screen width at a 2:1 ratio; on a 1080-pixel-wide screen it
        // becomes 1080 by 540.
        ViewGroup.LayoutParams iv_params = titleBackgroundLayout.getLayoutParams();
        iv_params.width = ScreenUtils.getScreenWidth(this);
        iv_params.height = iv_params.width / 2;
        titleBackgroundLayout.setLayoutParams(iv_params);
    }

    /**
     * Retry on the page-level failure view reloads the whole detail, while retry on the list's
     * failure view reloads only the list; the first detail load starts once both are wired.
     */
    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadAccountDetail();
            }
        });
        listLoadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                reloadInfoList();
            }
        });
        loadAccountDetail();
    }

    private void loadAccountDetail() {
        // Ignores the call while a detail load is already showing its spinner, so a retry tap
        // cannot start a second request.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        accountDetailRequest = CTMediaCloudRequest.getInstance().requestPOAAccountDetail(memberId, accountId,
                POAAccountDetailEntity.class,
                new CmsSubscriber<POAAccountDetailEntity>(this) {
                    @Override
                    public void onSuccess(POAAccountDetailEntity poaAccountDetailEntity) {
                        // A response without an account shows the empty state and binds nothing,
                        // so the header stays blank and the list is never requested.
                        if (poaAccountDetailEntity == null || poaAccountDetailEntity.getAccount() == null) {
                            loadingView.showNoData();
                            return;
                        } else {
                            loadingView.hideLoading();
                        }
                        if (poaAccountDetailEntity != null) {
                            bindAccountDetail(poaAccountDetailEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadingView.showLoadFail();
                    }
                });
    }

    /**
     * Apart from the info list, everything the header shows comes from this one response.
     */
    private void bindAccountDetail(POAAccountDetailEntity entity) {
        if (entity != null) {
            // Adopts the server's id before reloadInfoList runs below, so the list request,
            // subscribe calls and launched screens all use it.
            accountId = "" + entity.getAccount().getAccountId();
            if (entity.getService() != null && entity.getService().getList() != null &&
                    entity.getService().getList().size() > 0) {
                serviceView.setVisibility(View.VISIBLE);
                serviceList = entity.getService().getList();
                // Turns off the bottom flag on the last service entry; with no services the
                // service button is hidden and its click returns early.
                serviceList.get(serviceList.size() - 1).setIsBottomVisible(false);
            } else {
                serviceView.setVisibility(View.GONE);
            }
        }
        reloadInfoList();

        accountDetail = entity.getAccount();
        shareInfo = entity.getShare();
        if (accountDetail != null) {
            accountNameView.setText(accountDetail.getAccountName());
            // The fan count line is hidden when the count is zero.
            fansNumView.setVisibility(accountDetail.getSubscribeNum()
                    == 0 ? View.GONE : View.VISIBLE);
            fansNumView.setText(String.format(getResources().getString(R.string.poa_fans_num),
                    accountDetail.getSubscribeNum()));
            ImageLoaderUtils.displayImage(accountDetail.getAvatar(), avatarView,
                    ImageOptionsUtils.getListOptions(16));
            // The cover image is replaced only when bgmode is non-zero and an image URL is
            // present; otherwise the layout's own background stays.
            if (accountDetail.getBgmode() != 0 && !StringUtils.isEmpty(accountDetail.getBgimg())) {
                ImageLoaderUtils.displayImage(accountDetail.getBgimg(), backgroundImageView,
                        ImageOptionsUtils.getListOptions(18));
            }
            // Falls back to the no-description text only when both desc and faqDes are empty; if
            // only desc is empty, that empty desc is shown as it is.
            String desc = TextUtils.isEmpty(accountDetail.getDesc()) &&
                    TextUtils.isEmpty(accountDetail.getFaqDes()) ?
                    getResources().getString(R.string.no_desc) : accountDetail.getDesc();
            introductionView.setText(desc);
            // Only the value 1 counts as subscribed; updateSubscribeState also stores the flag
            // that the subscribe button reads.
            subscribed = accountDetail.getIssubscribed() == 1;
            updateSubscribeState(subscribed);

            // The stored score is 1-based and the star view takes a zero-based index, so a score
            // of 4 selects index 3; submitScore applies the reverse offset.
            starResultView.setSelected(accountDetail.getScore() - 1);
        }
    }

    /**
     * Used for the first list load and the list's retry button: it shows the list spinner and
     * skips the call if one is already showing. It does not reset page, so a retry asks for the
     * page that failed.
     */
    private void reloadInfoList() {
        if (this.listLoadingView.isLoadingState()) {
            return;
        }
        this.listLoadingView.showLoading();
        loadInfoList();
    }

    private void loadInfoList() {
        // Drops any list request still in flight, so a pull-down refresh and a scroll load cannot
        // both deliver results.
        cancelApiRequest(infoListRequest);
        this.infoListRequest = CTMediaCloudRequest.getInstance().requestPOAInfoList(memberId, 0, accountId, page,
                this.pageSize, POASearchInfoListEntity.class,
                new CmsBackgroundSubscriber<POASearchInfoListEntity>(this) {
                    @Override
                    public void onSuccess(POASearchInfoListEntity listEntity) {
                        // Both refresh indicators are closed whatever the outcome, since either
                        // gesture may have started this load.
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        // An empty first page shows the list's empty state; an empty later page
                        // only turns off further loading below.
                        if (page == 1 && (listEntity == null || listEntity.getData() == null || listEntity.getData().size() <= 0)) {
                            listLoadingView.showNoData();
                            return;
                        } else {
                            listLoadingView.hideLoading();
                        }
                        if (listEntity == null || listEntity.getData() == null || listEntity.getData().size() <= 0) {
                            refreshView.setHasMoreData(false);
                            return;
                        }
                        appendInfoItems(listEntity.getData());
                        // Page advances only when the server says more exist: page 1 with nextpage
                        // true sets page to 2 for the next scroll load, while nextpage false stops
                        // loading and leaves page as it is.
                        if (!listEntity.isNextpage()) {
                            refreshView.setHasMoreData(false);
                        } else {
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        // Only a failed first page replaces the list with the failure view; a
                        // failed later page keeps the shown items and leaves page unchanged, so
                        // the next scroll asks for it again.
                        if (page == 1) {
                            listLoadingView.showLoadFail();
                        }
                    }
                });
    }

    /**
     * Called only with a non-empty list. Page 1 replaces the contents and later pages append, each
     * page preceded by one extra item built from its first entry's created string: three items
     * from page 1 give four entries, and three more from page 2 give eight. Adapter positions
     * equal indexes in infoItems, which onItemClick relies on.
     */
    private void appendInfoItems(List<POAInfoItemEntity> list) {
        if (infoItems == null) {
            infoItems = new ArrayList<POAInfoItemEntity>();
        }
        if (page == 1) {
            infoItems.clear();
        }
        POAInfoItemEntity item = new POAInfoItemEntity(list.get(0).getCreatedStr());
        infoItems.add(item);
        infoItems.addAll(list);
        adapter.setData(infoItems);
    }

    /**
     * Stores the state in subscribed and restyles the button: a grey rounded rectangle with the
     * subscribed label, or the theme gradient with the subscribe label, both with a 24dp corner.
     */
    private void updateSubscribeState(boolean isSubscribed) {
        if (isSubscribed) {
            subscribed = true;
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources()
                    .getDimension(R.dimen.DIMEN_24DP), getResources()
                    .getColor(R.color.color_dedede)));
            subscribeView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            subscribed = false;
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources()
                            .getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(this),
                    GradientDrawable.Orientation.LEFT_RIGHT));
            subscribeView.setText(getResources().getString(R.string.attention_label));
        }
    }

    /**
     * Maps the share block of the detail response onto a NewsDetailEntity for the more menu;
     * returns null until a detail with a share block has been bound.
     */
    private NewsDetailEntity buildShareEntity() {
        if (shareInfo != null) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.appId = 700;
            entity.setSummary(shareInfo.getDesc());
            entity.setShare_url(shareInfo.getUrl());
            entity.setShare_image(shareInfo.getAvater());
            entity.setTitle(shareInfo.getTitle());
            return entity;
        }
        return null;
    }

    /**
     * Dispatches header and title-bar clicks; actions that need a member go through checkLoggedIn,
     * which on failure leaves the action for afterLogin to resume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                PoaDialogs.showMoreDialog(this, searchView, buildShareEntity(), new
                        PoaDialogs.OnOptionClickListener() {
                            @Override
                            public void onClickOption(int position) {
                                // Option 1 opens feedback without a login check; any other option
                                // opens the score dialog once the user is logged in.
                                if (position == 1) {
                                    openFeedback();
                                } else if (checkLoggedIn(LoginType.POA_EVALUATION)) {
                                    showScoreDialog();
                                }
                            }
                        });
                break;
            case R.id.tv_subscribe:
                // Chooses the call from the current state; both calls return at once while
                // subscribeBusy is set.
                if (this.subscribed) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
            case R.id.poa_detail_consult:
                PoaDialogs.showServiceDialog(this, consultView, consultServices,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Submitting a question needs a login, viewing past questions does
                                // not.
                                if (position == 0) {
                                    if (checkLoggedIn(LoginType.ADD_POA_CONSULT)) {
                                        openConsultQuestion();
                                    }
                                } else if (position == 1) {
                                    openConsultList();
                                }
                            }
                        });
                break;
            case R.id.poa_detail_service:
                // No popup when the detail carried no services; the clicked position indexes
                // serviceList directly.
                if (serviceList == null || serviceList.size() == 0) {
                    return;
                }
                PoaDialogs.showServiceDialog(this, serviceView, serviceList,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PoaServiceAdapterUtils.openService(activity, serviceList.get(position));
                            }
                        });
                break;
            case R.id.poa_detail_my:
                PoaDialogs.showServiceDialog(this, myView, myServices, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 opens the member's own consultations after a login check.
                        if (position == 0 && checkLoggedIn(LoginType.POA_ACCOUNT_MY_CONSULT)) {
                            openMyConsult();
                        }
                    }
                });
                break;
            case R.id.star_view:
                if (checkLoggedIn(LoginType.POA_EVALUATION)) {
                    showScoreDialog();
                }
                break;
        }
    }

    /**
     * Tapping stars only records the index. The confirm option (0) submits it and does nothing
     * while no star has been tapped, and option 1 opens feedback instead.
     */
    private void showScoreDialog() {
        PoaDialogs.showEvaluationDialog(activity, new PoaDialogs.OnOptionClickListener() {
            @Override
            public void onClickOption(int position) {
                if (position == 0) {
                    if (selectedScore == -1) {
                        return;
                    }
                    submitScore();
                } else if (position == 1) {
                    openFeedback();
                }
            }
        }, new POAStarView.StarClickListener() {
            @Override
            public void onStarSelected(int position) {
                selectedScore = position;
            }
        });
    }

    /**
     * Sends the picked index plus one, so the third star (index 2) submits a score of 3; the
     * progress dialog is dismissed on both outcomes, and a failure toasts the server's error text.
     */
    private void submitScore() {
        progressDialog.show();
        scoreRequest = CTMediaCloudRequest.getInstance().submitPOAScore(accountId, AccountUtils.getMemberId(this), selectedScore + 1,
                new CmsBackgroundSubscriber(this) {

                    @Override
                    public void onSuccess(Object o) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, getString(R.string.broke_comment_commit));
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, errStr);
                    }
                });
    }

    /**
     * Passes the bound account detail under the key that POAFeedBackActivity reads.
     */
    private void openFeedback() {
        Intent intent = new Intent(activity, POAFeedBackActivity.class);
        intent.putExtra("POADetailEntity", accountDetail);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Server data equal to 1 means the subscription took effect and the button switches state; any
     * other value leaves the button unchanged and only toasts the subscribed label. A null
     * response changes nothing, and every path clears the busy flag.
     */
    public void subscribe() {
        if (subscribeBusy) {
            return;
        }
        subscribeBusy = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(this), "" +
                        accountId,
                PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {

                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        if (platformCommon != null) {
                            if (platformCommon.getData() == 1) {
                                updateSubscribeState(true);
                                showToast(R.string.attention_success);
                            } else {
                                showToast(R.string.attentioned_label);
                            }
                        }
                        subscribeBusy = false;
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_fail);
                        subscribeBusy = false;
                    }
                });
    }

    /**
     * Mirrors subscribe: data equal to 1 switches the button back to unsubscribed, and anything
     * else toasts the cancel-failed message.
     */
    public void unsubscribe() {
        if (subscribeBusy) {
            return;
        }
        subscribeBusy = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), "" +
                        accountId,
                PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {

                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        if (platformCommon != null) {
                            if (platformCommon.getData() == 1) {
                                updateSubscribeState(false);
                                showToast(R.string.attention_cancel_success);
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        subscribeBusy = false;
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_cancel_fail);
                        subscribeBusy = false;
                    }
                });
    }

    /**
     * Cancels all five request handles and unregisters from EventBus, so no request callback or
     * login event reaches this screen after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(accountDetailRequest);
        cancelApiRequest(infoListRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        cancelApiRequest(scoreRequest);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets to page 1 and re-enables loading more; because page is 1, appendInfoItems replaces
     * the list when the response arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        page = 1;
        this.refreshView.setHasMoreData(true);
        loadInfoList();
    }

    /**
     * Requests page as it stands, which loadInfoList has already advanced past the last page
     * received.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadInfoList();
    }

    /**
     * Treats the user as logged in when a stored account has a non-empty member id. Otherwise it
     * shows a login prompt whose positive button starts login tagged with type, and returns false,
     * so the caller does nothing for now.
     */
    protected boolean checkLoggedIn(final LoginType type) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            return true;
        } else {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, type);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        return false;
    }

    /**
     * EventBus callback registered in initData. After a successful login it runs the action
     * matching the tag passed to checkLoggedIn; failed logins and other tags are ignored.
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            LoginType loginType = entity.loginType;
            if (loginType == LoginType.ADD_POA_CONSULT) {
                openConsultQuestion();
            } else if (loginType == LoginType.POA_EVALUATION) {
                showScoreDialog();
            } else if (loginType == LoginType.POA_ACCOUNT_MY_CONSULT) {
                openMyConsult();
            }
        }
    }

    /**
     * Each of the three consult screens receives the current accountId under the "accountId" key.
     */
    private void openConsultQuestion() {
        Intent intent = new Intent(this, ConsultFillQuestionActivity.class);
        intent.putExtra("accountId", accountId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openMyConsult() {
        Intent intent = new Intent(this, POAAccountMyConsultActivity.class);
        intent.putExtra("accountId", accountId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openConsultList() {
        Intent intent = new Intent(this, POAAccountConsultListActivity.class);
        intent.putExtra("accountId", accountId);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Entries whose item type is 2 are not opened; every other entry opens its news detail.
        POAInfoItemEntity itemEntity = infoItems.get(position);
        if (InfoItemAdapter.getItemType(itemEntity) == 2) {
            return;
        }
        PoaNewsItems.openNewsDetail(this, itemEntity, contentView);
    }
}
