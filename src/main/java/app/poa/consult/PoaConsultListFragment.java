/*
 * Shows a pull-to-refresh consult list with a slide header of flash items and a floating ask
 * button. afterViewInit restores the last refresh time saved under consultKey and starts a
 * refresh, which loads page 1; scrolling to the end loads nextPage. loadPage sends the request
 * through requestData, which subclasses override to change the endpoint. Its shared success
 * handler fills the slider, replaces or appends items and updates whether more pages exist. The
 * ask button needs a login; a login made from its prompt comes back through the EventBus
 * afterLogin callback, which then opens the ask screen.
 */
package app.poa.consult;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import consult.adapter.ConsultNewsAdapter;
import app.consult.adapter.ConsultNewsItemHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PoaConsultListFragment extends BaseFragment implements ListLayout.ItemClickListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, OnSingleTouchListener {
    /**
     * Built by createAdapter in initView, so subclasses can supply their own adapter.
     */
    protected ConsultNewsAdapter adapter;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected RelativeLayout askLayout;
    protected LoadingView loadingView;
    /**
     * Advanced only when a response reports a next page; starts at 0.
     */
    protected int nextPage;
    protected BaseSlideNewsView slideView;
    /**
     * Holds the most recent non-empty response, so slide taps are resolved against the flash list
     * of whichever page loaded last.
     */
    protected ConsultListDataEntity lastEntity;
    protected boolean showGuide;
    /**
     * Preference key for the last refresh time in seconds; subclasses set their own value in
     * initData.
     */
    protected String consultKey = "POA_CONSULT_LIST";
    /**
     * Action of the local broadcast sent the first time a load succeeds.
     */
    protected String firstConsultAction = "first_poa_consult";
    protected TextView askIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_news_list_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The method name given here must match afterLogin, and the registration is undone in
        // onDestroy.
        consultKey = "POA_CONSULT_LIST";
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    /**
     * Stored in seconds, matching the value saved under consultKey.
     */
    protected long lastUpdateTime = 0;

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Pull-up loading is off; reaching the end of the list triggers onPullUpToRefresh instead.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));


        // The slide view is wrapped in its own LinearLayout, and that wrapper is what the recycler
        // view gets as its header.
        slideView = new FiveSlideNewsView(currentActivity);
        // Slide touches come back to onSingleTouch.
        slideView.setSingleTouchListener(this);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        recyclerView.addHeaderView(slideParentView);

        adapter = createAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        askLayout = (RelativeLayout) findView(R.id.ask_questions_rl);
        askLayout.setOnClickListener(this);
        askLayout.setBackground(ShapeUtils.createCircleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP),
                getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP),
                TemplateManager.getGradientThemeColor(currentActivity), GradientDrawable.Orientation.LEFT_RIGHT));
        askIcon = (TextView) findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(currentActivity, askIcon, R.string.text_icon_write_pen);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retrying always reloads from page 1, whatever page failed.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadPage(1);
            }
        });
    }

    protected ConsultNewsAdapter createAdapter(){
        return new ConsultNewsAdapter(currentActivity);
    }

    @Override
    protected void afterViewInit() {
        // A missing key gives 0; the stored seconds are multiplied by 1000 because the formatter
        // takes milliseconds.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(consultKey, 0);
        if (refreshView != null) {
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(text);
        }
        refreshView.startRefreshing(true, 50);
    }

    protected void loadPage(final int page) {
        // Clears any earlier no-data or failure state before the request goes out.
        loadingView.hideLoading();
        CmsSubscriber<ConsultListDataEntity> subscriber = new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultListDataEntity entity) {
                // Runs for empty responses too, so an empty reply still ends the spinners and
                // saves the refresh time.
                finishRefresh();
                handleFirstLaunch();
                // No data is shown only when both the flash and the item lists are empty on page 1.
                // An empty later page turns further loading off instead.
                if (entity == null || (isListEmpty(entity.getFlash()) && isListEmpty(getConsultItems(entity)))) {
                    // An empty later page, say page 3, only stops further loading and keeps the
                    // items already shown; the no-data view appears only for page 1.
                    if (page > 1) {
                        refreshView.setHasMoreData(false);
                        return;
                    }
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                lastEntity = entity;
                List<ConsultNewsItem> listData = getConsultItems(entity);
                // Page 1 rebuilds the slider only when flash is non-null, copying just the title,
                // the site id and the icon as the thumbnail. A null flash leaves the previous
                // slides in place.
                if (page == 1) {
                    if (entity.getFlash() != null) {
                        List<NewItem> list = new ArrayList<>();
                        for (ConsultNewsItem item : entity.getFlash()) {
                            NewItem newItem = new NewItem();
                            newItem.setTitle(item.getTitle());
                            newItem.setSiteid(item.getSiteid());
                            newItem.setThumb(item.getIcon());
                            list.add(newItem);
                        }
                        SlideNewsEntity slideEntity = new SlideNewsEntity();
                        slideEntity.setLists(list);
                        slideView.bindEntity(slideEntity);
                    }
                    // Hook that runs before the adapter's items are replaced; the default does
                    // nothing.
                    onItemsLoaded(listData);
                    adapter.setItems(listData);
                } else {
                    adapter.appendItems(listData);
                }
                // When there is no next page, nextPage keeps its old value, but loading more is
                // disabled, so it is not used.
                if (entity.isNextpage()) {
                    PoaConsultListFragment.this.nextPage = page + 1;
                    refreshView.setHasMoreData(true);
                } else {
                    refreshView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh();
                loadingView.showLoadFail();
            }
        };
        requestData(page, subscriber);
    }

    /**
     * Hook that lets subclasses read items from another part of the response; the empty check uses
     * it as well.
     */
    protected List<ConsultNewsItem> getConsultItems(ConsultListDataEntity entity) {
        return entity.getData();
    }

    /**
     * Null and zero-size lists both count as empty.
     */
    protected boolean isListEmpty(List<ConsultNewsItem> list) {
        return list == null || list.size() == 0;
    }

    protected void handleFirstLaunch() {
        sendFirstLaunchBroadcast();
    }

    protected void onItemsLoaded(List<ConsultNewsItem> data) {
        return;
    }

    /**
     * The default endpoint takes no account id and asks for 15 items per page.
     */
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestPOAConsultList(page, 15,
                ConsultListDataEntity.class, subscriber);
    }

    @Override
    public void onClick(View v) {
        // Tapping ask while logged out shows the login prompt and stops here; the screen opens
        // later through afterLogin.
        if (v.getId() == R.id.ask_questions_rl) {
            if (!checkLogin(LoginType.ADD_POA_CONSULT)) {
                return;
            }
            openAskActivity();
        }
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The position is passed to the adapter unchanged.
        ConsultNewsItemHelper.openDetail(currentActivity, adapter.getItem(position), contentView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadPage(nextPage);
    }

    /**
     * Ends the refresh and load-more spinners together, because a single method serves both
     * directions.
     */
    protected void finishRefresh() {
        refreshView.finishRefreshing();
        refreshView.finishLoadingMore();
        saveRefreshTime();
    }

    /**
     * 保存并显示最后刷新时间
     */
    protected void saveRefreshTime() {
        // The label uses milliseconds and storage uses seconds; for example, 5,000 ms is saved as
        // 5.
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(consultKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void onSingleTouch(int position) {
        // Taps that arrive before a non-empty response, or when the last response had no flash
        // items, are ignored.
        if (lastEntity == null || lastEntity.getFlash() == null || lastEntity.getFlash().size() <= 0) {
            return;
        }
        // ConsultNewsItem is added to a List<NewItem>, so it is a NewItem subtype and opens in the
        // detail screen as a one-item list.
        ConsultNewsItem slideNewItem = lastEntity.getFlash().get(position);
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        list.add(slideNewItem);
        newsItemEntity.setPosition(0);
        newsItemEntity.setLists(list);

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        ActivityUtils.startNewsDetailActivity(currentActivity,
                new Intent(), bundle, slideNewItem,
                true);
    }

    /**
     * Treats a missing account or an empty member id as logged out. It returns false at once, and
     * the login screen carries the type so that afterLogin can tell which action started it.
     */
    protected boolean checkLogin(final LoginType type) {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(currentActivity, type);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            // Only logins started from the ask button open the ask screen; successful logins of
            // other types are ignored.
            if (entity.loginType == LoginType.ADD_POA_CONSULT) {
                openAskActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void openAskActivity() {
        // Opens the edit screen with isConsult set to false.
        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class).putExtra("isConsult", false));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    protected void sendFirstLaunchBroadcast() {
        // The broadcast is sent only while the flag still reads true (the default when unset), and
        // the flag is then saved as false.
        showGuide = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("FIRST_POA_CONSULT", true);
        if (showGuide) {
            Intent mIntent = new Intent(firstConsultAction);
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(mIntent);
            XmlUtils.getInstance(currentActivity).saveKey("FIRST_POA_CONSULT", false);
        }
    }
}
