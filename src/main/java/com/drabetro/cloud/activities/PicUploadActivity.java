/*
 * Lets the user gather photos from the camera or a gallery picker, up to a maximum count, and
 * hands the chosen file paths back on send or cancel. Two lists are kept in step: photoPaths is
 * everything shown in the horizontal strip, and selectedPhotos is the subset currently chosen.
 * Camera and gallery results feed both lists, while taps on the strip change only selectedPhotos.
 * On opening, the screen goes straight to the camera or the gallery. Every exit goes through
 * sendResult, which either sets an activity result or posts an EventBus message, then finishes.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.fragments.GalleryItemFragment;

import com.drabetro.cloud.adapters.SelectedPhotoAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.views.HorizontalListView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PicUploadActivity extends BaseFragmentActivity implements GalleryItemFragment.OnItemSelectListener {

    /**
     * File name only, not the full path, that the camera is told to write. onActivityResult
     * prefixes it with AppConfig.IMAGE_FLODER_PATH, so it must not change between openCamera and
     * the camera's result.
     */
    private String cameraImagePath = "";
    private LinearLayout cameraLayout, galleryLayout, sendLayout;
    private TextView cancelText, sendText;
    private HorizontalListView pictureList;
    /**
     * Paths currently chosen. This is the list sendResult returns and the one every maxCount check
     * counts.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Every path shown in the strip, chosen or not. The adapter holds this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<String> photoPaths;
    private SelectedPhotoAdapter adapter;
    /**
     * Cap on chosen photos. initData overwrites it from the "max" extra, which defaults to 9.
     */
    private int maxCount = 9;
    /**
     * When true, sendResult answers with an activity result; when false, it answers with an
     * EventBus message.
     */
    private boolean isEditHeadIcon;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and treated as a cancel, so the caller always receives a cancel answer
        // rather than a bare finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendResult(boolean isSuccess) {
        if (isEditHeadIcon) {
            if (isSuccess) {
                // The chosen paths travel under the key "strSelectPhotos".
                Intent intent = new Intent();
                intent.putStringArrayListExtra("strSelectPhotos", selectedPhotos);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            // The page that asked gets the result through its web view.
            Message mes = Message.obtain();
            if (isSuccess) {
                // On success, the selected list itself becomes the message object, posted with
                // what 202.
                mes.what = 202;
                mes.obj = selectedPhotos;
                EventBus.getDefault().post(new EBJssdkEntity(mes));
            } else {
                // On cancel, a JSON payload naming method "photoSelect" with status "cancel" is
                // built and posted with what 200. If serialisation throws, nothing is posted, but
                // the activity still finishes.
                JsSdkEntity<JsSdkPictureEntity> data = new JsSdkEntity<>();
                data.setMethod("photoSelect");
                JsSdkPictureEntity pictureEntity = new JsSdkPictureEntity();
                pictureEntity.setStatus("cancel");
                data.setData(pictureEntity);
                try {
                    String jsonString = FastJsonTools.createJsonString(data);
                    mes.what = 200;
                    mes.obj = jsonString;
                    EventBus.getDefault().post(new EBJssdkEntity(mes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached in every branch, so any call to sendResult closes the screen.
        finishActi(this, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pictureupload_camera:
                openCamera();
                break;
            case R.id.pictureupload_gallery:
                openGallery();
                break;
            case R.id.pictureupload_cancel:
                sendResult(false);
                break;
            case R.id.pictureupload_send_layout:
                sendResult(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_camerapic;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing "max" extra keeps the default of 9.
        maxCount = getIntent().getIntExtra("max", 9);
        isEditHeadIcon = getIntent().getBooleanExtra("isEditHeadIcon", false);
    }

    @Override
    protected void initView() {
        cameraLayout = (LinearLayout) findView(R.id.pictureupload_camera);
        galleryLayout = (LinearLayout) findView(R.id.pictureupload_gallery);
        pictureList = (HorizontalListView) findView(R.id.pictureupload_list);
        cancelText = (TextView) findView(R.id.pictureupload_cancel);
        sendText = (TextView) findView(R.id.pictureupload_send);
        sendLayout = (LinearLayout) findView(R.id.pictureupload_send_layout);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The lists are created here, before openCamera or openGallery runs, because both read
        // selectedPhotos.size().
        selectedPhotos = new ArrayList<>();
        photoPaths = new ArrayList<>();
        adapter = new SelectedPhotoAdapter();
        adapter.setList(this, photoPaths);
        pictureList.setAdapter(adapter);
        if (getIntent().getBooleanExtra("isCamera", false)) {
            openCamera();
        } else {
            openGallery();
        }
    }

    private void openCamera() {
        // The picker opens only while the count is below maxCount. With max 9 and 9 photos chosen,
        // only the toast appears.
        if (selectedPhotos.size() < maxCount) {
            // A millisecond timestamp plus ".jpg" gives each shot its own name. Request code 100
            // is matched in onActivityResult.
            cameraImagePath = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 100, cameraImagePath);
        } else {
            showMaxToast();
        }
    }

    private void openGallery() {
        if (selectedPhotos.size() < maxCount) {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", maxCount);
            // Passes the current selection under "selectPhotos". The list the gallery returns
            // under the same key replaces both lists when it comes back with request code 101.
            intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
            startActivityForResult(intent, 101);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            showMaxToast();
        }
    }

    public void showMaxToast() {
        // The message is the left text, then maxCount, then the right text.
        ToastUtils.show(this, getString(R.string.select_image_left) + maxCount + getString(R.string.select_image_right));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // A camera result appends its full path to both lists, so a new shot starts
                    // out chosen.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    selectedPhotos.add(AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + cameraImagePath);
                    adapter.updateSelection(this, photoPaths, selectedPhotos, this);
                    break;
                case 101:
                    // A gallery result replaces both lists wholesale with the returned selection,
                    // rather than merging with what was there.
                    selectedPhotos.clear();
                    photoPaths.clear();
                    selectedPhotos.addAll(data.getStringArrayListExtra("selectPhotos"));
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    adapter.updateSelection(this, photoPaths, selectedPhotos, this);
                    break;
            }
        } else {
            // When a picker is dismissed and nothing has been chosen yet, the whole screen
            // cancels, so closing the first picker never leaves an empty screen behind. If photos
            // are already chosen, the screen stays open.
            if (selectedPhotos.isEmpty()) {
                sendResult(false);
            }
        }
        // Runs after every outcome, so the send control always matches selectedPhotos.
        updateSendButton();
    }

    @Override
    public void onItemDeselect(int position) {
        String selectedPhoto = photoPaths.get(position);
        // Blocks only the case where the limit is reached and the tapped photo is not chosen. With
        // max 9 and 9 chosen, tapping a chosen photo removes it, leaving 8, while tapping an
        // unchosen one shows the toast.
        if (!(selectedPhotos.size() >= maxCount && !selectedPhotos.contains(selectedPhoto))) {
            if (selectedPhotos.contains(selectedPhoto)) {
                selectedPhotos.remove(selectedPhoto);
            } else {
                selectedPhotos.add(selectedPhoto);
            }
            updateSendButton();
        } else {
            showMaxToast();
        }
    }

    @Override
    public void onItemSelect(int position) {

    }

    /**
     * 更新提交按钮
     */
    private void updateSendButton() {
        // An empty selection disables send and shows the plain label. Otherwise send is enabled
        // and the count is appended, so 3 chosen photos give the label, the left text, "3" and the
        // right text.
        if (selectedPhotos.isEmpty()) {
            sendLayout.setEnabled(false);
            sendText.setTextColor(getResources().getColor(R.color.color_262626));
            sendText.setText(getString(R.string.gallery_submit));
        } else {
            sendLayout.setEnabled(true);
            sendText.setTextColor(getResources().getColor(R.color.color_04be02));
            sendText.setText(getString(R.string.gallery_submit) + getString(R.string.gallery_submit_left) + selectedPhotos.size() + getString(R.string.gallery_submit_right));
        }
    }
}
