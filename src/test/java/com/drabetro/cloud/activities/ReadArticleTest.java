package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.views.ArticleWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: an article opened from the home screen's list is shown in its web view with the related items the
 * server gives, and the reader's font size reaches the page and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void articleFromHomeShowsBodyRelatedItemsAndTakesFontSize() {
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\",\"comment_on\":true,"
                + "\"share_url\":\"http://news.example/101\",\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        Cms.put("related", "article:1", "[{\"contentid\":\"102\",\"title\":\"Ferry timetable changes\"}]");

        Activity home = AppRun.startToHome();
        // a list opens its item through the app's router
        ActivityUtils.startNewsDetailActivity(home, 0, Page.items("[{\"contentid\":\"101\",\"appid\":1,"
                + "\"title\":\"River bridge opens to traffic\",\"siteid\":\"12163\"}]"));
        Activity article = AppRun.follow(home);
        assertEquals(DetailNewsItemFiveActivity.class, article.getClass());

        ArticleWebView web = article.findViewById(R.id.newsdetail_webview);
        Cms.await(() -> Page.engine(web).getLastLoadDataWithBaseURL() != null);
        String html = Page.engine(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("The bridge opened at noon."));
        assertTrue(html, html.contains("<script>middleSize()</script>"));

        Page.finishLoad(web);
        Page.idleFor(200);
        String related = Page.engine(web).getLastLoadedUrl();
        assertTrue(related, related.startsWith("javascript:relateread_html(") && related.contains("Ferry timetable changes"));

        article.findViewById(R.id.more).performClick();
        Dialog more = Page.dialog();
        more.findViewById(R.id.big_font_size).performClick();
        assertEquals("javascript:bigSize()", Page.engine(web).getLastLoadedUrl());
        assertEquals(2, SharePreferenceHelper.getNewsDetailFontSize(article));
    }
}
