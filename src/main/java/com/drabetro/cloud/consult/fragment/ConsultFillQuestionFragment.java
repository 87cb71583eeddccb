/*
 * Collects a consultation question made of a title, body text, attached photos, videos and audio
 * clips, an address and a public or hidden flag, and hands it to an upload callback after a
 * server-side sensitive-word check. Attachments live twice: in per-type lists (photoPaths,
 * videoList, audioList) and in one ordered mediaList that the three-column grid shows, and both
 * are updated from activity results and EventBus delete events. Image and video picks go through
 * an option dialog, then a permission check, and the permission callback launches the picker
 * chosen in pendingPickType. Each text change and each tab resume reports form validity to the
 * ConsultActionCallback. initData must run before initView, because the grid adapter is handed
 * mediaList there.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.web.MediaPicker;
import app.article.web.ReplyUtils;

import app.consult.adapter.OptionDialogUtils;
import app.consult.callback.ConsultActionCallback;
import app.consult.callback.UploadFileCallback;
import consult.adapter.BrokeMediaAdapter;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.broken.activities.NewsBrokeVideoActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.activity.ConsultPlayAudioActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.entity.EBConsultDeleteFileEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.views.CenterDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.flyco.roundview.RoundTextView;
import com.tencent.map.geolocation.TencentLocation;
import com.calnolor.cj_yun.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsultFillQuestionFragment extends BaseFragment implements ListLayout.ItemClickListener {
    /**
     * Which picker the permission callback launches once access is granted: 0 for images, 1 for
     * videos. It is set just before each permission check.
     */
    private int pendingPickType;
    /**
     * True when option 0 (take photo) was chosen in the image dialog and false for the album.
     */
    private boolean useCamera;
    private boolean useCameraForVideo;
    /**
     * Location read once in initData. When it is null, the address row shows the add-location
     * prompt instead of an address.
     */
    private TencentLocation location;
    protected TextView picIcon;
    protected TextView locationText;
    protected TextView audioIcon;
    protected TextView videoIcon;
    protected TextView locationIcon;
    protected TextView editType;
    protected TextView editTypeIcon;
    protected EditText titleEdit;
    protected EditText contentEdit;
    protected RecyclerView mediaRecyclerView;
    protected ArrayList<VideoEntity> videoList;
    protected List<AudioEntity> audioList;
    protected ArrayList<String> photoPaths;
    /**
     * All attachments in display order, mixing images, videos and audio. Entries are matched to
     * the per-type lists by path.
     */
    protected ArrayList<BrokeMediaIndex> mediaList;
    protected Fragment hostFragment;
    /**
     * 0 means the question is public and 1 means it is hidden, following the labels toggleEditType
     * shows. The value is copied into uploadEntity on submit.
     */
    protected int secedeState;

    /**
     * Lets the host supply an entity in advance. checkSensitiveWords fills and reuses it and only
     * creates one when none is set.
     */
    public void setUploadEntity(ConsultUploadFileEntity uploadEntitys) {
        this.uploadEntity = uploadEntitys;
    }

    public ConsultUploadFileEntity getUploadEntity() {
        return uploadEntity;
    }

    protected BrokeMediaAdapter mediaAdapter;
    private ConsultActionCallback fillListener;
    /**
     * Last validity result pushed to fillListener. It is true only when both the trimmed title and
     * the trimmed content are non-empty.
     */
    public boolean formValid;
    private ConsultUploadFileEntity uploadEntity;
    /**
     * Address text sent with the question. It is built from the cached location or taken from the
     * map picker, and stays null when neither supplies one.
     */
    private String submitAddress;
    /**
     * An empty permission list means every needed permission is granted, so the picker for
     * pendingPickType is launched at once. Otherwise only the first denied permission is checked,
     * and the explanatory dialog appears only when the system would not show its own rationale;
     * the dialog's positive button just closes it.
     */
    BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            if (permissions.size() == 0) {
                if (pendingPickType == 0) {
                    MediaPicker.launchCameraOrSelectForFragment(hostFragment, photoPaths, mediaList, useCamera);
                } else if (pendingPickType == 1) {
                    MediaPicker.startVideoUploadForFragment(hostFragment, videoList, mediaList, useCameraForVideo, true);
                }
                return;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions.get(0)))
                ActivityUtils.showPermDialog(currentActivity, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_fill_question_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.getBoolean("isConsult", false);
        }
        // Kept as a field so the picker helpers and startActivityForResult calls route results
        // back to this fragment's onActivityResult.
        hostFragment = this;
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        photoPaths = new ArrayList<>();
        mediaList = new ArrayList<>();
        // Snapshot only, with no updates; afterViewInit turns it into the address text.
        location = LocationUtils.getInstance().getLocation();
        // Registers the handler by method name for EBConsultDeleteFileEntity events. It is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this, "afterDeleteFile", EBConsultDeleteFileEntity.class);
    }

    @Override
    protected void initView(View view) {
        picIcon = (TextView) findView(R.id.pic_icon);
        audioIcon = (TextView) findView(R.id.audio_icon);
        videoIcon = (TextView) findView(R.id.video_icon);
        picIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, picIcon, R.string.text_icon_broke_edit_image);
        BgTool.setTextColorAndIcon(currentActivity, audioIcon, R.string.text_icon_comment_microphone);
        BgTool.setTextColorAndIcon(currentActivity, videoIcon, R.string.text_icon_broke_edit_video);
        findView(R.id.location_layout).setOnClickListener(this);
        locationIcon = (TextView) findView(R.id.location_icon);
        BgTool.setTextColorAndIcon(currentActivity, locationIcon, R.string.text_icon_comment_location);
        locationText = (TextView) findView(R.id.location_text);
        findView(R.id.ll_edit_type).setOnClickListener(this);
        editType = (TextView) findView(R.id.edit_type);
        editTypeIcon = (TextView) findView(R.id.edit_type_icon);
        BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);
        titleEdit = (EditText) findView(R.id.et_title);
        contentEdit = (EditText) findView(R.id.et_content);
        mediaRecyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Three attachments per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(currentActivity, 3);
        mediaRecyclerView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is disabled so the grid does not scroll on its own and the scrolling
        // parent moves it together with the form.
        mediaRecyclerView.setNestedScrollingEnabled(false);
        mediaAdapter = new BrokeMediaAdapter(currentActivity, mediaRecyclerView);
        mediaAdapter.setData(mediaList);
        mediaAdapter.setItemClickListener(this);
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    @Override
    protected void afterViewInit() {
        this.setPermissionCallback(permissionCallback);
        titleEdit.addTextChangedListener(new FillTextWatcher(titleEdit));
        contentEdit.addTextChangedListener(new FillTextWatcher(contentEdit));
        // Each address part equal to "Unknown" becomes an empty string before the parts are joined
        // without separators. For example, province "P", city "Unknown" and district "D" give "PD"
        // when street and number are also empty.
        if (location != null) {
            String longitude = location.getLongitude() + "";
            String latitude = location.getLatitude() + "";
            String province = ("Unknown".equals(location.getProvince()) ? "" : location.getProvince());
            String city = ("Unknown".equals(location.getCity()) ? "" : location.getCity());
            String district = ("Unknown".equals(location.getDistrict()) ? "" : location.getDistrict());
            String street = ("Unknown".equals(location.getStreet()) ? "" : location.getStreet());
            String streetNo = ("Unknown".equals(location.getStreetNo()) ? "" : location.getStreetNo());
            submitAddress = province + city + district + street + streetNo;
            locationText.setText(submitAddress);
        } else {
            locationText.setText(R.string.add_location);
        }
    }

    /**
     * Sends the trimmed title and content joined by three spaces, so one request checks both
     * fields. On success the form is copied into uploadEntity and passed to the callback. On
     * failure a CmsException carries the offending words and a code that the dialog uses to choose
     * between blocking and confirmable submission.
     */
    public void checkSensitiveWords(UploadFileCallback sensitiveWordListener) {
        String checkWords = titleEdit.getText().toString().trim() + "   " + contentEdit.getText().toString().trim();
        CTMediaCloudRequest.getInstance()
                .isContainSensitiveWord(checkWords, ReplySensitive.class,
                        new ErrorInfoSubscriber<ReplySensitive>(currentActivity) {
                            @Override
                            public void onSuccess(ReplySensitive replySensitive) {
                                if (uploadEntity == null)
                                    uploadEntity = new ConsultUploadFileEntity();
                                // The media list is set only when non-empty, so an entity that
                                // arrives with media keeps that media when the form has none.
                                if (mediaList != null && mediaList.size() > 0) {
                                    uploadEntity.setMediaList(mediaList);
                                }
                                uploadEntity.setTitle(titleEdit.getText().toString().trim());
                                uploadEntity.setContent(contentEdit.getText().toString().trim());
                                uploadEntity.setSubmit_address(submitAddress);
                                uploadEntity.setSecede(secedeState);
                                if (sensitiveWordListener != null)
                                    sensitiveWordListener.onUpload(uploadEntity);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if (e instanceof CmsException) {
                                    try {
                                        // The exception info is parsed into a word list for the
                                        // dialog. If parsing throws, a toast shows the wrapped
                                        // throwable's message instead.
                                        showSensitiveDialog(ReplyUtils.parseSensitiveWords((((CmsException) e).getInfo())), ((CmsException) e).getCode(), sensitiveWordListener);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        ToastUtils.show(currentActivity, ((CmsException) e).getThrowable().getMessage());
                                    }
                                } else {
                                    ToastUtils.show(currentActivity, e.getMessage());
                                }
                            }
                        });
    }

    /**
     * Code 0 shows a single button that only closes the dialog, so the question cannot be sent.
     * Any other code offers cancel and confirm, and confirm forces the upload with the same field
     * copying as a successful check.
     */
    private void showSensitiveDialog(String listString, int codeResult, UploadFileCallback sensitiveWordListener) {
        View view = View.inflate(currentActivity, R.layout.sensitive_remind_layout, null);
        CenterDialog centerInDialog = new CenterDialog(currentActivity, view);
        TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txtRemind = (TextView) view.findViewById(R.id.txt_remind);
        View line = view.findViewById(R.id.line);
        txtCancel.setOnClickListener(v1 -> {
            centerInDialog.dismiss();
        });
        TextView txtConfirm = (TextView) view.findViewById(R.id.txt_confirm);
        txtConfirm.setOnClickListener(v -> {
            if (sensitiveWordListener != null) {
                if (currentActivity != null && currentActivity instanceof ConsultEditTabActivity) {
                    ((ConsultEditTabActivity) currentActivity).setForceSensitive("1");
                }
                if (uploadEntity == null)
                    uploadEntity = new ConsultUploadFileEntity();
                if (mediaList != null && mediaList.size() > 0) {
                    uploadEntity.setMediaList(mediaList);
                }
                uploadEntity.setTitle(titleEdit.getText().toString().trim());
                uploadEntity.setContent(contentEdit.getText().toString().trim());
                uploadEntity.setSubmit_address(submitAddress);
                uploadEntity.setSecede(secedeState);
                sensitiveWordListener.onUpload(uploadEntity);
            }
            centerInDialog.dismiss();
        });
        TextView txtSingleConfirm = (TextView) view.findViewById(R.id.txt_single_confirm);
        txtSingleConfirm.setOnClickListener((v) -> {
            centerInDialog.dismiss();
        });
        if (codeResult == 0) {
            txtRemind.setText(getResources().getString(R.string.contains_sensitive_words_please_retry));
            txtCancel.setVisibility(View.GONE);
            txtConfirm.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            txtSingleConfirm.setVisibility(View.VISIBLE);
        } else {
            txtRemind.setText(getResources().getString(R.string.contains_sensitive_words_sure_to_submit));
            txtCancel.setVisibility(View.VISIBLE);
            txtConfirm.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            txtSingleConfirm.setVisibility(View.GONE);
        }
        // Words arrive joined by "、"; for example "a、b" becomes two tags, "a" and "b". A string
        // with no separator gives one tag.
        String[] split = listString.split("、");
        List<String> list = new ArrayList<>(Arrays.asList(split));
        TagFlowLayout flow_layout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        TagAdapter tagAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                View layout = LayoutInflater.from(currentActivity).inflate(R.layout.sensitive_word_item, parent, false);
                RoundTextView txtSensitiveWord = layout.findViewById(R.id.txt_sensitive_word);
                txtSensitiveWord.setText(o);
                return layout;
            }
        };
        flow_layout.setAdapter(tagAdapter);
        // Touching outside the dialog does not close it, so the user has to choose one of its
        // buttons.
        centerInDialog.setCanceledOnTouchOutside(false);
        centerInDialog.show();
    }

    /**
     * A field that holds only whitespace counts as empty, because both fields are trimmed before
     * the check.
     */
    private boolean isFormValid() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        boolean valid = true;
        valid &= !TextUtils.isEmpty(title);
        valid &= !TextUtils.isEmpty(content);
        return valid;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.audio_icon:
                // Audio recording skips the option dialog and the permission callback; its result
                // comes back with code 102.
                MediaPicker.startAudioRecord(hostFragment, audioList, mediaList, true);
                break;
            case R.id.video_icon:
                pickVideo();
                break;
            case R.id.pic_icon:
                pickImage();
                break;
            case R.id.ll_edit_type:
                toggleEditType();
                break;
            case R.id.location_layout:
                intent = new Intent(currentActivity, NewsBrokeMapActivity.class);
                // Request code 333 is handled in onActivityResult, which takes the chosen address.
                hostFragment.startActivityForResult(intent, 333);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Switches between public (0) and hidden (1) and swaps the label and icon to match. It also
     * writes the new state to uploadEntity, which must already exist through setUploadEntity or an
     * earlier submit.
     */
    protected void toggleEditType() {
        if (secedeState == 0) {
            secedeState = 1;
            editType.setText(R.string.hide_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_no_public);
        } else {
            secedeState = 0;
            editType.setText(R.string.public_problem);
            BgTool.setTextColorAndIcon(currentActivity, editTypeIcon, R.string.text_icon_poa_public);
        }
        uploadEntity.setSecede(secedeState);
    }

    protected void pickVideo() {
        OptionDialogUtils.showOptionDialog(currentActivity, getString(R.string.shooting), getString(R.string.select_from_album), true, new OptionDialogUtils.OnOptionClickListener() {
            @Override
            public void onClickOption(int index) {
                // Option 0 records with the camera and any other option picks from the album.
                // pendingPickType is set first so the permission callback launches the right
                // picker.
                useCameraForVideo = index == 0;
                pendingPickType = 1;
                MediaPicker.checkVideoPermissionForFragment(hostFragment, videoList, mediaList, useCameraForVideo, true);
            }
        });
    }

    protected void pickImage() {
        OptionDialogUtils.showOptionDialog(currentActivity, getString(R.string.platform_take_photo),
                getString(R.string.select_from_album), true, new OptionDialogUtils.OnOptionClickListener() {
                    @Override
                    public void onClickOption(int index) {
                        useCamera = index == 0;
                        pendingPickType = 0;
                        MediaPicker.checkCameraPermissionForFragment(hostFragment, photoPaths, mediaList, useCamera);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103:
                // The camera photo's full path is the image folder plus the file name MediaPicker
                // stored. That path is added to both lists and inserted at the end of the grid.
                MediaUtils.afterCamera(currentActivity, AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath);
                photoPaths.add(AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath);
                mediaList.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, AppConfig.IMAGE_FLODER_PATH + MediaPicker.cameraImagePath));
                mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                break;
            case 101:
                if (data == null) return;
                // The video picker returns the complete lists, so videoList and mediaList are
                // replaced rather than appended to.
                videoList = data.getParcelableArrayListExtra("list");
                mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                mediaAdapter.setData(mediaList);
                break;
            case 104:
                if (data == null) return;
                // The photo preview or picker returns the full selection, so photoPaths is cleared
                // and refilled and mediaList is replaced with the returned list.
                photoPaths.clear();
                photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                mediaList = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                mediaAdapter.setData(mediaList);
                break;
            case 102:
                if (data == null) return;
                AudioEntity audio = new AudioEntity();
                audio.setAudioTime(data.getIntExtra("time", 0));
                audio.setPath(data.getStringExtra("path"));
                audioList.add(audio);
                mediaList.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_AUDIO, audio.getPath(), audio.getAudioTime()));
                mediaAdapter.notifyItemInserted(mediaList.size() - 1);
                break;
            case 333:
                if (data == null) return;
                if (!TextUtils.isEmpty(data.getStringExtra("lng"))) {
                    data.getStringExtra("lng");
                }
                if (!TextUtils.isEmpty(data.getStringExtra("lat"))) {
                    data.getStringExtra("lat");
                }
                // An empty address from the map keeps whatever the address row already shows.
                submitAddress = TextUtils.isEmpty(data.getStringExtra("address")) ? locationText.getText().toString() : data.getStringExtra("address");
                locationText.setText(submitAddress);
                break;
            case 105:
                if (data == null) return;
                // The audio preview returns the position of the clip to delete, and a missing
                // extra defaults to 0. The path is read before removal so the matching mediaList
                // entry can be found.
                String path = audioList.get(data.getIntExtra("position", 0)).getPath();
                audioList.remove(data.getIntExtra("position", 0));
                removeMediaByPath(path);
                break;
            case 106:
                if (data == null) return;
                String path1 = videoList.get(data.getIntExtra("position", 0)).getPath();
                videoList.remove(data.getIntExtra("position", 0));
                removeMediaByPath(path1);
                break;
            default:
                break;
        }
    }

    /**
     * Scans from the end, so when paths repeat the last matching entry is removed, and the
     * comparison ignores case. The path must be present in mediaList.
     */
    private void removeMediaByPath(String path) {
        int pos = -1;
        int i;
        for (i = mediaList.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                pos = i;
                break;
            }
        }
        mediaList.remove(pos);
        mediaAdapter.notifyItemRemoved(pos);
    }

    public void setFillQuestionListener(ConsultActionCallback fillQuestionListener) {
        this.fillListener = fillQuestionListener;
    }

    /**
     * 按点击的媒体类型打开对应的预览页面
     */
    @Override
    public void onItemClick(int position, View convertView) {
        if (mediaAdapter == null || mediaAdapter.getItems() == null || mediaAdapter.getItems().size() <= 0)
            return;
        // The position indexes the adapter's items, which match mediaList.
        BrokeMediaIndex mediaIndex = mediaAdapter.getItems().get(position);
        switch (mediaIndex.getType()) {
            case BrokeMediaIndex.TYPE_AUDIO:
                Intent audioIntent = new Intent(currentActivity, ConsultPlayAudioActivity.class);
                // The preview receives the clip's position within audioList, not its grid
                // position. That position comes back with result 105 for deletion.
                audioIntent.putExtra("position", indexOfAudio(mediaIndex.getPath()));
                audioIntent.putExtra("path", mediaIndex.getPath());
                audioIntent.putExtra("time", mediaIndex.getAudioTime());
                hostFragment.startActivityForResult(audioIntent, 105);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                Intent videoIntent = new Intent(currentActivity, NewsBrokeVideoActivity.class);
                videoIntent.putExtra("position", indexOfVideo(mediaIndex.getPath()));
                videoIntent.putExtra("path", mediaIndex.getPath());
                hostFragment.startActivityForResult(videoIntent, 106);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            default:
                Intent intent = new Intent(currentActivity, PicPreviewActivity.class);
                // The full photo list and mediaList go to the preview so it can return edited
                // versions of both with result 104.
                intent.putStringArrayListExtra("photoList", photoPaths);
                intent.putExtra("index", indexOfPhoto(mediaIndex.getPath()));
                intent.putExtra("isFromNewsBrokeEdit", true);
                intent.putExtra("mediaList", mediaList);
                hostFragment.startActivityForResult(intent, 104);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    /**
     * Returns 0 for a null list, an empty path or a path that is not found, which is the same
     * value as the first photo. Matching ignores case.
     */
    private int indexOfPhoto(String path) {
        if (photoPaths == null || TextUtils.isEmpty(path)) return 0;
        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup as indexOfPhoto over audio paths: a missing path gives 0.
     */
    private int indexOfAudio(String path) {
        if (audioList == null || TextUtils.isEmpty(path)) return 0;
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over video paths: a missing path gives 0.
     */
    private int indexOfVideo(String path) {
        if (videoList == null || TextUtils.isEmpty(path)) return 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the base class with request code 200 whatever code arrived.
        super.onRequestPermissionsResult(200, permissions, grantResults);
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (fillListener != null) {
            formValid = isFormValid();
            fillListener.onResult(formValid);
        }
    }

    /**
     * Attached to both text fields. Every change re-checks both fields, not just the one being
     * edited.
     */
    private class FillTextWatcher implements TextWatcher {

        private EditText target;

        private FillTextWatcher(EditText editText) {
            this.target = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // The notice appears only when the title length is exactly 25, so typing from 24 to 25
            // characters shows it and typing from 25 to 26 does not.
            if (target.getId() == R.id.et_title && text.length() == 25) {
                ToastUtils.show(currentActivity, R.string.text_size_notice);
            }
            if (fillListener != null) {
                formValid = isFormValid();
                fillListener.onResult(formValid);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            s.toString();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    @Keep
    public void afterDeleteFile(EBConsultDeleteFileEntity ebConsultDeleteFileEntity) {
        if (ebConsultDeleteFileEntity == null || ebConsultDeleteFileEntity.getMediaIndex() == null) return;
        mediaList = mediaAdapter.getItems();
        BrokeMediaIndex mediaIndex = ebConsultDeleteFileEntity.getMediaIndex();
        switch (mediaIndex.getType()) {
            case BrokeMediaIndex.TYPE_IMAGE:
                removePhotoMedia(mediaIndex);
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                removeVideoMedia(mediaIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Removes only the first photo path equal to the entry's path, and this comparison is
     * case-sensitive.
     */
    private void removePhotoMedia(BrokeMediaIndex mediaIndex) {
        for (int j = 0; j < photoPaths.size(); j++) {
            if (mediaIndex.getPath().equals(photoPaths.get(j))) {
                photoPaths.remove(j);
                break;
            }
        }
    }

    /**
     * Removes only the first video whose path equals the entry's path exactly.
     */
    private void removeVideoMedia(BrokeMediaIndex mediaIndex) {
        for (int j = 0; j < videoList.size(); j++) {
            if (mediaIndex.getPath().equals(videoList.get(j).getPath())) {
                videoList.remove(j);
                break;
            }
        }
    }
}
