package com.drabetro.cloud.activities;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Ticks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A command that an in-app web page sends (a cloudjs:// URL the page navigates to) reaches
 * the app's JS bridge through the page's web view client, and the answer goes back to the page as
 * javascript:mediaCloudCallback(...).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    @BeforeClass
    public static void server() {
        Cms.start();
    }

    @Before
    public void exampleDataAndMember() {
        // Base answers come from the stubs folder; the article answer for content 101 is the one
        // the opened item requests.
        Cms.putAll(new File("stubs/cms-data"));
        Cms.put("article", "common:3", "{\"contentid\":\"101\",\"title\":\"Vote for the bridge name\","
                + "\"content\":\"<html><body><p>Vote now.</p></body></html>\"}");
        AccountEntity account = new AccountEntity();
        account.setMemberid("5");
        account.setNickname("Mei");
        // Stored in the application's account settings before the home starts, so the bridge finds
        // a signed-in member with id "5".
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /** An article of the home list, opened through the app's router: its page in a CmsWebView. */
    static CmsWebView openArticlePage() {
        Activity home = AppRun.startToHome();
        NewItem item = new NewItem();
        item.setContentid("101");
        item.setAppid(1);
        item.setTitle("Vote for the bridge name");
        // Position 0 in a one-item list, so the router opens item 101 with app id 1.
        ActivityUtils.startNewsDetailActivity(home, 0, new ArrayList<>(Collections.singletonList(item)));
        Activity article = AppRun.follow(home);
        // Waits until the web view exists and has been given data with a base URL, meaning the
        // article HTML is in the page before any command is sent.
        Ticks.until(() -> webView(article.getWindow().getDecorView()) != null
                && shadowOf((WebView) webView(article.getWindow().getDecorView()).getWebView()).getLastLoadDataWithBaseURL() != null);
        return webView(article.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree that returns the first CmsWebView met, or null when the
     * tree has none.
     */
    static CmsWebView webView(android.view.View v) {
        if (v instanceof CmsWebView) {
            return (CmsWebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                CmsWebView found = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page navigates to url, as a tap on a cloudjs:// link does; true when the app took it. */
    static boolean pageSends(CmsWebView page, String url) {
        WebView engine = (WebView) page.getWebView();
        WebViewClient client = shadowOf(engine).getWebViewClient();
        // Calling the client directly replaces a real navigation; true means the client took the
        // URL instead of letting the engine load it.
        return client.shouldOverrideUrlLoading(engine, url);
    }

    static String lastScript(CmsWebView page) {
        String url = shadowOf((WebView) page.getWebView()).getLastLoadedUrl();
        // Empty instead of null, so polling callers can call startsWith before anything has been
        // loaded.
        return url == null ? "" : url;
    }

    @Test
    public void pageAsksForTheMemberAndGetsItsCallback() {
        CmsWebView page = openArticlePage();

        assertTrue(pageSends(page, "cloudjs://userGetInfo"));
        // The answer can arrive after pageSends returns, so the loaded URL is polled until it
        // starts with the callback.
        Ticks.until(() -> lastScript(page).startsWith("javascript:mediaCloudCallback("));
        String callback = lastScript(page);
        // The callback must name the command and carry the stored nickname and the member id as
        // the quoted string "5".
        assertTrue(callback, callback.contains("userGetInfo") && callback.contains("Mei") && callback.contains("\"5\""));
    }
}
