package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.news.fragments.MyFragment;
import app.news.fragments.NewsContainerFiveFragment;
import app.news.fragments.NewsContainerFragment;
import app.article.web.AppUpdateDialog;
import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 首页新闻主容器
 */
public class HomeAppFiveActivity extends HomeBaseActivity {
    private LinearLayout headerTitleLayout;
    private TopSearchViewFive searchView;
    /**
     * Touch-down coordinates. Each ACTION_MOVE measures its offset from here, not from the
     * previous move event.
     */
    private float downX, downY;
    /**
     * Set by updateRightButton. dispatchTouchEvent forwards vertical drags to the news container
     * only while this is 0.
     */
    int currentPosition;
    private IdleCountDownTimer timer;
    private int agreementVersion;
    private LinearLayout locationLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_five;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initHeaderLayout();
        searchView = (TopSearchViewFive) findView(R.id.search_view_five);
        locationLayout = (LinearLayout) findView(R.id.ll_weizhi);
        // The search bar and side buttons start hidden. Only updateRightButton on the first tab
        // shows the search bar.
        searchView.setVisibility(View.GONE);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        backView.setTextColor(getResources().getColor(R.color.color_000000));
    }

    @Override
    protected void updateRightButton(int position) {
        // Both side buttons are hidden again and currentPosition is stored on every tab switch,
        // all before the superclass version runs.
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        currentPosition = position;
        // On the first tab the header's logo and title are hidden and the search view takes their
        // place. Other tabs show them centered and hide the search view.
        if (position == 0) {
            headerTitleLayout.setGravity(Gravity.LEFT);
            headerTitleLayout.setVisibility(View.GONE);
            // Without child menus the status bar just gets a color. With child menus it turns
            // immersive and the location row loses its padding.
            if (!selectedMenu.isHaschild()) {
                StatusBarUtils2.setStatusBarColor(this, 0, true);
            } else {
                locationLayout.setPadding(0, 0, 0, 0);
                StatusBarUtils2.setImmersiveStatusBar(this, 0, false, true);
            }
            searchView.setVisibility(View.VISIBLE);
        } else {
            StatusBarUtils2.setStatusBarColor(this, 0, true);
            headerTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            headerTitleLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
        super.updateRightButton(position);
    }

    @Override
    protected void setShareIcon() {
        BgTool.setTextColorAndIcon(this, rightView, R.string.text_icon_five_share, Color.BLACK);
    }

    @Override
    protected NewsContainerFragment createTabFragment() {
        return new NewsContainerFiveFragment();
    }

    @Override
    protected NewsContainerFragment getTabController() {
        return (NewsContainerFiveFragment) currentFragment;
    }

    @Override
    protected Class getLinkActivityClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected BaseFragment createHomeFragment() {
        return new MyFragment();
    }

    private void initHeaderLayout() {
        headerLayout.setBackgroundColor(Color.WHITE);
        headerTitleLayout = (LinearLayout) findViewById(R.id.header);
        StatusBarUtils2.setStatusBarColor(this, 0, false);
    }

    @Override
    protected void updateHeaderBack() {
        super.updateHeaderBack();
        leftView.setVisibility(View.GONE);
    }

    @Override
    public void onItemChange(LinearLayout layout, int position, MenuEntity entity) {
        super.onItemChange(layout, position, entity);
        // Choosing the menu with id -2 clears the tab indicator and, when logged in, refreshes
        // member info.
        if (entity.getMenuid() == -2) {
            tabGroup.showIndicator(false);
            if (AccountUtils.isLogin(this)) {
                fetchMemberInfo();
            }
        }
    }

    //刷新会员信息
    private void fetchMemberInfo() {
        CTMediaCloudRequest.getInstance().getMember(AccountUtils.getMemberId(this),
                SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        AccountEntity accountEntity = AccountUtils.getAccountEntity(HomeAppFiveActivity.this);
                        // The locally stored token is copied onto the fresh info before it
                        // replaces the stored account. A null response or null info leaves the
                        // stored account unchanged.
                        if (entity != null && entity.getInfo() != null) {
                            entity.getInfo().setToken(accountEntity.getToken());
                            accountEntity = entity.getInfo();
                            saveAccountAndNotify(accountEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }
                });
    }

    private void saveAccountAndNotify(AccountEntity accountEntity) {
        AccountUtils.setAccountEntity(this, accountEntity);
        // A LOGIN event is posted after saving, so subscribers read the updated account.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // fetchPrivacyAgreement and initTabs both write into the cached SplashStartEntity. Their
        // failures are ignored, which leaves the cached values as they were.
        fetchPrivacyAgreement();
        initTabs();
        checkPushNewsCount();
        checkRateReminder();
    }

    private void initTabs() {
        // Only fetches the cancel notice into the cached about section. A null result changes
        // nothing.
        CTMediaCloudRequest.getInstance().getCancelNotice(DestroyNotice.class,
                new CmsSubscriber<DestroyNotice>(this) {

                    @Override
                    public void onSuccess(DestroyNotice entity) {
                        if (entity == null) {
                            return;
                        }
                        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(activity);
                        startEntity.getAbout().setDestroy_notice(entity.getDestroy_notice());
                    }

                    @Override
                    public void onFailure(String errStr) {

                    }
                });
    }

    class IdleCountDownTimer extends CountDownTimer {


        protected IdleCountDownTimer() {
            super(0L, 0L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }


    /**
     * 每隔一周弹出评分提示,当前版本已记录过则不再弹出
     */
    private void checkRateReminder() {
        // The rate reminder is skipped when updateShown is set.
        if (updateShown) {
            return;
        }
        // Index 0 holds the last reminder time in milliseconds and index 1 a version code.
        long[] lastTimeVersionCode = SharePreferenceHelper.getLastRateTimeAndVersionCode(this);
        // A stored version code of 230 ends the check.
        if (lastTimeVersionCode[1] == 230L) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        long delta = currentTimeMillis - lastTimeVersionCode[0];
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week. This still fits in an int.
        if (delta >= 7 * 24 * 60 * 60 * 1000) {
            AppUpdateDialog.showRatingDialog(this);
        }
    }

    /**
     * 新闻推送,检测到有新推送时显示小红点
     */
    private void checkPushNewsCount() {
        final long startDate = SharePreferenceHelper.getPushListStartDate(this);
        CTMediaCloudRequest.getInstance().requestImportNewsUpdateCount(startDate, ImportantNewsEntity.class,
                new CmsBackgroundSubscriber<ImportantNewsEntity>(this) {
                    @Override
                    public void onSuccess(ImportantNewsEntity importantNewsEntity) {
                        // The start date written back is the value read before the request, so
                        // this call does not move the query window.
                        SharePreferenceHelper.setPushListStartDate(HomeAppFiveActivity.this,
                                startDate);
                        if (importantNewsEntity != null) {
                            // Only a positive unread count marks the list unread and shows the red
                            // dot. A count of zero leaves the stored flag as it is.
                            if (importantNewsEntity.getNo_view_count() > 0) {
                                SharePreferenceHelper.setPushListReaded(HomeAppFiveActivity.this, false);
                                // tabGroup is checked because this background response can arrive
                                // when tabGroup is not set.
                                if (tabGroup != null) {
                                    //表示未读
                                    tabGroup.showIndicator(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {

                    }
                });
    }

    private void fetchPrivacyAgreement() {
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(this) {

            @Override
            public void onSuccess(AgreementEntity entity) {
                if (entity == null) {
                    return;
                }
                SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(activity);
                startEntity.getAbout().setAgreement(entity.getAgreement());
                startEntity.getAbout().setPrivacy_policy(entity.getPrivacy());
                // The agreement version is kept both in this field and in the cached about
                // section.
                agreementVersion = entity.getAgreement_version();
                startEntity.getAbout().setAgreement_version(entity.getAgreement_version());
            }

            @Override
            public void onFailure(String errStr) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                int direction = moveY < -10 ? -1 : moveY == -10 ? 0 : 1;
                // Mostly horizontal drags are left alone. Equal magnitudes count as vertical.
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    break;
                }
                if (currentPosition == 0 && currentFragment instanceof NewsContainerFiveFragment) {
                    NewsContainerFiveFragment fiveNewsContainers = (NewsContainerFiveFragment) currentFragment;
                    // moveY is the total offset since touch-down, negative when the finger moves
                    // up, truncated to int.
                    fiveNewsContainers.onVerticalScroll((int) moveY);
                }
                break;
            case MotionEvent.ACTION_UP:
                float y = ev.getY();
                float v = y - downY;
                //手指抬起时的事件
                break;
        }
        // Every event still reaches the superclass, so child views get the whole gesture too.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
