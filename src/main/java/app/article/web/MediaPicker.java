/*
 * Starts picture, video and audio capture or selection screens from an activity or fragment, and
 * requests the camera permission first where the platform needs it. Static fields hold the pending
 * choice (media type, camera or gallery, shoot or record, maximum count) between the permission
 * request and its asynchronous result. pickMedia registers a callback on the hosting activity that
 * routes the result to handlePermissionResult. That method reads the static fields to launch the
 * screen the user asked for. The check methods set those fields, then launch at once if the
 * permission is already held, or request it and leave the launch to the callback. Each screen is
 * started for a result with a fixed request code: 101 video, 102 audio, 103 camera, 104 gallery.
 */
package app.article.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体选择器
 * <p>
 * 图片可通过相机，相册选择，本地录音和视频录制
 */

public class MediaPicker {

    /**
     * The value is read later in handlePermissionResult to choose between the image and video
     * screens. Only the fragment video path sets it, to 1.
     */
    public static int mediaType;// 0:图片  1:视频
    public static boolean isCamera; // 选择图片时判断是拍照还是图库选择  true:拍照
    public static boolean isRecord; // 视频时判断拍摄还是录制
    /**
     * The value is kept so the permission callback can pass the same limit that
     * checkCameraPermissionAndPick was given.
     */
    private static int maxCount;

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * 权限监听
     */
    public interface PermissionListener {
        void noPermission(List<String> denyPers);
    }

    /**
     * @param hasSelectImages 已选择图片列表
     */
    public static void pickMediaWithPermission(Activity activity, ArrayList<String> hasSelectImages,
                                     boolean isFromNewsBrokeEdit, PermissionListener permissionListener) {
        // No video list is passed, so this entry is only useful for the image flow or a video flow
        // started with an empty list.
        pickMedia(activity, hasSelectImages, null, isFromNewsBrokeEdit, permissionListener);
    }


    public static String cameraImagePath;// 拍照保存图片路径

    /**
     * This only registers the callback, so it must run before a permission request is issued. A
     * host that is neither base activity type gets no callback, and denied or granted results are
     * then never handled here.
     */
    public static void pickMedia(final Activity activity, final ArrayList<String> hasSelectImages,
                                 final ArrayList<VideoEntity> videoEntities, final boolean isFromNewsBrokeEdit,
                                 final PermissionListener permissionListener) {

        if (activity instanceof BaseActivity) {
            BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
                @Override
                public void noPermission(List<String> denyPers) {
                    handlePermissionResult(denyPers, activity, hasSelectImages, videoEntities, isFromNewsBrokeEdit, permissionListener);
                }
            };
            ((BaseActivity) activity).setPermissionCallback(permissionCallback);
        } else if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
                @Override
                public void noPermission(List<String> denyPers) {
                    handlePermissionResult(denyPers, activity, hasSelectImages, videoEntities, isFromNewsBrokeEdit, permissionListener);
                }
            };
            ((BaseFragmentActivity) activity).setPermissionCallback(permissionCallback);
        }
    }

    public static void handlePermissionResult(List<String> denyPers, Activity activity, ArrayList<String> hasSelectImages, ArrayList<VideoEntity> videoEntities, boolean isFromNewsBrokeEdit, PermissionListener permissionListener) {

        // An empty denial list means every requested permission was granted, so the pending choice
        // saved in the static fields is carried out.
        if (denyPers.size() == 0) {// 选择图片
            if (mediaType == 0) {
                launchCameraOrSelect(activity, hasSelectImages, isCamera, maxCount);

            }
            // 选择视频或录制
            else if (mediaType == 1) {
                startVideoUpload(activity, videoEntities, isRecord, isFromNewsBrokeEdit);

            }


            // The listener is told about the grant too, with the empty list, after the screen has
            // been launched.
            if (permissionListener != null)
                permissionListener.noPermission(denyPers);
        } else {
            // The dialog is shown only when the system would not show its own rationale for the
            // first denied permission. Later denials in the list are not inspected.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, denyPers.get(0))) {
                ActivityUtils.showPermDialog(activity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {

                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        // Both buttons close nothing else; the user must grant the permission from
                        // the dialog's own flow or from settings.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    // 开始录音
    public static void startAudioRecord(Fragment activity, List<AudioEntity> list, ArrayList<BrokeMediaIndex> mediaList, boolean isFromNewsBrokeEdit) {
        // The fragment starts the activity, so the result returns to the fragment's
        // onActivityResult with request code 102. The list argument is not put into the intent.
        Intent intent = new Intent(activity.getActivity(), BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        intent.putExtra("mediaList", mediaList);
        activity.startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(activity.getActivity(), 0);
    }

    /**
     * 展示图片选择对话框
     */
    public static void showImagePickDialog(final Activity activity, final ArrayList<String> hasSelectImages, final int max) {
        // The limit checked is exactly nine already selected images, not the max argument.
        if (hasSelectImages.size() == 9) {
            ToastUtils.show(activity, activity.getString(R.string.audio_not_gt_nine));
            return;
        }
        // Option index 0 is the camera and index 1 is the gallery; any other index does nothing.
        DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            @Override
            public void onClickOption(int which) {
                switch (which) {
                    case 0: // 拍照
                        checkCameraPermissionAndPick(activity, hasSelectImages, true, max);
                        break;
                    case 1: // 图库选择
                        checkCameraPermissionAndPick(activity, hasSelectImages, false, max);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //  检查拍照权限
    public static void checkCameraPermissionAndPick(Activity activity, ArrayList<String> hasSelectImages, boolean camera, int max) {
        // These are stored before the check because, if a request is needed, the later callback
        // reads them instead of the arguments.
        isCamera = camera;
        maxCount = max;
        String[] perms = {Manifest.permission.CAMERA};
        if (hasPermissions(activity, perms)) {
            // 启动拍照或图库选择
            launchCameraOrSelect(activity, hasSelectImages, camera, max);
        }
    }


    //  检查拍照权限（Fragment）
    public static void checkCameraPermissionForFragment(Fragment fragment, ArrayList<String> hasSelectImages, ArrayList<BrokeMediaIndex> mediaList, boolean camera) {
        isCamera = camera;
        String[] perms = {Manifest.permission.CAMERA};
        if (hasPermissions(fragment.getActivity(), perms)) {
            // 启动拍照或图库选择
            launchCameraOrSelectForFragment(fragment, hasSelectImages, mediaList, camera);
        }
    }

    // 判断是否有权限
    public static boolean hasPermissions(Activity activity, String[] perms) {
        // Below Android 6.0 permissions are granted at install time, so no runtime check or
        // request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> needPerms = new ArrayList<>();
        for (String per : perms) {
            if (ContextCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                needPerms.add(per);
            }
        }
        if (needPerms.size() > 0) {
            // All of the given permissions are requested, not only the missing ones, with request
            // code 100. The answer arrives later through the activity, so false here means the
            // caller must wait for the callback rather than launch.
            ActivityCompat.requestPermissions(activity, perms, 100);
            return false;
        }
        return true;
    }


    //相机或相册
    public static void launchCameraOrSelect(Activity activity, ArrayList<String> hasSelectImages, boolean isCamera, int max) {
        // 拍照
        if (isCamera) {
            // The file name comes from the current time in milliseconds, so a value of
            // 1234567890123 gives 1234567890123.jpg. The name is kept in the static field so the
            // result handler can find the photo.
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(activity, 103, cameraImagePath);
        }
        // 图库选择
        else {
            // The gallery screen is started with a count of 1, not with max.
            ActivityUtils.startSelectImageActivity(activity, hasSelectImages, 1, 104);
        }
    }

    //Fragment 中拍照或相册
    public static void launchCameraOrSelectForFragment(Fragment fragment, ArrayList<String> hasSelectImages, ArrayList<BrokeMediaIndex> mediaList, boolean isCamera) {
        // 拍照
        if (isCamera) {
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            // The photo result is delivered to the fragment under request code 103, with the same
            // time-based file name as the activity path.
            MediaUtils.startCamera(fragment, 103, cameraImagePath);
        }
        // 图库选择
        else {
            ActivityUtils.startSelectImageActivity(fragment, hasSelectImages, mediaList, 104);
        }
    }

    //Fragment 中视频拍摄、录制权限
    public static void checkVideoPermissionForFragment(Fragment fragment, ArrayList<VideoEntity> videoEntities, ArrayList<BrokeMediaIndex> mediaList, boolean camera, boolean isFromNewsBrokeEdit) {
        // The type is set before the check so that a delayed permission callback launches the
        // video screen rather than the image one.
        mediaType = 1;
        isRecord = camera;
        String[] perms = {Manifest.permission.CAMERA};
        if (hasPermissions(fragment.getActivity(), perms)) {
            // 启动摄像或录制
            startVideoUploadForFragment(fragment, videoEntities, mediaList, camera, isFromNewsBrokeEdit);
        }
    }


    // 启动视频上传
    public static void startVideoUpload(Activity activity, ArrayList<VideoEntity> videoEntities, boolean isRecord, boolean isFromNewsBrokeEdit) {
        Intent intent = new Intent(activity, VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        // The current video list goes to the upload screen under "list". The result comes back
        // with request code 101.
        intent.putParcelableArrayListExtra("list", videoEntities);
        activity.startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    // Fragment 中启动视频上传
    public static void startVideoUploadForFragment(Fragment fragment, ArrayList<VideoEntity> videoEntities, ArrayList<BrokeMediaIndex> mediaList, boolean isRecord, boolean isFromNewsBrokeEdit) {
        Intent intent = new Intent(fragment.getActivity(), VideoUploadActivity.class);
        intent.putExtra("isRecord", isRecord);
        intent.putExtra("isFromNewsBrokeEdit", isFromNewsBrokeEdit);
        intent.putParcelableArrayListExtra("list", videoEntities);
        // The fragment variant also passes the combined media index list so the upload screen can
        // see what is already attached.
        intent.putExtra("mediaList", mediaList);
        fragment.startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }
}
