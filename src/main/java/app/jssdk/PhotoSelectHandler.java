/*
 * Runs the pick-and-upload flow for photos requested by the JS side. choosePhoto offers camera or
 * gallery, checks the camera permission where needed and opens PicUploadActivity with the
 * requested maximum. uploadPhotos then uploads each path through FileUploader, collecting results
 * in selectedImages and counting down remainingCount. When the count reaches zero, sendPhotoResult
 * posts a "photoSelect" JSON message with what 200. The uploading flag is set from the start of
 * uploadPhotos until sendPhotoResult, and while it is set a new choosePhoto is refused.
 */
package app.jssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.calnolor.cj_yun.R;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.upload.FileUploader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectHandler implements BaseFragmentActivity.PermissionCallback {

    private Activity activity;
    private Handler handler;
    /**
     * The maximum number of photos passed to the picker. It starts at 1 and is replaced on every
     * accepted choosePhoto call.
     */
    private int maxCount = 1;
    private List<JsSdkPictureEntity.Imgs> selectedImages;
    private boolean uploading;
    /**
     * The location attached to uploaded images. It is filled by the first successful upload that
     * finds a location and then reused for all later images, including later batches, because
     * nothing here clears it.
     */
    private JsSdkLocationEntity.JSLocation uploadLocation;
    /**
     * The number of uploads still outstanding in the current batch. Each success or failure
     * callback decrements it, and the callback that brings it to zero sends the result.
     */
    private int remainingCount;

    public PhotoSelectHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // Only a BaseFragmentActivity host can route permission results back to noPermission. With
        // any other host, a camera choice that needed a permission request stops there.
        if (this.activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) this.activity).setPermissionCallback(this);
        }
    }

    /**
     * Returns true only when nothing needs asking: always below API 23, and otherwise only when
     * every permission is already granted. If any permission is missing, it requests the whole
     * array (not just the missing entries) with request code 100 and returns false.
     */
    private boolean checkPermissions(String[] permissions) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissions, 100);
            } else {
                result = true;
            }
        }
        return result;
    }

    public void choosePhoto(int max) {
        // A new selection is refused with a toast while a batch is still uploading.
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_image));
            return;
        }
        maxCount = max;
        String camera = activity.getString(R.string.open_camera);
        String photo = activity.getString(R.string.open_gallery);
        DialogUtils.getInstance(activity).showAlertDialogOption(camera, photo, true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int position) {
                // Option 0 is the camera and requires the CAMERA permission. Option 1 opens the
                // gallery with no check here.
                switch (position) {
                    case 0:
                        if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                            openPicUpload(true);
                        }
                        break;
                    case 1:
                        openPicUpload(false);
                        break;
                }
            }
        });
    }

    private void openPicUpload(boolean isCamera) {
        Intent intent = new Intent(activity, PicUploadActivity.class);
        intent.putExtra("isCamera", isCamera);
        intent.putExtra("max", maxCount);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    /**
     * Forwards the photo list, the index and the position values to the preview screen as extras
     * keyed left, top, width, height and distance, together with the newItem.
     */
    public void openPhotoPreview(ArrayList<String> photoList,
                                 int id,
                                 int l,
                                 int t,
                                 int w,
                                 int h,
                                 int distance,
                                 NewItem mNewItem) {
        Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", photoList);
        intent.putExtra("index", id);
        intent.putExtra("left", l);
        intent.putExtra("top", t);
        intent.putExtra("width", w);
        intent.putExtra("height", h);
        intent.putExtra("distance", distance);
        intent.putExtra("newItem",
                mNewItem);
        activity.startActivity(intent);
    }

    /**
     * Resets the batch state before any upload starts. remainingCount is set to the full list size
     * before the loop, so callbacks that arrive early count down from the whole batch.
     */
    public void uploadPhotos(final List<String> selectPhotos, final ProgressBar percent, final int indexCommon) {
        uploading = true;
        selectedImages = new ArrayList<>();
        remainingCount = selectPhotos.size();
        for (String path : selectPhotos) {
            FileUploader.uploadFile(activity, "image", path, path, false, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess(FileEntity file) {
                    remainingCount--;
                    JsSdkPictureEntity.Imgs imgs = new JsSdkPictureEntity.Imgs();
                    imgs.setCreateAt(System.currentTimeMillis());
                    // The size is computed by FileUtlis from the file_identifier returned for the
                    // upload.
                    imgs.setSize(FileUtlis.getFileOrFilesSize(file.getFile_identifier(), 2));
                    imgs.setUrl(file.getUrl());
                    // If no location is available yet, the image gets a null location and
                    // uploadLocation stays null, so the next success tries again.
                    if (uploadLocation == null) {
                        TencentLocation location = LocationUtils.getInstance().getLocation();
                        if (location == null) {
                            imgs.setLocation(null);
                        } else {
                            uploadLocation = new JsSdkLocationEntity.JSLocation();
                            uploadLocation.setLatitude(location.getLatitude());
                            uploadLocation.setLongitude(location.getLongitude());
                            uploadLocation.setCountry(location.getNation());
                            uploadLocation.setArea(location.getDistrict());
                            uploadLocation.setCity(location.getCity());
                            uploadLocation.setAddress(location.getNation() + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() +
                                    location.getVillage() + location.getStreet() + location.getStreetNo());
                            imgs.setLocation(uploadLocation);
                        }
                    } else {
                        imgs.setLocation(uploadLocation);
                    }
                    selectedImages.add(imgs);
                    // A batch counts as successful when at least one image succeeded. For example,
                    // 3 uploads with 2 failures still report complete with one image; only a batch
                    // where every upload fails reports failed.
                    if (remainingCount == 0) {
                        sendPhotoResult(!selectedImages.isEmpty());
                    }
                }

                @Override
                public void onFailure() {
                    remainingCount--;
                    if (remainingCount == 0) {
                        sendPhotoResult(!selectedImages.isEmpty());
                    }
                }

                @Override
                public void onProgress(long total, long current, boolean isUploading, String filePath) {
                    // Progress is the percentage of successfully uploaded images, not of bytes.
                    // For example, 2 of 4 images done gives 2*100/4 = 50.
                    percent.setProgress((selectedImages.size() * 100) / selectPhotos.size());
                }
            }, indexCommon);
        }
    }

    /**
     * Clears uploading first, so a new selection can start once the result is posted. It then
     * sends the status and, on success, the collected image list.
     */
    private void sendPhotoResult(boolean isSuccess) {
        uploading = false;
        JsSdkEntity<JsSdkPictureEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("photoSelect");
        JsSdkPictureEntity entity = new JsSdkPictureEntity();
        if (isSuccess) {
            entity.setStatus("complete");
            entity.setImgs(selectedImages);
        } else {
            entity.setStatus("failed");
        }
        jsSdkEntity.setData(entity);
        try {
            String content = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = content;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noPermission(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            openPicUpload(true);
        }
    }
}
