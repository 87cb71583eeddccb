/*
 * Opens an article from home with Page.openFromHome, taps share in the bottom view, picks the
 * wechat entry in the share dialog and waits for a notification whose content text is Shared. The
 * article stub carries a share_url, and share is tapped only after the page data has loaded.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.views.ArticleWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From an article's bottom bar the user shares to WeChat through the share panel; the share
 * SDK (stand-in) completes and the app tells the user in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareContentTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void articleSharedToWechatReportsShared() {
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\","
                + "\"share_url\":\"http://news.example/101\",\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        // Index 0 is the only item of the one-item list.
        Activity article = Page.openFromHome("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]", 0);
        ArticleWebView web = article.findViewById(R.id.newsdetail_webview);
        Cms.await(() -> Page.engine(web).getLastLoadDataWithBaseURL() != null);

        // The share button's id comes from the player library's R and is looked up inside the
        // bottom view.
        article.findViewById(R.id.five_detail_news_bottom_view).findViewById(com.zt.player.R.id.share).performClick();
        // The option is found by its label inside the dialog's decor view, so it follows the app's
        // wechat string.
        Page.clickText(Page.dialog().getWindow().getDecorView(), article.getString(R.string.wechat));

        NotificationManager nm = (NotificationManager) article.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for any notification at all, then checks only the first one.
        Cms.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("Shared", shadowOf(shown.get(0)).getContentText().toString());
    }
}
