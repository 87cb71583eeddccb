/*
 * Runs the signed-in user's "my" page on top of MineBaseFragment: it styles the inherited header
 * views, wires the follow, important-news, sync and cancellation rows, and shows a red dot while
 * the push list is unread. Changing the avatar goes camera or gallery, then crop (request 602),
 * then a decode of the cropped PNG on the UI thread, a save on a worker thread, and an upload
 * whose result updates the cached account and posts a login event on EventBus. captureTime is
 * shared state: the camera JPEG and the crop PNG names are both built from it, so it must not
 * change between launching the camera and handling the results. progressDialog stays up from the
 * start of the save until the upload succeeds or fails.
 */
package app.news.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.article.web.PropertyFollowHelper;

import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.FiveCollectsNewsActivity;
import com.drabetro.cloud.activities.FiveImportNewsActivity;
import com.drabetro.cloud.activities.MyDetailPropertyActivity;
import com.drabetro.cloud.activities.UserAgreementPrivacyActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyFragment extends MineBaseFragment {

    private View importantNewsView;
    /**
     * File-name stem for both the camera output (captureTime.jpg) and the crop output
     * (captureTime.png) under AppConfig.IMAGE_FLODER_PATH.
     */
    private long captureTime;
    /**
     * Crop destination, rebuilt on every onActivityResult and read back by saveCroppedImage after
     * the crop finishes.
     */
    private Uri imageUri;
    private TextView importantNewsIndicator;
    /**
     * One progress dialog created in initView and reused; saveCroppedImage shows it, and the
     * save-failure path or the upload callbacks dismiss it.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_my;
    }

    @Override
    protected void initView(View view) {
        // Runs the parent setup first, then recolours the inherited topLayout, avatarImage and
        // accentText.
        super.initView(view);
        topLayout.setBackgroundColor(Color.WHITE);
        avatarImage.setBackgroundColor(Color.WHITE);
        accentText.setTextColor(getResources().getColor(R.color.color_e84827));

        View myFollowLayout = findView(R.id.my_follow_layout);
        myFollowLayout.setOnClickListener(this);

        importantNewsIndicator = (TextView) findView(R.id.my_important_news_indicator);
        // A 6 by 6 circle whose gradient runs from red to red, so the dot is solid red.
        importantNewsIndicator.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT));
        importantNewsView = findView(R.id.my_important_news);
        importantNewsView.setOnClickListener(this);

        findView(R.id.my_cancellation_layout).setOnClickListener(this);

        TextView tv_cancellationRight = (TextView) findView(R.id.my_cancellation_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_cancellationRight, R.string.text_icon_scroll_right);

        TextView my_important_news_right = (TextView) findView(R.id.my_important_news_right);
        BgTool.setTextColorAndIcon(currentActivity, my_important_news_right, R.string.text_icon_scroll_right);
        // Guests tapping the avatar are sent to login; signed-in users open the account editor.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录情况下，跳到登录页面登录
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                    return;
                }
                openActivity(EditAccountActivity.class);

            }
        });
        TextView tv_aboutRight = (TextView) findView(R.id.my_sync_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_aboutRight, R.string.text_icon_scroll_right);

        findView(R.id.my_sync_layout).setOnClickListener(this);

        // The message is null here; the same dialog instance is shown for every avatar save and
        // upload.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);

        // Registers the callback that launches the camera once camera permission is granted.
        setPermissionCallback(cameraPermissionCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the dot and the cancellation row match the read flag and
        // login state after returning from other screens.
        refreshPushIndicator();
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    private void refreshPushIndicator() {
        boolean isReaded = SharePreferenceHelper.getPushListReaded(currentActivity);
        importantNewsIndicator.setVisibility(isReaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the follow list with the app's standard transition animation.
            case R.id.my_follow_layout:
                Intent intent = new Intent(currentActivity, MyDetailPropertyActivity.class);

                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.my_important_news:
                startActivity(new Intent(currentActivity, FiveImportNewsActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                // Marks the push list as read and stores the start time in seconds, for example
                // 1700000000123 ms divided by 1000 gives 1700000000, then hides the dot right away
                // instead of waiting for onResume.
                SharePreferenceHelper.setPushListReaded(currentActivity, true);
                SharePreferenceHelper.setPushListStartDate(currentActivity, System.currentTimeMillis() / 1000);
                importantNewsIndicator.setVisibility(View.GONE);
                break;
            case R.id.my_sync_layout:
                onSyncClick();
                break;

            case R.id.my_cancellation_layout:
                // The cancellation row needs a login; return leaves onClick without opening the
                // agreement page.
                if (!ActivityUtils.isLogin(getContext())) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                    return;
                }
                Intent intent2 = new Intent(currentActivity, UserAgreementPrivacyActivity.class);
                // Passes the integer 3 under the "title" extra to UserAgreementPrivacyActivity.
                intent2.putExtra("title", 3);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean allowsGuestAccess() {
        return false;
    }

    @Override
    protected void hideHeaderView() {
        headerView.setVisibility(View.GONE);
    }

    /**
     * Sets the login prompt, then hides or shows the cancellation row by the current login state,
     * as onResume does.
     */
    @Override
    protected void showLoggedOutState() {
        userNameText.setText(R.string.click_to_login);
        if (!AccountUtils.isLogin(getContext())) {
            findView(R.id.my_cancellation_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.my_cancellation_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setDefaultAvatar() {
        avatarImage.setImageResource(R.drawable.person);
    }

    @Override
    protected DisplayImageOptions getAvatarOptions() {
        return ImageOptionsUtils.getOptions(R.drawable.person);
    }

    @Override
    protected void openCollects() {
        openActivity(FiveCollectsNewsActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilt before the result check, so it is set even for cancelled results; it always
        // points at captureTime.png, which is where every crop in this fragment writes.
        imageUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png"));

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri sourceUri;
        switch (requestCode) {
            // The camera wrote captureTime.jpg (see cameraPermissionCallback); it is cropped
            // square (1:1) into imageUri, and that result returns as 602.
            case 600: // 拍照
                sourceUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + captureTime + ".jpg"));
                MediaUtils.startUCrop(this, 602, sourceUri, imageUri, 1, 1, true);
                break;
            case 601: // 选择图片
                // The gallery returns the picked image's Uri in data, which is cropped square into
                // the same imageUri.
                MediaUtils.startUCrop(this, 602, data.getData(), imageUri, 1, 1, true);
                break;
            case 602: // 裁剪完成
                onCropComplete();
                break;
            default:
                break;
        }
    }

    private void onCropComplete() {
        // 保存截取的头像地址
        saveCroppedImage();
        // Deleting is safe here because saveCroppedImage has already decoded the PNG into a bitmap
        // on this thread before it returns; only the copy saved under photoName is uploaded.
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + captureTime + ".png");
    }

    private void saveCroppedImage() {
        // The stem is the current time in milliseconds; uploadThumb is given IMAGE_FLODER_PATH +
        // photoName + ".png" as the saved file.
        final String photoName = System.currentTimeMillis() + "";
        Bitmap bitmap = null;
        if (imageUri != null) {
            InputStream in = null;
            try {
                in = currentActivity.getContentResolver().openInputStream(imageUri);
                // decodeStream returns null for unreadable data, and a missing file leaves bitmap
                // null through the catch; both end in the failure toast below.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (bitmap != null) {
            // Shown before the worker starts, so the user cannot act while the file is written and
            // uploaded.
            progressDialog.show();
            final Bitmap finalBitmap = bitmap;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The file write runs off the UI thread; the bitmap is recycled once saved
                        // because only the file is needed after this.
                        ImageLoaderUtil.saveBitmapToFile(currentActivity, finalBitmap, photoName);
                        finalBitmap.recycle();
                        // The upload and its callbacks that touch views are started from the UI
                        // thread.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadThumb(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    } catch (final IOException e) {
                        e.printStackTrace();
                        // A failed save dismisses the dialog here, because uploadThumb is never
                        // reached to do it.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }
                }
            }.start();
        } else {
            showToast(R.string.select_photo_fail);
        }
    }

    /*
     * 修改头像 上传图片
     */
    private void uploadThumb(String filepath) {
        // An empty path stops before any request and shows the thumb_isnull toast.
        if (StringUtils.isEmpty(filepath)) {
            showToast(R.string.thumb_isnull);
            return;
        }
        // Uploads the file for the current member id; the server's ThumbEntity carries the new
        // avatar URL.
        CTMediaCloudRequest.getInstance().uploadAccountThumb(AccountUtils.getMemberId(currentActivity), filepath,
                ThumbEntity.class, new UploadSubscriber<ThumbEntity>() {
                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        showToast(R.string.requestfail);
                    }

                    @Override
                    public void onSuccess(ThumbEntity thumb) {
                        // On success the cached AccountEntity gets the new thumb URL, the avatar
                        // reloads from that URL, and saveAccount persists the change and tells
                        // other screens.
                        progressDialog.dismiss();
                        // 成功更改头像后，同部缓存
                        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
                        account.setThumb(thumb.getThumb());
                        // 加载头像
                        imageLoader.displayImage(thumb.getThumb(), avatarImage);
                        saveAccount(account);
                    }
                });
    }

    /**
     * Persists the account, then posts LoginAccountEntity(LOGIN, true) so EventBus subscribers
     * refresh their account views.
     */
    private void saveAccount(AccountEntity entity) {
        AccountUtils.setAccountEntity(currentActivity, entity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    private void onSyncClick() {
        // Sync needs a login; guests go to the login page instead of the dialog.
        if (!ActivityUtils.isLogin(currentActivity)) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
        } else {
            showSyncDialog();
        }
    }

    private void showSyncDialog() {
        // Styles the dialog through the bundle: bold positive button in color_3487E5, regular
        // message and negative button, negative in color_666666.
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageBold", false);
        bundle.putSerializable("positiveBold", true);
        bundle.putSerializable("positiveColor", getResources().getColor(R.color.color_3487E5));
        bundle.putSerializable("negativeBold", false);
        bundle.putSerializable("negativeColor", getResources().getColor(R.color.color_666666));
        DialogUtils.getInstance(currentActivity).showFiveAlertDialog(R.string.sync_theme_dialog_message, com.zt.player.R.string.ok, R.string.no, bundle,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // Only the positive button starts the follow sync; both buttons close the
                        // dialog first.
                        PropertyFollowHelper.syncFollow(currentActivity);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Despite its name, noPermission handles every result: an empty denied list means all
     * permissions were granted, so the camera starts with request 600 and file captureTime.jpg,
     * which matches case 600 in onActivityResult. If a permission was denied and Android says no
     * rationale should be shown, as after "don't ask again", an explanation dialog opens whose
     * buttons only dismiss it. A denial that still allows a rationale does nothing.
     */
    BaseFragment.PermissionCallback cameraPermissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermission) {
            if (deniedPermission.size() == 0) {
                MediaUtils.startCamera(MyFragment.this, 600, captureTime + ".jpg");
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, deniedPermission.get(0))) {
                ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };
}
