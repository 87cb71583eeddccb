package com.drabetro.cloud.activities;

import com.drabetro.cloud.webview.CmsWebView;

public class WebPageBridgeTestAccess {
    public static void setup() { new WebPageBridgeTest().exampleDataAndMember(); }
    public static CmsWebView open() { return WebPageBridgeTest.openArticlePage(); }
    public static boolean send(CmsWebView p, String u) { return WebPageBridgeTest.pageSends(p, u); }
    public static String last(CmsWebView p) { return WebPageBridgeTest.lastScript(p); }
}
