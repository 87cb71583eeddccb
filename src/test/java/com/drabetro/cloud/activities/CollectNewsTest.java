/*
 * Covers collecting content from two detail layouts and from one web page, each reached from a
 * home screen started against example data that is reloaded before every test. The article tests
 * sign in a member with memberid 7, serve the article and member answers, open the detail with
 * ActivityUtils.startNewsDetailActivity and wait for the collect-success toast. The first then
 * follows the Me tab into the collection list. The web-page test serves is_collected true and
 * checks the script last given to the page's web view.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppRun;
import testsupport.Browse;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user collects an article from its bottom bar, then finds it under "Me", in
 * the collections the server lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectNewsTest {
    @BeforeClass
    public static void server() {
        // The example data is reloaded before each test rather than once here, since tests replace
        // the start data and the member answers.
        Cms.start();
    }

    @Before
    public void exampleData() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void collectedArticleIsListedInMyCollections() {
        signIn();
        // The same item JSON opens the article and is the single entry of mycollection, so the
        // collection list is expected to show its title.
        String item = "{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\",\"siteid\":\"12163\"}";
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"River bridge opens to traffic\","
                + "\"content\":\"<html><body><p>The bridge opened at noon.</p></body></html>\"}");
        // Served as not yet collected, so the tap is expected to collect and toast success.
        Cms.put("member", "collected:1", "{\"is_collected\":false}");
        Cms.put("member", "collection:1", "{}");
        Cms.put("member", "mycollection:1", "{\"total\":1,\"nextpage\":false,\"lists\":[" + item + "]}");

        Activity home = AppRun.startToHome();
        // Index 0 of a one-item list opens that item's detail.
        ActivityUtils.startNewsDetailActivity(home, 0, Page.items("[" + item + "]"));
        Activity article = AppRun.follow(home);
        // Waits until the bottom view holds its collect button, since clicking earlier would find
        // no view.
        Cms.await(() -> article.findViewById(R.id.five_detail_news_bottom_view).findViewById(R.id.collect) != null);
        article.findViewById(R.id.collect).performClick();
        Cms.await(() -> article.getString(R.string.collectsuccess).equals(ShadowToast.getTextOfLatestToast()));

        Page.clickText(home, "Me");
        home.findViewById(R.id.my_collect_layout).performClick();
        Activity collections = AppRun.follow(home);
        assertEquals(FiveCollectsNewsActivity.class, collections.getClass());
        Page.awaitText(collections.getWindow().getDecorView(), "River bridge opens to traffic");
    }

    /** A web page the member collected earlier is told so when it opens: the app calls the page's uncollect(). */
    @Test
    public void aCollectedWebPageIsToldItIsCollected() {
        // Served as already collected, so the link page is expected to receive a call to
        // uncollect().
        Cms.put("member", "collected:1", "{\"is_collected\":true}");
        Activity link = Page.openFromHome("[{\"contentid\":\"402\",\"appid\":3,\"title\":\"Harbour festival\","
                + "\"url\":\"http://expo.example/harbour.html\"}]", 0);
        assertEquals(LinkActivity.class, link.getClass());
        CmsWebView web = link.findViewById(R.id.link_webview);
        // Only the last URL the engine loaded is compared, so the wait ends once the script call
        // follows the page's own load.
        Cms.await(() -> "javascript:uncollect()".equals(Page.engine(web).getLastLoadedUrl()));
    }

    /** The classic layout's bar collects the article although its page failed to load. */
    @Test
    public void articleIsCollectedFromTheBarWhenItsPageFailed() {
        signIn();
        // Nav key 1 picks the classic detail layout, which is checked below as
        // DetailNewsItemActivity.
        Browse.serveStart(start -> Browse.set(start, "start.display.style.nav.key", 1));
        Cms.put("member", "collection:1", "{}");

        Activity home = AppRun.startToHome();
        // The failing article answer is put after home has started, so only the detail load gets
        // code 500.
        Cms.put("article", "common:3", "{\"state\":false,\"code\":500,\"error\":\"server busy\"}");
        ActivityUtils.startNewsDetailActivity(home, 0, Page.items("[{\"contentid\":\"101\",\"appid\":1,\"title\":\"River bridge opens to traffic\"}]"));
        Activity article = AppRun.follow(home);
        assertEquals(DetailNewsItemActivity.class, article.getClass());
        // Waits until the loading view leaves its loading state, so the page has failed before the
        // bar is used.
        Cms.await(() -> !((LoadingView) article.findViewById(R.id.loading_view)).isLoadingState());
        article.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        Cms.await(() -> article.getString(R.string.collectsuccess).equals(ShadowToast.getTextOfLatestToast()));
        // The bar's own collected flag is checked as well as the toast.
        assertTrue(((OldNewsDetailBottomView) article.findViewById(R.id.newsdetail_bottom_layout)).isCollected());
    }

    /**
     * Signs in locally with an account that holds only memberid 7.
     */
    private static void signIn() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("7");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }
}
