/*
 * Wraps either the system WebSettings or the X5 WebSettings, whichever the constructor received,
 * and forwards the JavaScript flag to it.
 */
package com.drabetro.cloud.webview;

/**
 * The settings of whichever engine backs a CmsWebView.
 */
public class CmsWebSettings {
    private android.webkit.WebSettings settings;
    private com.tencent.smtt.sdk.WebSettings x5Settings;

    public CmsWebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public CmsWebSettings(com.tencent.smtt.sdk.WebSettings x5Settings) {
        this.x5Settings = x5Settings;
    }

    public boolean getJavaScriptEnabled() {
        // The system settings are checked first; with neither set, the getter returns false and
        // the setter does nothing.
        if (settings != null) {
            return settings.getJavaScriptEnabled();
        }
        return x5Settings != null && x5Settings.getJavaScriptEnabled();
    }

    public void setJavaScriptEnabled(boolean enabled) {
        if (settings != null) {
            settings.setJavaScriptEnabled(enabled);
        } else if (x5Settings != null) {
            x5Settings.setJavaScriptEnabled(enabled);
        }
    }
}
