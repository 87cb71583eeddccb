/*
 * Lets web content pick photos from the camera or gallery, preview them, and upload a chosen set,
 * then posts one JSON result back through the shared JsSdk callback handler. uploadPicture starts
 * one upload per path at once. Each result callback decrements a shared counter, and the last one
 * to arrive sends the summary, which clears the busy flag. A location read is cached on the
 * instance and attached to later images.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.https.FileUploadClient;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

public class JsSdkPicture {

	/**
	 * This flag is per instance, unlike the audio flag, so it only blocks photoSelect on this
	 * object.
	 */
	private boolean isUpload;
	private int uploadCount;
	private List<JsSdkPictureEntity.Imgs> uploadSuccess;
	private JsSdkLocationEntity.JSLocation location;
	private Activity activity;
	
	public JsSdkPicture(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 选择图片
	 */
	public void photoSelect(final int max) {
		if (isUpload) {
			ToastUtils.show(activity, activity.getString(R.string.uploading_image));
		} else {
			DialogUtils instance = DialogUtils.getInstance(activity);
			instance.showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true,
					new DialogUtils.OnAlertDialogOptionListener() {
						@Override
						public void onClickOption(int position) {
							Intent intent = new Intent(activity, PicUploadActivity.class);
							// Option 0 opens the camera and 1 the gallery; any other position
							// starts the activity without an isCamera extra.
							switch (position) {
							case 0:
								intent.putExtra("isCamera", true);
								break;
							case 1:
								intent.putExtra("isCamera", false);
								break;
							default:
								break;
							}
							if (intent != null) {
								intent.putExtra("max", max); 
								activity.startActivity(intent);
								AnimationUtil.setAcitiityAnimation(activity,0);
							}
						}
					});
		}
	}

	/**
	 * 图片预览
	 *
	 */
	public void photoPreview(ArrayList<String> photoList,int id) {
		Intent intent = new Intent(activity, PicPreviewActivity.class);
		intent.putStringArrayListExtra("photoList", photoList);
		intent.putExtra("index", id);
		activity.startActivity(intent);
		AnimationUtil.setAcitiityAnimation(activity,0);
	}

	/**
	 * 上传图片
	 */
	public void uploadPicture(final List<String> selectPhotos,
			final ProgressBar progressBar,int pageindex) {
		isUpload = true;
		uploadSuccess = new ArrayList<JsSdkPictureEntity.Imgs>();
		// Counts outstanding uploads. Both success and failure decrement it, so the summary is
		// sent once all have answered: for 3 photos with one failure, the third callback brings it
		// to 0 and reports complete with 2 images.
		uploadCount = selectPhotos.size();
		for (String fileDir : selectPhotos) {
			FileUploadClient.uploadJsSdkFile("image", fileDir, fileDir, false,
					new FileUploadClient.RequestFileUploadCallBack() {

						@Override
						public void onSuccess(FileEntity fileResult) {
							uploadCount--;
							JsSdkPictureEntity.Imgs pic = new JsSdkPictureEntity.Imgs();
							// 时间戳
							pic.setCreateAt(System.currentTimeMillis());
							pic.setSize(FileUtlis.getFileOrFilesSize(
									fileResult.getFile_identifier(),
									2));
							pic.setUrl(fileResult.getUrl());
							// 位置只获取一次
							if (location==null){
								TencentLocation tencentLocation = LocationUtils.getInstance().getLocation();
								if (tencentLocation == null) {
									// 位置信息
									pic.setLocation(null);
								} else {
									location = new JsSdkLocationEntity.JSLocation();
									location.setLatitude(tencentLocation.getLatitude());
									location.setLongitude(tencentLocation.getLongitude());
									location.setCountry(tencentLocation.getNation());
									location.setArea(tencentLocation.getDistrict());
									location.setCity(tencentLocation.getCity());
									// The parts are joined with no separator.
									location.setAddress(tencentLocation.getNation()
											+ tencentLocation.getProvince()
											+ tencentLocation.getCity()
											+ tencentLocation.getDistrict()
											+ tencentLocation.getTown()
											+ tencentLocation.getVillage()
											+ tencentLocation.getStreet()
											+ tencentLocation.getStreetNo());
									pic.setLocation(location);
								}
							}else {
								pic.setLocation(location);
							}
							uploadSuccess.add(pic);
							if (uploadCount == 0) {
								sendMsg(!uploadSuccess.isEmpty());
							}
						}

						@Override
						public void onFail() {
							uploadCount--;
							// Failures count toward completion too, and the batch is reported as
							// failed only when no image succeeded.
							if (uploadCount == 0) {
								sendMsg(!uploadSuccess.isEmpty());
							}
						}
						
						@Override
						public void onLoading(long total, long current,
												 boolean isUploading, String path) {
							// Progress tracks finished successful images, not bytes, so 1 of 4
							// done gives 25.
							progressBar.setProgress(uploadSuccess.size()
									* 100 / selectPhotos.size());
						}
					}, pageindex);
		}
	}

	/**
	 * Clears the busy flag and wraps the result under method "photoSelect"; images are attached
	 * only on success.
	 */
	private void sendMsg(boolean isSuccess) {
		isUpload = false;
		JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<JsSdkPictureEntity>();
		entity.setMethod("photoSelect");
		JsSdkPictureEntity pictureEntity = new JsSdkPictureEntity();
		if (isSuccess) {
			pictureEntity.setStatus("complete");
			pictureEntity.setImgs(uploadSuccess);
		} else {
			pictureEntity.setStatus("failed");
		}
		entity.setData(pictureEntity);
		try {
			String value = FastJsonTools.createJsonString(entity);
			Message message = JsSdk.callbackHandler.obtainMessage();
			message.what = 200;
			message.obj = value;
			JsSdk.callbackHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
