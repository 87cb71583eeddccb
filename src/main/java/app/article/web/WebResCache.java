/*
 * Keeps local copies of four page resources (jquery.js, mc.js, article_v5.min.js and
 * article_v5.min.css) under the app's files directory in WebRes, and serves them to WebViews
 * instead of network fetches. initWebRes creates that directory and starts a chain of downloads in
 * which each download begins only after the previous one succeeds. Each file is written to a
 * ".tmp" path and renamed into place on success. The two intercept methods match a requested URL
 * against the resource base URL from TemplateManager and return a response streaming the local
 * file, or null so the WebView loads the URL itself. They differ only in the response class they
 * build.
 */
package app.article.web;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 资源文件本地缓存
 */
public class WebResCache {

    /**
     * Makes sure the WebRes directory exists before the chain of downloads writes into it.
     */
    public static void initWebRes(Context context) {
        String webResDirPath = context.getFilesDir() + "/WebRes";
        File webDir = new File(webResDirPath);
        if (!webDir.exists()) {
            webDir.mkdirs();
        }
        // The application context is passed down so the download callbacks do not hold the
        // caller's context.
        downloadJquery(context.getApplicationContext());
    }

    private static void downloadJquery(Context context) {
        final String path = jqueryPath(context);
        // Downloading to path + ".tmp" means the served file is replaced only after a finished
        // download; on success it is renamed over the final path and the next download starts.
        CTMediaCloudRequest.getInstance().download(buildResUrl(context, "/assets/v2/js/jquery.js"), path + ".tmp", new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);
                downloadMcJs(context);
            }

            // A failure ends the chain, so later files are not fetched in this run, and any copy
            // from an earlier run stays in use.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadMcJs(Context context) {
        final String path = mcJsPath(context);
        CTMediaCloudRequest.getInstance().download(buildResUrl(context, "/assets/js/mc.js"), path + ".tmp", new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);
                downloadArticleJs(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadArticleJs(Context context) {
        final String path = articleJsPath(context);
        CTMediaCloudRequest.getInstance().download(buildResUrl(context, "/assets/v2/output/article_v5.min.js"), path + ".tmp", new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                FileUtils.rename(path + ".tmp", path);
                downloadArticleCss(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static void downloadArticleCss(Context context) {
        final String path = articleCssPath(context);
        CTMediaCloudRequest.getInstance().download(buildResUrl(context, "/assets/v2/output/article_v5.min.css"), path + ".tmp", new CmsBackgroundSubscriber(context) {
            @Override
            public void onSuccess(Object result) {
                // Last link of the chain, so no further download is started.
                FileUtils.rename(path + ".tmp", path);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private static String buildResUrl(Context context, String relativePath) {
        // The "?_" parameter carries the current time in milliseconds, so each download URL
        // differs from the one before and no earlier cached copy can match it.
        return TemplateManager.getResUrl(context) + relativePath + "?_" + System.currentTimeMillis();
    }

    /**
     * These four path helpers must agree with the files that the intercept methods serve and the
     * downloads write.
     */
    private static String jqueryPath(Context context) {
        return context.getFilesDir() + "/WebRes/jquery.js";
    }

    private static String mcJsPath(Context context) {
        return context.getFilesDir() + "/WebRes/mc.js";
    }

    private static String articleJsPath(Context context) {
        return context.getFilesDir() + "/WebRes/article_v5.min.js";
    }

    private static String articleCssPath(Context context) {
        return context.getFilesDir() + "/WebRes/article_v5.min.css";
    }

    /**
     * contains rather than equality lets URLs with extra query text still match; for example,
     * resUrl + "/assets/js/mc.js?v=2" is served from the local mc.js. Any other URL gets null, so
     * the WebView fetches it normally.
     */
    public static WebResourceResponse interceptRequest(Context context, String url) {
        WebResourceResponse response = null;
        String resUrl = TemplateManager.getResUrl(context);
        if (url.contains(resUrl + "/assets/v2/js/jquery.js")) {
            response = buildWebResponse("text/javascript", "UTF-8", jqueryPath(context));
        } else if (url.contains(resUrl + "/assets/js/mc.js")) {
            response = buildWebResponse("text/javascript", "UTF-8", mcJsPath(context));
        } else if (url.contains(resUrl + "/assets/v2/output/article_v5.min.js")) {
            response = buildWebResponse("text/javascript", "UTF-8", articleJsPath(context));
        } else if (url.contains(resUrl + "/assets/v2/output/article_v5.min.css")) {
            response = buildWebResponse("text/css", "UTF-8", articleCssPath(context));
        }
        return response;
    }

    private static WebResourceResponse buildWebResponse(String mimeType, String charset, String fullName) {
        WebResourceResponse response = null;
        try {
            // If the local file is not there yet, because its download has not finished or has
            // failed, FileInputStream throws. The exception is swallowed and null is returned, so
            // the request goes to the network.
            response = new WebResourceResponse(mimeType, charset, new FileInputStream(fullName));
        } catch (Exception ignored) {
        }
        return response;
    }

    /**
     * Uses the same four URL matches as interceptRequest but returns the WebResourceResponse class
     * named in this signature.
     */
    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptTbsRequest(Context context, String url) {
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response = null;
        String resUrl = TemplateManager.getResUrl(context);
        if (url.contains(resUrl + "/assets/v2/js/jquery.js")) {
            response = buildTbsResponse("text/javascript", "UTF-8", jqueryPath(context));
        } else if (url.contains(resUrl + "/assets/js/mc.js")) {
            response = buildTbsResponse("text/javascript", "UTF-8", mcJsPath(context));
        } else if (url.contains(resUrl + "/assets/v2/output/article_v5.min.js")) {
            response = buildTbsResponse("text/javascript", "UTF-8", articleJsPath(context));
        } else if (url.contains(resUrl + "/assets/v2/output/article_v5.min.css")) {
            response = buildTbsResponse("text/css", "UTF-8", articleCssPath(context));
        }
        return response;
    }

    private static com.tencent.smtt.export.external.interfaces.WebResourceResponse buildTbsResponse(String mimeType, String charset, String fullName) {
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response = null;
        try {
            // Same fallback as buildWebResponse: a missing file yields null, so the request is
            // loaded normally.
            response = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, charset, new FileInputStream(fullName));
        } catch (Exception ignored) {

        }
        return response;
    }
}
