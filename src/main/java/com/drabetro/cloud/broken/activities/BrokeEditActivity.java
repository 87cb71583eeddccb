/*
 * Screen for writing a news report with a title, body text, category, location, public or
 * anonymous mode and image, audio and video attachments, which then uploads the attachments and
 * sends the report. The title bar's right button opens identity verification; its result runs
 * submit, which queues every attachment not yet uploaded, asks for confirmation, warns off Wi-Fi,
 * compresses images through the handler and then uploads the queue one file at a time before
 * publish calls sendReport. mediaIndexes is the ordered list the grid shows, and photoPaths,
 * audioList and videoList mirror it per type. uploadedPaths and uploadedFiles remember finished
 * uploads, so a retry or a second submit skips files already on the server, and deleting or
 * deselecting media must clear those records too.
 */
package com.drabetro.cloud.broken.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broken.menu.BrokeMediaAdapter;
import app.article.web.ReplyUtils;
import app.util.ScreenUtils;
import app.upload.UploadDispatcher;

import com.drabetro.cloud.activities.NewsBrokeAudioActivity;
import com.drabetro.cloud.activities.NewsBrokeMapActivity;
import com.drabetro.cloud.activities.PersonInfoVerifyActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.CenterDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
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

/**
 * Acts as its own focus listener, title TextWatcher, media delete listener and grid click
 * listener, so one instance handles all of these callbacks.
 */
public class BrokeEditActivity extends BaseActivity implements View.OnFocusChangeListener,
        TextWatcher, BrokeMediaAdapter.OnItemDeleteListener, BaseRecyclerAdapter.OnItemClickListener {

    private EditText titleEdit, contentEdit;
    private CmsSpinner brandSpinner;
    private TextView imageButton, audioButton, videoButton;
    private TextView titleRight;
    private TextView clearButton;
    /**
     * Media in display order; the adapter receives this list, and several activity results replace
     * it with a list returned from another screen, so it must be handed to the adapter again each
     * time.
     */
    private ArrayList<BrokeMediaIndex> mediaIndexes;
    private BrokeMediaAdapter adapter;
    private TextView wordCountText;
    private TextView locationIcon, locationText, typeText;
    private Dialog loadingDialog;
    private AccountEntity account;
    private TencentLocation location;
    /**
     * Category choices from app data; the spinner shows their names and publish sends the id at
     * the selected position.
     */
    private List<BrokeMenuEntity.BrokeMenuItem> brandMenus;
    private ArrayList<VideoEntity> videoList;
    private List<AudioEntity> audioList;
    /**
     * Local paths of chosen photos, kept in step with the image entries of mediaIndexes and passed
     * to the gallery and preview screens.
     */
    private ArrayList<String> photoPaths;
    /**
     * Paths whose upload has started or finished; uploadNext adds a path before uploading and its
     * failure callback removes it again.
     */
    private List<String> uploadedPaths;
    /**
     * Server results of finished uploads, each tagged with its local path and "image", "audio" or
     * "video"; publish turns these into the attachment JSON.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Upload queue built by submit; uploadNext always works on the head and removes it only after
     * success, so a retry resends the same file.
     */
    private List<UploadFileEntity> pendingUploads;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressMessage;
    /**
     * Queue size when uploading started, used as the denominator of the overall progress.
     */
    private int totalUploads;
    /**
     * Public when true, anonymous when false; sent as "1" or "0".
     */
    private boolean isPublic = true;
    /**
     * Coordinates sent with the report as strings; set from the current location in afterViewInit
     * or from the map screen's result.
     */
    private String lng;
    private String lat;
    /**
     * Remembers which choice was pending (camera or gallery, record or pick) so the permission
     * callback can resume it.
     */
    private boolean isCamera;
    private boolean isRecord;
    /**
     * File name of the last camera shot, built from the current time; the camera result (103)
     * rebuilds the full path from it.
     */
    private String photoFileName = "";
    /**
     * 0 means an image action waits for permission, 1 a video action; read by permissionCallback.
     */
    private int permissionType;
    /**
     * Set by checkBlackList's response; stays false until the response arrives or when the request
     * fails.
     */
    private boolean inBlackList = false;
    /**
     * Guards against opening a second confirm dialog while one is showing; every way of closing
     * that dialog clears it.
     */
    private boolean submitting = false;
    /** The phone that PersonInfoVerifyActivity returned; the report is sent with it. */
    private String phone;

    /**
     * Leaves at once when title, body and attachment grid are all empty; otherwise asks before
     * discarding the draft.
     */
    private void confirmExit() {
        boolean isAllEmpty = true;
        if (titleEdit.getText() != null && titleEdit.getText().length() > 0) {
            isAllEmpty = false;
        }
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0) {
            isAllEmpty = false;
        }
        if (this.adapter != null && this.adapter.getItemCount() > 0) {
            isAllEmpty = false;
        }
        if (isAllEmpty) {
            finishActi(this, 1);
        } else {
            DialogUtils.getInstance(this).createAlertDialog(
                    getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_edit),
                    null, null, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View positiveButton) {
                            dialog.dismiss();
                            finishActi(BrokeEditActivity.this, 1);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View negativeButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Routes the hardware back key through the same discard check as the title-bar back button and
     * consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                confirmExit();
                break;
            // Sending starts here: the verify screen's OK result (405) stores the phone and calls
            // submit.
            case R.id.title_right: {
                Intent verifyIntent = new Intent(this, PersonInfoVerifyActivity.class);
                startActivityForResult(verifyIntent, 405);
                break;
            }
            // Clears only the title; the body text is left as is.
            case R.id.broke_edit_clean:
                titleEdit.setText("");
                break;
            // Map screen result (107) supplies lng, lat and address.
            case R.id.newsbrokeedit_location_layout:
                Intent intent = new Intent(this, NewsBrokeMapActivity.class);
                startActivityForResult(intent, 107);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.newsbrokeedit_type:
                openTypeSelector();
                break;
            case R.id.newsbrokeedit_image:
                showImageChooser();
                break;
            case R.id.newsbrokeedit_video:
                showVideoChooser();
                break;
            case R.id.newsbrokeedit_audio:
                openAudioRecorder();
                break;
        }
    }

    /**
     * Asks the server whether the current member may post; submit reads the stored flag, so a
     * quick submit before the reply is not blocked.
     */
    private void checkBlackList() {
        CTMediaCloudRequest.getInstance().requestBrokeBlackListData(account.getMemberid(),
                BrokePublish.class, new CmsSubscriber<BrokePublish>(this) {
                    @Override
                    public void onSuccess(BrokePublish data) {
                        if (data.isIs_in_blacklist()) {
                            inBlackList = true;
                        } else {
                            inBlackList = false;
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        inBlackList = false;
                    }
                });

    }

    /**
     * Checks the blacklist flag and the 36-character title limit, then fills pendingUploads and
     * opens the confirm dialog.
     */
    private void submit() {
        if (inBlackList) {
            ToastUtils.show(this, getResources().getString(R.string.broke_in_black_list));
            return;
        }
        // Matches the 36-character limit counted down by afterTextChanged.
        if (titleEdit.getText() != null && titleEdit.getText().length() > 36) {
            showToast(R.string.word_count_hint);
            return;
        }
        if (this.submitting) {
            return;
        }
        this.submitting = true;
        // Rebuilt on every submit, so files already uploaded on an earlier attempt are left out of
        // the queue.
        pendingUploads = new ArrayList<>();
        // Separate counters per type number each queued file within its type, e.g. image, audio,
        // image gives image indexes 0 and 1 and audio index 0; showUploadFailed adds one to name
        // the failed file.
        int imageIndex = 0;
        int audioIndex = 0;
        int videoIndex = 0;
        for (int i = 0; i < mediaIndexes.size(); i++) {
            int type = mediaIndexes.get(i).getType();
            String path = mediaIndexes.get(i).getPath();
            // 2 = image, 3 = audio, 4 = video
            switch (type) {
                case BrokeMediaIndex.TYPE_IMAGE:
                    // A path counts as done when it is in uploadedPaths or in uploadedFiles, as
                    // ReplyUtils checks.
                    if (!uploadedPaths.contains(path)
                            && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "image",
                                imageIndex++));
                    }
                    break;
                case BrokeMediaIndex.TYPE_AUDIO:
                    if (!uploadedPaths.contains(path)
                            && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "audio",
                                audioIndex++));
                    }
                    break;
                case BrokeMediaIndex.TYPE_VIDEO:
                    if (!uploadedPaths.contains(path)
                            && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                        pendingUploads.add(new UploadFileEntity(path, "video",
                                videoIndex++));
                    }
                    break;
            }
        }
        this.confirmSend();
    }

    /**
     * The current mode goes to the type screen; its result (109) brings the new choice back.
     */
    private void openTypeSelector() {
        Intent intent = new Intent(this, BrokeEditTypeActivity.class);
        intent.putExtra("isPublic", isPublic);
        startActivityForResult(intent, 109);
    }

    /**
     * Yes, No and a back-key cancel all clear submitting; only Yes moves on to checkWifiThenSend.
     */
    private void confirmSend() {
        Dialog sendDialog = DialogUtils.getInstance(this).createAlertDialog(
                getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_edit), null,
                null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View positiveButton) {
                        dialog.dismiss();
                        BrokeEditActivity.this.submitting = false;
                        checkWifiThenSend();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View negativeButton) {
                        dialog.dismiss();
                        BrokeEditActivity.this.submitting = false;
                    }
                });
        // Touching outside is disabled so the dialog can only end through a path that clears
        // submitting.
        sendDialog.setCanceledOnTouchOutside(false);
        sendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                BrokeEditActivity.this.submitting = false;
            }
        });
        sendDialog.show();
    }

    /**
     * Compresses the queued files in the background; the task signals through handler with what
     * 300, which leads to onImageTransformed.
     */
    private void startImageTransform() {
        loadingDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, handler);
    }

    /**
     * Resets the bar to 0% and starts the upload chain after compression.
     */
    private void onImageTransformed() {
        loadingDialog.dismiss();
        showProgressDialog();
        progressBar.setProgress(0);
        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNext();
    }

    /**
     * With nothing to upload the report is published at once; otherwise off Wi-Fi the user must
     * confirm before uploading.
     */
    private void checkWifiThenSend() {
        if (pendingUploads.isEmpty()) {
            publish("");
        } else {
            // Fixed here, before any item leaves the queue, so progress math stays against the
            // full count.
            totalUploads = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null,
                        getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle),
                        null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View positiveButton) {
                                dialog.dismiss();
                                startImageTransform();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View negativeButton) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Uploads the queue head; on success the callback records the result and calls uploadNext
     * again until the queue is empty, then publishes. Requires a non-empty pendingUploads.
     */
    private void uploadNext() {
        // Marked before the upload so the same path is not queued twice; the failure callback
        // takes it back off.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        UploadDispatcher uploadManager = new UploadDispatcher(this,
                pendingUploads.get(0), 210,
                new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onLoading(long current, long total) {
                        // Share of the current file plus completed files, e.g. 4 files, 1 done (3
                        // left), 50 of 100 bytes sent: 100*50/(4*100)=12 with integer division,
                        // plus (4-3)*100/4=25, giving 37%.
                        float progress = 100L * current / (totalUploads * total) + (totalUploads - pendingUploads.size()) * 100 / totalUploads;
                        progressBar.setProgress((int) progress);
                        progressMessage.setText(getString(R.string.aleady_upload) + (int) progress + "%");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        progressDialog.dismiss();
                        // Undoes the mark made when this upload began; the path is the last one
                        // added.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailed();
                    }

                    @Override
                    public void onSuccess(FileEntity data) {
                        // Tags the server result with the local path and type so later deletes can
                        // find it and publish can sort it by type.
                        data.setPath(pendingUploads.get(0).getPath());
                        data.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(data);
                        // Removed only after success, so the failure dialog can retry the same
                        // head item.
                        pendingUploads.remove(0);

                        // After the last file the compressed backup copies are deleted and the
                        // report is sent.
                        if (pendingUploads.isEmpty()) {
                            progressDialog.dismiss();
                            MediaUtils.deleteBakFile();
                            publish("");
                        } else {
                            uploadNext();
                        }
                    }
                });

        uploadManager.execute();
    }

    /**
     * Builds the dialog once and reuses it; it cannot be cancelled, so the upload must end in
     * success or failure.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) content.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // Bar width is screen width less a 50dp margin.
            lp.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(lp);
            progressBar.setMax(100);
            progressBar.setProgress(0);

            progressMessage = (TextView) content.findViewById(R.id.horizontal_progress_message);

            progressDialog = new Dialog(this, R.style.custom_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(content);

        }
        progressDialog.show();
    }

    /**
     * Names the failed file by type and its number within that type, e.g. the second queued image
     * gives index 1+1=2; "continue" retries the same head item.
     */
    private void showUploadFailed() {
        String message;

        String type = pendingUploads.get(0).getType();
        int index = pendingUploads.get(0).getIndex() + 1;
        if (type.equals("image")) {
            message = String.format(getString(R.string.image_attach_upload_fail), index);
        } else if (type.equals("audio")) {
            message = String.format(getString(R.string.audio_attach_upload_fail), index);
        } else {
            message = String.format(getString(R.string.video_attach_upload_fail), index);
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View positiveButton) {
                dialog.dismiss();
                showProgressDialog();
                uploadNext();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View negativeButton) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the report with all uploaded attachments; hasSensitive is "" on the first try and "1"
     * when the user agrees to send despite flagged words.
     */
    private void publish(String hasSensitive) {
        loadingDialog.show();
        // 配图信息 json格式array
        List<BrokeDataInfoEntity> dataInfoEntityList = new ArrayList<>();
        // Images are sent by id and url; audio and video only by vid.
        for (FileEntity fileEntity : uploadedFiles) {
            String type = fileEntity.getFile_identifier();
            if (type.equals("image")) {
                dataInfoEntityList.add(new BrokeDataInfoEntity("image",
                        new BrokeImageDataEntity(fileEntity.getId(), fileEntity.getUrl())));
            } else if (type.equals("audio")) {
                dataInfoEntityList.add(new BrokeDataInfoEntity("audio", fileEntity.getVid()));
            } else {
                dataInfoEntityList.add(new BrokeDataInfoEntity("video", fileEntity.getVid()));
            }
        }
        // If JSON building fails the report is still sent with an empty attachment string.
        String dataInfoArray = "";
        try {
            dataInfoArray = FastJsonTools.createJsonString(dataInfoEntityList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Uses the selected spinner position as an index into brandMenus, so the spinner list must
        // match brandMenus entry for entry.
        String brand = brandMenus.get(brandSpinner.getSelectedItemPosition()).getId();
        CTMediaCloudRequest.getInstance().sendReport(phone,
                titleEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(), account.getMemberid(),
                locationText.getText().toString(), lng, lat, isPublic ? "1" : "0", brand, dataInfoArray,hasSensitive,
                BrokePublish.class, new ErrorInfoSubscriber<BrokePublish>(this) {
                    @Override
                    public void onSuccess(BrokePublish data) {
                        // A successful reply can still report sensitive words, which changes only
                        // the toast.
                        if (data != null && data.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            showToast(R.string.send_success);
                        }
                        loadingDialog.dismiss();
                        // Tells subscribers a report was added, then closes this screen and opens
                        // the new report's detail.
                        EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(BrokeEditActivity.this, 1);
                        if (data != null) {
                            openDetail(data);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loadingDialog.dismiss();
                        // A CmsException carries the flagged words and a code for
                        // showSensitiveRemind; if parsing them fails, the wrapped cause's message
                        // is shown instead.
                        if (e instanceof CmsException) {
                            try {
                                showSensitiveRemind(ReplyUtils.parseSensitiveWords(((CmsException) e).getInfo()), ((CmsException) e).getCode());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtils.show(BrokeEditActivity.this, ((CmsException) e).getThrowable().getMessage());
                            }
                        } else {
                            ToastUtils.show(BrokeEditActivity.this, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Lists the flagged words as tags; code 0 only lets the user close and edit, any other code
     * also offers to send anyway via publish("1").
     */
    private void showSensitiveRemind(String sensitiveWords, int code) {
        View contentView = View.inflate(this, R.layout.sensitive_remind_layout, null);
        CenterDialog alertDialog = new CenterDialog(this, contentView);
        TextView txt_cancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        TextView txt_remind = (TextView) contentView.findViewById(R.id.txt_remind);
        View line = contentView.findViewById(R.id.line);
        txt_cancel.setOnClickListener(v -> alertDialog.dismiss());
        TextView txt_confirm = (TextView) contentView.findViewById(R.id.txt_confirm);
        txt_confirm.setOnClickListener(v -> {
            publish("1");
            alertDialog.dismiss();
        });
        TextView txt_single_confirm = (TextView) contentView.findViewById(R.id.txt_single_confirm);
        txt_single_confirm.setOnClickListener(v -> alertDialog.dismiss());


        if (code == 0) {
            txt_remind.setText(getResources().getString(R.string.contains_sensitive_words_please_retry));
            txt_cancel.setVisibility(View.GONE);
            txt_confirm.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            txt_single_confirm.setVisibility(View.VISIBLE);
        } else {
            txt_remind.setText(getResources().getString(R.string.contains_sensitive_words_sure_to_submit));
            txt_cancel.setVisibility(View.VISIBLE);
            txt_confirm.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            txt_single_confirm.setVisibility(View.GONE);
        }

        // Words arrive joined by the ideographic comma; each part becomes one tag.
        String[] sensitiveWord = sensitiveWords.split("、");
        List<String> sensitiveList = new ArrayList<>(Arrays.asList(sensitiveWord));

        TagFlowLayout flow_layout = (TagFlowLayout) contentView.findViewById(R.id.flow_layout);
        flow_layout.setAdapter(new TagAdapter<String>(sensitiveList) {
            @Override
            public View getView(FlowLayout parent, int position, String word) {
                View view = LayoutInflater.from(BrokeEditActivity.this).inflate(R.layout.sensitive_word_item, parent, false);
                RoundTextView txt_sensitive_word = (RoundTextView) view.findViewById(R.id.txt_sensitive_word);
                txt_sensitive_word.setText(word);
                return view;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_layout;
    }

    /**
     * Sets up lists and state before the views exist; menuItem from the intent is used later by
     * openDetail.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        brandMenus = AppData.getInstance().getBrokeMenu(this);
        if (getIntent() != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        }
        mediaIndexes = new ArrayList<>();
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        photoPaths = new ArrayList<>();
        // Location is read once here; afterViewInit turns it into coordinates and address text.
        location = LocationUtils.getInstance().getLocation();
        isPublic = true;
        account = AccountUtils.getAccountEntity(this);
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        checkBlackList();
        // Posts a release request for the audio service so its player stops while recording or
        // previewing here.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    /**
     * Finds views and wires listeners; the send button's state is set later by updateSendButton.
     */
    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.send_newsbroke);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleRight = (TextView) findView(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.certain);
        titleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleRight.setOnClickListener(this);

        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleEdit.setOnFocusChangeListener(this);
        wordCountText = (TextView) findView(R.id.title_left_sum);
        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        contentEdit.setOnFocusChangeListener(this);
        locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);
        BgTool.setTextColorAndIcon(this, locationIcon,
                R.string.text_icon_comment_location, R.color.color_507DAF, true);
        locationText = (TextView) findView(R.id.newsbrokeedit_location);
        findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
        typeText = (TextView) findView(R.id.newsbrokeedit_type);
        typeText.setOnClickListener(this);
        // This activity's own afterTextChanged keeps the remaining-character counter up to date.
        titleEdit.addTextChangedListener(this);
        clearButton = (TextView) findView(R.id.broke_edit_clean);
        BgTool.setTextColorAndIcon(this, clearButton, R.string.text_icon_clear,
                R.color.color_dddddd, true);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        imageButton = (TextView) findView(R.id.newsbrokeedit_image);
        imageButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, imageButton, R.string.text_icon_broke_edit_image,
                com.zt.player.R.color.color_999999, true);
        audioButton = (TextView) findView(R.id.newsbrokeedit_audio);
        audioButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, audioButton, R.string.text_icon_comment_microphone,
                com.zt.player.R.color.color_999999, true);
        videoButton = (TextView) findView(R.id.newsbrokeedit_video);
        videoButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, videoButton, R.string.text_icon_broke_edit_video,
                com.zt.player.R.color.color_999999, true);
        initBrandSpinner();
        initResourceList();
        setPermissionCallback(permissionCallback);
    }

    /**
     * Three-column grid of attachments backed by mediaIndexes.
     */
    private void initResourceList() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new BrokeMediaAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                // audio items take the whole row
                if(adapter.getDataList().get(position).getType() == BrokeMediaIndex.TYPE_AUDIO)
                    return 3;
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        this.adapter.setData(this, mediaIndexes);
        this.adapter.setItemListener(this);
        this.adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing without categories, leaving brandSpinner null, which keeps the send button
     * disabled.
     */
    private void initBrandSpinner() {
        if (brandMenus == null || brandMenus.size() < 1) {
            return;
        }
        brandSpinner = (CmsSpinner) findView(R.id.spinner);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < brandMenus.size(); i++) {
            String brand = brandMenus.get(i).getName();
            // Stops at the first empty name without filling the spinner, so no choice can be made.
            if (TextUtils.isEmpty(brand)) {
                return;
            }
            data.add(brand);
        }
        brandSpinner.setList(data);
        // A new category choice can change whether sending is allowed.
        brandSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSendButton();
            }
        });
    }

    /**
     * Reads the path before anything is removed, then clears the item from its type list, its
     * upload record and the grid.
     */
    @Override
    public void onDeleteClick(View v, int position) {
        String path = adapter.getDataList().get(position).getPath();
        switch (adapter.getDataList().get(position).getType()) {
            case BrokeMediaIndex.TYPE_IMAGE:
                photoPaths.remove(indexOfPhoto(path));
                break;
            case BrokeMediaIndex.TYPE_AUDIO:
                audioList.remove(indexOfAudio(path));
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                videoList.remove(indexOfVideo(path));
                break;
        }
        removeUploadedFile(path);
        removeMediaAt(path);
    }

    /**
     * Images open a preview with the whole photo list (result 104); audio and video open their own
     * screens, which can return a delete (105, 106).
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (adapter.getDataList().get(position).getType()) {
            case BrokeMediaIndex.TYPE_IMAGE:
                Intent intent = new Intent(this, PicPreviewActivity.class);
                intent.putStringArrayListExtra("photoList", photoPaths);
                intent.putExtra("index", indexOfPhoto(adapter.getDataList().get(position).getPath()));
                intent.putExtra("isFromNewsBrokeEdit", true);
                intent.putExtra("mediaList", this.mediaIndexes);
                startActivityForResult(intent, 104);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case BrokeMediaIndex.TYPE_AUDIO:
                Intent audioIntent = new Intent(this, NewsBrokeAudioActivity.class);
                audioIntent.putExtra("position", indexOfAudio(adapter.getDataList().get(position).getPath()));
                audioIntent.putExtra("path", adapter.getDataList().get(position).getPath());
                audioIntent.putExtra("time", adapter.getDataList().get(position).getAudioTime());
                startActivityForResult(audioIntent, 105);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case BrokeMediaIndex.TYPE_VIDEO:
                Intent videoIntent = new Intent(this, NewsBrokeVideoActivity.class);
                videoIntent.putExtra("position", indexOfVideo(adapter.getDataList().get(position).getPath()));
                videoIntent.putExtra("path", adapter.getDataList().get(position).getPath());
                startActivityForResult(videoIntent, 106);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * Case-insensitive search by path; gives 0 for a null list, an empty path or no match.
     */
    private int indexOfPhoto(String path) {
        if (photoPaths == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            if (photoPaths.get(i).equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int indexOfAudio(String path) {
        if (audioList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < audioList.size(); i++) {
            if (audioList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    private int indexOfVideo(String path) {
        if (videoList == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getPath().equalsIgnoreCase(path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Enables send only with a title, plus body text or at least one attachment, and a category
     * selected; a disabled button is drawn at half opacity.
     */
    private void updateSendButton() {
        if (!TextUtils.isEmpty(titleEdit.getText().toString()) && (
                !TextUtils.isEmpty(contentEdit.getText().toString()) || !photoPaths.isEmpty()
                        || !audioList.isEmpty() || !videoList.isEmpty())
                && brandSpinner != null && brandSpinner.getSelectedItemPosition() != -1) {
            titleRight.setEnabled(true);
            titleRight.setAlpha(1f);
        } else {
            titleRight.setEnabled(false);
            titleRight.setAlpha(0.5f);
        }
    }

    /**
     * Adds the listeners that need the text fields ready and sets the starting location and mode
     * text.
     */
    @Override
    protected void afterViewInit() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only when the title has non-blank text.
                if (titleEdit.getText().toString().trim().equals("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSendButton();
                    }
                });

        closeKeyboard();
        updateSendButton();
        // Without a usable location both coordinates become the string "360" and the "no location"
        // text is shown.
        if (location != null) {
            lng = location.getLongitude() + "";
            lat = location.getLatitude() + "";
            if (isLocationEmpty()) {
                lng = "360";
                lat = "360";
                locationText.setText(getResources().getString(R.string.not_location));
            } else {
                // Joins province, city, district, street and number, leaving out any part that
                // equals "Unknown".
                locationText.setText((("Unknown".equals(location.getProvince()) ? ""
                        : location.getProvince())
                        + ("Unknown".equals(location.getCity()) ? "" : location.getCity()))
                        + ("Unknown".equals(location.getDistrict()) ? ""
                        : location.getDistrict())
                        + ("Unknown".equals(location.getStreet()) ? "" : location.getStreet())
                        + ("Unknown".equals(location.getStreetNo()) ? "" : location.getStreetNo()));
            }
        } else {
            lng = "360";
            lat = "360";
            locationText.setText(getResources().getString(R.string.not_location));
        }
        typeText.setText(R.string.type_public_publish);
    }

    /**
     * Unusable when there is no location, no address or no province, or the province is "Unknown".
     */
    private boolean isLocationEmpty() {
        if (this.location == null) {
            return true;
        }
        return TextUtils.isEmpty(location.getAddress())
                || TextUtils.isEmpty(location.getProvince())
                || "Unknown".equals(location.getProvince());
    }

    /**
     * Only RESULT_OK results change state; updateSendButton runs after every result because
     * attachments or text may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 405:
                    phone = data.getStringExtra("phone");
                    submit();
                    break;
                case 101:
                    if (data == null) {
                        return;
                    }
                    // The video screen returns both its video list and the whole media list, which
                    // replace the local ones.
                    videoList = data.getParcelableArrayListExtra("list");
                    mediaIndexes = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    adapter.setData(this, mediaIndexes);
                    break;
                case 102:
                    if (data == null) {
                        return;
                    }
                    AudioEntity newAudio = new AudioEntity();
                    newAudio.setAudioTime(data.getIntExtra("time", 0));
                    newAudio.setPath(data.getStringExtra("path"));
                    audioList.add(newAudio);
                    // A new recording goes to the end of both the audio list and the grid.
                    mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_AUDIO, newAudio.getPath(), newAudio.getAudioTime()));
                    adapter.notifyItemInserted(mediaIndexes.size() - 1);
                    break;
                case 104:
                    if (data == null) {
                        return;
                    }
                    // Finds uploaded images that were deselected: start from all uploaded paths,
                    // drop those still selected and drop audio and video, e.g. uploaded [a.jpg,
                    // b.jpg, r.amr] with [a.jpg] selected leaves [b.jpg], whose upload record is
                    // then removed.
                    List<String> uploaded = new ArrayList<>(uploadedPaths);
                    for (String path : data.getStringArrayListExtra("selectPhotos")) {
                        if (uploadedPaths.contains(path)) {
                            uploaded.remove(path);
                        }
                    }
                    for (FileEntity entry : uploadedFiles) {
                        if (entry.getFile_identifier().equals("audio") || entry.getFile_identifier().equals("video")) {
                            uploaded.remove(entry.getPath());
                        }
                    }
                    for (String path : uploaded) {
                        removeUploadedFile(path);
                    }
                    // The selected photos and the media list from the gallery replace the local
                    // ones.
                    photoPaths.clear();
                    photoPaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                    mediaIndexes = (ArrayList<BrokeMediaIndex>) data.getSerializableExtra("mediaList");
                    adapter.setData(this, mediaIndexes);
                    break;
                case 107:
                    if (data == null) {
                        return;
                    }
                    // Missing coordinates become "0", and a missing address keeps the current
                    // text.
                    lng = TextUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data
                            .getStringExtra("lng");
                    lat = TextUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data
                            .getStringExtra("lat");
                    String value = TextUtils.isEmpty(data.getStringExtra("address")) ? locationText
                            .getText().toString() : data.getStringExtra("address");
                    locationText.setText(value);
                    break;
                case 103:
                    // The camera writes to the folder path plus photoFileName; that path is then
                    // added as an image.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + photoFileName);
                    photoPaths.add(AppConfig.IMAGE_FLODER_PATH + photoFileName);
                    mediaIndexes.add(new BrokeMediaIndex(BrokeMediaIndex.TYPE_IMAGE, AppConfig.IMAGE_FLODER_PATH + photoFileName));
                    adapter.notifyItemInserted(mediaIndexes.size() - 1);
                    break;
                case 105:
                    if (data == null) {
                        return;
                    }
                    // The audio screen returns the position to delete; the path is read before
                    // removal so the upload record and grid entry can be found.
                    String path = audioList.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedFile(path);
                    audioList.remove(data.getIntExtra("position", 0));
                    removeMediaAt(path);
                    break;
                case 106:
                    if (data == null) {
                        return;
                    }
                    // Same steps as the audio delete, for the video list.
                    String video = videoList.get(data.getIntExtra("position", 0)).getPath();
                    removeUploadedFile(video);
                    this.videoList.remove(data.getIntExtra("position", 0));
                    removeMediaAt(video);
                    break;
                case 108:
                    if (data == null) {
                        return;
                    }
                    String mobile = data.getStringExtra("mobile");
                    account.setMobile(mobile);
                    AccountUtils.setAccountEntity(this, account);
                    break;
                case 109:
                    if (data == null) {
                        return;
                    }
                    // Missing extra means anonymous.
                    isPublic = data.getBooleanExtra("isPublic", false);
                    typeText.setText(isPublic ? R.string.type_public_publish : R.string.type_anonymity_publish);
                    break;
                default:break;
            }
        }

        updateSendButton();
    }

    /**
     * Removes the last grid entry whose path matches, ignoring case, and tells the adapter which
     * row went.
     */
    private void removeMediaAt(String path) {
        int position = -1;
        for (int i = mediaIndexes.size() - 1; i >= 0; i--) {
            if (path.equalsIgnoreCase(mediaIndexes.get(i).getPath())) {
                position = i;
                break;
            }
        }
        mediaIndexes.remove(position);
        adapter.notifyItemRemoved(position);
    }

    /**
     * Forgets a path in both upload records so a later submit uploads it again; only the first
     * matching FileEntity goes.
     */
    private void removeUploadedFile(String path) {
        uploadedPaths.remove(path);
        // The copy is scanned, so the index found refers to the same position in uploadedFiles.
        List<FileEntity> uploadedFilesCopy = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < uploadedFilesCopy.size(); i++) {
            if (uploadedFilesCopy.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                return;
            }
        }
    }

    /**
     * Option 0 records a video, option 1 picks one.
     */
    private void showVideoChooser() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video),
                getString(R.string.open_video_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                prepareVideo(true);
                                break;
                            case 1:
                                prepareVideo(false);
                                break;
                        }
                    }
                });
    }

    /**
     * Stores the choice first so permissionCallback can start the same action after the camera
     * permission is granted.
     */
    protected void prepareVideo(boolean isRecord) {
        permissionType = 1;
        this.isRecord = isRecord;
        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
            startVideoUpload(isRecord);
        }
    }

    /**
     * No count limit is set; the video screen returns its list and the media list as result 101.
     */
    private void startVideoUpload(boolean isRecord) {
        Intent videoIntent = new Intent(this, VideoUploadActivity.class);
        videoIntent.putExtra("isRecord", isRecord);
        videoIntent.putExtra("isFromNewsBrokeEdit", true);
        videoIntent.putParcelableArrayListExtra("list", videoList);
        videoIntent.putExtra("mediaList", this.mediaIndexes);
        videoIntent.putExtra("videoCount", Integer.MAX_VALUE);
        startActivityForResult(videoIntent, 101);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Opens the recorder; its result (102) brings the path and length of the new recording.
     */
    protected void openAudioRecorder() {
        Intent audioIntent = new Intent(this, BrokeAudioRecordActivity.class);
        audioIntent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(audioIntent, 102);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Option 0 takes a photo, option 1 opens the gallery.
     */
    private void showImageChooser() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        switch (position) {
                            case 0:
                                prepareImage(true);
                                break;
                            case 1:
                                prepareImage(false);
                                break;
                        }
                    }
                });
    }

    protected void prepareImage(boolean isCamera) {
        this.isCamera = isCamera;
        permissionType = 0;
        if (checkPerms(new String[]{"android.permission.CAMERA"})) {
            startImagePick(isCamera);
        }
    }

    /**
     * Camera shots come back as result 103; the gallery gets the current selection and returns the
     * new one as result 104.
     */
    private void startImagePick(boolean isCamera) {
        if (isCamera) {
            photoFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, photoFileName);
        } else {
            Intent albumIntent = new Intent(this, PicGalleryActivity.class);
            albumIntent.putExtra("max", Integer.MAX_VALUE);
            albumIntent.putStringArrayListExtra("selectPhotos", this.photoPaths);
            albumIntent.putExtra("mediaList", this.mediaIndexes);
            startActivityForResult(albumIntent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * The character counter shows while the title has focus and hides when the body gets focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.newsbrokeedit_title:
                if (hasFocus) {
                    wordCountText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.newsbrokeedit_content:
                if (hasFocus) {
                    wordCountText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Opens the new report's detail using the reply's report id and the category item from the
     * start intent; without network it only shows a toast.
     */
    private void openDetail(BrokePublish brokeItem) {
        if (AppUtil.isNetworkAvailable(this)) {
            BrokeItem broke = new BrokeItem();
            broke.setReportid(brokeItem.getReportid());
            Intent intent = new Intent(BrokeEditActivity.this, BrokeDetailActivity.class);
            broke.setBrand_id(menuItem.getId());
            intent.putExtra("pageSource", menuItem.getPageSource());
            intent.putExtra("entity", broke);
            intent.putExtra("isMyBroke", true);
            intent.putExtra("isFromEdit", true);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows characters left of 36, never below zero, e.g. 30 characters gives "6" and 40 gives
     * "0".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 36) {
            wordCountText.setText("0");
        } else {
            wordCountText.setText("" + (36 - s.length()));
        }
    }

    private BrokeMenuEntity.BrokeMenuItem menuItem;

    /**
     * Receives the end of image compression; 300 is the same what value passed to
     * startTransformImageTask.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    onImageTransformed();
                    break;
            }
        }
    };

    /**
     * Receives the result of a camera permission request.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            // An empty list of missing permissions means the stored action can go ahead: images
            // for type 0, video for type 1.
            if (permissions.size() == 0) {
                if (permissionType == 0) {
                    startImagePick(isCamera);
                } else if (permissionType == 1) {
                    startVideoUpload(isRecord);
                }
            } else {
                // When the system says no rationale should be shown for the first missing
                // permission, a dialog explains why the camera is needed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(BrokeEditActivity.this, permissions.get(0))) {
                    ActivityUtils.showPermDialog(BrokeEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View positiveButton) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View negativeButton) {
                        }
                    });
                }
            }
        }
    };
}
