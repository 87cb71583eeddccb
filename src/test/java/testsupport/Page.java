package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on a screen (tap a text, tap in a dialog) and what the web engine does for a page
 * shown in a CmsWebView (finish loading it, follow a link the page taps).
 */
public final class Page {
    private Page() {
    }

    /** News list items as the server sends them (a JSON array of items). */
    public static List<NewItem> items(String json) {
        try {
            return FastJsonTools.createJsonToListBean(json, NewItem.class);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Starts the app to its home screen and there opens the item at position of the list as a news
     * list does (ActivityUtils.startNewsDetailActivity); returns the screen the app opens for it.
     */
    public static Activity openFromHome(String itemsJson, int position) {
        Activity home = AppRun.startToHome();
        ActivityUtils.startNewsDetailActivity(home, position, items(itemsJson));
        return AppRun.follow(home);
    }

    /** Taps the text once it is shown, i.e. the nearest view holding it that reacts to a click. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        View v = awaitText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                // a row or cell of a list or grid: the list reports the item click
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                Cms.await(() -> true);
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        Cms.await(() -> true);
    }

    /** Waits until a shown TextView holds text and returns it; the app's delayed posts run meanwhile. */
    public static TextView awaitText(View root, String text) {
        Cms.await(() -> {
            idleFor(100);
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last, once it is showing. */
    public static Dialog dialog() {
        Cms.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the main thread run what is due within ms (delayed posts, animations). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The web engine behind the CmsWebView. */
    public static ShadowWebView engine(CmsWebView view) {
        return shadowOf((WebView) view.getWebView());
    }

    /** The engine finishes loading the page it was given: progress 100, then page finished. */
    public static void finishLoad(CmsWebView view) {
        WebView web = (WebView) view.getWebView();
        ShadowWebView engine = engine(view);
        String url = engine.getLastLoadedUrl() != null ? engine.getLastLoadedUrl() : "about:blank";
        if (engine.getWebChromeClient() != null) {
            engine.getWebChromeClient().onProgressChanged(web, 100);
        }
        if (engine.getWebViewClient() != null) {
            engine.getWebViewClient().onPageFinished(web, url);
        }
        Cms.await(() -> true);
    }

    /** The page navigates to url: the engine asks the app's client first; true means the app took it. */
    public static boolean tapLink(CmsWebView view, String url) {
        WebView web = (WebView) view.getWebView();
        return engine(view).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** What the page's script gets under name (an object the app registered with addJavascriptInterface). */
    public static Object script(CmsWebView view, String name) {
        return engine(view).getJavascriptInterface(name);
    }
}
