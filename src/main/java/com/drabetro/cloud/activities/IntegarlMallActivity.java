/*
 * Shows the points mall as a header above one ListView. The header holds the points, sign-in
 * button, rules link, two tabs and a looping banner, and the list below shows either the goods
 * modules or the member's exchange records. afterViewInit loads the mall once, and bindMall fills
 * the header, banner and modules from the response. A successful sign-in loads the mall again, and
 * the second tab fetches records each time it is selected. The banner advances on bannerHandler:
 * it starts after binding and in onResume, and stops on pause, touch, rebind and destroy.
 * onPageScrollStateChanged keeps the banner looping by jumping off its padding pages.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.ExchangeRecordAdapter;
import com.drabetro.cloud.adapters.GoodsBannerPagerAdapter;
import com.drabetro.cloud.adapters.IntegralModuleAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.IntegarlMallEntity;
import com.drabetro.cloud.entities.IntegarlRecordEntity;
import com.drabetro.cloud.entities.IntegarlRuleEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.IntegarlViewPager;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城: the member's points with daily sign-in and the rules, a looping banner of time-limited
 * goods, and the goods modules. The second tab lists the member's exchanges. Goods open
 * IntegarlGoodDetailActivity, exchanges MyExchangeGoodDetailActivity; both get the mall's
 * exchange statement.
 */
public class IntegarlMallActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        LoadingView.LoadingRetryListener, AdapterView.OnItemClickListener {
    /**
     * Milliseconds before the first automatic banner step and between each later step.
     */
    private static final long BANNER_INTERVAL = 3000;

    private ListView listView;
    private LoadingView loadingView;
    private TextView integralText;
    private TextView signText;
    private TextView mallTab;
    private TextView recordTab;
    private View bannerLayout;
    private IntegarlViewPager bannerPager;
    private GoodsBannerPagerAdapter bannerAdapter;
    private IntegralModuleAdapter moduleAdapter;
    private ExchangeRecordAdapter recordAdapter;
    /**
     * The banner's click callback looks up a good in this list by the position it reports, so the
     * list must match what was handed to the banner adapter.
     */
    private List<GoodsEntity> limitGoods = new ArrayList<>();
    private String statement;
    /**
     * True while the exchange tab is shown; it decides what retry reloads and whether list taps
     * open anything.
     */
    private boolean showRecords;
    /**
     * The mall and record requests are kept so that a new load cancels the previous one of its
     * kind, and onDestroy cancels both.
     */
    private OpenCmsClient mallRequest;
    private OpenCmsClient recordRequest;
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());

    /**
     * Moves one page forward and reposts itself, so it runs until removeCallbacks breaks the
     * chain.
     */
    private final Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            bannerHandler.postDelayed(this, BANNER_INTERVAL);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_integarl_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // The "name" extra becomes the title; when it is missing or empty, the default mall title
        // is used.
        String name = getIntent() != null ? getIntent().getStringExtra("name") : null;
        titleView.setTitle(TextUtils.isEmpty(name) ? getString(R.string.integarl_mall) : name);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        listView = (ListView) findView(R.id.integarl_listview);

        View header = LayoutInflater.from(this).inflate(R.layout.integarl_mall_header, listView, false);
        integralText = (TextView) header.findViewById(R.id.integarl_my_integral);
        signText = (TextView) header.findViewById(R.id.integarl_sign);
        signText.setOnClickListener(this);
        header.findViewById(R.id.integarl_rules).setOnClickListener(this);
        mallTab = (TextView) header.findViewById(R.id.integarl_tab_mall);
        mallTab.setOnClickListener(this);
        recordTab = (TextView) header.findViewById(R.id.integarl_tab_record);
        recordTab.setOnClickListener(this);
        bannerLayout = header.findViewById(R.id.integarl_banner_layout);
        bannerPager = (IntegarlViewPager) header.findViewById(R.id.integarl_banner_pager);
        bannerAdapter = new GoodsBannerPagerAdapter(this);
        bannerAdapter.setOnPageClickListener(new GoodsBannerPagerAdapter.OnPageClickListener() {
            @Override
            public void onClick(int position) {
                openGoods(limitGoods.get(position).getGoods_id());
            }
        });
        bannerPager.addOnPageChangeListener(this);
        // The banner holds still while a finger is on it.
        bannerPager.setOnViewPagerTouchEventListener(new IntegarlViewPager.TouchEventListener() {
            @Override
            public void onTouchDown() {
                stopBanner();
            }

            @Override
            public void onTouchUp() {
                startBanner();
            }
        });
        // The header shifts every row position by one, which onItemClick undoes by subtracting the
        // header count.
        listView.addHeaderView(header);

        moduleAdapter = new IntegralModuleAdapter();
        // Both adapters are made once and start empty; switchTab only swaps which one the list
        // uses.
        moduleAdapter.setData(this, null);
        recordAdapter = new ExchangeRecordAdapter();
        recordAdapter.setData(this, null);
        listView.setAdapter(moduleAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadMall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBanner();
    }

    private void loadMall() {
        // Cancelling first keeps an older mall response from arriving after a newer one, for
        // example after sign-in or retry.
        cancelApiRequest(mallRequest);
        mallRequest = CTMediaCloudRequest.getInstance().requestIntegarlMall(AccountUtils.getMemberId(this),
                IntegarlMallEntity.class, new CmsSubscriber<IntegarlMallEntity>(this) {
                    @Override
                    public void onSuccess(IntegarlMallEntity entity) {
                        // A null body leaves the header as it was and shows the no-data state.
                        if (entity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        bindMall(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindMall(IntegarlMallEntity entity) {
        // Kept so every goods or exchange detail screen opened from here receives it.
        statement = entity.getStatement();
        moduleAdapter.setStatement(statement);
        if (AccountUtils.isLogin(this)) {
            // A missing point count is shown as "0". Logged-out members see a login hint instead
            // of points.
            integralText.setText(getString(R.string.integarl_my_integral, entity.getIntegral() == null ? "0" : entity.getIntegral()));
        } else {
            integralText.setText(R.string.integarl_login_hint);
        }
        // is_sign == 1 means already signed today; the button then shows the signed text and is
        // disabled, so it cannot be tapped again.
        signText.setText(entity.getIs_sign() == 1 ? R.string.integarl_signed : R.string.integarl_sign);
        signText.setEnabled(entity.getIs_sign() != 1);

        limitGoods.clear();
        if (entity.getLimit() != null) {
            limitGoods.addAll(entity.getLimit());
        }
        // Stopped before the views are cleared, so the runnable cannot page through an adapter
        // that is being rebuilt.
        stopBanner();
        bannerAdapter.clearViews();
        if (limitGoods.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerAdapter.populateViews(limitGoods);
            bannerPager.setAdapter(bannerAdapter);
            // Page 0 and the last page repeat the ends, so the first real page is 1.
            bannerPager.setCurrentItem(1, false);
            // startBanner posts only when the adapter has more than three pages. With the two
            // padding pages, a single good gives three pages and stays still.
            startBanner();
        }

        // Replaces the module rows rather than appending, so a reload after sign-in does not
        // duplicate them.
        moduleAdapter.clear();
        moduleAdapter.addItems(entity.getModule_loop());
    }

    private void loadRecords() {
        cancelApiRequest(recordRequest);
        // Unlike loadMall, this shows the loading view itself, because tab switches and retries
        // both reach it.
        loadingView.showLoading();
        recordRequest = CTMediaCloudRequest.getInstance().requestIntegarlExchangeRecord(AccountUtils.getMemberId(this),
                IntegarlRecordEntity.class, new CmsSubscriber<IntegarlRecordEntity>(this) {
                    @Override
                    public void onSuccess(IntegarlRecordEntity entity) {
                        // Cleared before the checks, so an empty or null response does not leave
                        // older records under the no-data view.
                        recordAdapter.clear();
                        if (entity == null || entity.getLists() == null || entity.getLists().isEmpty()) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        recordAdapter.addItems(entity.getLists());
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void signIn() {
        // The reply body is ignored. Success toasts and reloads the whole mall to refresh the
        // points and the sign-in state.
        CTMediaCloudRequest.getInstance().requestIntegarlMallSign(AccountUtils.getMemberId(this), String.class,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        showToast(R.string.integarl_sign_success);
                        loadMall();
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void showRules() {
        CTMediaCloudRequest.getInstance().requestIntegarlRules(AccountUtils.getMemberId(this), IntegarlRuleEntity.class,
                new CmsSubscriber<IntegarlRuleEntity>(this) {
                    @Override
                    public void onSuccess(IntegarlRuleEntity rule) {
                        // With no rule text, nothing is shown.
                        if (rule == null || TextUtils.isEmpty(rule.getContent())) {
                            return;
                        }
                        // A single-button alert whose positive button only dismisses it.
                        DialogUtils.getInstance(IntegarlMallActivity.this).createAlertDialogSingleButton(null,
                                rule.getContent(), null, new DialogUtils.OnAlertDialogListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog, View viewId) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClick(Dialog dialog, View viewId) {
                                    }
                                }).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Switches the list below the header between the goods modules and the member's exchanges.
     */
    private void switchTab(boolean records) {
        // Tapping the tab that is already shown does nothing, so it triggers no reload.
        if (records == showRecords) {
            return;
        }
        showRecords = records;
        mallTab.setSelected(!records);
        recordTab.setSelected(records);
        listView.setAdapter(records ? recordAdapter : moduleAdapter);
        if (records) {
            loadRecords();
        } else {
            // The module adapter still holds the last bound mall, so switching back needs no
            // request. Hiding the loading view clears any state left by the records load.
            loadingView.hideLoading();
        }
    }

    private void openGoods(String goodsId) {
        Intent intent = new Intent(this, IntegarlGoodDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("statement", statement);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * When logged out, this opens login with the MYEXCHANGE type and returns false, so the caller
     * skips its action.
     */
    private boolean checkLogin() {
        if (AccountUtils.isLogin(this)) {
            return true;
        }
        ActivityUtils.startLoginActivity(this, LoginType.MYEXCHANGE);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sign-in and the exchange tab need a login; rules and the mall tab do not.
            case R.id.integarl_sign:
                if (checkLogin()) {
                    signIn();
                }
                break;
            case R.id.integarl_rules:
                showRules();
                break;
            case R.id.integarl_tab_mall:
                switchTab(false);
                break;
            case R.id.integarl_tab_record:
                if (checkLogin()) {
                    switchTab(true);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Module rows handle their own goods taps; only exchange rows open from here.
        if (!showRecords) {
            return;
        }
        // Header rows count toward the position. With one header, a tap on the first record
        // arrives as position 1 and reads item 0.
        ExchangeRecordGood good = recordAdapter.getItem(position - listView.getHeaderViewsCount());
        if (good == null) {
            return;
        }
        Intent intent = new Intent(this, MyExchangeGoodDetailActivity.class);
        intent.putExtra("good", good);
        intent.putExtra("statement", statement);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void startBanner() {
        bannerHandler.removeCallbacks(bannerRunnable);
        // Removing the callback first means a second call, such as onResume right after bindMall,
        // restarts the timer instead of starting a second chain.
        if (bannerAdapter != null && bannerAdapter.getCount() > 3) {
            bannerHandler.postDelayed(bannerRunnable, BANNER_INTERVAL);
        }
    }

    private void stopBanner() {
        bannerHandler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Once a padding page has settled, the pager jumps to the real page it copies.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only checked once the pager is idle, so the jump happens after a swipe or automatic step
        // has finished animating.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        // Example with three goods: five pages, 0 to 4. Settling on 0 jumps to 3, the last real
        // good, and settling on 4 jumps to 1, the first; neither jump is animated.
        int count = bannerAdapter.getCount();
        int current = bannerPager.getCurrentItem();
        if (current == 0) {
            bannerPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            bannerPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onRetryClick() {
        // In the records tab, loadRecords shows the loading view itself; the mall path has to show
        // it here.
        if (showRecords) {
            loadRecords();
        } else {
            loadingView.showLoading();
            loadMall();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending banner step and both in-flight requests, so no callback reaches the
        // destroyed screen.
        stopBanner();
        cancelApiRequest(mallRequest);
        cancelApiRequest(recordRequest);
    }
}
