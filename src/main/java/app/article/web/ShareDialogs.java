/*
 * Builds the share and action dialogs for a news item and sends the chosen action to a share
 * platform, the clipboard or a collect toggle. Every share path ends in shareToPlatform, which
 * picks a JsSdkShare method by an integer code (1 Weibo, 2 QQ, 3 WeChat, 4 QZone, 5 WeChat
 * Moments) and then records the share. The grid dialog's item types use their own numbering and
 * are remapped onto these codes. The more-action dialog also drives system screen brightness and a
 * stored font-size index, restyling its buttons and telling the top view after each font change.
 * No state is kept between calls; each dialog captures its entity, views and flags in its
 * listeners.
 */
package app.article.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.jssdk.JsSdkShare;
import app.upload.StatsCollector;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

public class ShareDialogs {

    /**
     * Full-screen share sheet: tapping anywhere on the root view outside a target dismisses it.
     */
    public static void showShareDialog(Activity activity, final NewsDetailEntity entity) {
        if (entity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View shareView = LayoutInflater.from(activity).inflate(R.layout.five_fullvideo_share_dialog_layout, null);
        dialog.setContentView(shareView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Read after setContentView, which gives the view layout params. A view inflated with a
        // null parent has none before that, so this order must be kept.
        ViewGroup.LayoutParams layoutParams = shareView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        shareView.setLayoutParams(layoutParams);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bindShareTargets(shareView, dialog, activity, entity);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Alpha applies to the whole window, content included, making the sheet half transparent.
        lp.alpha = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Each target view is optional in the layout, so a missing id is skipped. A target is hidden
     * when ShareSDK returns no platform for its name. A click shares with the matching type code
     * and then dismisses. With a null entity no listener is bound at all, so the targets stay
     * visible but do nothing.
     */
    private static void bindShareTargets(View shareView, final Dialog dialog, final Context mContext, final NewsDetailEntity entity) {
        if (entity == null) {
            return;
        }
        // 新浪微博
        View weiboShare = shareView.findViewById(R.id.weibo_share);
        if (weiboShare != null) {
            weiboShare.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weiboShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(mContext, entity, 1);
                    dialog.dismiss();
                }
            });
        }
        /** QQ */
        View qqShare = shareView.findViewById(R.id.qq_share);
        if (qqShare != null) {
            qqShare.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(mContext, entity, 2);
                    dialog.dismiss();
                }
            });
        }
        /** 微信 */
        View weChatShare = shareView.findViewById(R.id.wechat_share);
        if (weChatShare != null) {
            weChatShare.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            weChatShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(mContext, entity, 3);
                    dialog.dismiss();
                }
            });
        }
        /** 微信朋友圈 */
        View weChatMomentsShare = shareView.findViewById(R.id.wechat_moments_share);
        if (weChatMomentsShare != null) {
            weChatMomentsShare.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            weChatMomentsShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(mContext, entity, 5);
                    dialog.dismiss();
                }
            });
        }
        /** QQ空间 */
        View qzoneShare = shareView.findViewById(R.id.qq_zone_share);
        if (qzoneShare != null) {
            qzoneShare.setVisibility(ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
            qzoneShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(mContext, entity, 4);
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * An unknown type shares nothing, but the share is still recorded below.
     */
    public static void shareToPlatform(Context mContext, NewsDetailEntity entity, int type) {
        if (entity == null) {
            return;
        }
        JsSdkShare jsSdkShare = new JsSdkShare(mContext);
        switch (type) {
            // 新浪微博
            case 1:
                jsSdkShare.shareToWeibo(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            // QQ
            case 2:
                jsSdkShare.shareToQQ(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;

            case 3:
                jsSdkShare.shareToWechat(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 4:
                jsSdkShare.shareToQZone(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
            case 5:
                jsSdkShare.shareToWechatMoments(entity.getShare_url(), entity.getShare_image(), entity.getTitle(), entity.getSummary());
                break;
        }
        recordShare(mContext, entity);
    }


    /**
     * The points call is made only when appId is non-zero. The stats request and the action log
     * run for every share. The log uses the entity's URL, falling back to the share URL when that
     * URL is empty.
     */
    private static void recordShare(Context mContext, NewsDetailEntity entity) {
        if (entity.appId != 0) {

            ActivityUtils.getIntegarl(mContext, "SYS_SHARE");
        }
        // 数据统计
        CTMediaCloudRequest.getInstance().requestTj(entity.getContentid(), entity.appId, AppConfig.TJs[1]);
        // 日志统计
        StatsCollector.getInstance().logAction(mContext,
                "share",
                "" + entity.getContentid(),
                entity.getSharesiteId(),
                TextUtils.isEmpty(entity.getUrl()) ? entity.getShare_url() : entity.getUrl(),
                "",
                entity.appId,
                null);
    }

    /**
     * Bottom sheet that combines the share targets with copy link, a brightness slider and
     * font-size buttons. The topView supplies both the entity and the web view.
     */
    public static void showMoreActionDialog(final Context mContext, final FiveNewsDetailTopView topView) {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.five_share_more_action_layout, null);
        dialog.setContentView(shareView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        shareView.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, Color.WHITE));
        ViewGroup.LayoutParams layoutParams = shareView.getLayoutParams();
        // Width is pinned to the screen width so the sheet spans the bottom edge. Like the other
        // dialogs, this needs the params that setContentView attached.
        layoutParams.width = DeviceUtils.getScreenWidth(mContext);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareView.setLayoutParams(layoutParams);

        // If the top view has no entity yet, bindShareTargets returns early and the share targets
        // stay unbound.
        bindShareTargets(shareView, dialog, mContext, topView.getNewsDetailEntity());

        View copyLink = shareView.findViewById(R.id.copy_link);
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The entity and web view are read from topView at click time, not when the dialog
                // opened.
                copyShareLink(mContext, topView.getNewsDetailEntity(), topView.getWebView());
            }
        });

        final int themeColor = ActivityUtils.getThemeColor(mContext);
        final int greyColor = mContext.getResources().getColor(R.color.color_dedede);

        final SeekBar lightSeekBar = (SeekBar) shareView.findViewById(R.id.light_seek_bar);
        // The progress drawable must be a LayerDrawable with at least three layers. Layer 0 is
        // tinted grey and layers 1 and 2 take the theme color.
        LayerDrawable layerDrawable = (LayerDrawable) lightSeekBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        lightSeekBar.invalidate();

        try {
            // The slider starts at the current system brightness. If the setting is missing, the
            // layout's default progress stays.
            int nowLight = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The listener is set after the initial setProgress, so syncing the slider does not write
        // the brightness back.
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is written straight to system settings, but only while write
                // permission is held. Changes made without it are dropped.
                if (canWriteSettings(mContext)) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The permission screen opens when a drag starts without permission. The drag
                // still continues, and nothing is written until permission is granted.
                if (!canWriteSettings(mContext)) {
                    openWriteSettings(mContext);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // For these appId values the font-size row is hidden. Its buttons are still wired below.
        if (topView.getNewsDetailEntity() != null) {
            int appId = topView.getNewsDetailEntity().appId;
            // 不显示调节字体大小
            if (appId == 2 || appId == 308 || appId == 700) {
                shareView.findViewById(R.id.font_layout).setVisibility(View.GONE);
            }
        }
        final TextView smallFontSize = (TextView) shareView.findViewById(R.id.small_font_size);
        final TextView middleFontSize = (TextView) shareView.findViewById(R.id.middle_font_size);
        final TextView bigFontSize = (TextView) shareView.findViewById(R.id.big_font_size);
        final TextView hugeFontSize = (TextView) shareView.findViewById(R.id.huge_font_size);
        updateFontSizeStates(mContext, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
        // Maps the clicked view to index 0–3. An unknown id maps to the saved index and so hits
        // the early return. Clicking the already selected size does nothing. Otherwise the index
        // is saved first, then all four buttons restyle from the stored value and the top view
        // applies it.
        View.OnClickListener fontClicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int savedFontSizeIndex = SharePreferenceHelper.getNewsDetailFontSize(mContext);
                final int changeFontSize;
                switch (v.getId()) {
                    case R.id.small_font_size:
                        changeFontSize = 0;
                        break;
                    case R.id.middle_font_size:
                        changeFontSize = 1;
                        break;
                    case R.id.big_font_size:
                        changeFontSize = 2;
                        break;
                    case R.id.huge_font_size:
                        changeFontSize = 3;
                        break;
                    default:
                        changeFontSize = savedFontSizeIndex;
                        break;
                }

                if (savedFontSizeIndex == changeFontSize) {
                    return;
                }

                SharePreferenceHelper.setNewsDetailFontSize(mContext, changeFontSize);
                updateFontSizeStates(mContext, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
                topView.updateFontSize();
            }
        };

        smallFontSize.setOnClickListener(fontClicker);
        middleFontSize.setOnClickListener(fontClicker);
        bigFontSize.setOnClickListener(fontClicker);
        hugeFontSize.setOnClickListener(fontClicker);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        dialog.show();
    }


    /**
     * Restyles all four buttons; each reads the saved index itself.
     */
    private static void updateFontSizeStates(Context mContext, TextView smallFontSize, TextView middleFontSize, TextView bigFontSize, TextView hugeFontSize) {
        styleFontSizeOption(mContext, smallFontSize, 0);
        styleFontSizeOption(mContext, middleFontSize, 1);
        styleFontSizeOption(mContext, bigFontSize, 2);
        styleFontSizeOption(mContext, hugeFontSize, 3);
    }

    /**
     * The selected option gets a theme-colored fill with white text, and the others a white fill
     * with theme-colored text. All share a theme-colored stroke. The button background must be a
     * GradientDrawable for the cast to hold.
     */
    private static void styleFontSizeOption(Context mContext, TextView tv, int index) {
        int themeColor = ActivityUtils.getThemeColor(mContext);
        int strokeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int savedFontSizeIndex = SharePreferenceHelper.getNewsDetailFontSize(mContext);

        GradientDrawable bg = (GradientDrawable) tv.getBackground();
        bg.setStroke(strokeWidth, themeColor);
        bg.setColor(savedFontSizeIndex == index ? themeColor : Color.WHITE);
        tv.setTextColor(savedFontSizeIndex == index ? Color.WHITE : themeColor);
    }

    /**
     * Below API 23 (M) writing system settings needs no runtime grant, so this returns true. From
     * 23 on it asks Settings.System.canWrite.
     */
    private static boolean canWriteSettings(Context mContext) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : android.provider.Settings.System.canWrite(mContext);
    }

    /**
     * The package URI opens the write-settings page for this app specifically.
     */
    private static void openWriteSettings(Context mContext) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    public static void showActionDialog(Context mContext, final NewsDetailEntity entity, final FiveNewsDetailBottomView bottomView) {
        showActionDialog(mContext, entity, bottomView, null);
    }

    public static void showActionDialog(Context mContext, final NewsDetailEntity entity, final OldNewsDetailBottomView bottomView) {
        showActionDialog(mContext, entity, null, bottomView);
    }

    /**
     * Share-only variant: no collect item and no bottom view, so copy link uses the share URL.
     */
    public static void showSimpleShareDialog(Context context, NewsDetailEntity entity) {
        showActionDialog(context, entity, null, null, false, false, null);
    }

    /**
     * Shows the collect item with the given state. Since no bottom view is passed, collect clicks
     * are reported to shareCallback.
     */
    public static void showActionDialog(Context context, NewsDetailEntity entity, boolean collected, ShareCallback shareCallback) {
        showActionDialog(context, entity, null, null, true, collected, shareCallback);
    }

    /**
     * Collect is offered only when a bottom view exists. The collected state comes from whichever
     * view is non-null, the five-style view first, and is false if neither exists.
     */
    public static void showActionDialog(Context mContext, final NewsDetailEntity entity, final FiveNewsDetailBottomView bottomView, final OldNewsDetailBottomView oldBottomView) {
        showActionDialog(mContext, entity, bottomView, oldBottomView, bottomView != null || oldBottomView != null, bottomView != null ? bottomView.isCollected() : oldBottomView != null ? oldBottomView.isCollected() : false, null);
    }

    public static void showActionDialog(Context mContext, final NewsDetailEntity entity, FiveNewsDetailBottomView bottomView, final OldNewsDetailBottomView oldBottomView, boolean showCollect, final boolean collected, final ShareCallback shareCallback) {
        if (entity == null) {
            return;
        }
        // The web view is used only by copy link, to prefer the page currently shown.
        final CmsWebView shareWebView = bottomView != null ? bottomView.getWebView() : oldBottomView != null ? oldBottomView.getWebView() : null;
        // These appId values always suppress the collect item, even when a caller asked for it.
        if (showCollect && (entity.appId == -3 || entity.appId == 10016 || entity.appId == -4)) {
            showCollect = false;
        }
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.five_share_action_dialog_layout, null);
        shareView.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f}, Color.WHITE));
        dialog.setContentView(shareView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ViewGroup.LayoutParams layoutParams = shareView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(mContext);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareView.setLayoutParams(layoutParams);

        GridView gridView = (GridView) shareView.findViewById(R.id.share_gridview);
        // showCollect decides whether the adapter offers the collect item. The item list and the
        // type values come from ShareGridAdapter.
        final ShareGridAdapter adapter = new ShareGridAdapter(mContext, showCollect);
        adapter.setCollected(collected);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The dialog is dismissed before acting, so the copy toast and any share screen
                // appear over the detail page, not over the sheet.
                dialog.dismiss();
                ShareModuleEntity moduleEntity = adapter.getItem(index);
                // Grid types are remapped: 1→WeChat (3), 2→Moments (5), 3→Weibo (1), 4→QQ (2),
                // 5→QZone (4). 6 copies the link and 7 toggles collect.
                switch (moduleEntity.type) {
                    case 1:
                        shareToPlatform(mContext, entity, 3);
                        break;
                    case 2:
                        shareToPlatform(mContext, entity, 5);
                        break;
                    case 3:
                        shareToPlatform(mContext, entity, 1);
                        break;
                    case 4:
                        shareToPlatform(mContext, entity, 2);
                        break;
                    case 5:
                        shareToPlatform(mContext, entity, 4);
                        break;
                    case 6:
                        copyShareLink(mContext, entity, shareWebView);
                        break;
                    case 7:
                        // collected is the state captured when the dialog opened. Only the first
                        // non-null receiver is notified: five-style view, then old view, then
                        // callback. The callback receives the state from before the click; for
                        // example, opening with false and tapping collect passes false.
                        adapter.setCollected(!collected);
                        if (bottomView != null) {
                            bottomView.toggleCollect();
                        } else if (oldBottomView != null) {
                            oldBottomView.toggleCollect();
                        } else if (shareCallback != null) {
                            shareCallback.onCollectChanged(collected);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Clipboard text is the web view's current URL or else the entity's share URL. When neither a
     * web view nor an entity is given, nothing is copied, but the toast still shows.
     */
    public static void copyShareLink(Context mContext, NewsDetailEntity entity, CmsWebView cmsWebView) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmsWebView != null) {
            // Copies the web view's current URL only after it has navigated (canGoBack) to an http
            // or https page. Otherwise it copies the share URL, if there is an entity.
            if (cmsWebView.canGoBack() && !TextUtils.isEmpty(cmsWebView.getUrl()) && (cmsWebView.getUrl().startsWith("http://") || cmsWebView.getUrl().startsWith("https://"))) {
                cmb.setText(cmsWebView.getUrl());
            } else if (entity != null) {
                cmb.setText(entity.getShare_url());
            }
        } else if (entity != null) {
            cmb.setText(entity.getShare_url());
        }
        ToastUtils.show(mContext, mContext.getString(R.string.copyto));
    }

    /**
     * Receives collect clicks only from dialogs opened without a bottom view, with the state
     * captured when the dialog opened.
     */
    public interface ShareCallback {

        void onCollectChanged(boolean collected);

    }

}
