/*
 * Lets web content start audio recording and upload the recorded file, posting the outcome back as
 * JSON through the shared JsSdk callback handler. A static flag marks an upload in progress across
 * all instances. uploadAudio sets it when it starts and either result callback clears it, and
 * audioRecord will not open the recorder while it is set.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.https.FileUploadClient;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class JsSdkAudio {

	private static boolean isUpload;
	private Activity activity;
	
	public JsSdkAudio(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 开始录音
	 */
	public void audioRecord() {
		if (isUpload) {
			ToastUtils.show(activity, activity.getString(R.string.uploading_audio));
		} else {
			Intent intent = new Intent(activity, AudioRecordActivity.class);
			activity.startActivity(intent);
			AnimationUtil.setAcitiityAnimation(activity,0);
		}
	}

	/**
	 * 上传录音
	 */
	public void uploadAudio(String filePath, final int fileSize,
			final ProgressBar progressBar,int pageindex) {
		isUpload = true;
		FileUploadClient.uploadJsSdkFile("sound", filePath, filePath, false,
				new FileUploadClient.RequestFileUploadCallBack() {

					@Override
					public void onSuccess(FileEntity fileResult) {
						isUpload = false;
						// On success the entity carries the server id and URL, with the caller's
						// fileSize as duration; on failure only the status "failed" is sent.
						JsSdkAudioEntity entity = new JsSdkAudioEntity();
						entity.setAudioDuration(fileSize);
						entity.setAudioId(fileResult.getVid());
						entity.setAudioUrl(fileResult.getUrl());
						entity.setStatus("complete");
						sendMsg(entity);
					}

					@Override
					public void onFail() {
						isUpload = false;
						JsSdkAudioEntity entity = new JsSdkAudioEntity();
						entity.setStatus("failed");
						sendMsg(entity);
					}
					
					@Override
					public void onLoading(long total, long current,
												 boolean isUploading, String path) {
						// This is computed in long before the cast, so 512 of 2048 bytes gives 25
						// percent.
						progressBar.setProgress((int) (current * 100 / total));
					}
				}, pageindex);
	}

	private void sendMsg(JsSdkAudioEntity model) {
		JsSdkEntity<JsSdkAudioEntity> entity = new JsSdkEntity<JsSdkAudioEntity>();
		entity.setMethod("audioRecord");
		entity.setData(model);
		try {
			String value = FastJsonTools.createJsonString(entity);
			// The page is answered by a message with what set to 200, whose obj is the JSON string
			// under method "audioRecord".
			Message message = JsSdk.callbackHandler.obtainMessage();
			message.what = 200;
			message.obj = value;
			JsSdk.callbackHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
