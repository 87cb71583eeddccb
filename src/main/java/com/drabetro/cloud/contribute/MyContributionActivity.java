/*
 * Lists the member's contributions in five tabs, an all tab with the total plus four tabs with
 * per-status counts, each backed by its own list fragment in one container. A successful
 * statistics request fills the tab bar, then the tab named by the intent's contributionID is
 * highlighted and its fragment shown; later tab taps return through onItemSelected. Each fragment
 * is created once, found again by its tag (the tab id as text) and switched by hide and show.
 * Count changes reported by a fragment go to the tab bar, and the pending request is cancelled in
 * onDestroy.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeStatisticsEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class MyContributionActivity extends BaseFragmentActivity implements ContributeTab.OnItemSelectListener, ContributionListFragment.OnContributionChangedListener, LoadingView.LoadingRetryListener {

    private ContributeTab tabBar;
    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently shown; null until the first switch, then hidden on the next one.
     */
    private BaseFragment currentFragment;

    /**
     * Tab to open first, read from the intent with -1 as default, then overwritten by every
     * switch; the new-contribution button forwards its current value.
     */
    private int contributionId = -1;
    private OpenCmsClient request;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_contribution;
    }

    @Override
    protected void initData(Bundle bundle) {
        contributionId = getIntent().getIntExtra("contributionID", -1);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // The loading view stays up until the statistics reply builds the tabs.
        loadingView.showLoading();
        loadingView.setFailedClickListener(this);
        headerLayout = findView(R.id.contribute_header);
        backView = findView(R.id.tv_back);
        titleView = findView(R.id.tv_title);
        rightView = findView(R.id.tv_right);
        tabBar = findView(R.id.contribute_tab);
    }

    @Override
    protected void afterViewInit() {
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.my_contribution));
        rightView.setText(getString(R.string.contribution_label));
        rightView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(MyContributionActivity.this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        tabBar.setOnItemSelectListener(this);
        if (TemplateManager.getTemplates(this)==5) {
            StatusBarUtils2.setStatusBarColor(this, -1, true);
            headerLayout.setBackgroundColor(-1);
            int textColor = getResources().getColor(R.color.color_333333);
            backView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            rightView.setTextColor(textColor);
        }

        // The tabs do not exist until this request succeeds, so no fragment is shown before then.
        loadStatistics();
    }

    /**
     * 切换tab
     */
    private void switchTab(ContributeTabObject tabObject) {
        int tabId = tabObject.getTabId();
        // Remembers the tab so the new-contribution button can pass it on.
        contributionId = tabId;
        // The lookup relies on the tag given in transaction.add below; a fragment found this way
        // was created earlier and is told to reload.
        ContributionListFragment fragment = (ContributionListFragment) fragmentManager.findFragmentByTag(tabId + "");
        Bundle bundle = null;

        if (fragment == null) {
            fragment = new ContributionListFragment();
            fragment.setOnContributionChangedListener(this);
            bundle = new Bundle();
            bundle.putInt("contributionID", tabId);
        } else {

            fragment.refresh();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments are set only on a fragment that is not yet added; for a newly created one the
        // bundle carries the tab id.
        if (!fragment.isAdded()) {
            fragment.setArguments(bundle);
            transaction.add(R.id.contribute_container, fragment, tabId + "");
        }
        // On the first switch nothing is shown yet, so there is nothing to hide.
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment);
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 加载统计
     */
    private void loadStatistics() {
                request = CTMediaCloudRequest.getInstance().requestContributionStatistics(AccountUtils.getMemberId(this),ContributeStatisticsEntity.class,
                        new CmsSubscriber<ContributeStatisticsEntity>(this) {
            @Override
            public void onSuccess(ContributeStatisticsEntity statistic) {
                // A reply without data builds no tabs and leaves the loading view showing; only
                // onFailure switches to the retry state.
                if (statistic != null && statistic.getData() != null) {
                    showCounts(statistic.getData());
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    /**
     * 显示投稿数
     */
    private void showCounts(ContributeStatisticsEntity.ContributeCountEntity countEntity) {
        tabBar.setOnItemSelectListener(this);
        // Tab ids 0 to 4 follow the order of addTab calls, so each id is also the view id
        // ContributeTab uses for taps and updateCount. The per-status tabs read item_2, item_3,
        // item_1 and item_0 in that order, not in index order.
        tabBar.addTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution), countEntity.getTotal()));
        tabBar.addTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended), countEntity.getItem_2()));
        tabBar.addTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return), countEntity.getItem_3()));
        tabBar.addTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit), countEntity.getItem_1()));
        tabBar.addTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft), countEntity.getItem_0()));
        refreshTab(countEntity);
    }

    private void refreshTab(ContributeStatisticsEntity.ContributeCountEntity countEntity) {
        // With -1 or any id above 4 no tab is highlighted, although the default branch below still
        // shows the all tab; a later tap on tab 0 then works because 0 differs from -1.
        tabBar.selectTab(contributionId);

        // A fresh tab object is built for the switch with the same values as in showCounts;
        // switchTab reads only its tab id.
        switch (contributionId) {
            case 1:
                switchTab(new ContributeTabObject(1, R.string.text_icon_contribution_sended, R.string.text_icon_contribution_sended_select, getString(R.string.contribution_sended), countEntity.getItem_2()));
                break;
            case 2:
                switchTab(new ContributeTabObject(2, R.string.text_icon_contribution_return, R.string.text_icon_contribution_return_select, getString(R.string.contribution_return), countEntity.getItem_3()));
                break;
            case 3:
                switchTab(new ContributeTabObject(3, R.string.text_icon_contribution_audit, R.string.text_icon_contribution_audit_select, getString(R.string.contribution_audit), countEntity.getItem_1()));
                break;
            case 4:
                switchTab(new ContributeTabObject(4, R.string.text_icon_contribution_draft, R.string.text_icon_contribution_draft_select, getString(R.string.contribution_draft), countEntity.getItem_0()));
                break;
            default:
                switchTab(new ContributeTabObject(0, R.string.text_icon_contribution_all, R.string.text_icon_contribution_all_select, getString(R.string.all_contribution), countEntity.getTotal()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finishActi(this, 1);
        } else if (id == R.id.tv_right) {
            // Starts a new contribution, passing the current tab id under contributionID.
            Intent intent = new Intent(this, ContributeEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("contributionID", contributionId);
            intent.putExtras(bundle);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    public void onItemSelected(LinearLayout layout, int position, ContributeTabObject tabObject) {
        // Only reached for a tab other than the selected one, since ContributeTab drops repeat
        // taps.
        switchTab(tabObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onTabCountChanged(boolean isDelete,String tabId, int count) {
        tabBar.updateCount(isDelete, count,tabId);
    }

    @Override
    public void onRetryClick() {
        // Retry shows the loading state again and repeats the statistics request, which rebuilds
        // the tabs on success.
        loadingView.showLoading();
        loadStatistics();
    }
}
