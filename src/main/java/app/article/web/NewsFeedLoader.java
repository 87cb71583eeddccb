/*
 * Loads news lists and article, video and gallery details for the article screens, choosing per
 * request between the NNewsFeedsSDK feed and the CMS API reached through CTMediaCloudRequest. One
 * shared instance is used: init builds the SDK, and configureSdk then switches in app credentials
 * from TemplateManager and sets the SDK's UI options. Each load method wraps the caller's callback
 * in the backend's listener and forwards results to it. Feed results are converted into the CMS
 * entity types through YouliaoNewsUtils, so callers get one shape from both backends. Detail
 * loaders return the OpenCmsClient of the CMS request they start, or null when the feed SDK serves
 * the item.
 */
package app.article.web;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContentIdEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.CodeSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.ui.core.NNewsFeedsUI;
import com.calnolor.cj_yun.R;

import java.util.HashMap;
import java.util.Map;

public class NewsFeedLoader {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static NewsFeedLoader instance;

    /**
     * Set by init. configureSdk switches app info only when this is non-null, so init must run
     * first for the TemplateManager credentials to take effect.
     */
    private NNewsFeedsSDK sdk;

    public static NewsFeedLoader getInstance() {
        if (instance == null)
            instance = new NewsFeedLoader();
        return instance;
    }

    /**
     * Builds the SDK with the application context rather than the passed one, so the SDK does not
     * keep a reference to an Activity; log level 2 is handed to the builder as is.
     */
    public void init(Context context) {

        sdk = new NNewsFeedsSDK.Builder()
                .setAppKey("YOUR_YOULIAO_APP_KEY")
                .setAppSecret("YOUR_YOULIAO_APP_SECRET")
                .setContext(context.getApplicationContext())
                .setLogLevel(2)
                .build();
    }

    /**
     * Replaces the builder credentials with the app id and secret read from TemplateManager, each
     * first passed through YouliaoNewsUtils.decryptRsa, then sets the article page options of the
     * SDK's UI layer.
     */
    public void configureSdk(Context context) {

        String appId = TemplateManager.getYouLiaoAppId(context);
        String appSecret = TemplateManager.getYouLiaoAppSecret(context);
        // Skipped when init has not run; the UI options below are applied either way.
        if (sdk != null) {
            sdk.switchAppInfo(
                    YouliaoNewsUtils.decryptRsa(context, appId),
                    YouliaoNewsUtils.decryptRsa(context, appSecret)
            );
        }

        // Builds the nested map {articleFuncOption: {showRelated: true, platforms: empty int
        // array}} for NNewsFeedsUI.setCustomConfigure, which turns related items on and lists no
        // platforms.
        Map<String, Object> articleFuncMap = new HashMap<>();
        articleFuncMap.put("showRelated", true);
        articleFuncMap.put("platforms", new int[0]);
        Map<String, Object> customConfigureMap = new HashMap<>();
        customConfigureMap.put("articleFuncOption", articleFuncMap);
        NNewsFeedsUI.setCustomConfigure(customConfigureMap);
    }

    /**
     * Routes by the menu entry's type: entries typed "youliao" go to the feed SDK, and every other
     * type, null included, goes to the CMS list request. The callback receives a MenuListEntity on
     * both paths.
     */
    public void loadNewsList(Context context, MenuChildEntity itemEntity, int pageNo, int pageCount, NewsListCallback newsListDataInterface) {
        String type = itemEntity.getType();
        if ("youliao".equals(type)) {
            // The feed SDK takes a load type instead of a page number: pageNo 1 gives loadType 1
            // and any other page gives 0, so pageNo 3 gives 0. The argument order also changes,
            // with pageCount coming before the load type.
            loadNnfNewsList(context, itemEntity, pageCount, pageNo == 1 ? 1 : 0, newsListDataInterface);
        } else {
            loadCmsNewsList(context, itemEntity, pageNo, pageCount, newsListDataInterface);
        }
    }

    /**
     * Requests the location-based list for a menu entry from the CMS. The entry may be null, in
     * which case the menu id, site id, slider id and content id are all sent as null. Results and
     * failure messages are passed straight to the callback.
     */
    public void loadLocalNewsList(Context context, final MenuChildEntity itemEntity, int pageNo, int pageCount, String cityName, String lonStr, String latStr, final NewsListCallback newsListDataInterface) {
        // Numeric ids become strings by concatenation; a missing slider or content object gives
        // null rather than a string.
        final String contentTypeStr = itemEntity == null ? null : "" + itemEntity.getSiteid();
        final String sliderIdStr = (itemEntity == null || itemEntity.getSlider() == null) ? null : "" + itemEntity.getSlider().getId();
        final String contentIdStr = (itemEntity == null || itemEntity.getContent() == null) ? null : "" + itemEntity.getContent().getId();
        // A non-empty city name takes precedence over coordinates, so the request carries the city
        // and null longitude and latitude. With an empty or null cityName, the passed lonStr and
        // latStr are sent as given.
        if (!TextUtils.isEmpty(cityName)) {
            lonStr = null;
        }
        if (!TextUtils.isEmpty(cityName)) {
            latStr = null;
        }
        CTMediaCloudRequest.getInstance().requestNewsLocalListData(itemEntity == null ? null : "" + itemEntity.getMenuid(),
                pageNo, pageCount, contentTypeStr, sliderIdStr, contentIdStr, lonStr, latStr, cityName, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        newsListDataInterface.onSuccess(menuListEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        newsListDataInterface.onFailure(msg);
                    }
                });
    }

    /**
     * Fetches personal data for a menu, sending the areas from LocationUtils and the member id
     * from AccountUtils along with the menu id; the typed callback receives the PersonalEntity or
     * the failure message.
     */
    public void loadPersonalData(Context context, String menuId, final NewsListCallback<PersonalEntity> newsListDataInterface) {
        CTMediaCloudRequest.getInstance().requestPersonalData(menuId, LocationUtils.getInstance().getAreas(),
                AccountUtils.getMemberId(context), PersonalEntity.class, new CmsSubscriber<PersonalEntity>(context) {
                    @Override
                    public void onSuccess(PersonalEntity personalEntity) {
                        newsListDataInterface.onSuccess(personalEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        newsListDataInterface.onFailure(msg);
                    }
                });
    }

    /**
     * Sends the menu id as the category id, the site id, optional slider and content ids (null
     * when those objects are absent), the member id and the location areas. itemEntity must not be
     * null here, since its getters are called directly.
     */
    private void loadCmsNewsList(Context context, MenuChildEntity itemEntity, int pageNo, int pageCount, final NewsListCallback newsListDataInterface) {
        String strCatID = String.valueOf(itemEntity.getMenuid());
        CTMediaCloudRequest.getInstance().requestNewsListData(strCatID, pageNo, pageCount, "" + itemEntity.getSiteid(),
                itemEntity.getSlider() == null ? null : "" + itemEntity.getSlider().getId(),
                itemEntity.getContent() == null ? null : "" + itemEntity.getContent().getId(),
                AccountUtils.getMemberId(context), LocationUtils.getInstance().getAreas(), MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        newsListDataInterface.onSuccess(menuListEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        newsListDataInterface.onFailure(msg);
                    }
                });
    }

    /**
     * Builds an NNFChannelInfo from the entry's channel id, cohere type and banner field, then
     * asks the SDK singleton for pageCount items. YouliaoNewsUtils.toMenuListEntity converts the
     * result, so the caller gets the same MenuListEntity type as on the CMS path.
     */
    private void loadNnfNewsList(final Context context, MenuChildEntity itemEntity, int pageCount, int loadType, final NewsListCallback newsListDataInterface) {
        NNFChannelInfo nnfChannelInfo = new NNFChannelInfo();
        nnfChannelInfo.channelId = itemEntity.getChannelId();
        nnfChannelInfo.channelType = itemEntity.getCohereType();
        nnfChannelInfo.bannerType = itemEntity.getChannelBanner();
        NNewsFeedsSDK.getInstance().loadNewsList(nnfChannelInfo, pageCount, loadType, new NNFHttpRequestListener<NNFNews>() {

            @Override
            public void onHttpErrorResponse(int errorCode, String message) {
                // Only the numeric code reaches the callback, as a string: errorCode 404 yields
                // "404", and the SDK's message is dropped.
                newsListDataInterface.onFailure("" + errorCode);
            }

            @Override
            public void onHttpSuccessResponse(NNFNews nnfNews) {
                newsListDataInterface.onSuccess(YouliaoNewsUtils.toMenuListEntity(context, nnfNews));
            }
        });
    }

    /**
     * Loads one item's detail by one of four paths. Items flagged by
     * YouliaoNewsUtils.isRecommendation go to the SDK. CMS items without a content id first
     * resolve it from their info id. Items that already have a content id go straight to the video
     * endpoint when appid is 4, or to the article endpoint otherwise.
     */
    public OpenCmsClient loadNewsDetail(final Context context, final NewItem newItem, final ContentDataCallback contentDataInterface) {
        OpenCmsClient cmsClient = null;
        // The SDK request has no OpenCmsClient, so on this path cmsClient stays null and the
        // caller gets null.
        if (YouliaoNewsUtils.isRecommendation(newItem)) {
            NNewsFeedsSDK.getInstance().loadNewsDetails(newItem.getInfotype(), newItem.getInfoid(), newItem.getProducer(), new NNFHttpRequestListener<NNFNewsDetails>() {
                @Override
                public void onHttpErrorResponse(int errorCode, String message) {
                    // SDK errors go to onFailure with the SDK message; onError is never called on
                    // this path.
                    contentDataInterface.onFailure(message);
                }

                @Override
                public void onHttpSuccessResponse(NNFNewsDetails result) {
                    NewsDetailEntity entity = YouliaoNewsUtils.toNewsDetailEntity(newItem, result);
                    contentDataInterface.onSuccess(entity);
                }
            });

        } else if (TextUtils.isEmpty(newItem.getContentid())) {
            // The client returned to the caller belongs to this id lookup, not to the detail
            // request started after the lookup succeeds.
            cmsClient = CTMediaCloudRequest.getInstance().requestContentId(newItem.getInfoid(), ContentIdEntity.class,
                    new CmsSubscriber<ContentIdEntity>(context) {
                        @Override
                        public void onSuccess(ContentIdEntity contentIdEntity) {
                            if (contentIdEntity != null) {
                                // Writing the resolved ids back into newItem means a later call
                                // for the same item takes the direct branch and skips this lookup.
                                newItem.setContentid(contentIdEntity.getContentid());
                                newItem.setSiteid(contentIdEntity.getSiteid());
                                // appid 4 selects the video endpoint and any other value the
                                // article one, the same split the direct branches below use.
                                if (newItem.getAppid() == 4) {
                                    loadVideoContent(context, contentIdEntity.getContentid(), contentIdEntity.getSiteid(), contentDataInterface);
                                } else {
                                    loadArticleContent(context, contentIdEntity.getContentid(), contentIdEntity.getSiteid(), contentDataInterface);
                                }
                            } else {
                                // A successful response with no body is reported as a failure
                                // carrying the load_fail_null string resource.
                                contentDataInterface.onFailure(context.getString(R.string.load_fail_null));
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            contentDataInterface.onFailure(msg);
                        }
                    });

        } else if (newItem.getAppid() == 4) {
            cmsClient = loadVideoContent(context, newItem.getContentid(), newItem.getSiteid(), contentDataInterface);
        } else {
            cmsClient = loadArticleContent(context, newItem.getContentid(), newItem.getSiteid(), contentDataInterface);
        }
        return cmsClient;
    }

    /**
     * Requests a video detail with the content id, site id and current location areas.
     * CodeSubscriber adds an onError with a numeric code, which is forwarded to
     * ContentDataCallback.onError separately from plain failure messages.
     */
    private OpenCmsClient loadVideoContent(Context context, String contentId, String siteId, final ContentDataCallback contentDataInterface) {
        return CTMediaCloudRequest.getInstance().requestVideoContentData(contentId, siteId, LocationUtils.getInstance().getAreas(),
                NewsDetailEntity.class, new CodeSubscriber<NewsDetailEntity>(context) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        contentDataInterface.onSuccess(newsDetailEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        contentDataInterface.onFailure(msg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        contentDataInterface.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Same flow as loadVideoContent, but against the article detail endpoint; only the
     * CTMediaCloudRequest method called differs.
     */
    private OpenCmsClient loadArticleContent(Context context, String contentId, String siteId, final ContentDataCallback contentDataInterface) {
        return CTMediaCloudRequest.getInstance().requestArticleContentData(contentId, siteId, LocationUtils.getInstance().getAreas(),
                NewsDetailEntity.class, new CodeSubscriber<NewsDetailEntity>(context) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        contentDataInterface.onSuccess(newsDetailEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        contentDataInterface.onFailure(msg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        contentDataInterface.onError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Gallery version of loadNewsDetail, with three paths. Items whose producer is
     * "recommendation" go to the feed SDK and are converted by
     * YouliaoNewsUtils.toGalleryDetailEntity. Items without a content id resolve it first, and the
     * rest load the gallery directly. There is no appid split here.
     */
    public OpenCmsClient loadGalleryDetail(final Context context, final NewItem newItem, final GalleryContentCallback galleryContentDataInterface) {
        OpenCmsClient cmsClient = null;
        if ("recommendation".equals(newItem.getProducer())) {
            NNewsFeedsSDK.getInstance().loadNewsDetails(newItem.getInfotype(), newItem.getInfoid(), newItem.getProducer(), new NNFHttpRequestListener<NNFNewsDetails>() {
                @Override
                public void onHttpErrorResponse(int errorCode, String message) {
                    // SDK errors reach only onFailure, and cmsClient stays null for the caller.
                    galleryContentDataInterface.onFailure(message);
                }

                @Override
                public void onHttpSuccessResponse(NNFNewsDetails result) {
                    GalleryDeailEntity entity = YouliaoNewsUtils.toGalleryDetailEntity(newItem, result);
                    galleryContentDataInterface.onSuccess(entity);
                }
            });

        } else if (TextUtils.isEmpty(newItem.getContentid())) {
            // The client returned is the lookup request; the gallery request started on success is
            // not returned.
            cmsClient = CTMediaCloudRequest.getInstance().requestContentId(newItem.getInfoid(), ContentIdEntity.class,
                    new CmsSubscriber<ContentIdEntity>(context) {
                        @Override
                        public void onSuccess(ContentIdEntity contentIdEntity) {
                            if (contentIdEntity != null) {
                                // Stores the resolved ids on newItem, so the next call for this
                                // item goes straight to loadGalleryContent.
                                newItem.setContentid(contentIdEntity.getContentid());
                                newItem.setSiteid(contentIdEntity.getSiteid());
                                loadGalleryContent(context, contentIdEntity.getContentid(), contentIdEntity.getSiteid(), galleryContentDataInterface);
                            } else {
                                galleryContentDataInterface.onFailure(context.getString(R.string.load_fail_null));
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            galleryContentDataInterface.onFailure(msg);
                        }
                    });

        } else {
            cmsClient = loadGalleryContent(context, newItem.getContentid(), newItem.getSiteid(), galleryContentDataInterface);
        }
        return cmsClient;
    }

    /**
     * Generic result callback. loadNewsList and loadLocalNewsList use it raw and deliver a
     * MenuListEntity, while loadPersonalData types it to PersonalEntity.
     */
    public interface NewsListCallback<K> {

        void onSuccess(K result);

        void onFailure(String msg);
    }

    /**
     * onFailure carries messages from CMS failures, the SDK and the id lookup; onError carries a
     * code and message only from the CodeSubscriber of the detail request.
     */
    public interface ContentDataCallback {

        void onSuccess(NewsDetailEntity entity);

        void onFailure(String msg);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Same split between onFailure and onError as ContentDataCallback, for gallery details.
     */
    public interface GalleryContentCallback {

        void onSuccess(GalleryDeailEntity entity);

        void onFailure(String msg);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Requests gallery data by content id and site id; unlike the article and video requests, it
     * sends no location areas.
     */
    private OpenCmsClient loadGalleryContent(Context context, String contentId, String siteId, final GalleryContentCallback galleryContentDataInterface) {
        return CTMediaCloudRequest.getInstance().requestGalleryData(contentId, siteId,
                GalleryDeailEntity.class, new CodeSubscriber<GalleryDeailEntity>(context) {
                    @Override
                    public void onSuccess(GalleryDeailEntity galleryDeailEntity) {
                        galleryContentDataInterface.onSuccess(galleryDeailEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        galleryContentDataInterface.onFailure(msg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        galleryContentDataInterface.onError(errorCode, errorMessage);
                    }
                });
    }
}
