/*
 * Handles the photo of the member holding the ID card: it is taken with the camera or chosen from
 * the album, previewed, then uploaded. initData restores a chosen path after recreation, loads the
 * account, creates the progress dialog and registers afterVerified on EventBus; onDestroy
 * unregisters it. afterViewInit opens the camera at once. onActivityResult stores the resulting
 * path, and showHandheldImage previews it and recolours the submit button. Submitting sends the
 * path with the member id, and on success opens the result page.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 上传手持身份证照片: the last step of real-name verification, after the two sides of the ID card.
 * The photo of the member holding the card goes up as the "sc" part; the result page then shows
 * the verification as submitted.
 */
public class UploadHandheldIDCardActivity extends BaseActivity {
    /**
     * Also the busy flag: while it shows, another submit is ignored.
     */
    private Dialog progressDialog;
    private RelativeLayout handheldLayout;
    private ImageView handheldImage;
    private ImageView handheldCenterImage;
    private TextView handheldCenterText;
    private Button submitButton;
    private AccountEntity accountEntity;
    /**
     * Empty means no photo yet. The path decides the button colour and whether submit uploads or
     * only shows a hint.
     */
    private String handheldPath;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_upload_handheld_id_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restoring the path lets the chosen photo survive recreation; afterViewInit then shows it
        // again.
        if (savedInstanceState != null) {
            handheldPath = savedInstanceState.getString("handheldPath");
        }
        accountEntity = AccountUtils.getAccountEntity(this);
        // Created once and reused by every upload attempt.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in initData.
        outState.putString("handheldPath", handheldPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so a destroyed screen receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registered by this name in initData. The result page posts the account when the user
     * confirms it, which closes the verification screens.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.Verified);
        handheldLayout = (RelativeLayout) findView(R.id.rl_handheld_photo);
        handheldImage = (ImageView) findView(R.id.handheld_photo);
        handheldCenterImage = (ImageView) findView(R.id.handheld_photo_center_iv);
        handheldCenterText = (TextView) findView(R.id.handheld_photo_center_tv);
        handheldLayout.setOnClickListener(this);
        submitButton = (Button) findView(R.id.next_step);
        submitButton.setOnClickListener(this);
        // The button starts grey here. A restored path recolours it later through
        // showHandheldImage.
        updateSubmitButton();
    }

    @Override
    protected void afterViewInit() {
        if (!TextUtils.isEmpty(handheldPath)) {
            // Brings back the preview of a path restored from saved state.
            showHandheldImage();
        }
        // Like the ID card step, the camera opens at once.
        MediaPicker.isCamera = true;
        // isCamera is a static flag on MediaPicker, so it is set just before the pick call. The
        // empty list means no photo is preselected.
        MediaPicker.pickMediaWithPermission(this, new ArrayList<String>(), false, null);
    }

    /**
     * Grey until a photo is chosen, then the theme colour.
     */
    private void updateSubmitButton() {
        // The cast needs the button's background to be a GradientDrawable; any other drawable
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
        TagViewHelper.setFillColor(drawable, TextUtils.isEmpty(handheldPath)
                ? getResources().getColor(R.color.color_bdbdbd) : ActivityUtils.getThemeColor(this));
    }

    private void showHandheldImage() {
        handheldLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ImageLoaderUtils.displayImage(this, "file://" + handheldPath, handheldImage, R.drawable.loading_default_bg,
                ImageOptionsUtils.getListOptions(9));
        // The placeholder icon and text are hidden once a real photo fills the area.
        handheldCenterImage.setVisibility(View.GONE);
        handheldCenterText.setVisibility(View.GONE);
        updateSubmitButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the previous path and preview.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103://拍照返回
                // The camera file is found by joining the image folder constant with the file name
                // MediaPicker kept.
                handheldPath = AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath;
                MediaUtils.afterCamera(this, handheldPath);
                showHandheldImage();
                break;
            case 104://相册选择返回
                if (data == null)
                    return;
                ArrayList<String> selectedPhoto = data.getStringArrayListExtra("selectPhotos");
                // Only the first selected photo is used. A missing or empty list keeps the
                // previous photo.
                if (selectedPhoto != null && selectedPhoto.size() > 0) {
                    handheldPath = selectedPhoto.get(0);
                    showHandheldImage();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_handheld_photo:
                ArrayList<String> list = new ArrayList<>();
                // The current photo goes to the picker as already chosen, with a limit of one.
                if (!TextUtils.isEmpty(handheldPath)) {
                    list.add(handheldPath);
                }
                MediaPicker.showImagePickDialog(this, list, 1);
                break;
            case R.id.next_step:
                if (TextUtils.isEmpty(handheldPath)) {
                    ToastUtils.show(activity, getResources().getString(R.string.upload_handheld_id_card_photo));
                } else {
                    submitUpload();
                }
                break;
        }
    }

    private void submitUpload() {
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().uploadIDCardPhoto(accountEntity.getMemberid(), null, null, handheldPath, new UploadSubscriber() {
            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onFailure(Throwable e) {
                // The dialog is closed on failure too, so the busy check lets the user submit
                // again with the same path.
                progressDialog.dismiss();
                ToastUtils.show(activity, getResources().getString(R.string.requestfail));
            }

            @Override
            public void onSuccess(Object o) {
                // This screen stays open behind the result page until afterVerified finishes it.
                progressDialog.dismiss();
                // The result page shows "submitted" without looking at the stored cert state.
                Intent intent = new Intent(UploadHandheldIDCardActivity.this, VerifiedEndingActivity.class);
                intent.putExtra("isFromUploadHandheldIDCardActivity", true);
                startActivity(intent);
            }
        });
    }
}
