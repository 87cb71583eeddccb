/*
 * Collects a front and a back photo of an ID card, uploads both, then moves on to the
 * handheld-photo step. A pick result arrives in onActivityResult, which stores the file path in
 * positivePath or negativePath according to currentSide. checkPhotoOrientation then decodes that
 * file on a worker thread and posts the result to imageHandler on the main thread. The handler
 * calls showPositiveImage or showNegativeImage, which size and fill the view and recolor the next
 * button. currentSide and both paths are saved across recreation and shown again in afterViewInit.
 * Any AccountEntity posted on EventBus closes the screen through afterVerified.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.MediaPicker;
import app.util.ImageLoaderUtils;
import app.util.TagViewHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传身份证照片
 */

public class UploadIDCardPhotoActivity extends BaseActivity {
    /**
     * Created once in initData and reused. submitUpload checks isShowing to ignore repeat taps
     * while a request is running.
     */
    private Dialog progressDialog;
    private RelativeLayout positiveLayout;//正面照所在布局
    private RelativeLayout negativeLayout;//反面照所在布局
    private ImageView positiveImage;//正面照
    private ImageView positiveCenterImage;//正面照相机图标
    private TextView positiveCenterText;//正面文字
    private ImageView negativeImage;//反面照
    private ImageView negativeCenterImage;//反面照相机图标
    private TextView negativeCenterText;//反面文字
    private Button nextStepButton;//下一步
    private TextView titleRightText;//常见问题
    /**
     * Read once in initData. It supplies the member id for the upload and the cert_html shown on
     * the common-problem page.
     */
    private AccountEntity accountEntity;
    /**
     * Defaults to 0, so the picker opened in afterViewInit fills the front side. The click
     * handlers change it before each pick, and onActivityResult uses it to decide which path and
     * view to update.
     */
    private int currentSide;//当前图片走的哪边（0：正面，1：反面）
    private String positivePath;
    /**
     * Local file path of the back photo, handled the same way as positivePath.
     */
    private String negativePath;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_id_card_photo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bundle is non-null only when the activity is recreated. The keys match those written
        // in onSaveInstanceState, and afterViewInit shows the restored paths again.
        if (savedInstanceState != null) {
            currentSide = savedInstanceState.getInt("currentSide");
            positivePath = savedInstanceState.getString("positivePath");
            negativePath = savedInstanceState.getString("negativePath");
        }
        accountEntity = AccountUtils.getAccountEntity(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Subscribes afterVerified to AccountEntity events. VerifiedEndingActivity posts its
        // account entity from its buttons, and that post closes this screen.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay in step with the ones read back in initData.
        outState.putInt("currentSide", currentSide);
        outState.putString("positivePath", positivePath);
        outState.putString("negativePath", negativePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData, so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for any posted AccountEntity. The entity is ignored and the screen
     * simply finishes.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.Verified);
        titleRightText = (TextView) findView(R.id.title_right);
        titleRightText.setOnClickListener(this);
        BgTool.setTextBgIcon(this, titleRightText, R.string.txicon_top_back_48);
        BgTool.setTextColorAndIcon(this, titleRightText, R.string.text_icon_common_problem, R.color.color_ffffff, true);
        positiveLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_positive);
        positiveImage = (ImageView) findView(R.id.id_card_photo_positive);
        positiveCenterImage = (ImageView) findView(R.id.id_card_photo_positive_center_iv);
        positiveCenterText = (TextView) findView(R.id.id_card_photo_positive_center_tv);
        negativeLayout = (RelativeLayout) findView(R.id.rl_id_card_photo_negative);
        negativeCenterImage = (ImageView) findView(R.id.id_card_photo_negative_center_iv);
        negativeCenterText = (TextView) findView(R.id.id_card_photo_negative_center_tv);
        negativeImage = (ImageView) findView(R.id.id_card_photo_negative);
        positiveLayout.setOnClickListener(this);
        negativeLayout.setOnClickListener(this);
        nextStepButton = (Button) findView(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // The button starts grey (color_bdbdbd) because no photo is set yet. The show methods
        // switch it to the theme color once both paths are present. The cast requires the button
        // background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
        TagViewHelper.setFillColor(drawable, getResources().getColor(R.color.color_bdbdbd));
    }

    @Override
    protected void afterViewInit() {
        // Restored paths go through the same orientation check, with side 0 or 1 routing the
        // handler to the matching view.
        if (!TextUtils.isEmpty(positivePath)) {
            checkPhotoOrientation(positivePath, 0);
        }
        if (!TextUtils.isEmpty(negativePath)) {
            checkPhotoOrientation(negativePath, 1);
        }
        //进来在拍摄正面照
        MediaPicker.isCamera = true;
        // The empty list means nothing is passed in as already chosen. The outcome comes back
        // through onActivityResult.
        MediaPicker.pickMediaWithPermission(this, new ArrayList<String>(), false, null);
    }

    /**
     * 设置正面照片
     */
    private void showPositiveImage(String path, boolean isHorizontalScreen) {
        setPhotoViewSize(positiveImage, isHorizontalScreen);
        positiveLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderUtils.displayImage(activity, path, positiveImage, R.drawable.loading_default_bg, ImageOptionsUtils.getListOptions(9));
        positiveCenterImage.setVisibility(View.GONE);
        positiveCenterText.setVisibility(View.GONE);
        //判断正反面图片是否有值
        if (StringUtils.isEmpty(positivePath) || StringUtils.isEmpty(negativePath)) {
            GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
            TagViewHelper.setFillColor(drawable, getResources().getColor(R.color.color_bdbdbd));
        } else {
            GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
            TagViewHelper.setFillColor(drawable, ActivityUtils.getThemeColor(UploadIDCardPhotoActivity.this));
        }
    }

    /**
     * 设置反面照片
     */
    private void showNegativeImage(String path, boolean isHorizontalScreen) {
        // Mirrors showPositiveImage for the back side, but uses the id_card_photo_negative
        // drawable as the placeholder while loading.
        setPhotoViewSize(negativeImage, isHorizontalScreen);
        negativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderUtils.displayImage(activity, path, negativeImage, R.drawable.id_card_photo_negative, ImageOptionsUtils.getListOptions(12));
        negativeCenterImage.setVisibility(View.GONE);
        negativeCenterText.setVisibility(View.GONE);
        //判断正反面图片是否有值
        if (StringUtils.isEmpty(positivePath) || StringUtils.isEmpty(negativePath)) {
            GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
            TagViewHelper.setFillColor(drawable, getResources().getColor(R.color.color_bdbdbd));
        } else {
            GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
            TagViewHelper.setFillColor(drawable, ActivityUtils.getThemeColor(UploadIDCardPhotoActivity.this));
        }
    }

    /**
     * Landscape photos get a 204dp by 153dp box and portrait photos a 115dp by 153dp box. Only the
     * width differs, and both are centered in the parent layout.
     */
    private void setPhotoViewSize(ImageView iv, boolean isHorizontalScreen) {
        if (isHorizontalScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_204DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DIMEN_115DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_153DP));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here early, so the previous path and view stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103://拍照返回
                // Camera results are found by joining AppConfig.IMAGE_FLODER_PATH with
                // MediaPicker.cameraImagePath. The same joined path is handed to afterCamera and
                // then stored for the side being filled.
                MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath);
                if (currentSide == 0) {
                    positivePath = AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath;
                    checkPhotoOrientation(positivePath, 0);
                } else {
                    negativePath = AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath;
                    checkPhotoOrientation(negativePath, 1);
                }
                break;
            case 104://相册选择返回
                // A gallery result with no intent is ignored, leaving the current photo in place.
                if (data == null)
                    return;
                // Only the first entry of the "selectPhotos" list is used. An empty list changes
                // nothing.
                ArrayList<String> selectedPhoto = data.getStringArrayListExtra("selectPhotos");
                if (selectedPhoto.size() > 0) {
                    if (currentSide == 0) {
                        positivePath = selectedPhoto.get(0);
                        checkPhotoOrientation(positivePath, 0);
                    } else {
                        negativePath = selectedPhoto.get(0);
                        checkPhotoOrientation(negativePath, 1);
                    }
                }
                break;
        }
    }

    /**
     * Decodes the whole file on a new thread so the main thread is not blocked. If the file is
     * missing or fails to decode, isHorizontalScreen stays false. A message is still posted, so
     * the view shows the portrait size.
     */
    private void checkPhotoOrientation(final String path, final int side) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isHorizontalScreen = false;
                File file = new File(path);
                if (file != null && file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    if (bm != null) {
                        // Integer division yields 0 only when width is less than height. For
                        // example, 4000/3000 gives 1 (landscape), 3000/4000 gives 0 (portrait),
                        // and a square 1000/1000 gives 1 (landscape).
                        int widthRatio = bm.getWidth() / bm.getHeight();
                        if (widthRatio != 0) {
                            isHorizontalScreen = true;
                        }
                    }
                }
                // arg1 carries the side (0 front, 1 back) and obj carries the boxed orientation
                // flag.
                Message msg = Message.obtain();
                // This what value must match the check in imageHandler, or the message is dropped.
                msg.what = 123456;
                msg.arg1 = side;
                msg.obj = isHorizontalScreen;
                imageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Bound to the main looper, so the view updates triggered by worker threads run on the UI
     * thread.
     */
    private Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 123456) {
                boolean isHorizontalScreen = (Boolean) msg.obj;
                // Uses the side as it was when decoding started, not when the message arrives.
                if (msg.arg1 == 0) {
                    showPositiveImage("file://" + positivePath, isHorizontalScreen);
                } else {
                    showNegativeImage("file://" + negativePath, isHorizontalScreen);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        ArrayList<String> list;
        switch (v.getId()) {
            case R.id.rl_id_card_photo_positive:
                // currentSide must be set before the dialog opens, so that onActivityResult stores
                // the returned path in the right field.
                currentSide = 0;
                list = new ArrayList<>();
                // The list carries the current front path, if any, to the pick dialog.
                if (!TextUtils.isEmpty(positivePath)) {
                    list.add(positivePath);
                }
                MediaPicker.showImagePickDialog(this, list, 1);
                break;
            case R.id.rl_id_card_photo_negative:
                currentSide = 1;
                list = new ArrayList<>();
                if (!TextUtils.isEmpty(negativePath)) {
                    list.add(negativePath);
                }
                MediaPicker.showImagePickDialog(this, list, 1);
                break;
            case R.id.next_step:
                // The front photo is checked first. With both photos missing, only the front-photo
                // toast appears.
                if (StringUtils.isEmpty(positivePath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_positive));
                } else if (StringUtils.isEmpty(negativePath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_id_card_photo_negative));
                } else {
                    submitUpload();
                }
                break;
            case R.id.title_right:
                Intent linkIntent = new Intent(UploadIDCardPhotoActivity.this, LinkActivity.class);
                linkIntent.putExtra("isShareVisi", false);//不显示分享按钮
                // The common-problem page is built from the account's cert_html, with the share
                // button hidden.
                linkIntent.putExtra("html", accountEntity.getCert_html());
                linkIntent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(linkIntent);
                break;
        }
    }

    /**
     * 提交附件
     */
    private void submitUpload() {
        // Prevents a second upload while the progress dialog from an earlier one is still showing.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        // Sends the member id and both local paths. Progress callbacks are ignored.
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(accountEntity.getMemberid(), positivePath, negativePath, null, new UploadSubscriber() {
            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onFailure(Throwable e) {
                // On failure, both paths are kept, so the user can tap next again to retry.
                progressDialog.dismiss();
                ToastUtils.show(activity, getResources().getString(R.string.requestfail));
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // This screen stays open after success. It closes later, when an AccountEntity is
                // posted and afterVerified runs.
                startActivity(new Intent(UploadIDCardPhotoActivity.this, UploadHandheldIDCardActivity.class));
            }
        });
    }
}
