/*
 * A user-centre screen for account and app settings. Login state is never cached: on each click
 * and in initUserInfo, it is re-parsed from the JSON kept under "account_info" in XmlUtils
 * storage. Taps open other screens, or start quick login when no account is stored. Logout goes
 * through the member API, then clears ShareSDK and Cyan sessions and the stored account. Cache
 * size is read through a reflective PackageManager call, and cache clearing runs on a background
 * thread; both report back through a Handler that updates the dialog and size label. Login results
 * arrive by EventBus in afterLogin.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.DisclaimerActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FeedbackActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.https.APIRequestListenerInterface;
import com.drabetro.cloud.https.APIRequestService;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.SlideSwitch;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * 用户中心： 头像处 点击：1、已经登录跳往“编辑资料”；2、如果没有登录，跳往登录界面 我的评论 点击判断是否登录：1、没有登录跳往登录界面；2、已经登录跳往“我的评论”
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class MyFragment extends BaseFragment implements SlideSwitch.OnSlideChangeListener {

    private RelativeLayout rl_user;
    private RelativeLayout rl_about;
    private SlideSwitch wifiSlidSwitch;
    private Button bt_logout;
    private View view_line;
    private TextView tv_userName;
    private TextView tv_collectIc;
    private TextView tv_commentIc;
    private TextView tv_textSizeIc;
    private TextView tv_textSizeRight;
    private TextView tv_wifiIc;
    private TextView tv_cleanCacheIc;
    private TextView tv_cleanCacheSize;
    private TextView tv_feedbackIc;
    private TextView tv_feedbackRight;
    private TextView tv_disclaimerIc;
    private TextView tv_disclaimerRight;
    private TextView tv_aboutIc;
    private TextView tv_aboutRight;

    private CircleImageView iv_userIc;

    /**
     * Mirrors the "isloadimage" preference that the wifi switch shows and changes.
     */
    private boolean isLoadImage = false;
    /**
     * Created in afterViewInit; what 0 and 1 mean is set there. Worker and observer threads post
     * here to touch views.
     */
    private Handler handler;
    /**
     * Written by PkgSizeObserver and read when the handler gets message 1.
     */
    private long cacheSize;

    /**
     * One progress dialog shared by cache clearing, logout and quick login. cleanCache will not
     * start while it is showing.
     */
    private Dialog dlg_proBar;
    private XmlUtils xmlUtils;
    /**
     * Splash start data, read once in initData; initView uses it to decide whether the about row
     * is shown.
     */
    private SplashStartEntity startEntity;

    /**
     * Opens the given screen with this app's standard transition.
     */
    private void startActi(Class<?> acti) {
        Intent intent = new Intent(currentActivity, acti);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
        // Parsed again on every click, so a login or logout since the last click is seen. A parse
        // error is logged and leaves the value null, which counts as logged out.
        AccountEntity accountEntity = null;
        try {
            accountEntity = FastJsonTools.createJsonBean(xmlUtils.getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.my_user_icon:
            case R.id.my_user_name:
                // Without a stored account, tapping the avatar or name starts the login flow
                // instead of the profile editor.
                if (null == accountEntity) {
                    isQuickLogin(false);
                } else {
                    // 跳到编辑个人信息界面
                    startActi(EditAccountActivity.class);
                }
                break;
            case R.id.my_collect_layout:
                // 跳往收藏界面
                startActi(FiveCollectsNewsActivity.class);
                break;
            case R.id.my_comment_layout:
                // 跳往我的评论界面
                if (accountEntity == null) {
                    // True tells the login screens that the user came from "my comments", so they
                    // can go on there after login.
                    isQuickLogin(true);
                } else {
                    startActi(MyCommentListActivity.class);
                }
                break;
            case R.id.my_textsize_layout:
                // 调往文字设置界面
                startActi(TextSizeActivity.class);
                break;
            case R.id.my_cleancache_layout:
                // 清除缓存
                cleanCache();
                break;
            case R.id.my_feedback_layout:
                // 意见反馈
                startActi(FeedbackActivity.class);
                break;
            case R.id.my_disclaimer_layout:
                // 免责声明
                startActi(DisclaimerActivity.class);
                break;
            case R.id.my_about_layout:
                // 关于我们
                startActi(AboutActivity.class);
                break;
            // Reached from the logout button, which initUserInfo makes visible only when an
            // account was parsed.
            case R.id.my_logout:
                // 退出账户
                logoutDialog(accountEntity.getMemberid());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Sets up the preference store, the EventBus subscription and the splash data before the views
     * are built.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(currentActivity);
        // Registers the method named afterLogin to receive LoginAccountEntity events on the
        // default bus.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        startEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initData so the bus stops calling afterLogin after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(View view) {
        // 用户布局
        // 用户头像
        iv_userIc = (CircleImageView) findView(R.id.my_user_icon);
        iv_userIc.setOnClickListener(this);
        tv_userName = (TextView) findView(R.id.my_user_name);
        tv_userName.setOnClickListener(this);
        // 我的收藏
        tv_collectIc = (TextView) findView(R.id.my_collect_icon);
        findView(R.id.my_collect_layout).setOnClickListener(this);
        // Each row icon is a text glyph from a string resource, tinted grey; the "_right" views
        // get a next-arrow glyph the same way.
        BgTool.setTextBgIcon(currentActivity, tv_collectIc, R.string.txicon_un_collect_44, R.color.color_999999);

        // 我的评论
        tv_commentIc = (TextView) findView(R.id.my_comment_icon);
        findView(R.id.my_comment_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, tv_commentIc, R.string.txicon_comment_btn_44, R.color.color_999999);

        // 文字大小
        tv_textSizeIc = (TextView) findView(R.id.my_textsize_icon);
        findView(R.id.my_textsize_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, tv_textSizeIc, R.string.txicon_font, R.color.color_999999);
        tv_textSizeRight = (TextView) findView(R.id.my_textsize_right);
        BgTool.setTextBgIcon(currentActivity, tv_textSizeRight, R.string.txicon_next_dark, R.color.color_999999);

        // 仅wifi加载图
        tv_wifiIc = (TextView) findView(R.id.my_wifi_icon);
        BgTool.setTextBgIcon(currentActivity, tv_wifiIc, R.string.txicon_wifi, R.color.color_999999);
        wifiSlidSwitch = (SlideSwitch) findView(R.id.my_wifi_slideswitch);
        // This fragment's onChange saves each flip of the switch.
        wifiSlidSwitch.setOnSlideChangeListener(this);

        // 清除缓存
        tv_cleanCacheIc = (TextView) findView(R.id.my_cleancache_icon);
        findView(R.id.my_cleancache_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, tv_cleanCacheIc, R.string.txicon_delete, R.color.color_999999);
        tv_cleanCacheSize = (TextView) findView(R.id.my_cleancache_size);

        // 意见反馈
        tv_feedbackIc = (TextView) findView(R.id.my_feedback_icon);
        findView(R.id.my_feedback_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, tv_feedbackIc, R.string.txicon_email, R.color.color_999999);
        tv_feedbackRight = (TextView) findView(R.id.my_feedback_right);
        BgTool.setTextBgIcon(currentActivity, tv_feedbackRight, R.string.txicon_next_dark, R.color.color_999999);

        // 免责声明
        tv_disclaimerIc = (TextView) findView(R.id.my_disclaimer_icon);
        findView(R.id.my_disclaimer_layout).setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, tv_disclaimerIc, R.string.txicon_mianze, R.color.color_999999);
        tv_disclaimerRight = (TextView) findView(R.id.my_disclaimer_right);
        BgTool.setTextBgIcon(currentActivity, tv_disclaimerRight, R.string.txicon_next_dark, R.color.color_999999);

        // 关于我们
        tv_aboutIc = (TextView) findView(R.id.my_about_icon);
        rl_about = (RelativeLayout) findView(R.id.my_about_layout);

        rl_about.setOnClickListener(this);
        // The about row is shown only when the splash start data has about content; otherwise it
        // is removed from the layout.
        if (startEntity != null && startEntity.getAbout() != null) {
            rl_about.setVisibility(View.VISIBLE);
        } else {
            rl_about.setVisibility(View.GONE);
        }
        BgTool.setTextBgIcon(currentActivity, tv_aboutIc, R.string.txicon_about, R.color.color_999999);
        tv_aboutRight = (TextView) findView(R.id.my_about_right);
        BgTool.setTextBgIcon(currentActivity, tv_aboutRight, R.string.txicon_next_dark, R.color.color_999999);

        rl_user = (RelativeLayout) findView(R.id.my_user_layout);
        // The header takes the app's theme colour, not a fixed colour.
        rl_user.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        bt_logout = (Button) findView(R.id.my_logout);
        // This divider is shown and hidden together with the logout button.
        view_line = findView(R.id.my_logout_line);
        bt_logout.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

        // Message 0 follows cache clearing: it closes the progress dialog and measures the cache
        // again. Message 1 follows a size measurement: it writes cacheSize to the label as MB
        // text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // 清除缓存完成
                        if (dlg_proBar != null && dlg_proBar.isShowing()) {
                            dlg_proBar.dismiss();
                        }
                        getpkginfo();
                        break;
                    case 1:
                        tv_cleanCacheSize.setText(ClearDataUtils.getFormatSizeMB(cacheSize));
                        break;
                }
            }
        };
        // Built once here and reused by every operation that shows progress.
        dlg_proBar = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        // 初始化用户信息
        initUserInfo();
        // 获取缓存大小
        getpkginfo();
        // 无图设置
        isLoadImage = xmlUtils.getKeyBooleanValue("isloadimage", false);
        // Starts the switch in the saved state; the default is false when nothing is saved.
        wifiSlidSwitch.setState(isLoadImage);
    }

    @Override
    public void onChange(SlideSwitch v, boolean isOpen) {
        isLoadImage = isOpen;
        xmlUtils.saveKey("isloadimage", isLoadImage);
    }

    private void initUserInfo() {
        // Starts from the logged-out look every time, so calling this again after logout removes
        // the old avatar, name and logout button.
        iv_userIc.setImageResource(R.drawable.icon_head);
        bt_logout.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        tv_userName.setText(R.string.now_login);
        AccountEntity accountEntity = null;
        try {
            accountEntity = FastJsonTools.createJsonBean(xmlUtils.getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accountEntity != null) {
            // An empty thumb URL keeps the default head image instead of starting a load.
            if (!StringUtils.isEmpty(accountEntity.getThumb())) {
                imageLoader.displayImage(accountEntity.getThumb(), iv_userIc, ImageOptionsUtils.getHeadOptions());
            }
            tv_userName.setText(accountEntity.getNickname());
            bt_logout.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation first; only the positive button goes on to the network logout.
     */
    private void logoutDialog(final String memberid) {
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.logout), null, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog alertDialog, View v) {
                        alertDialog.dismiss();
                        // 退出账号
                        logout(memberid);
                    }

                    @Override
                    public void onNegativeClick(Dialog alertDialog, View v) {
                        alertDialog.dismiss();
                    }
                }).show();
    }

    /**
     * The progress dialog covers the API request; both callbacks close it first.
     */
    private void logout(String memberid) {
        dlg_proBar.show();
        APIRequestService.getInstance().requestLoginout(currentActivity, memberid, new APIRequestListenerInterface.BaseMemberRequestInterface() {

            @Override
            public void onFailure(String errorSr) {
                dlg_proBar.dismiss();
                // On failure, the stored account and third-party sessions stay as they were and
                // only the error text is shown.
                showToast(errorSr);
            }

            @Override
            public void onSuccess(BaseMemberEntity entity) {
                dlg_proBar.dismiss();
                try {
                    // 清除所有ShareSDK中的单点登陆
                    for (Platform platform : ShareSDK.getPlatformList()) {
                        if (platform.isValid()) {
                            platform.removeAccount(true);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    // 退出畅言登录
                    CyanSdk.getInstance(currentActivity).logOut();
                } catch (CyanException e) {
                    e.printStackTrace();
                }
                // Removes the stored account JSON before initUserInfo re-reads it to redraw the
                // header.
                xmlUtils.saveKey("account_info", "");

                initUserInfo();
            }
        });
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        // A showing dialog means another operation is running, so repeated taps are ignored until
        // it closes.
        if (dlg_proBar != null && !dlg_proBar.isShowing()) {
            dlg_proBar.show();

            // Deletes files off the UI thread; the result comes back only through handler message
            // 0.
            new Thread() {
                @Override
                public void run() {
                    // 清除系统缓存
                    ClearDataUtils.clearExternalCache(currentActivity);
                    ClearDataUtils.clearInternalCache(currentActivity);
                    // Deletes the internal cache directory itself, after the two ClearDataUtils
                    // cache clears.
                    ClearDataUtils.deleteDir(currentActivity.getCacheDir());

                    // 清理图片缓存
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();

                    // The dialog is closed and the size measured again on the handler's thread,
                    // not on this worker.
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * 获取缓存大小
     */
    private void getpkginfo() {
        // 获取pm实例
        PackageManager pm = currentActivity.getPackageManager();
        try {
            // 反射调用pm.getPackageSizeInfo(),该方法的定义为：public abstract void
            // getPackageSizeInfo(String packageName, IPackageStatsObserver
            // observer)
            Method mtd = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // 调用获取缓存用户空间的大小
            mtd.invoke(pm, currentActivity.getPackageName(), new PkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback text shown when the reflective call fails.
            tv_cleanCacheSize.setText("0.0KB");
        }

    }

    /**
     * Receives the package statistics callback, which may arrive on a thread other than the UI
     * thread. That is why it only stores the number and posts message 1.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // The system cache figure is kept only if summing the folders below throws. Otherwise
            // it is replaced by the external cache size plus the image loader's disk cache size,
            // e.g. 2 MB plus 5 MB gives 7 MB.
            cacheSize = pStats.cacheSize;
            try {
                cacheSize = ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir()) + ClearDataUtils.getFolderSize(imageLoader.getDiskCache().getDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Tries quick login first. Success opens QuickLoginActivity with the returned account, and
     * failure opens the normal login screen, so the user reaches a login screen either way.
     */
    private void isQuickLogin(final boolean isToMyComment) {
        // Checks first so a dialog that is already showing is not shown again.
        if (!dlg_proBar.isShowing()) {
            dlg_proBar.show();
        }
        APIRequestService.getInstance().requestQuickLogin(currentActivity, new APIRequestListenerInterface.AccountRequestInterface() {

            @Override
            public void onFailure(String errorSr) {
                dlg_proBar.dismiss();
                startNextActivity(false, isToMyComment, null);
            }

            @Override
            public void onSuccess(AccountEntity entity) {
                dlg_proBar.dismiss();
                startNextActivity(true, isToMyComment, entity);
            }
        });
    }

    /**
     * 跳转到快捷登录或登录界面
     */
    private void startNextActivity(boolean isQuickLogin, boolean isToMyComment, AccountEntity entity) {
        Intent intent;
        if (isQuickLogin) {
            intent = new Intent(currentActivity, QuickLoginActivity.class);
            intent.putExtra("accountEntity", entity);
        } else {
            intent = new Intent(currentActivity, LoginCloudActivity.class);
        }
        intent.putExtra("isToMyComment", isToMyComment);
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /**
     * 登录成功之后的回调操作
     * 
     * @param entity
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            // 同步畅言到本地
            if (CyanSdk.getInstance(currentActivity).getAccessToken() == null && CyanSdk.getInstance(currentActivity).getAccountInfo() == null) {
                ActivityUtils.loginCyanSDK(currentActivity, new CallBack() {

                    @Override
                    public void success() {

                    }

                    @Override
                    public void error(CyanException arg0) {

                    }
                });
            }
            // 初始化个人信息
            initUserInfo();
            // 登录之后的跳转
            if (entity.loginType == LoginType.MYCOMMENT) {
                Intent intent = new Intent(currentActivity, MyCommentListActivity.class);
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        }
    }
}
