package app.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertyFollowEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class JsSdk {

    private ShakeHandler shakeHelper;
    private CmsWebView webView;
    private Activity activity;
    private DeviceInfoHandler deviceHelper;
    private LocationHandler locationHelper;
    private UrlOpener linkOpener;
    private NetworkHandler networkHelper;
    private PhotoSelectHandler photoHelper;
    private JsSdkShare shareHelper;
    private JsSdkVideoUpload videoHelper;
    private JsSdkUploadQuery uploadQueryHelper;
    private QrScanHandler qrScanner;
    private AudioRecordApi audioApi;
    private AccountJsApi accountApi;
    private NavigationHandler pageNavigator;
    /**
     * Every helper receives this same handler. It is created with the no-argument Handler
     * constructor inside init, so messages run on the looper of the thread that built this JsSdk.
     */
    public Handler handler;

    /**
     * One horizontal bar is shared by all upload types; it is attached to the WebView only while
     * an upload is running.
     */
    private ProgressBar progressBar;
    /**
     * Records whether showProgress has attached the bar, so that hideProgress removes it only once
     * per upload.
     */
    private boolean progressVisible;

    /**
     * Stored as given and passed unchanged to photo preview.
     */
    private int distance;

    /**
     * Starts as an empty NewItem, so commands that read appid, page source or root menu id have an
     * object to read before setNewItem is called.
     */
    private NewItem newItem = new NewItem();
    /**
     * Holds JsSdk only weakly, so pending messages do not keep it, its Activity or its WebView
     * reachable. Messages that arrive after it has been collected are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<JsSdk> jsSdkRef;

        public WeakHandler(JsSdk jsSdk){
            jsSdkRef = new WeakReference<>(jsSdk);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JsSdk jsSdk = jsSdkRef.get();
            if(jsSdk == null){
                return;
            }
            jsSdk.dispatchMessage(msg);
        }
    }

    public JsSdk(Activity activity, CmsWebView webView) {
        init(activity, webView);
    }

    public void setNewItem(NewItem newItem){
        this.newItem = newItem;
    }

    /**
     * The handler must be created before the helpers, because they are constructed with it.
     */
    private void init(Activity activity, CmsWebView webView) {
        this.webView = webView;
        this.activity = activity;
        handler = new WeakHandler(this);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3dp high, placed at x 0 and y 0, so the bar sits along the top edge of the
        // WebView content.
        AbsoluteLayout.LayoutParams absLayParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_3DP), 0, 0);
        progressBar.setLayoutParams(absLayParams);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.webview_progressbar_bg));
        // A maximum of 100 matches the percentages that the upload progress callbacks set, for
        // example in AudioRecordApi.
        progressBar.setMax(100);

        accountApi = new AccountJsApi(activity, handler);
        linkOpener =  new UrlOpener(activity);
        shareHelper = new JsSdkShare(activity);
        locationHelper = new LocationHandler(activity, handler);
        deviceHelper = new DeviceInfoHandler(activity, handler);
        networkHelper = new NetworkHandler(activity, handler);
        qrScanner = new QrScanHandler(activity);
        photoHelper = new PhotoSelectHandler(activity, handler);
        audioApi = new AudioRecordApi(activity, handler);
        videoHelper = new JsSdkVideoUpload(activity, handler);
        shakeHelper = new ShakeHandler(activity, handler);
        uploadQueryHelper = new JsSdkUploadQuery(activity, handler);
        pageNavigator = new NavigationHandler(activity, handler);
    }

    private void dispatchMessage(Message msg) {
        // The API version is read again for each message and passed to the upload calls.
        int indexCommon = TemplateManager.getApiVersion(activity);
        switch (msg.what) {
            // For 202, obj is the list of photo paths; for 203, obj is the recording path and arg1
            // goes in as the fileSize argument; for 204, obj is a VideoEntity.
            case 202:
                showProgress();
                photoHelper.uploadPhotos((ArrayList<String>) msg.obj, progressBar, indexCommon);
                break;
            case 203:
                showProgress();
                audioApi.uploadAudio((String) msg.obj, msg.arg1, progressBar, indexCommon);
                break;
            case 204:
                showProgress();
                videoHelper.uploadVideo((VideoEntity) msg.obj, progressBar, indexCommon);
                break;
            // The JSON string is concatenated directly as the JavaScript argument, so the page's
            // callback receives it as an object literal, not as a quoted string.
            case 200:
                hideProgress();
                webView.loadUrl("javascript:mediaCloudCallback(" + msg.obj + ")");
                Logger.i((String) msg.obj);
                break;
            default:
                break;

        }
    }

    private void showProgress() {
        if (webView == null) return;
        progressBar.setProgress(0);
        // addView throws if the view already has a parent, so a second upload that starts while
        // the bar is attached only resets its progress.
        if (progressBar.getParent() == null) {
            webView.addView(progressBar);
        }
        progressVisible = true;
    }

    private void hideProgress() {
        if (webView == null) return;
        if (progressVisible) {
            webView.removeView(progressBar);
            progressVisible = false;
        }
    }

    /**
     * Returns true when the URL was recognised as a bridge command, and false otherwise so the
     * caller can treat it as a normal URL. The whole command is URL-decoded first; if decoding
     * throws, the error is printed and the raw string is used. Prefixes are tested in order and
     * the first match wins. A command whose parameters are missing, for example linkOpen without
     * '=', falls through to the final false.
     */
    public boolean handleCommand(String command) {
        try {
            command = URLDecoder.decode(command, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(command) && command.startsWith("cloudjs://")) {
            // replace removes every occurrence of the scheme, not only the leading one.
            command = command.replace("cloudjs://", "");
            if (!StringUtils.isEmpty(command)) {
                if (command.startsWith("userGetInfo")) {
                    // 获取用户信息
                    accountApi.getUserInfo();
                    return true;
                } else if (command.startsWith("userLogin")) {
                    // 登录
                    accountApi.login(false);
                    return true;
                } else if (command.startsWith("linkOpen")) {
                    // 打开链接
                    String[] linkOpen = command.split("=");
                    if (linkOpen.length >= 2) {
                        return openLink(joinParams(linkOpen));
                    }
                } else if (command.startsWith("sharePanel")) {
                    // 分享
                    String[] sharePanel = command.split("=");
                    if (sharePanel.length >= 2) {
                        // The share is tagged with the appid of the item set by the host.
                        return shareContent(joinParams(sharePanel), newItem.getAppid());
                    }
                } else if (command.startsWith("locationGetInfo")) {
                    // 获取地理定位
                    locationHelper.sendLocationInfo();
                    return true;
                } else if (command.startsWith("locationMap")) {
                    // 地图服务 -- 定位调起外部地图
                    String[] locationMap = command.split("=");
                    if (locationMap.length >= 2) {
                        return openLocation(joinParams(locationMap));
                    }
                } else if (command.startsWith("deviceGetInfo")) {
                    //获取设备信息
                    deviceHelper.sendDeviceInfo();
                    return true;
                } else if (command.startsWith("networkGetInfo")) {
                    //网络与运营状态 -- 获取网络类型
                    networkHelper.sendNetworkInfo();
                    return true;
                } else if (command.startsWith("qrcodeScan")) {
                    //扫一扫
                    qrScanner.openScanner();
                    return true;
                } else if (command.startsWith("photoSelect")) {
                    //图片上传
                    String[] photoSelect = command.split("=");
                    if (photoSelect.length >= 2) {
                        return choosePhotos(joinParams(photoSelect));
                    }
                } else if (command.startsWith("photoPreview")) {
                    //图片预览
                    String[] photoPreview = command.split("=");
                    if (photoPreview.length >= 2) {
                        return previewPhotos(joinParams(photoPreview), newItem);
                    }
                } else if (command.startsWith("audioRecord")) {
                    //录音上传
                    audioApi.openRecorder();
                    return true;
                } else if (command.startsWith("videoSelect")) {
                    //视频上传
                    videoHelper.showVideoSourceDialog();
                    return true;
                } else if (command.startsWith("shakeEnable")) {
                    //让设备摇一摇
                    shakeHelper.toggleListening();
                    return true;
                } else if (command.startsWith("transStatusQuery")) {
                    //查询上传。
                    String[] uploadQuery = command.split("=");
                    if (uploadQuery.length >= 2) {
                        return queryTransStatus(joinParams(uploadQuery));
                    }
                } else if (command.startsWith("pushLiveViewController")) {
                    // 跳转直播控制器
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            //获取内容id
                            JSONObject jsonObject = new JSONObject(links[1]);
                            // contentid, title and sharesiteid are all required; getString throws
                            // JSONException when any one is absent.
                            pageNavigator.openLiveDetail(jsonObject.getString("contentid"), jsonObject.getString("title"),jsonObject.getString("sharesiteid"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("pushBrokeViewController")) {
                    // 新闻服务
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            pageNavigator.openServiceApp(jsonObject.getString("title"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("pushPoliticsViewController")) {
                    // 便民服务
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            pageNavigator.openLifeApp(jsonObject.getString("title"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("push2WeiViewController")) {
                    // 二维码服务
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            pageNavigator.openTwoWeiApp(jsonObject.getString("title"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("pushLinkViewController")) {
                    // 外链服务
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            pageNavigator.openLinkOrServer(jsonObject.getString("title"), jsonObject.getString("url"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("pushTvStreamController")) {
                    // 融媒体直播服务
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            // Unlike the live-detail command, sharesiteid is read as an int here,
                            // so a non-numeric value lands in the catch.
                            pageNavigator.openStreamServer(jsonObject.getString("title"), jsonObject.getInt("sharesiteid"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("pushPicDetailController")) {
                    // 组图新闻详情页
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(links[1]);
                            pageNavigator.openNewsDetailById(jsonObject.getString("siteid"), jsonObject.getString("contentid"), newItem.getPageSource());
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return true;
                        }
                    }
                    return true;
                } else if (command.startsWith("userGetEncryptInfo")) {
                    //获取用户加密信息
                    accountApi.sendEncryptInfo("userGetEncryptInfo");
                    return true;
                } else if (command.startsWith("reLogin")) {
                    //重新登录
                    accountApi.login(true);
                    return true;
                } else if (command.startsWith("openContentView")) {
                    // 打开新闻详情页(外部跳转)
                    String[] links = command.split("params=");
                    if(links.length == 2){
                        try {
                            NewItem item = FastJsonTools.createJsonBean(links[1], NewItem.class);
                            // The root menu id and page source are copied from the host item, so
                            // the opened detail page keeps the host page's context.
                            if(newItem != null){
                                item.setRootMenuId(newItem.getRootMenuId());
                                item.setPageSource(newItem.getPageSource());
                            }
                            // The page is opened only if there is a non-empty contentid or a
                            // non-zero appid; otherwise the command is still reported as handled.
                            if (!TextUtils.isEmpty(item.getContentid()) || item.getAppid() != 0) {
                                pageNavigator.openNewsDetail(item);
                                return true;
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                } else if(command.startsWith("attrDetail")){
                    // 属性信息页面
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            PropertyEntity propertyEntity = FastJsonTools.createJsonBean(links[1], PropertyEntity.class);
                            pageNavigator.openPropertyDetail(propertyEntity);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                } else if(command.startsWith("attentionAttr")){
                    // 关注资源属性
                    String[] links = command.split("params=");
                    if (links.length == 2) {
                        try {
                            PropertyFollowEntity propertyFollowEntity = FastJsonTools.createJsonBean(links[1], PropertyFollowEntity.class);
                            // The WebView is passed along with the parsed entity to the follow
                            // toggle.
                            pageNavigator.toggleFollow(webView, propertyFollowEntity);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Element 0 is the command name and is skipped. Element 1 is kept as it is, and each later
     * element is appended after a '='. Example: {"a", "b", "c"} gives "b=c". At least two elements
     * are required, which every caller checks.
     */
    private String joinParams(String[] params) {
        String paramsStr = params[1];
        for (int i = 0; i < params.length; i++) {
            if (i > 1) paramsStr += ("=" + params[i]);
        }
        return paramsStr;
    }

    /**
     * The JSON must contain "url"; a missing key or malformed JSON returns false.
     */
    private boolean openLink(String params) {
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                String linkUrl = paramsJson.getString("url");
                linkOpener.openUrl(linkUrl);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Only "type" is required, read as an int platform code. Missing title, content, image or url
     * default to empty strings.
     */
    private boolean shareContent(String params, int appid) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                int platform = paramsJson.getInt("type");
                String title = paramsJson.has("title") ? paramsJson.getString("title") : "";
                String content = paramsJson.has("content") ? paramsJson.getString("content") : "";
                String pic = paramsJson.has("image") ? paramsJson.getString("image") : "";
                String shareUrl = paramsJson.has("url") ? paramsJson.getString("url") : "";
                shareHelper.share(platform, shareUrl, pic, title, content, appid);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 地图服务 -- 定位调起外部地图
     *
     * @param locationMap 参数信息
     */
    private boolean openLocation(String locationMap) {
        if (!StringUtils.isEmpty(locationMap)) {
            try {
                JSONObject paramsJson = new JSONObject(locationMap);
                double longitude = paramsJson.getDouble("longitude");
                double latitude = paramsJson.getDouble("latitude");
                String place = paramsJson.getString("address");
                locationHelper.openMap(latitude, longitude, place);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 图片上传
     */
    private boolean choosePhotos(String params) {
        // "max", the number of photos the picker may return, is required and must be an int.
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                int maxCount = paramsJson.getInt("max");
                photoHelper.choosePhoto(maxCount);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 图片预览
     */
    private boolean previewPhotos(String params, NewItem newItem) {
        // "imgs", a string array, and "id", the index of the first photo shown, are required.
        // left, top, width and height default to 0. The method uses the newItem passed as an
        // argument, which shadows the field.
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                JSONArray list = paramsJson.getJSONArray("imgs");
                ArrayList<String> photoList = new ArrayList<>();
                int index = paramsJson.getInt("id");
                int left = paramsJson.has("left") ? paramsJson.getInt("left") : 0;
                int top = paramsJson.has("top") ? paramsJson.getInt("top") : 0;
                int width = paramsJson.has("width") ? paramsJson.getInt("width") : 0;
                int height = paramsJson.has("height") ? paramsJson.getInt("height") : 0;
                for (int i = 0; i < list.length(); i++) {
                    photoList.add(list.getString(i));
                }
                photoHelper.openPhotoPreview(photoList, index, left, top, width, height, distance, newItem);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 查询上传状态
     */
    private boolean queryTransStatus(String params) {
        // The "id" value is read as a string and used as the key for the upload status query.
        if (!StringUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                String key = paramsJson.getString("id");
                uploadQueryHelper.queryUploadStatus(key);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
