package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a web page through ShareSDK: to the platform named, or to one the user picks.
 */
public class ShareSDKUtils {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};
    private static final String[] PLATFORM_LABELS = {"微信", "朋友圈", "新浪微博", "QQ", "QQ空间"};

    /**
     * Shares title, text, imageUrl and url to platform, or, when platform is null, to the
     * platform the user picks from a list.
     *
     * @param appId id of the app module the shared page belongs to (it has no part in the share)
     */
    public static void showShare(Context context, int appId, String platform, String text, String url,
                                 String imageUrl, String title) {
        showShare(context, false, platform, text, url, imageUrl, title);
    }

    /**
     * @param silent true to share without an editing step first (this share has none)
     */
    public static void showShare(final Context context, boolean silent, String platform, final String text,
                                 final String url, final String imageUrl, final String title) {
        if (!TextUtils.isEmpty(platform)) {
            share(context, platform, text, url, imageUrl, title);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, PLATFORMS[which], text, url, imageUrl, title);
                    }
                })
                .show();
    }

    /**
     * Copies a drawable to a PNG file in the app's files folder (once) and returns its path, for
     * sharing a local image.
     */
    public static String copyImage2Data(int drawableRes, Context context) {
        File file = new File(context.getFilesDir(), "share_image_" + drawableRes + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
            if (bitmap == null) {
                return null;
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    private static void share(final Context context, String platformName, String text, String url,
                              String imageUrl, String title) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setText(text);
        params.setUrl(url);
        params.setSite(title);
        params.setSiteUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtils.show(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.show(context, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        platform.share(params);
    }
}
