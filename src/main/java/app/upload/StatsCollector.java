/*
 * Collects analytics events as one-line JSON records in an in-memory list and posts them in
 * batches to a log endpoint derived from the app's base URL. Each log method builds a map from
 * buildCommonParams, adds its own fields, serializes it with toJsonString and appends it to
 * pendingLogs. It then calls sendPendingLogs without forcing, so a post happens once batchSize
 * records are waiting; a forced call sends whatever is queued. Nothing is written to storage, so
 * queued records live only in memory.
 */
package app.upload;

import android.content.Context;
import android.os.Build;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.AppConfig2;
import com.zt.player.R;

import app.net.ApiClient;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class StatsCollector {
    /**
     * Created lazily with double-checked locking; volatile makes the fully constructed instance
     * visible to other threads.
     */
    private static volatile StatsCollector instance = null;
    /**
     * Holds serialized records awaiting the next post; sendPendingLogs empties it just before each
     * send.
     */
    public List<String> pendingLogs = new ArrayList<>();
    private final int batchSize;
    private String logUrl;
    public static StatsCollector getInstance() {
        if (instance == null) {
            synchronized (StatsCollector.class) {
                if (instance == null) {
                    instance = new StatsCollector();
                }
            }
        }
        return instance;
    }
    /**
     * The constructor is public, so further instances can be made, each with its own pendingLogs
     * and batch count.
     */
    public StatsCollector() {
        // A batchSize of 1 in debug posts every event at once; otherwise records accumulate until
        // the tenth triggers a post.
        batchSize = AppConfig2.isDebug ? 1 : 10;
        // replace changes every occurrence: "m.api" and "m-api" become "logs" and "v2/" becomes
        // "log", so a host with "m-api" and a path ending in "v2/" turns into a "logs" host with a
        // path ending in "log"; a URL with none of these is used as is.
        logUrl = AppConfig.getBaseUrl().replace("m.api", "logs").replace("m-api", "logs").replace("v2/", "log");
    }

    /**
     * Adds the shared fields to params, or to a new map when params is null, overwriting any key
     * already there. Location fields are "-1" when no location is known, and member_id is added
     * only when it is non-empty.
     */
    private Map<String, String> buildCommonParams(Map<String, String> params, Context context) {
        /**
         * 公共参数
         */
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("time", "" + System.currentTimeMillis());
        params.put("from", "android");
        params.put("ip_address", NetWorkUtil.getIPAddress(context));
        params.put("longitude",
                (LocationUtils.getInstance().getLocation() == null ? "-1" : ""
                        + LocationUtils.getInstance().getLocation().getLongitude()));
        params.put("latitude", (LocationUtils.getInstance().getLocation() == null ? "-1" : ""
                + LocationUtils.getInstance().getLocation().getLatitude()));
        params.put("network_type", NetWorkUtil.getCurrentNetworkType(context));
        params.put("os_type", "android");
        params.put("os_build", "android " + Build.VERSION.RELEASE + " (" + Build.ID + ")");
        params.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("site_id", CmsCloudApplication.SITE_ID);
        params.put("app_name", context.getResources().getString(R.string.app_name));
        params.put("version_name", "2.3.0");
        params.put("base_url", AppConfig.getBaseUrl());
        if (!StringUtils.isEmpty(AccountUtils.getMemberId(context))) {
            params.put("member_id", AccountUtils.getMemberId(context));
        }
        return params;
    }

    private String toJsonString(Map<String, String> params) {
        // Every value is written as a JSON string with unescaped keys, and a null value becomes
        // the quoted text "null". Example: {title=a"b} gives {"title":"a\"b"} followed by a
        // newline.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        for (String key : params.keySet()) {
            String value = params.get(key);
            // 转义引号、反斜杠和换行，保证 JSON 合法
            String escaped = value == null ? "null" : value.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
            stringBuffer.append(new StringBuilder("\"").append(key).append("\":").append("\"")
                    .append(escaped).append("\",").toString());
        }
        // 删除末尾逗号并换行
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        stringBuffer.append("}\n");
        return stringBuffer.toString();
    }

    /**
     * 发送待发的列表
     */
    public void sendPendingLogs(Context context, boolean isSendNow) {
        // An empty list returns even when isSendNow is true.
        if (pendingLogs == null || pendingLogs.size() == 0) {
            return;
        } else if (!isSendNow) {
            // 不是实时发送， 且列表数量不到batchSize的话，等到下一个事件时间，再发送
            if (pendingLogs.size() < batchSize) {
                return;
            }
        }

        Params params = new Params();

        // Records are joined with $drabetro$, with none after the last one: a, b, c give
        // "a$drabetro$b$drabetro$c". Each record keeps its trailing newline.
        String content = "";
        for (int i = 0; i < pendingLogs.size(); i++) {
            if (i != pendingLogs.size() - 1) {
                content += pendingLogs.get(i) + "$drabetro$";
            } else {
                content += pendingLogs.get(i);
            }
            if (AppConfig2.isDebug) {
            }
        }
        Logger2.info("requestSendDataCollect", "行为 : content = " + content);
        // The list is cleared before the post is issued and nothing is queued again on error, so a
        // failed post drops that batch.
        pendingLogs.clear();
        params.put("content", content);

        // The response and any error are only logged.
        ApiClient.getInstance().postData(logUrl, params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger2.info("requestSendDataCollect", "onFailure error=" + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                Logger2.info("requestSendDataCollect", "onSuccess result=" + s);
            }
        });
    }


    /**
     * 点赞，收藏等等行为
     */
    public void logAction(Context context, String action, String content_id,
                          String share_site_id, String url, String topic_id, int appId, Boolean isCollected) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", action);
        // For "search" the content_id argument is stored as key_word instead of content_id.
        if ("search".equals(action)) {
            params.put("key_word", content_id);
        } else {
            params.put("content_id", content_id);
        }
        params.put("share_site_id", share_site_id);
        // A null isCollected is written as the string "null".
        params.put("isCollected", isCollected + "");
        params.put("url", url);
        params.put("topic_id", topic_id);
        params.put("appid", appId + "");
        params.put("module", getModuleName(appId));
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * 页面分阅数据
     */
    public void logViewEvent(Context context, int app_id, String content_id, String title,
                             long time, String share_site_id, String page_source, String link_url, String is_from_like) {

        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "view");
        params.put("content_id", content_id);
        // time is written as its decimal string; this record carries no module field.
        params.put("viewtime", "" + time);
        params.put("share_site_id", share_site_id);
        params.put("page_source", page_source);
        params.put("webbrowser", "webview");
        params.put("url", link_url);
        params.put("is_from_like", is_from_like);
        params.put("appid", app_id + "");
        params.put("title", title);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    public String getModuleName(int appid) {
        // Ids 1 to 5, 8 and 10 to 13 give "news", and any id not listed also falls through to
        // "news". Example: 210 gives "broke", 999 gives "news".
        switch (appid) {
            case 210:
                return "broke";
            case -4:
                return "consult";
            case -6:
                return "tv_broadcast";
            case 308:
                return "platform";
            case 8:
                return "news";
            case 700:
                return "poa";
            case -13:
                return "scan";
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
                return "news";
        }
        return "news";
    }

    /**
     * 启动日志
     *
     * @param context
     */
    public void logAppStart(Context context) {

        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "start");
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * 视频播放日志
     */
    public void logVideoPlay(Context context, String content_id, String title, String share_site_id,
                             String module, String url, String video_type, String video_watch_time, String video_play_rate,
                             String video_buffer_count) {

        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "video");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        // Video and audio records take module as passed rather than from getModuleName.
        params.put("module", module);
        params.put("url", url);
        params.put("video_type", video_type);
        params.put("video_watch_time", video_watch_time);
        params.put("video_play_rate", video_play_rate);
        params.put("video_buffer_count", video_buffer_count);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * 音频播放日志
     */
    public void logAudioPlay(Context context, String content_id, String title, String share_site_id,
                             String module, String url, String audio_play_time, String audio_play_rate
    ) {

        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "audio");
        params.put("content_id", content_id);
        params.put("title", title);
        params.put("share_site_id", share_site_id);
        params.put("module", module);
        params.put("url", url);
        params.put("audio_play_time", audio_play_time);
        params.put("audio_play_rate", audio_play_rate);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * list页面采集入口记录
     */
    public void logListView(Context context, String page_source, String title) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "list");
        params.put("page_source", page_source);
        params.put("title", title);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * 下载日志
     */
    public void logDownload(Context context, String content_id, String file_id, String module, String title) {

        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "download");
        params.put("content_id", content_id);
        params.put("file_id", file_id);
        params.put("module", module);
        params.put("title", title);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

    /**
     * 图片动画图集图片的放大缩小
     */
    public void logPictureScale(Context context, String content_id, String title, int appid, String url) {
        Map<String, String> params = buildCommonParams(null, context);
        params.put("action", "picture_scale");
        params.put("content_id", content_id);
        params.put("title", title);
        // Unlike the media logs, this record carries both the module derived from appid and the
        // raw appid.
        params.put("module", getModuleName(appid));
        params.put("appid", appid+"");
        params.put("url", url);
        pendingLogs.add(toJsonString(params));
        // 发送待发的列表
        sendPendingLogs(context, false);
    }

}
