/*
 * Handles custom-scheme URLs raised from the article WebView and pushes reader settings into the
 * loaded page. handleNewsUrl acts only for app ids 1, 4 and 5. Share, praise, collect, comments,
 * video and audio links are reported to the ActionListener as action codes 1 to 6, and a separate
 * video scheme opens an external player directly. applyWebViewSettings enables JavaScript and then
 * calls page functions for font size, collect and praise state, keys and link targets, so the page
 * must already define them.
 */
package app.article.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class NewsWebHelper {

    /**
     * Receives the action code and, for codes 5 and 6 only, the media URL; for the other codes
     * data is null.
     */
    public interface ActionListener {
        void onAction(int action, String data);
    }

    public static void handleNewsUrl(Context context, NewItem newItem, String url, ActionListener listener) {
        if (newItem == null) {
            return;
        }
        int appId = newItem.getAppid();
        if (appId == 1 || appId == 4 || appId == 5) {
            // Related-article links are ignored here entirely.
            if (!url.contains("cmscloudrelate://")) {
                // The checks run in this order, so a URL is handled by the first scheme it
                // contains.
                if (url.contains("cmscloud")) {
                    if (url.contains("cmscloudshare://")) {
                        if (listener != null) listener.onAction(1, null);
                    } else if (url.contains("cmscloudpraise://")) {
                        if (listener != null) listener.onAction(2, null);
                    } else if (url.contains("cmscloudcollect://")) {
                        if (listener != null) listener.onAction(3, null);
                    } else if (url.contains("cmscloudcomments://")) {
                        if (listener != null) listener.onAction(4, null);
                    } else if (url.contains("cmscloudvideo://")) {
                        String[] urls = url.split("\\//");
                        if (urls.length > 1) {
                            String videoUrl = urls[1];
                            if (!StringUtils.isEmpty(videoUrl)) {
                                // The release event is posted before the listener is told, and
                                // only when a non-empty URL was found.
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                if (listener != null) listener.onAction(5, videoUrl);
                            }
                        } else {
                            // Only the video branch warns about a URL with no second piece; the
                            // audio branch ignores it silently.
                            ToastUtils.show(context, context.getString(R.string.sourceiserror));
                        }
                    } else if (url.contains("cmscloudaudio://")) {
                        String[] audioUrls = url.split("\\//");
                        if (audioUrls.length > 1) {
                            String audioUrl = audioUrls[1];
                            if (!StringUtils.isEmpty(audioUrl)) {
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                if (listener != null) listener.onAction(6, audioUrl);
                            }
                        }
                    }
                } else if (url.contains("cloudcmstopvideo://")) {
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                    String videoUrl = url.replace("cloudcmstopvideo://", "");
                    Uri uri = Uri.parse(videoUrl);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // A URL containing ".mp4" is marked video/mp4 so video players can claim it.
                    // Other URLs are resolved from the URI alone.
                    if (videoUrl.contains(".mp4")) {
                        intent.setDataAndType(uri, "video/mp4");
                    } else {
                        intent.setData(uri);
                    }
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the target to normal intent
                    // resolution. No NEW_TASK flag is set, so the context passed in should be an
                    // Activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
            }
        }
    }

    public static void applyWebViewSettings(Context context, NewItem newItem, CmsWebView mWebView, OldNewsDetailBottomView bottomView) {
        if (mWebView == null) {
            return;
        }
        if (!mWebView.getSettings().getJavaScriptEnabled()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        // Stored level 1 is the default, and any value outside 0 to 3 also gets the middle size.
        int fontSize = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        switch (fontSize) {
            case 0:
                mWebView.loadUrl("javascript:smallSize()");
                break;
            case 2:
                mWebView.loadUrl("javascript:bigSize()");
                break;
            case 3:
                mWebView.loadUrl("javascript:biggerSize()");
                break;
            case 1:
            default:
                mWebView.loadUrl("javascript:middleSize()");
                break;
        }
        // The collect, praise and key calls are made only when there is an item. The collect and
        // praise state also require the bottom bar.
        if (newItem != null) {
            if (bottomView != null) {
                if (bottomView.isCollected()) {
                    mWebView.loadUrl("javascript:collected()");
                } else {
                    mWebView.loadUrl("javascript:uncollect()");
                }
                if (bottomView.isLiked()) {
                    mWebView.loadUrl("javascript:praised()");
                } else {
                    mWebView.loadUrl("javascript:unpraise()");
                }
            }
            mWebView.loadUrl("javascript:setClientKey('YOUR_CLIENT_KEY')");
            mWebView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(context) + ")");
            mWebView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(context) + ")");
        }
        // Rewrites every link whose target is _blank to _self, so taps stay in this WebView
        // instead of asking for a new window.
        mWebView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }
}
