package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.webview.CmsWebView;
import com.zbar.lib.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppRun;
import testsupport.Cms;
import testsupport.Page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link item opens its web page under its title; after the user follows a link in the
 * page, Back steps back through the page and Close leaves the screen. A scanned address opens the
 * same way on the QR result page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @BeforeClass
    public static void server() {
        Cms.putAll(new File("stubs/cms-data"));
    }

    @Test
    public void linkPageGoesBackThroughItsPagesAndCloses() {
        Activity link = Page.openFromHome("[{\"contentid\":\"401\",\"appid\":3,\"title\":\"City expo\","
                + "\"url\":\"http://expo.example/index.html\"}]", 0);
        assertEquals(LinkActivity.class, link.getClass());
        Page.awaitText(link.getWindow().getDecorView(), "City expo");
        CmsWebView web = link.findViewById(R.id.link_webview);
        assertEquals("http://expo.example/index.html", Page.engine(web).getLastLoadedUrl());
        Page.engine(web).pushEntryToHistory("http://expo.example/index.html");
        Page.finishLoad(web);
        View close = link.findViewById(R.id.close_text);
        assertEquals(View.GONE, close.getVisibility());

        // a link in the page: the web view follows it itself
        assertFalse(Page.tapLink(web, "http://expo.example/map.html"));
        Page.engine(web).pushEntryToHistory("http://expo.example/map.html");
        Page.finishLoad(web);
        assertEquals(View.VISIBLE, close.getVisibility());

        link.findViewById(R.id.title_left).performClick();
        assertEquals(1, Page.engine(web).getGoBackInvocations());
        assertFalse(link.isFinishing());

        close.performClick();
        assertTrue(link.isFinishing());
    }

    /** A scanned web address opens on the QR result page; after a link there, Back goes back in the page. */
    @Test
    public void scannedAddressOpensItsPageAndBackGoesBackInIt() {
        CaptureActivity.setScannedCode("http://expo.example/index.html");
        try {
            Activity home = AppRun.startToHome();
            home.findViewById(R.id.tv_scan_icon).performClick();
            Activity scanner = AppRun.follow(home);
            Activity page = AppRun.follow(AppRun.follow(scanner));
            assertEquals(QrcodeWebActivity.class, page.getClass());
            CmsWebView web = page.findViewById(R.id.qrcode_webview);
            assertEquals("http://expo.example/index.html", Page.engine(web).getLastLoadedUrl());

            Page.engine(web).pushEntryToHistory("http://expo.example/index.html");
            Page.engine(web).pushEntryToHistory("http://expo.example/map.html");
            page.findViewById(R.id.title_left).performClick();
            assertEquals(1, Page.engine(web).getGoBackInvocations());
            assertFalse(page.isFinishing());
        } finally {
            CaptureActivity.setScannedCode(null);
        }
    }

    /** A document picked for the page's file input that has no file path (e.g. a cloud document) still answers the page. */
    @Test
    public void aFilePickedWithoutAPathStillAnswersThePage() {
        Activity link = Page.openFromHome("[{\"contentid\":\"401\",\"appid\":3,\"title\":\"City expo\","
                + "\"url\":\"http://expo.example/index.html\"}]", 0);
        CmsWebView web = link.findViewById(R.id.link_webview);
        List<Uri[]> answers = new ArrayList<>();
        Page.engine(web).getWebChromeClient().onShowFileChooser((WebView) web.getWebView(), answers::add, null);
        Intent chooser = shadowOf(link).getNextStartedActivityForResult().intent;
        shadowOf(link).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.example/document/7")));
        assertEquals(1, answers.size());
    }
}
