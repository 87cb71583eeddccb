/*
 * Shows a single URL in a WebView and keeps two sets of share data. One set comes from the news
 * entity in the arguments, and the other comes from the loaded page's final URL and title.
 * afterViewInit wires the WebView clients, loads the URL and takes audio focus. The pause and
 * resume hooks pause and resume the WebView, record the pause time, and request transient focus
 * again if focus has changed since. When the tab is shown again after more than five minutes away,
 * the page history is unwound and the page reloads.
 */
package com.drabetro.cloud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.jssdk.JsSdk;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 文章详情
 *
 */
public class LinkFragment extends BaseFragment {
    private WebView wv_link;
    private ProgressBar proBar_loading;

    // 链接分享的url
    private String strShareUrl_Link;
    // 链接分享的图片
    private String strShareImage_Link;
    // 链接分享的标题
    private String strShareTitle_Link;

    // 分享信息
    private String strShareUrl, strShareImage, strShareTitle, strSummary;
    private String strUrl;
    private JsSdk jsSdk;
    private AudioManager audioManager;
    /**
     * Seconds since the epoch at the last pause; zero means never paused, which blocks the
     * stale-page reset.
     */
    private long currentTime = 0l;
    /**
     * Set by any audio focus change and cleared once focus has been requested again on pause, or
     * on destroy.
     */
    private boolean isHaveAudio;
    private boolean isLinkContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments the URL stays null, so nothing is loaded and the WebView stays hidden.
        if (getArguments() != null) {
            isLinkContent = getArguments().getBoolean("isLinkContent");
            strUrl = (String) getArguments().get("url");
            NewsDetailEntity entity = (NewsDetailEntity) getArguments().getSerializable("entity");
            if (entity != null) {
                strShareImage = entity.getShare_image();
                strShareUrl = entity.getShare_url();
                strShareTitle = entity.getTitle();
                strSummary = entity.getSummary();
            }
        }

        audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView(View view) {
        wv_link = findView(R.id.link_webview);
        proBar_loading = findView(R.id.link_progress);
        proBar_loading.setVisibility(View.INVISIBLE);
        // The touch listener is attached only when the entity supplied a share URL.
        if (!StringUtils.isEmpty(strShareUrl)) {
            wv_link.setOnTouchListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
        if (wv_link != null) {
            wv_link.setInitialScale(110);
            wv_link.clearCache(true);
            ActivityUtils.setWebViewSetting(wv_link);
            // Downloads are handed to any app that can view the URL; when none exists the error is
            // only logged.
            wv_link.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            wv_link.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Until jsSdk is created for a non-empty URL, every link loads in the WebView;
                    // after that, jsSdk decides whether it takes the URL.
                    return jsSdk != null ? jsSdk.initJsSdk(url) : false;
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    proBar_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // The URL of the finished page becomes the link share URL, replacing the one
                    // set when loading started.
                    strShareUrl_Link = url;

                    // 是否有禁止文章详情禁止图片
                    if (!wv_link.getSettings().getLoadsImagesAutomatically()) {
                        wv_link.getSettings().setLoadsImagesAutomatically(true);
                    }
                    proBar_loading.setVisibility(View.GONE);
                    // changeViewByLink, when set, is told the page has finished loading.
                    if (changeViewByLink != null) {
                        changeViewByLink.onReload();
                    }
                }
            });
            wv_link.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page title becomes the link share title and also the text prefix used by
                    // shareNewsLink.
                    strShareTitle_Link = title;
                    if (isLinkContent && getActivity() != null) {
                        getActivity().isFinishing();
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, JsResult result) {
                    // 在js添加警告对话框
                    return super.onJsAlert(view, url, message, result);
                }
            });

            // Hidden with the spinner showing by default; only a non-empty URL reveals the
            // WebView, creates jsSdk and starts the load.
            wv_link.setVisibility(View.GONE);
            proBar_loading.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(strUrl)) {
                wv_link.setVisibility(View.VISIBLE);
                jsSdk = new JsSdk(currentActivity, wv_link, strUrl);
                wv_link.loadUrl(strUrl);
                strShareUrl_Link = strUrl;
            }
            // Long-term focus on the music stream; the listener only sets the flag that the pause
            // path checks.
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any focus change, of whatever type, marks that requestTransientAudioFocus must
            // request focus again on the next pause.
            isHaveAudio = true;
        }
    };

    @Override
    public void onClick(View v) {
    }

    /**
     * 非链接分享
     */
    public void shareNews() {
        // Requires both the entity's share URL and title; a missing summary or image is passed as
        // an empty string.
        if (StringUtils.isEmpty(strShareUrl) || StringUtils.isEmpty(strShareTitle)) return;
        String summary = " ";
        try {
            summary = strSummary == null ? "" : strSummary;
        } catch (Exception e) {
        }
        ShareSDKUtils.showShare(currentActivity, false, null,
                summary, strShareUrl, strShareImage == null ? "" : strShareImage, strShareTitle);
    }

    /**
     * 链接分享
     */
    public void shareNewsLink() {
        // Uses the page-derived URL and title; the share text is the title followed directly by
        // the URL.
        ShareSDKUtils.showShare(currentActivity, false, null,
                strShareTitle_Link + strShareUrl_Link, strShareUrl_Link, strShareImage_Link == null ? "" : strShareImage_Link, strShareTitle_Link);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass hint is set only while the fragment is attached to an activity.
        if (getActivity() != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // Example: paused at 1000 s and shown at 1400 s gives 400, over the 300 s limit, so
            // the page goes back to its first history entry and reloads; a WebView with no history
            // is left as it is.
            long destanceTime = System.currentTimeMillis() / 1000 - currentTime;
            if (currentTime != 0 && destanceTime > 300) {
                if (wv_link != null && wv_link.canGoBack()) {
                    while (wv_link.canGoBack()) {
                        wv_link.goBack();
                    }
                    wv_link.reload();
                }
            } else {
                onTabResumeFragment();
            }
            onTabResumeFragment();
        } else {
            // Hiding the tab pauses it and stamps the time used by the check above.
            onTabPauseFragment();
            currentTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (wv_link != null) {
            currentTime = System.currentTimeMillis() / 1000;
            try {
                // WebView.onPause is invoked through reflection, and any exception is only logged.
                wv_link.getClass().getMethod("onPause").invoke(wv_link, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestTransientAudioFocus();
        }
    }

    /**
     * Runs only after a focus change: it asks for transient focus up to ten times, stops at the
     * first grant, and clears the flag either way.
     */
    private void requestTransientAudioFocus() {
        if (isHaveAudio) {
            int count = 0;
            while (audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                count++;
                if (count >= 10) {
                    break;
                }
            }
            isHaveAudio = false;
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (wv_link != null) {
            try {
                wv_link.getClass().getMethod("onResume").invoke(wv_link, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Activity-level pause and resume go through the same tab hooks.
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        onTabResumeFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Abandons audio focus, then stops and destroys the WebView; nothing runs if the view was
        // never found.
        if (wv_link != null) {
            isHaveAudio = false;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(afChangeListener);
            }
            wv_link.stopLoading();
            wv_link.destroy();
        }
    }

    public ProgressBar getProgressBar() {
        return proBar_loading;
    }

    public WebView getWebView() {
        return wv_link;
    }

    // 改变页面接口
    public interface IChangeViewByLink {
        public void webCanGoBack();
    }
}
