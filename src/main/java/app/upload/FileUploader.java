/*
 * Uploads one local file as a multipart POST to the "upload" endpoint, with device and site fields
 * and a sign computed over the query string. uploadFile assembles the query parameters, signs them
 * with a timestamp, attaches the file and hands the request to xUtils. The anonymous callback maps
 * the server result onto UploadCallback, turning parse failures, errors and cancellation into
 * onFailure. A null callback is allowed, and all events are then dropped.
 */
package app.upload;

import android.content.Context;

import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.https.APIRequestService;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.List;

// 处理文件上传
public class FileUploader {

    /**
     * Results arrive on the xUtils callback. onSuccess fires only for a successful, parseable
     * response.
     */
    public interface UploadCallback {
        void onSuccess(FileEntity data);

        void onFailure();

        void onProgress(long total, long current, boolean isUploading, String path);
    }

    public static void uploadFile(Context context, String type, String identifier,
                                  String path, boolean isBroke,
                                  UploadCallback callBack, int indexCommon) {
        RequestParams params = new RequestParams(AppConfig.getBaseUrl() + "upload");
        addCommonParams(context, params);
        params.addQueryStringParameter("modules", "common:" + indexCommon);
        if (isBroke) {
            params.addQueryStringParameter("appid", 210 + "");
        }
        params.addQueryStringParameter("file_type", type);
        params.addQueryStringParameter("file_identifier", identifier);
        // The sign covers every query parameter added so far, copied into a map where a repeated
        // key keeps only its last value. sign and time are added afterwards, so neither is part of
        // what is signed, while the same timestamp feeds both the sign and the time field.
        HashMap<String, String> map = new HashMap<>();
        List<KeyValue> list = params.getQueryStringParams();
        for (KeyValue keyValue : list) {
            map.put(keyValue.key, keyValue.value + "");
        }
        long timestamp = System.currentTimeMillis();
        params.addQueryStringParameter("sign", APIRequestService.getSignStr(map, timestamp + ""));
        params.addQueryStringParameter("time", timestamp + "");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(path));
        // 300000 ms is a five-minute connect timeout.
        params.setConnectTimeout(300000);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    // Success needs state true and a non-null data.common, which is parsed a
                    // second time into FileEntity. Any other shape, or an exception such as a null
                    // parse result, falls through to onFailure.
                    BaseResultEntity entity = FastJsonTools.createJsonBean(result,BaseResultEntity.class);
                    if (entity.isState()) {
                        if (entity.getData() != null && entity.getData().getCommon() != null) {
                            FileEntity fileEntity = FastJsonTools.createJsonBean(entity.getData().getCommon(), FileEntity.class);
                            if (callBack != null) {
                                callBack.onSuccess(fileEntity);
                            }
                            // The return skips the onFailure below, so each response produces
                            // exactly one result callback.
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onFailure();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

                if (callBack != null) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                if (callBack != null) {
                    callBack.onProgress(total, current, !isUploading, path);
                }
            }
        });
    }

    private static void addCommonParams(Context context, RequestParams params) {

        // clientid, system_name and type are fixed strings, while the device id, site id and local
        // IP are read on every call.
        params.addQueryStringParameter("device_id", DeviceUtils.getDeviceId(context));
        params.addQueryStringParameter("siteid", CmsCloudApplication.SITE_ID);
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP());
        params.addQueryStringParameter("system_name", "2.3.0");
        params.addQueryStringParameter("type", "android");

    }
}
