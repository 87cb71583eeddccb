/*
 * Hosts two consult lists in one content frame and switches between the public list and the user's
 * own list through two tabs. The own-list tab and the add button both require a login, which is
 * read from the cached "account_info" JSON. When no member id is cached, the user is prompted, and
 * a quick-login request chooses between the quick-login screen and the regular login screen. The
 * result comes back through an EventBus afterLogin event, whose login type decides whether to open
 * the editor or show the own list. Adding a consult also requires a bound mobile number, and a
 * BoundMobileEntity event completes that path.
 */
package com.drabetro.cloud.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.https.APIRequestListenerInterface;
import com.drabetro.cloud.https.APIRequestService;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ConsultItemView;
import com.drabetro.cloud.views.ConsultMyItemView;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

/**
 * 爆料-咨询页面
 */
public class ConsultTabFragment extends BaseFragment {
    private RelativeLayout rl_tabMy, rl_tabHome;
    private TextView tv_tabMy, tv_tabHome, tab_icnew, tab_icmine;
    private ImageView tab_icselect;
    private FrameLayout fl_content;
    /**
     * Progress dialog kept open while the quick-login request is pending.
     */
    private Dialog dialog;
    // 咨询、我的咨询页面
    private ConsultItemView consultItemView;
    private ConsultMyItemView consultMyItemView;
    // 是否为“我的咨询”页面（初始默认为咨询模块页面）
    private boolean isMyConsult = false;

    /**
     * Account parsed from the cached JSON by isLogin or afterLogin; the add-consult and
     * mobile-binding paths read it afterwards, so it must be loaded before they run.
     */
    private AccountEntity accountEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broketab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // Subscribes afterLogin by method name for LoginAccountEntity, then registers the default
        // onEventMainThread handlers; onDestroy unregisters this fragment.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        tab_icnew = findView(R.id.tab_icnew);
        BgTool.setTextBokenBgIcon(currentActivity, tab_icnew,
                R.string.txicon_broken_new);
        tab_icmine = findView(R.id.tab_icmine);
        BgTool.setTextBokenBgIcon(currentActivity, tab_icmine,
                R.string.txicon_broken_mine);
        tv_tabMy = findView(R.id.tab_icminetxt);
        tv_tabHome = findView(R.id.tab_icnewtxt);

        // Colours the home tab as selected; it uses the four text views looked up above, so it
        // must stay after those lookups.
        onStateChange(R.id.broken_rltab_icnew);

        tab_icselect = findView(R.id.tab_icselect);
        tab_icselect.setOnClickListener(this);

        rl_tabHome = findView(R.id.broken_rltab_icnew);
        rl_tabHome.setOnClickListener(this);
        rl_tabMy = findView(R.id.broken_rltab_mine);
        rl_tabMy.setOnClickListener(this);

        // changeView, run from afterViewInit, adds a list into this frame, so the frame must be
        // found here.
        fl_content = findView(R.id.brokentab_content);
    }

    @Override
    protected void afterViewInit() {
        changeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broken_rltab_icnew:
                onStateChange(R.id.broken_rltab_icnew);
                isMyConsult = false;
                changeView();
                break;
            case R.id.broken_rltab_mine:
                // Switches only when a login is cached; otherwise isLogin shows a prompt whose
                // login path later returns through afterLogin with the MYCONSULT type.
                if (isLogin(false)) {
                    onStateChange(R.id.broken_rltab_mine);
                    isMyConsult = true;
                    changeView();
                }
                break;
            case R.id.tab_icselect:
                // isLogin also stores accountEntity, which the mobile check below reads; an
                // account without a mobile number goes to the binding prompt instead of the
                // editor.
                if (isLogin(true)) {
                    if (StringUtils.isEmpty(accountEntity.getMobile())) {
                        isBoundMobile();
                    } else {
                        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class));
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void reloadData() {
        super.reloadData();
        // Only the list that is showing is reloaded, and a list view not yet created is skipped.
        if (isMyConsult) {
            if (consultMyItemView != null) {
                consultMyItemView.reloadData();
            }
        } else {
            if (consultItemView != null) {
                consultItemView.reloadData();
            }
        }
    }

    /**
     * tab选中状态
     */
    private void onStateChange(int id) {
        // Any id other than the home tab counts as the mine tab, so the highlight colour goes to
        // both mine views and grey to both home views.
        if (id == R.id.broken_rltab_icnew) {
            tab_icnew.setTextColor(getResources().getColor(R.color.color_61bdfa));
            tv_tabHome.setTextColor(getResources().getColor(R.color.color_61bdfa));
            tab_icmine.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            tv_tabMy.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            tab_icnew.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            tv_tabHome.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            tab_icmine.setTextColor(getResources().getColor(R.color.color_61bdfa));
            tv_tabMy.setTextColor(getResources().getColor(R.color.color_61bdfa));
        }
    }

    /**
     * 是否登录
     */
    private boolean isLogin(boolean isFromAdd) {
        // A member id in the cached account counts as logged in; an empty cache, a missing id or a
        // parse exception falls through to the prompt.
        try {
            // 先取缓存
            accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(currentActivity).getKeyStringValue("account_info", ""), AccountEntity.class);
            if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the login prompt and returns false at once; the login itself continues
        // asynchronously through isQuickLogin.
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // isFromAdd is carried through to the extra that tells the login screen
                        // which flow started it.
                        isQuickLogin(isFromAdd);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
        return false;
    }

    /**
     * 是否有快速登录
     */
    private void isQuickLogin(final boolean isFromAdd) {
        // The progress dialog stays up until the quick-login request reports either result.
        dialog.show();
        APIRequestService.getInstance().requestQuickLogin(currentActivity, new APIRequestListenerInterface.AccountRequestInterface() {
            @Override
            public void onFailure(String errorSr) {
                dialog.dismiss();
                // A failed quick-login check falls back to the regular login screen, with no
                // account.
                startNextActivity(false, null, isFromAdd);
            }

            @Override
            public void onSuccess(AccountEntity entity) {
                dialog.dismiss();
                startNextActivity(true, entity, isFromAdd);
            }
        });
    }

    /**
     * 跳转到下一个页面
     */
    private void startNextActivity(boolean isQuickLogin, AccountEntity entity, boolean isFromAdd) {
        Intent intent = null;
        // Quick login passes the account found by the request on to the next screen.
        if (isQuickLogin) {
            intent = new Intent(currentActivity, QuickLoginActivity.class);
            intent.putExtra("accountEntity", entity);
        } else {
            intent = new Intent(currentActivity, LoginCloudActivity.class);
        }
        // Exactly one flag is set: the add button's path marks isFromAddConsult, the mine tab's
        // path marks isFromMyConsult.
        if (isFromAdd) {
            intent.putExtra("isFromAddConsult", true);
        } else {
            intent.putExtra("isFromMyConsult", true);
        }
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }


    /**
     * 未绑定手机号提示
     */
    private void isBoundMobile() {
        DialogUtils.getInstance(currentActivity)
                .createAlertDialog(null, getString(R.string.please_bound_mobile), null, null,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                                // The binding screen receives the current account; its result
                                // arrives as a BoundMobileEntity event.
                                intent.putExtra("accountEntity", accountEntity);
                                intent.putExtra("isFromConsult", true);//是否是从咨询跳转
                                startActivity(intent);
                                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * tab页面切换
     */
    private void changeView() {
        // Each list view is built once and kept, so switching tabs reattaches the same instance
        // and reloads it rather than rebuilding it.
        fl_content.removeAllViews();
        if (isMyConsult) {
            if (consultMyItemView == null) {
                consultMyItemView = new ConsultMyItemView(currentActivity);
            }
            fl_content.addView(consultMyItemView.getView());
            consultMyItemView.reloadData();
        } else {
            if (consultItemView == null) {
                consultItemView = new ConsultItemView(currentActivity);
            }
            fl_content.addView(consultItemView.getView());
            consultItemView.reloadData();
        }
    }

    /**
     * 登录完成后的处理
     */
    public void afterLogin(LoginAccountEntity entity) {
        // Failed logins are ignored; ADDCONSULT repeats the add-button checks with the newly
        // cached account, and MYCONSULT switches to the own list.
        if (entity.isSuccess) {
            if (entity.loginType == LoginType.ADDCONSULT) {
                try {
                    // Re-reads the cache so the mobile check sees the account stored after login;
                    // a parse failure is only logged and nothing opens.
                    accountEntity = FastJsonTools.createJsonBean(
                            XmlUtils.getInstance(currentActivity).getKeyStringValue("account_info", ""),
                            AccountEntity.class);
                    if (StringUtils.isEmpty(accountEntity.getMobile())) {
                        isBoundMobile();
                    } else {
                        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class));
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (entity.loginType == LoginType.MYCONSULT) {
                onStateChange(R.id.broken_rltab_mine);
                isMyConsult = true;
                changeView();
            }
        }
    }

    /**
     * 绑定手机号
     */
    public void onEventMainThread(BoundMobileEntity entity) {
        // Relies on accountEntity having been loaded by isLogin or afterLogin; the bound number is
        // written back into the cache so later isLogin calls see it, then the editor opens. An
        // unbound result does nothing.
        if (entity.isBound) {
            accountEntity.setMobile(entity.mobile);
            try {
                XmlUtils.getInstance(currentActivity).saveKey("account_info", FastJsonTools.createJsonString(accountEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(currentActivity, ConsultEditTabActivity.class));
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        }
    }

    /**
     * 咨询新增或关闭后刷新列表
     */
    public void onEventMainThread(ContentEditEnum entity) {
        // Adding a consult refreshes only the own list; closing one refreshes both lists, skipping
        // any not yet created.
        if (entity == ContentEditEnum.CONSULT_ADD) {
            if (consultMyItemView != null) {
                consultMyItemView.doPullRefreshing();
            }
        } else if (entity == ContentEditEnum.CONSULT_CLOSE) {
            if (consultMyItemView != null) {
                consultMyItemView.doPullRefreshing();
            }
            if (consultItemView != null) {
                consultItemView.doPullRefreshing();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
