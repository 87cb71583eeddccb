package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ArticleWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An article opened from the home screen's list is shown in its web view with the related items the
 * server gives, and the reader's font size reaches the page and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void exampleData() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void articleFromHomeShowsBodyRelatedItemsAndTakesFontSize() {
        Activity article = openArticle();
        ArticleWebView web = article.findViewById(R.id.newsdetail_webview);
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

    /** A like tapped twice in the article page is sent to the server once. */
    @Test
    public void aLikeTappedTwiceIsSentOnce() {
        ArticleWebView web = openArticle().findViewById(R.id.newsdetail_webview);
        Page.finishLoad(web);
        long before = diggs();
        Page.tapLink(web, "cmscloudpraise://");
        Page.tapLink(web, "cmscloudpraise://");
        Cms.await(() -> diggs() > before);
        long settled = System.currentTimeMillis() + 500;
        Cms.await(() -> System.currentTimeMillis() > settled);
        assertEquals(before + 1, diggs());
    }

    /** Opens article 101 from home, as a list opens its item, once its page is given to the web view. */
    private static Activity openArticle() {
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
        return article;
    }

    private static long diggs() {
        return Cms.requests().stream().filter(r -> r.startsWith("digg ")).count();
    }

    /** Detail layout 2 (start data nav key 2): the more bar pages to the next item of the list; Back steps back through the page. */
    @Test
    public void articleOfLayoutTwoPagesToNextItemAndBackStepsThroughThePage() throws Exception {
        String start = new String(Files.readAllBytes(new File("stubs/cms-data/start/common.5.json").toPath()), StandardCharsets.UTF_8);
        Cms.put("start", "common:5", start.replaceFirst("\"nav\":\\s*\\{\\s*\"key\":\\s*5", "\"nav\": {\"key\": 2"));
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\","
                + "\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        List<NewItem> list = Page.items("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"},"
                + "{\"contentid\":\"102\",\"appid\":1,\"title\":\"Library extends its opening hours\"}]");

        Activity home = AppRun.startToHome();
        ActivityUtils.startNewsDetailActivity(home, 0, list);
        Activity first = AppRun.follow(home);
        assertEquals(DetailNewsItemActivity.class, first.getClass());
        ArticleWebView web = first.findViewById(R.id.newsdetail_webview);
        Cms.await(() -> Page.engine(web).getLastLoadDataWithBaseURL() != null);

        // a link inside the article page: Back goes back in the page and the article stays
        Page.engine(web).pushEntryToHistory("http://news.example/101");
        Page.engine(web).pushEntryToHistory("http://news.example/101#photos");
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, Page.engine(web).getGoBackInvocations());
        assertFalse(first.isFinishing());

        first.findViewById(R.id.newsdetail_bottom_more_next).performClick();
        Activity next = AppRun.follow(first);
        assertEquals(DetailNewsItemActivity.class, next.getClass());
        assertEquals("Library extends its opening hours", ((NewItem) next.getIntent().getSerializableExtra("newItem")).getTitle());
        assertTrue(first.isFinishing());
    }
}
