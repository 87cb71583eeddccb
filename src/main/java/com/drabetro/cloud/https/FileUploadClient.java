/*
 * Sends a local file as a multipart POST upload and reports progress, a parsed result or failure
 * through a small callback interface. Each request gets the shared site and client query fields,
 * then a sign computed from the parameters so far and the current timestamp, then the timestamp
 * itself, and last the file as a body part. Responses are parsed into a result entity. Only a true
 * state with the expected data section yields onSuccess; other outcomes, including parse
 * exceptions and transport errors, yield onFail.
 */
package com.drabetro.cloud.https;

import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.xutils.HttpUtils;
import com.xutils.exception.HttpException;
import com.xutils.http.RequestParams;
import com.xutils.http.ResponseInfo;
import com.xutils.http.callback.RequestCallBack;
import com.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;

public class FileUploadClient {

	/**
	 * fileType and filePath go out as file_type and file_identifier, while path is the file
	 * actually read. isBroke adds an appid field, and pageindex is appended to the modules value,
	 * so 2 gives "common:2".
	 */
	public static void uploadJsSdkFile(String fileType, String filePath, String path, boolean isBroke,RequestFileUploadCallBack callBack,int pageindex) {
		RequestParams params = new RequestParams();
		setBaseParams(params);
		params.addQueryStringParameter("modules", "common:"+pageindex);
		if (isBroke) {
			params.addQueryStringParameter("appid", "YOUR_APP_ID");
		}
		params.addQueryStringParameter("file_type", fileType);
		params.addQueryStringParameter("file_identifier", filePath);
		long timestamp = System.currentTimeMillis();
		// getSignMap() is read here, after the fields above are added and before time, so
		// reordering these calls changes the input to the sign.
		params.addQueryStringParameter("sign",
				APIRequestService.getSignStr(params.getSignMap(),
						String.valueOf(timestamp)));
		params.addQueryStringParameter("time", String.valueOf(timestamp));
		params.addBodyParameter("file", new File(path));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://m.api.example/v2/upload",
				params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (callBack != null) {
							callBack.onLoading(total, current, isUploading,
									path);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BaseResultEntity reuslt = FastJsonTools
									.createJsonBean(responseInfo.result,
											BaseResultEntity.class);
							// The common section is parsed again into a FileEntity. A missing
							// section or a throw anywhere in this block falls through to onFail
							// below.
							if (reuslt.isState() && reuslt.getData() != null
									&& reuslt.getData().getCommon() != null) {
								FileEntity fileResult = FastJsonTools
										.createJsonBean(reuslt.getData()
												.getCommon(), FileEntity.class);
								if (callBack != null) {
									callBack.onSuccess(fileResult);
								}
								// Returning here keeps onFail from also firing after a success.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (callBack != null) {
							callBack.onFail();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (callBack != null) {
							callBack.onFail();
						}
					}
				});
	}

	public static void uploadAccountThumb(String userId, final String path,
			final RequestThumbUploadCallBack callBack) {
		RequestParams params = new RequestParams();
		setBaseParams(params);
		params.addQueryStringParameter("modules", "editthumb:1");
		long timestamp = System.currentTimeMillis();
		// memberid is added to a copy of the sign map, so it takes part in the sign without
		// becoming a query field; it is sent in the body instead.
		HashMap<String, String> fields = new HashMap<String, String>(
				params.getSignMap());
		fields.put("memberid", userId);
		params.addQueryStringParameter("sign",
				APIRequestService.getSignStr(fields,
						String.valueOf(timestamp)));
		params.addQueryStringParameter("time", String.valueOf(timestamp));

		File file = new File(path);
		params.addBodyParameter("thumb", file);
		params.addBodyParameter("memberid", userId);

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://m.api.example/v2/member",
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (callBack != null) {
							callBack.onLoading(total, current, isUploading, path);
						}
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BaseResultEntity reuslt = FastJsonTools
									.createJsonBean(responseInfo.result,
											BaseResultEntity.class);
							if (reuslt.isState() && reuslt.getData() != null
									&& reuslt.getData().getEditthumb() != null) {
								if (callBack != null) {
									callBack.onSuccess(FastJsonTools
											.createJsonBean(reuslt.getData()
													.getEditthumb(),
													ThumbEntity.class));
								}
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (callBack != null) {
							callBack.onFail();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (callBack != null) {
							callBack.onFail();
						}
					}
				});
	}

	/**
	 * These are the common fields for every request, added in both upload methods before the sign
	 * is computed.
	 */
	private static void setBaseParams(RequestParams params) {
		params.addQueryStringParameter("siteid", "YOUR_SITE_ID");
		params.addQueryStringParameter("clientid", "1");
		params.addQueryStringParameter("ip", AppUtil.getLocalIP());
		params.addQueryStringParameter("system_name", "1.0.0");
		params.addQueryStringParameter("type", "android");
	}

	public interface RequestThumbUploadCallBack {
		void onSuccess(ThumbEntity thumbResult);
		void onLoading(long total, long current,
					   boolean isUploading, String path);
		void onFail();
	}

	public interface RequestFileUploadCallBack {
		void onSuccess(FileEntity fileResult);
		void onLoading(long total, long current,
					   boolean isUploading, String path);
		void onFail();
	}

}
