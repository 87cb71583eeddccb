/*
 * Shares a web page (title, text, link and image) to social platforms through ShareSDK, and shows
 * the outcome as a short-lived status-bar notification. `share` maps a numeric type code to one
 * platform, or otherwise opens a share chooser. Direct shares go through `doShare`, which fills
 * the share parameters, picks an image and attaches a listener. Every listener callback and every
 * delayed notification cancel is posted as a `Message` to a `ShareHandler`. That handler passes
 * each message back to `handleShareResult` through a weak reference, so the success/failure/cancel
 * notification and its removal run on the handler's Looper thread.
 */
package app.jssdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.article.web.ShareDialogs;
import app.util.NotificationUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.mob.tools.utils.ResHelper;
import com.calnolor.cj_yun.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sharesdk 分享
 */
@SuppressLint("HandlerLeak")
public class JsSdkShare {

    /**
     * Used to resolve string resources and template settings. Its application context is used to
     * build and post notifications.
     */
    private Context context;
    /**
     * Receives two kinds of message: share results (`what` 1) and delayed notification cancels
     * (`what` 2). Both share listeners and `showNotification` post to it.
     */
    private Handler handler;

    /**
     * `ShareHandler` is built with Handler's no-argument constructor, so it binds to the
     * constructing thread's Looper; that thread must have one, such as the main thread.
     */
    public JsSdkShare(Context context) {
        this.context = context;
        handler = new ShareHandler(this);
    }

    /**
     * Type codes map as follows: 1 to SinaWeibo, 6 to QZone, 22 to Wechat friends, 23 to
     * WechatMoments and 24 to QQ. Any other value, for example 0, falls to the default chooser
     * branch. `appid` is only used on that default branch; a direct platform share ignores it.
     */
    public void share(int type, String url, String pictureUrl, String title, String shareContent, int appid) {
        switch (type) {
            case 1:
                // `getIntegarl` with "SYS_SHARE" runs before each direct platform share, whether
                // or not that share later succeeds. The default chooser branch never calls it.
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWeibo(url, pictureUrl, title, shareContent);
                break;
            case 6:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQZone(url, pictureUrl, title, shareContent);
                break;
            case 22:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWechat(url, pictureUrl, title, shareContent);
                break;
            case 23:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToWechatMoments(url, pictureUrl, title, shareContent);
                break;
            case 24:
                ActivityUtils.getIntegarl(context, "SYS_SHARE");
                shareToQQ(url, pictureUrl, title, shareContent);
                break;
            default:
                // Packs the share fields into a `NewsDetailEntity` for the action dialog. Summary
                // takes `shareContent` and `share_image` takes `pictureUrl`.
                NewsDetailEntity entity = new NewsDetailEntity();
                entity.setTitle(title);
                entity.setShare_url(url);
                entity.setSummary(shareContent);
                entity.setShare_image(pictureUrl);
                // When the template nav type is 5, the `ShareDialogs` action dialog is shown with
                // a null bottom view. Any other nav type uses `ShareSDKUtils.showShare` instead.
                if (TemplateManager.getNavType(context) == 5) {
                    entity.appId = appid;
                    ShareDialogs.showActionDialog(context, entity, (FiveNewsDetailBottomView) null);
                } else {
                    ShareSDKUtils.showShare(context, appid, null, shareContent, url, pictureUrl, title);
                }
                break;
        }
    }

    /**
     * Decodes the message protocol used by this class. When `what` is 1, `arg1` selects 1 for
     * success, 2 for error (with the Throwable in `obj`) or 3 for cancel. When `what` is 2, `obj`
     * holds the NotificationManager and `arg1` the notification id to cancel. For a result, each
     * text is looked up by resource name, and a lookup that does not return a positive id shows
     * nothing.
     */
    private void handleShareResult(Message msg) {
        switch (msg.what) {
            case 1: {
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        int resId = ResHelper.getStringRes(context, "share_completed");
                        if (resId > 0) {
                            showNotification(2000, context.getString(resId));
                        }
                    }
                    break;
                    case 2: { // 失败
                        // Errors are told apart by the simple class name of the thrown object, not
                        // by type checks. For example, a `QQClientNotExistException` selects
                        // "qq_client_inavailable", and any name not listed falls through to
                        // "share_failed".
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)
                                || "WechatFavoriteNotSupportedException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "wechat_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "google_plus_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("QQClientNotExistException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "qq_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("YixinClientNotExistException".equals(expName)
                                || "YixinTimelineNotSupportedException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "yixin_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("KakaoTalkClientNotExistException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "kakaotalk_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("KakaoStoryClientNotExistException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "kakaostory_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else if ("WhatsAppClientNotExistException".equals(expName)) {
                            int resId = ResHelper.getStringRes(context, "whatsapp_client_inavailable");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        } else {
                            int resId = ResHelper.getStringRes(context, "share_failed");
                            if (resId > 0) {
                                showNotification(2000, context.getString(resId));
                            }
                        }
                    }
                    break;
                    case 3: { // 取消
                        int resId = ResHelper.getStringRes(context, "share_canceled");
                        if (resId > 0) {
                            showNotification(2000, context.getString(resId));
                        }
                    }
                    break;
                }
            }
            break;
            case 2: {
                // This arrives from `showNotification` after its delay, and removes the notice it
                // posted if the user has not already dismissed it.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
    }

    // 在状态栏提示分享操作
    private void showNotification(long cancelTime, String text) {
        try {
            // Channel id shared by the builder and `createNotificationChannel`, so the
            // notification is posted on the channel that was just ensured.
            String drabetro_notification_id = "notification_drabetro";
            Context app = context.getApplicationContext();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app, drabetro_notification_id);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationUtils.createNotificationChannel(nm, drabetro_notification_id);
            // A single fixed id is used for every share notice, and it is cancelled before
            // posting. A new result therefore replaces any earlier notice instead of stacking
            // beside it.
            final int id = 165191050;
            nm.cancel(id);

            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setContentTitle(app.getString(com.zt.player.R.string.app_name));
            mBuilder.setContentText(text);
            // The content intent wraps an empty Intent, so the notice carries a tap action without
            // naming a target.
            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // Assigning `flags` (rather than OR-ing) leaves only FLAG_AUTO_CANCEL set, so a tap
            // dismisses the notice.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // Every caller here passes 2000, so a cancel message for this id is queued to fire
            // about two seconds later. A `cancelTime` of 0 or less would leave the notice until
            // the user dismisses it.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = nm;
                msg.arg1 = id;
                handler.sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 分享操作
     */
    public void doShare(Platform platform, Platform.ShareParams shareParams, String shareUrl, String shareImage, String shareTitle, String shareContent) {
        // With no platform there is nothing to share, so no listener is attached and no
        // notification follows.
        if (platform == null) {
            return;
        }
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareContent);
        shareParams.setTitleUrl(shareUrl);
        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (TextUtils.isEmpty(shareImage) || (!shareImage.contains("http://") && !shareImage.contains("https://"))) {
                String smallPath = ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context);
                shareParams.setImagePath(smallPath);
            } else {
                shareParams.setImageUrl(shareImage);
            }
        } else {
            shareParams.setImageUrl(TemplateManager.getBackIcon(context));
        }

        // The same link is set both as `titleUrl` and as `url`.
        shareParams.setUrl(shareUrl);
        // Callbacks do not touch the UI themselves; each posts a `what` 1 message with the outcome
        // in `arg1`, and the platform's action code is copied into `arg2`.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.arg2 = i;
                msg.obj = throwable;
                handler.sendMessage(msg);
                ShareSDK.logDemoEvent(4, platform);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.arg2 = i;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = i;
                msg.obj = platform;
                handler.sendMessage(msg);
            }
        });
        // The listener is attached before `share` is called, so that the result of this share is
        // reported through it.
        platform.share(shareParams);

    }

    /**
     * 微信好友
     */
    public void shareToWechat(String shareUrl, String shareImage, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Only the two Wechat targets set SHARE_WEBPAGE. The QQ, QZone and Weibo paths leave the
        // share type unset.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        doShare(platform, shareParams, shareUrl, shareImage, shareTitle, shareContent);

    }

    /**
     * 微信朋友圈
     */
    public void shareToWechatMoments(String shareUrl, String shareImage, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        doShare(platform, shareParams, shareUrl, shareImage, shareTitle, shareContent);

    }

    /**
     * QQ
     */
    public void shareToQQ(String shareUrl, String shareImage, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Uses a fresh `ShareParams` with no share type; `doShare` fills every field.
        doShare(platform, shareParams, shareUrl, shareImage, shareTitle, shareContent);
    }

    /**
     * QQ空间
     */
    public void shareToQZone(String shareUrl, String shareImage, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        doShare(platform, shareParams, shareUrl, shareImage, shareTitle, shareContent);
    }

    /**
     * 新浪微博
     */
    public void shareToWeibo(String shareUrl, String shareImage, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        doShare(platform, shareParams, shareUrl, shareImage, shareTitle, shareContent);
    }

    /**
     * Static, and holding the owner only weakly, so a pending delayed message does not keep a
     * `JsSdkShare` and its context reachable.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<JsSdkShare> shareRef;

        public ShareHandler(JsSdkShare jsSdkShare) {
            shareRef = new WeakReference<>(jsSdkShare);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the owner has been collected by the time a message arrives, the message is
            // dropped, including a pending notification cancel.
            JsSdkShare jsSdkShare = shareRef.get();
            if (jsSdkShare == null) {
                return;
            }
            jsSdkShare.handleShareResult(msg);
        }
    }
}
