/*
 * Fetches three extras for an article (poster ad, related reads and share data) and hands each
 * result string to a caller's callback. It also injects ad and related-read JSON into a CmsWebView
 * by calling JavaScript functions in the page. One shared instance holds the current item and the
 * three request handles: load stores the item, then starts the three requests one after another
 * without waiting, each reading that item. cancelAll stops whichever handles an earlier load set.
 * The callback is held only through a weak reference, so pending requests do not keep it
 * reachable.
 */
package app.article.web;

import android.content.Context;

import com.drabetro.cloud.entities.ArticleDetailAdEntity;
import com.drabetro.cloud.entities.ArticleDetailRelativeEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;

import java.lang.ref.WeakReference;

/**
 * 文章详情附加信息加载
 */
public class ArticleExtrasLoader {

    /**
     * Created lazily by getInstance, so every caller shares the item and request handles below.
     */
    private static ArticleExtrasLoader instance;

    /**
     * Request handles are kept only so cancelAll can cancel them; each load replaces all three.
     */
    private OpenCmsClient posterRequest;
    private OpenCmsClient relatedRequest;
    private OpenCmsClient shareRequest;
    /**
     * Supplies the content id and site id for all three requests; it must be set by load before
     * any request is built.
     */
    private NewItem item;

    public static ArticleExtrasLoader getInstance() {
        if (instance == null) {
            instance = new ArticleExtrasLoader();
        }
        return instance;
    }

    public void load(Context context, NewItem item, ArticleExtrasCallback callback) {
        // Stored first because each request method reads this field, not a parameter, when
        // building its call.
        this.item = item;
        // One weak reference is shared by all three requests; once the callback has been
        // collected, results are dropped without notice.
        WeakReference<ArticleExtrasCallback> weakReference = new WeakReference<>(callback);
        requestPoster(context, weakReference);
        requestRelated(context, weakReference);
        requestShare(context, weakReference);
    }

    private void requestPoster(Context context, final WeakReference<ArticleExtrasCallback> weakReference) {
        // The poster request sends the item's ids plus the area list from LocationUtils and is
        // parsed straight into ArticleEntity.
        posterRequest = CTMediaCloudRequest.getInstance().requestArticlePoster(item.getContentid(), item.getSiteid(), LocationUtils.getInstance().getAreas(),
                ArticleDetailAdEntity.DataEntity.ArticleEntity.class,
                new CmsSubscriber<ArticleDetailAdEntity.DataEntity.ArticleEntity>(context) {
                    @Override
                    public void onSuccess(ArticleDetailAdEntity.DataEntity.ArticleEntity articleEntity) {
                        // A null entity means there is no poster, so the callback is not called.
                        if (articleEntity != null) {
                            ArticleExtrasCallback callback = weakReference.get();
                            if (callback != null) {
                                callback.onPosterLoaded(articleEntity.getAd());
                            }
                        }
                    }

                    // Failures are ignored and the callback is never told, so a caller cannot
                    // count on receiving all three results.
                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    private void requestRelated(Context context, final WeakReference<ArticleExtrasCallback> weakReference) {
        // The related-read response is requested as a raw string and parsed here, so parse errors
        // are caught below instead of reaching the subscriber.
        relatedRequest = CTMediaCloudRequest.getInstance().requestArticleRelatived(item.getContentid(), item.getSiteid(), LocationUtils.getInstance().getAreas(),
                String.class,
                new CmsSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String info) {
                        try {
                            ArticleDetailRelativeEntity result = FastJsonTools.createJsonBean(info, ArticleDetailRelativeEntity.class);
                            // Both the parsed result and its data must be non-null before the
                            // article string is passed on.
                            if (result != null && result.getData() != null) {
                                ArticleExtrasCallback callback = weakReference.get();
                                if (callback != null) {
                                    callback.onRelatedLoaded(result.getData().getArticle());
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is only printed, and the callback is not invoked.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    private void requestShare(Context context, final WeakReference<ArticleExtrasCallback> weakReference) {
        shareRequest = CTMediaCloudRequest.getInstance().requestArticleShare(item.getContentid(), item.getSiteid(), LocationUtils.getInstance().getAreas(),
                String.class,
                new CmsSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String info) {
                        try {
                            // Share data uses the same entity type as related reads but passes the
                            // wechat field of its data on.
                            ArticleDetailRelativeEntity result = FastJsonTools.createJsonBean(info, ArticleDetailRelativeEntity.class);
                            if (result != null && result.getData() != null) {
                                ArticleExtrasCallback callback = weakReference.get();
                                if (callback != null) {
                                    callback.onShareLoaded(result.getData().getWechat());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    public void showAd(CmsWebView webView, String articleAd) {
        // articleAd is spliced in as a JavaScript argument, so it must already be a valid
        // expression such as a JSON object; "{}" becomes javascript:ad_html({}).
        webView.loadUrl("javascript:ad_html(" + articleAd + ")");
    }

    public void showRelated(CmsWebView webView, String articleRelated) {
        // Same splicing as showAd, but it calls relateread_html, so articleRelated must also be a
        // valid JavaScript expression.
        webView.loadUrl("javascript:relateread_html(" + articleRelated + ")");
    }

    /**
     * Null checks let this run safely before any load; after a load, the last three handles are
     * cancelled.
     */
    public void cancelAll() {
        if (posterRequest != null) {
            posterRequest.cancelRequests();
        }
        if (relatedRequest != null) {
            relatedRequest.cancelRequests();
        }
        if (shareRequest != null) {
            shareRequest.cancelRequests();
        }
    }

    /**
     * Each method fires only when its own request succeeds, parses to non-null data and the
     * callback is still reachable.
     */
    public interface ArticleExtrasCallback {
        void onPosterLoaded(String json);

        void onRelatedLoaded(String json);

        void onShareLoaded(String json);
    }
}
