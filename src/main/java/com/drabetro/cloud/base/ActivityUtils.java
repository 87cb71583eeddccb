package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.article.web.AppUpdateDialog;
import app.article.web.NewsCache;
import app.article.web.ServiceNavigator;
import app.article.web.StatusBarUtils2;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.EditVerifiedActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PoliticianDetailActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.webview.BaseWebView;
import com.drabetro.cloud.webview.X5BaseWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's central helper: opens the right screen for a news item or a menu, the login and
 * picker screens, and reads the comment and theme settings of the start data.
 */
public class ActivityUtils {

    /**
     * Key under which NotificationReceiver keeps a push that arrived while the app was closed.
     */
    private static final String PUSH_NOTIFICATION_KEY = AppConfig.PUSHNOTIFICATION;
    private static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "official";

    // ------------------------------------------------------------------ theme

    /**
     * The theme colour of the start data (the end colour of the theme gradient).
     */
    public static int getThemeColor(Context context) {
        return TemplateManager.getGradientThemeColor(context)[1];
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils2.getStatusBarHeight(context);
    }

    /**
     * Lets the screen draw under a transparent status bar.
     */
    public static void setStatusBarTransparent(Context context) {
        if (context instanceof Activity) {
            StatusBarUtils2.setImmersiveStatusBar((Activity) context, Color.TRANSPARENT, false, true);
        }
    }

    /**
     * The side menu background of the start data, or the bundled one.
     */
    public static void setThemeBg(Activity activity, SplashStartEntity entity, ImageView imageView) {
        String url = entity == null || entity.getDisplay() == null || entity.getDisplay().getStyle() == null
                ? null : entity.getDisplay().getStyle().getBgimage();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.left_menu_bg);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public static void setMenuIcon(ImageView imageView, MenuEntity menu) {
        if (menu == null || TextUtils.isEmpty(menu.getIcon())) {
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(menu.getIcon(), imageView);
    }

    /**
     * Round background of a menu icon in the menu's colour ("#rrggbb"), else the theme colour.
     */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        int color = getThemeColor(context);
        if (!TextUtils.isEmpty(iconColor)) {
            try {
                color = Color.parseColor(iconColor.trim());
            } catch (IllegalArgumentException ignored) {
                // keeps the theme colour
            }
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Channel grid: an empty drop target (dashed grey outline).
     */
    public static GradientDrawable createDragShape1(Context context) {
        GradientDrawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(
                dp(context, 2), context.getResources().getColor(R.color.color_999999), Color.WHITE, 1);
        drawable.setStroke(1, context.getResources().getColor(R.color.color_999999), dp(context, 4), dp(context, 2));
        return drawable;
    }

    /**
     * Channel grid: the channel being dragged (theme-coloured outline).
     */
    public static GradientDrawable createDragShape2(Context context) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(dp(context, 2), getThemeColor(context), Color.WHITE,
                Math.max(1, (int) dp(context, 1)));
    }

    /**
     * Channel grid: a fixed channel that cannot be moved (grey, no outline).
     */
    public static GradientDrawable createDragShape3(Context context) {
        return ShapeUtils.createRectangleGradientDrawable(dp(context, 2), context.getResources().getColor(R.color.color_f4f4f4));
    }

    /**
     * Text colours of a channel cell: grey when fixed (disabled), theme colour when selected,
     * dark otherwise.
     */
    public static ColorStateList createDragColor(Context context) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                context.getResources().getColor(R.color.color_999999),
                getThemeColor(context),
                context.getResources().getColor(R.color.color_333333)
        };
        return new ColorStateList(states, colors);
    }

    private static float dp(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The type tag of a list item: a text tag for ads (appid -2), specials, lives and votes, an
     * icon for galleries, videos and audios, nothing for plain articles. The layout (may be null)
     * is shown only when there is a tag.
     */
    public static void setNewsItemTag(Context context, View tagLayout, TextView tagText, TextView iconText, int appid) {
        setNewsItemTag(context, tagLayout, tagText, iconText, appid, 0);
    }

    /**
     * As {@link #setNewsItemTag(Context, View, TextView, TextView, int)} in the colour resource
     * colorRes (0 = theme colour).
     */
    public static void setNewsItemTag(Context context, View tagLayout, TextView tagText, TextView iconText, int appid, int colorRes) {
        int color = colorRes == 0 ? getThemeColor(context) : context.getResources().getColor(colorRes);
        int textRes = 0;
        int iconRes = 0;
        switch (appid) {
            case -2:
                textRes = R.string.ad;
                break;
            case 9:
                textRes = R.string.vote;
                break;
            case 10:
                textRes = R.string.special;
                break;
            case 11:
                textRes = R.string.live;
                break;
            case 2:
                iconRes = R.string.text_icon_five_gallery;
                break;
            case 4:
                iconRes = R.string.text_icon_five_video;
                break;
            case 5:
                iconRes = R.string.text_icon_five_audio;
                break;
            default:
                break;
        }
        if (tagText != null) {
            if (textRes != 0) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(textRes);
                tagText.setTextColor(color);
                tagText.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(dp(context, 2), color,
                        Color.TRANSPARENT, 1));
            } else {
                tagText.setVisibility(View.GONE);
            }
        }
        if (iconText != null) {
            if (iconRes != 0) {
                iconText.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(context, iconText, iconRes);
                iconText.setTextColor(color);
            } else {
                iconText.setVisibility(View.GONE);
            }
        }
        if (tagLayout != null) {
            tagLayout.setVisibility(textRes != 0 || iconRes != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Icon of a consult's handling status (-1 audited, 0 passed on, 1 accepted, 2 returned,
     * 3 replied).
     */
    public static int getConsultTwoTagIcon(String status) {
        if ("-1".equals(status)) {
            return R.drawable.consult_state_audit;
        } else if ("1".equals(status)) {
            return R.drawable.consult_state_accept;
        } else if ("2".equals(status)) {
            return R.drawable.consult_state_back;
        } else if ("3".equals(status)) {
            return R.drawable.consult_state_reply;
        }
        return R.drawable.consult_state_pass;
    }

    // ------------------------------------------------------------------ web views

    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void setWebViewSetting(BaseWebView webView) {
        setWebViewSetting((WebView) webView);
    }

    public static void setX5WebViewSetting(X5BaseWebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(false);
    }

    /**
     * The text with every match of the regular expression removed.
     */
    public static String filterHtml(String text, String regex) {
        if (text == null) {
            return "";
        }
        return text.replaceAll(regex, "");
    }

    // ------------------------------------------------------------------ comments and members

    private static SplashStartEntity.Config.Global getGlobal(Context context) {
        SplashStartEntity splash = AppData.getInstance().getSplashStartEntity(context);
        return splash == null || splash.getConfig() == null ? null : splash.getConfig().getGlobal();
    }

    /**
     * Comments go to the CMS.
     */
    public static boolean isOpenSysComment(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global == null || (global.getComment_type() != 2 && global.getComment_type() != -1);
    }

    /**
     * Comments go to Changyan.
     */
    public static boolean isOpenChangYan(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global != null && global.getComment_type() == 2;
    }

    public static boolean isCanComment(Context context) {
        return isOpenSysComment(context) || isOpenChangYan(context);
    }

    /**
     * CMS comments need a logged-in member.
     */
    public static boolean isLoginToSysComment(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global == null || global.getComment_guest() != 1;
    }

    /**
     * A member must be verified (real name) before posting.
     */
    public static boolean isOpenMemberCert(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global != null && global.getMember_cert() == 1;
    }

    /**
     * A member must have a bound mobile before posting.
     */
    public static boolean isOpenMemberMobile(Context context) {
        SplashStartEntity.Config.Global global = getGlobal(context);
        return global != null && global.getMember_mobile() == 1;
    }

    /**
     * The app id the comment module knows the content under: the pseudo ids of detail screens
     * (negative) are articles, except -8 (a gallery).
     */
    public static int getModuleAppId(int appId) {
        if (appId == -8) {
            return 2;
        }
        return appId <= 0 ? 1 : appId;
    }

    /**
     * The comment list screen of the current look.
     */
    public static Intent getCommentFloorIntent(Context context) {
        Class<?> cls = TemplateManager.getNavType(context) >= 5 ? CommentFloorListFiveActivity.class
                : CommentFloorListFourActivity.class;
        return new Intent(context, cls);
    }

    /**
     * Signs the logged-in member in to Changyan; without a member the login screen opens.
     */
    public static void loginCyanSDK(Context context, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        if (account == null) {
            if (context instanceof Activity) {
                startLoginActivity((Activity) context, LoginType.LOGIN);
            }
            if (callBack != null) {
                CyanException exception = new CyanException();
                exception.error_code = CyanException.CE_NOT_LOGIN;
                callBack.error(exception);
            }
            return;
        }
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        CyanSdk.getInstance(context.getApplicationContext()).setAccountInfo(info, callBack);
    }

    public static boolean isLogin(Context context) {
        return AccountUtils.isLogin(context);
    }

    /**
     * Points for the member's action (SYS_LOGIN, SYS_SHARE, SYS_READ, ...); nothing when logged out.
     */
    public static void getIntegarl(Context context, String creditType) {
        if (!AccountUtils.isLogin(context)) {
            return;
        }
        CTMediaCloudRequest.getInstance().memberEarnIntegral(creditType, AccountUtils.getMemberId(context));
    }

    /**
     * Counts one showing of the poster (ad): the splash poster as "start", others as "show".
     */
    public static void getPoster(Context context, int posterId, boolean isSplash) {
        if (posterId == 0) {
            return;
        }
        CTMediaCloudRequest.getInstance().adClickStatistics(posterId, isSplash ? "start" : "show", String.class);
    }

    // ------------------------------------------------------------------ start-up

    /**
     * Work the home screens do once they start: the push alias of the logged-in member.
     */
    public static void initActivity(Activity activity) {
        try {
            PushAliasUtils.setPushAlias(activity);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void initUmeng(Activity activity) {
        MobclickAgent.setDebugMode(CmsCloudApplication.DEBUG_LOG);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(activity.getApplicationContext(),
                UMENG_APP_KEY, UMENG_CHANNEL));
    }

    /**
     * Gives the share/sign-in platforms the app ids of the start data ("SinaWeibo", "WeixiSession"
     * for both WeChat platforms, "QQ" for QQ and QZone).
     */
    public static void initShareSDKData(Activity activity) {
        List<SplashStartEntity.Config.Appkey> keys = TemplateManager.getAppKeys(activity);
        if (keys == null) {
            return;
        }
        for (SplashStartEntity.Config.Appkey key : keys) {
            if (key == null || TextUtils.isEmpty(key.getAppid())) {
                continue;
            }
            if ("SinaWeibo".equals(key.getName())) {
                setPlatformInfo(SinaWeibo.NAME, key.getAppid());
            } else if ("WeixiSession".equals(key.getName())) {
                setPlatformInfo(Wechat.NAME, key.getAppid());
                setPlatformInfo(WechatMoments.NAME, key.getAppid());
            } else if ("QQ".equals(key.getName())) {
                setPlatformInfo(QQ.NAME, key.getAppid());
                setPlatformInfo(QZone.NAME, key.getAppid());
            }
        }
    }

    private static void setPlatformInfo(String platform, String appId) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("AppId", appId);
        info.put("AppKey", appId);
        info.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(platform, info);
    }

    /**
     * Shows the update dialog when the start data offers a newer version; true if it did.
     */
    public static boolean createUpdateDialog(Activity activity) {
        return AppUpdateDialog.checkAndShowUpdate(activity);
    }

    /**
     * Whether the server menus (or recommended apps) contain the app module appid, i.e. the
     * module is switched on for this site.
     */
    public static boolean addBackgroundSwitch(Activity activity, int appid) {
        StartEntity entity = AppData.getInstance().getStartEntity(activity);
        if (entity == null) {
            return false;
        }
        return containsApp(entity.getMenu(), appid) || containsApp(entity.getApps(), appid);
    }

    private static boolean containsApp(List<MenuEntity> menus, int appid) {
        if (menus == null) {
            return false;
        }
        for (MenuEntity menu : menus) {
            if (menu != null && menu.getAppid() == appid) {
                return true;
            }
        }
        return false;
    }

    /**
     * A speech recognizer for voice comments (cloud engine, Mandarin, JSON results).
     */
    public static SpeechRecognizer initAsr(Context context) {
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + IFLYTEK_APP_ID);
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("result_type", "json");
        return recognizer;
    }

    /**
     * The words of a recognizer JSON result ({"ws":[{"cw":[{"w":"..."}]}]}) joined; "" if it
     * cannot be read.
     */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }

    public static boolean isHomeActivity(Context context) {
        return context instanceof HomeBaseActivity || context instanceof HomeAppGridActivity
                || context instanceof HomeAppSlidingActivity;
    }

    /**
     * Whether an activity of the class runs in one of the app's tasks.
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tool entries (kits) as a new list the caller may extend.
     */
    public static List<MenuEntity> getKitMenuList(List<MenuEntity> kit) {
        List<MenuEntity> menus = new ArrayList<>();
        if (kit != null) {
            for (MenuEntity menu : kit) {
                if (menu != null) {
                    menus.add(menu);
                }
            }
        }
        return menus;
    }

    // ------------------------------------------------------------------ navigation

    /**
     * A permission notice with one button; the listener decides what the button does.
     */
    public static void showPermDialog(Activity activity, int messageRes, DialogUtils.OnAlertDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.getInstance(activity)
                .createAlertDialogSingleButton(null, activity.getString(messageRes), null, listener)
                .show();
    }

    /**
     * The system page of this app (to grant a permission refused for good).
     */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * The login screen; with an account already stored, the one-tap login with it.
     */
    public static void startLoginActivity(Activity activity, LoginType type) {
        AccountEntity account = AccountUtils.getAccountEntity(activity);
        Intent intent;
        if (account != null) {
            intent = new Intent(activity, QuickLoginActivity.class);
            intent.putExtra("accountEntity", account);
        } else {
            intent = new Intent(activity, LoginCloudActivity.class);
        }
        intent.putExtra("LoginType", type);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    public static void startVerifiedActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EditVerifiedActivity.class));
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * The photo picker for at most max pictures; selected are already chosen. The result comes
     * back to requestCode with the "selectPhotos" list.
     */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selected, int max, int requestCode) {
        Intent intent = new Intent(activity, PicGalleryActivity.class);
        intent.putExtra("max", max);
        intent.putStringArrayListExtra("selectPhotos", selected);
        activity.startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * As {@link #startSelectImageActivity(Activity, ArrayList, int, int)} from a fragment, with the
     * media already attached (they count towards the limit).
     */
    public static void startSelectImageActivity(Fragment fragment, ArrayList<String> selected,
                                                ArrayList<BrokeMediaIndex> mediaList, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PicGalleryActivity.class);
        intent.putStringArrayListExtra("selectPhotos", selected);
        intent.putExtra("mediaList", mediaList);
        fragment.startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    /**
     * Opens a menu in its own screen; the points mall, invitation and contribution modules have their own.
     */
    public static void startActivity(Activity activity, MenuEntity menu) {
        if (menu == null) {
            return;
        }
        if ("app".equals(menu.getType()) && (menu.getAppid() == AppConfig.APPID_INTEGARLMALL
                || menu.getAppid() == AppConfig.APPID_INVITED)) {
            ServiceNavigator.startServiceActivity(activity, menu.getName(), String.valueOf(menu.getAppid()), true,
                    menu.getPageSource());
            return;
        }
        if ("app".equals(menu.getType()) && menu.getAppid() == AppConfig.APPID_CONTRIBUTE) {
            activity.startActivity(new Intent(activity, ContributeActivity.class));
            AnimationUtil.setActivityAnimation(activity, 0);
            return;
        }
        Intent intent = new Intent(activity, FindNewsContainersActivity.class);
        intent.putExtra("MenuEntity", menu);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Opens a tool entry by its menu id: 1 search, 2 scan, -100 weather.
     */
    public static void startActivityForMenu(Activity activity, int menuId) {
        int template = TemplateManager.getTemplates(activity);
        Class<?> target;
        switch (menuId) {
            case 1:
                target = template >= 5 ? FiveSearchNewsActivity.class
                        : template == 4 ? CardSearchNewsActivity.class : SearchNewsActivity.class;
                break;
            case 2:
                target = template >= 5 ? FiveScannerActivity.class : CaptureActivity.class;
                break;
            case AppConfig.WEATHER_MENUID:
                target = WeatherActivity.class;
                break;
            default:
                return;
        }
        activity.startActivity(new Intent(activity, target));
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * Opens what the home screen was started for: a TV reminder ("itemEntity" and "class"
     * extras), or a push that arrived while the app was closed (kept under "pushnotification").
     */
    public static void startActivityFromNotification(Activity activity, Intent intent) {
        if (intent != null && intent.getSerializableExtra("itemEntity") != null
                && !TextUtils.isEmpty(intent.getStringExtra("class"))) {
            try {
                Intent target = new Intent(activity, Class.forName(intent.getStringExtra("class")));
                target.putExtra("itemEntity", intent.getSerializableExtra("itemEntity"));
                activity.startActivity(target);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        XmlUtils xmlUtils = XmlUtils.getInstance(activity);
        String json = xmlUtils.getKeyStringValue(PUSH_NOTIFICATION_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        xmlUtils.removeKey(PUSH_NOTIFICATION_KEY);
        PushNotificationEntity entity = null;
        try {
            entity = FastJsonTools.createJsonBean(json, PushNotificationEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity == null || TextUtils.isEmpty(entity.getContentid())) {
            return;
        }
        if (entity.getAppid() == 0) {
            entity.setAppid(entity.getModelid());
        }
        entity.setPageSource(activity.getString(R.string.notification));
        List<NewItem> list = new ArrayList<>();
        list.add(entity);
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setLists(list);
        newsItemEntity.setPosition(0);
        NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
        startNewsDetailActivity(activity, new Intent(), new Bundle(), entity, true);
    }

    /**
     * Opens the item at position of the list; the detail screen pages through the list.
     */
    public static void startNewsDetailActivity(Context context, int position, List<? extends NewItem> list) {
        startNewsDetailActivity(context, position, list, 0);
    }

    /**
     * As {@link #startNewsDetailActivity(Context, int, List)}; listId (non-zero) names the list
     * the item belongs to.
     */
    public static void startNewsDetailActivity(Context context, int position, List<? extends NewItem> list, int listId) {
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        NewItem item = list.get(position);
        if (listId != 0) {
            item.setList_id(String.valueOf(listId));
        }
        NewsItemEntity entity = new NewsItemEntity();
        entity.setLists(new ArrayList<NewItem>(list));
        entity.setPosition(position);
        NewsCache.getInstance().setNewsItemEntity(entity);
        startNewsDetailActivity(context, new Intent(), new Bundle(), item, true);
    }

    /**
     * As {@link #startNewsDetailActivity(Context, Intent, Bundle, NewItem, boolean)}, telling the
     * detail screen the caller's offset and the item's position ("offset", "currentPosition").
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item,
                                               int offset, int position) {
        bundle.putInt("offset", offset);
        bundle.putInt("currentPosition", position);
        startNewsDetailActivity(context, intent, bundle, item, true);
    }

    /**
     * Opens the detail screen of the item, chosen by its appid and the detail layout
     * (TemplateManager.getNavType; layout 5 has screens of its own, and articles and audios of the
     * card template have theirs): 1 article, 2 gallery, 3 link, 4 video, 5 audio, 10 special,
     * 11 live, 308 official account, 700 political account, 400 politician (-11 marks the politician list's
     * items); anything else is shown
     * as an article. The intent is used as given (flags, extras) plus the bundle and "newItem";
     * from a context that is not an activity it starts a new task. animate slides the screen in.
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, boolean animate) {
        if (context == null || item == null) {
            return;
        }
        int navType = TemplateManager.getNavType(context);
        boolean cardTemplate = TemplateManager.getTemplates(context) == 4;
        Class<?> target;
        switch (item.getAppid()) {
            case 2:
                target = navType >= 5 ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class;
                break;
            case 3:
                target = LinkActivity.class;
                intent.putExtra("url", item.getUrl());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("thumb", item.getThumb());
                intent.putExtra("appid", 3);
                break;
            case 4:
                target = navType >= 5 ? DetailNewsVideoFiveActivity.class : DetailNewsVideoActivity.class;
                break;
            case 5:
                target = navType >= 5 ? DetailNewsAudioFiveActivity.class
                        : cardTemplate ? DetailNewsAudioFourActivity.class : DetailNewsAudioActivity.class;
                break;
            case 10:
                target = SpecialItemActivity.class;
                break;
            case 11:
                target = DetailLiveActivity.class;
                break;
            case 308:
                target = PlatformNewsDetailActivity.class;
                intent.putExtra("contentid", item.getContentid());
                intent.putExtra("pageSource", item.getPageSource());
                break;
            case 700:
                target = POANewsDetailActivity.class;
                intent.putExtra("contentid", item.getContentid());
                intent.putExtra("pageSource", item.getPageSource());
                break;
            case -11:
            case 400:
                target = PoliticianDetailActivity.class;
                break;
            default:
                target = navType >= 5 ? DetailNewsItemFiveActivity.class
                        : cardTemplate ? DetailNewsItemFourActivity.class : DetailNewsItemActivity.class;
                break;
        }
        intent.setClass(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (intent.getSerializableExtra("newItem") == null) {
            intent.putExtra("newItem", item);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate && context instanceof Activity) {
            AnimationUtil.setActivityAnimation((Activity) context, 0);
        }
    }
}
