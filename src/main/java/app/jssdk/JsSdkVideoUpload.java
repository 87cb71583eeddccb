/*
 * Lets a web page have the user record or pick a video, upload it, and receive the result as JSON.
 * `showVideoSourceDialog` offers recording (which requires the CAMERA permission) or choosing from
 * the gallery, and either choice opens `VideoUploadActivity`. The separate `uploadVideo` call
 * makes a thumbnail, uploads the file and drives a progress bar. On completion or failure it posts
 * a `what` 200 message with the "videoSelect" result to the caller's handler. The `uploading`
 * flag, set in `uploadVideo` and cleared by its callbacks, blocks the source dialog while a
 * transfer is in flight.
 */
package app.jssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.upload.FileUploader;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取视频上传
 */

public class JsSdkVideoUpload implements BaseFragmentActivity.PermissionCallback {

    /**
     * Also receives permission results: the constructor registers this object as the permission
     * callback, but only when the activity is a `BaseFragmentActivity`.
     */
    private Activity activity;
    private Handler handler;
    /**
     * True from the start of `uploadVideo` until its success or failure callback runs.
     */
    private boolean uploading;
    /**
     * Base64 of the video frame, or an empty string when no frame could be read.
     */
    private String thumb;

    public JsSdkVideoUpload(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) this.activity).setPermissionCallback(this);
        }
    }

    //检查权限的方法
    private boolean checkPermissions(String[] permissions) {
        // Android 6.0 以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0, permissions are granted at install time, so no runtime check is
            // needed.
            return true;
        }
        List<String> toNeedPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                toNeedPermission.add(permission);
            }
        }

        // If any permission is missing, the whole array is requested again, not just the missing
        // ones, under request code 100. Returning false stops the caller, so recording only starts
        // later through `noPermission`.
        if (toNeedPermission.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions, 100);
            return false;
        }
        return true;
    }

    public void showVideoSourceDialog() {
        // Only one upload runs at a time; a second attempt shows a toast instead of the dialog.
        if (uploading) {
            ToastUtils.show(activity,activity.getString(R.string.uploading_video));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_video), activity.getString(R.string.open_video_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                // Option 0 records, so it needs CAMERA first. Option 1 picks from
                                // the gallery and opens without any permission check.
                                if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                                    openVideoUpload(true);
                                }
                                break;
                            case 1:
                                openVideoUpload(false);
                                break;
                        }
                    }
                });
    }

    private void openVideoUpload(boolean isRecord) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        // `isRecord` tells `VideoUploadActivity` whether to record a new video or pick an existing
        // one.
        intent.putExtra("isRecord", isRecord);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    public void uploadVideo(VideoEntity entity, ProgressBar progressBar, int indexCommon) {
        // A frame is decoded at 800 by 600 for the thumbnail. A null bitmap leaves `thumb` empty
        // rather than failing the upload.
        Bitmap bitmap = AppImageUtils.getVideoBitmap(entity.getPath(), 800, 600);
        thumb = "";
        if (bitmap != null) {
            thumb = AppImageUtils.bitmapToBase64(bitmap);
        }
        // The thumbnail is copied into a final local so the callback sends the value from this
        // call, even if a later call overwrites the `thumb` field.
        final String videoThumb = thumb;
        uploading = true;
        // The local path is passed as both of the first two path arguments. `indexCommon` is
        // handed through to `FileUploader` unchanged.
        FileUploader.uploadFile(activity, "video", entity.getPath(), entity.getPath(), false, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(FileEntity fileEntity) {
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setVideoDuration(entity.getDuration());
                videoEntity.setVideoId(fileEntity.getVid());
                videoEntity.setVideoUrl(fileEntity.getUrl());
                videoEntity.setStatus("complete");
                videoEntity.setThumb(videoThumb);
                // The flag is cleared before the result is sent, in both the success and the
                // failure callbacks, so the dialog is usable again by the time the page hears
                // back.
                uploading = false;
                sendResult(videoEntity);
            }

            @Override
            public void onFailure() {
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setStatus("failed");
                uploading = false;
                sendResult(videoEntity);
            }

            @Override
            public void onProgress(long totalSize, long currSize, boolean showUI, String path) {
                // The long product is computed first, then divided, so the percentage truncates.
                // For example, 512 of 2048 bytes gives 25, and 999 of 1000 gives 99.
                int percent = (int) (currSize * 100 / totalSize);
                progressBar.setProgress(percent);
            }
        }, indexCommon);
    }

    /**
     * Same envelope as the status query, but with the method "videoSelect". A serialization
     * exception is printed and no message is sent.
     */
    private void sendResult(JsSdkVideoEntity entity) {
        JsSdkEntity<JsSdkVideoEntity> sdkEntity = new JsSdkEntity<>();
        sdkEntity.setMethod("videoSelect");
        sdkEntity.setData(entity);
        try {
            String jsResult = FastJsonTools.createJsonString(sdkEntity);
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.obj = jsResult;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noPermission(List<String> permissions) {
        // A null or empty list is treated as nothing missing, so recording opens. Any non-empty
        // list does nothing.
        if (permissions == null || permissions.size() == 0) {
            openVideoUpload(true);
        }
    }
}
