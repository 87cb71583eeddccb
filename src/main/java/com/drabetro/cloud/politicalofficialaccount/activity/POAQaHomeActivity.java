/*
 * Hosts a two-page question screen: a ViewPager whose first page lists the account's questions and
 * whose second shows the user's own, kept in step with a two-title tab view in both directions.
 * The account id from the launching intent goes to both fragments and to the ask screen. Asking
 * needs a logged-in member; otherwise a dialog opens login with the put-question type, and the
 * LoginAccountEntity event that EventBus delivers to onUpdateUI then opens the ask screen. Coming
 * back from the ask screen, or a my-questions login, refreshes the second page.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.poa.consult.PlatformMyAnswerFragment;
import app.poa.consult.PlatformMyAnswerFragment2;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页
 */
public class POAQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {

    private FiveConsultTabView consultTabView;
    private TextView backView;
    private TextView askQuestionView;
    private ViewPager viewPager;
    private List<BaseFragment> pages;
    private PlatformMyAnswerFragment2 myQaFragment;
    /**
     * Set once a put-question login succeeds; from then on every onResume refreshes the second
     * page, which covers returning here after the login and ask flow.
     */
    private boolean askAfterLogin;
    /**
     * Zero when the launching intent carries no accountid extra; the ask button then does nothing.
     */
    private int accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getIntExtra("accountid", 0);
        // Registers by method name, so onUpdateUI must keep its name and its LoginAccountEntity
        // parameter; the registration is undone in onDestroy.
        EventBus.getDefault().register(this, "onUpdateUI", LoginAccountEntity.class);
        pages = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("accountid", accountId);
        // Page 0, shown under the left tab title.
        PlatformMyAnswerFragment poaHomeQaFragment = new PlatformMyAnswerFragment();
        poaHomeQaFragment.setArguments(bundle);
        pages.add(poaHomeQaFragment);
        // Page 1, kept in a field because login, resume and the ask result all refresh it
        // directly.
        myQaFragment = new PlatformMyAnswerFragment2();
        // The login state is read once, when the page is created; later logins reach the page
        // through hideHintAndRefresh instead.
        bundle.putBoolean("isLogin", isLoggedIn());
        myQaFragment.setArguments(bundle);
        pages.add(myQaFragment);
    }

    /**
     * 更新UI
     */
    public void onUpdateUI(LoginAccountEntity loginAccountEntity) {
        // Failed logins are ignored. The login type tells which action asked for the login: a
        // my-questions login refreshes the second page, while a login started from the ask button
        // goes straight on to the ask screen.
        if (loginAccountEntity.isSuccess) {
            if (loginAccountEntity.loginType == LoginType.POAHOMEMYQA) {
                myQaFragment.hideHintAndRefresh();
            } else if (loginAccountEntity.loginType == LoginType.POAHOMEPUTQA) {
                askAfterLogin = true;
                startAskActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (askAfterLogin) {
            if (myQaFragment != null) {
                myQaFragment.hideHintAndRefresh();
            }
        }
    }

    @Override
    protected void initView() {
        consultTabView = findView(R.id.tab_view);
        // Two titles and a trailing 0, so the left title maps to page 0 and the right to page 1 in
        // onTabChanged and onPageSelected.
        consultTabView.setTitlesById(R.string.poa_ask_the_government, R.string.platfom_qa_about_me, 0);
        consultTabView.setOnChangeTabListener(this);
        backView = findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askQuestionView = findView(R.id.tv_ask_question);
        askQuestionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        viewPager = findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The adapter reads the pages list built in initData, so initData must have run first;
        // items are cast to Fragment because the list is typed as BaseFragment.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (pages != null) {
                    return (Fragment) pages.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                if (pages != null) {
                    return pages.size();
                }
                return 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_question:
                // Without an account there is nothing to ask about, so the tap is dropped before
                // the login check.
                if (accountId == 0) {
                    return;
                }
                if (isLoggedIn()) {
                    startAskActivity();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_back:
                finishActi(this,1);
                break;
        }
    }

    private void startAskActivity() {
        Intent intent = new Intent(this, POAQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        // Request code 0 is the one onActivityResult checks before refreshing the second page.
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so leaving the ask screen without asking still refreshes.
        if (requestCode == 0) {
            if (myQaFragment != null) {
                myQaFragment.hideHintAndRefresh();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes true for page 0 and false for page 1, so a swipe moves the tab highlight.
        consultTabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        // Logged in means a stored account with a non-empty member id; a null account or an empty
        // id both count as logged out.
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // POAHOMEPUTQA is the type onUpdateUI matches to continue to the ask
                        // screen once login succeeds.
                        ActivityUtils.startLoginActivity(POAQaHomeActivity.this, LoginType.POAHOMEPUTQA);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        // true selects page 0, false page 1.
        viewPager.setCurrentItem(isLeft ? 0 : 1);
    }
}
