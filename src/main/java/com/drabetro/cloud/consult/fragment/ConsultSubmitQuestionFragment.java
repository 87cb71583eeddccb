/*
 * Collects the contact details, area choices and type choice for a consult or POA question, and
 * submits them together with that question's title, content and media, which come from a
 * ConsultUploadFileEntity handed in from outside. Each text edit and each tab resume runs
 * validateInput and reports the result to a ConsultActionCallback; validateInput also caches the
 * name, phone, code and media list that the later submit sends. A submit runs in order through
 * checkSensitive, prepareUploads, checkWifiBeforeUpload, transformMedia, the handler, uploadNext
 * (one file at a time) and submitQuestion, which posts everything and opens the completion page.
 * consultMode, read from the arguments, picks the request used for the lists, the uploads and the
 * final send. A separate flow fetches an SMS code, possibly after a captcha, and then runs a
 * countdown on the shared handler.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import consult.adapter.ConsultQuestionAdapter;
import app.consult.callback.ConsultActionCallback;
import app.consult.adapter.OptionDialogUtils;
import app.article.web.ReplyUtils;
import app.upload.UploadDispatcher;
import app.util.ScreenUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.consult.activity.ConsultCompleteActivity;
import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaListEntity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.layoutmanager.AutoLayoutManager;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultSubmitQuestionFragment extends BaseFragment {

    /**
     * Passed on unchanged to the completion page as the "startData" extra; set through
     * setStartData.
     */
    private ConsultStartDataEntity startData;

    /**
     * Must be called before validation or submit: while questionEntity is null, validateInput
     * returns false and checkSensitive does nothing.
     */
    public void setQuestionEntity(ConsultUploadFileEntity questionEntity) {
        this.questionEntity = questionEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_submit_question_fragment;
    }

    @Override
    protected void initView(View rootView) {
        areaLayout = (LinearLayout) findView(R.id.select_question_area);
        typeLayout = (LinearLayout) findView(R.id.select_question_type);

        areaRecycler = (RecyclerView) findView(R.id.select_question_area_recycler_view);
        typeRecycler = (RecyclerView) findView(R.id.select_question_type_recycler_view);

        AutoLayoutManager layoutManager = new AutoLayoutManager(currentActivity, false);
        areaRecycler.setLayoutManager(layoutManager);
        areaAdapter = new ConsultQuestionAdapter(currentActivity);
        areaRecycler.setAdapter(areaAdapter);
        ((SimpleItemAnimator) areaRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // A fresh AutoLayoutManager is needed for the second list because a RecyclerView layout
        // manager can belong to only one RecyclerView at a time.
        layoutManager = new AutoLayoutManager(currentActivity, false);
        typeRecycler.setLayoutManager(layoutManager);
        typeAdapter = new ConsultQuestionAdapter(currentActivity);
        typeRecycler.setAdapter(typeAdapter);
        ((SimpleItemAnimator) typeRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        infoIcon = (TextView) findView(R.id.info_icon);
        BgTool.setTextColorAndIcon(currentActivity, infoIcon, R.string.text_icon_notice);
        infoIcon.setOnClickListener(this);
        nameEdit = (EditText) findView(R.id.et_name);
        // All three edits share one watcher, so any keystroke in any of them revalidates the whole
        // form.
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit = (EditText) findView(R.id.et_telephone);
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit = (EditText) findView(R.id.et_code);
        codeEdit.addTextChangedListener(textWatcher);
        sendCodeView = (TextView) findView(R.id.send_code);
        sendCodeView.setOnClickListener(this);
        checkLayout = (RelativeLayout) findView(R.id.check_rl);
        checkView = (TextView) findView(R.id.select_check);
        BgTool.setTextColorAndIcon(currentActivity, checkView, R.string.text_icon_check);
        checkLayout.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Area items toggle independently, so several areas can be selected at once; getAreaIds
        // later collects all of them.
        areaAdapter.setItemClickListener(new ListLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position, View viewItem) {
                ConsultQuestionAreaEntity areaEntity = areaAdapter.getItem(position);
                areaEntity.setSelected(!areaEntity.isSelected());
                areaAdapter.notifyDataSetChanged();
            }

        });

        typeAdapter.setItemClickListener(new ListLayout.ItemClickListener() {

            // Position selected last, kept inside the listener so that selecting a new type clears
            // the old one; -1 means nothing chosen yet.
            int lastPosition = -1;

            @Override
            public void onItemClick(int position, View viewItem) {
                // Tapping the type that is already selected does nothing, so a type cannot be
                // unselected by tapping it again.
                if (position < 0 || lastPosition == position) {
                    return;
                }
                if (lastPosition != -1) {
                    ConsultQuestionAreaEntity areaEntity = typeAdapter.getItem(lastPosition);
                    areaEntity.setSelected(false);
                }

                ConsultQuestionAreaEntity areaEntity = typeAdapter.getItem(position);
                areaEntity.setSelected(true);
                typeAdapter.notifyDataSetChanged();
                lastPosition = position;
            }

        });

        // Lists are fetched only while the adapter is empty, so running this again with data
        // already loaded makes no new request.
        if (areaAdapter.getList() == null || areaAdapter.getList().size() <= 0) {
            loadAreaList();
        }
        if (typeAdapter.getList() == null || typeAdapter.getList().size() <= 0) {
            loadTypeList();
        }
    }

    protected void loadAreaList() {
        CmsSubscriber<ConsultQuestionAreaListEntity> callback = new CmsSubscriber<ConsultQuestionAreaListEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultQuestionAreaListEntity object) {
                // A null or empty result hides the whole area section, the same as a failure does.
                if (object == null || object.getLists() == null || object.getLists().size() <= 0) {
                    areaLayout.setVisibility(View.GONE);
                    return;
                }
                areaLayout.setVisibility(View.VISIBLE);
                areaAdapter.setList(object.getLists());
            }

            @Override
            public void onFailure(String error) {
                areaLayout.setVisibility(View.GONE);
            }
        };
        // consultMode picks the endpoint; the protected request methods can be overridden, and
        // each one stores its client in areaRequest so that onDestroy can cancel it.
        if (consultMode) {
            requestConsultAreaList(callback);
        } else {
            requestPoaAreaList(callback);
        }
    }

    protected void requestConsultAreaList(CmsSubscriber<ConsultQuestionAreaListEntity> callback) {
        areaRequest =
                CTMediaCloudRequest.getInstance().requestConsultQuestionAreaList(ConsultQuestionAreaListEntity.class, callback);
    }

    protected void requestPoaAreaList(CmsSubscriber<ConsultQuestionAreaListEntity> callback) {
        areaRequest = CTMediaCloudRequest.getInstance().requestPOAQuestionAreaList(ConsultQuestionAreaListEntity.class, callback);
    }

    protected void loadTypeList() {
        CmsSubscriber<ConsultQuestionAreaListEntity> callback = new CmsSubscriber<ConsultQuestionAreaListEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultQuestionAreaListEntity object) {
                // As with areas, the type section stays hidden when the result is null or empty or
                // the request fails.
                if (object == null || object.getLists() == null || object.getLists().size() <= 0) {
                    typeLayout.setVisibility(View.GONE);
                    return;
                }
                typeLayout.setVisibility(View.VISIBLE);
                typeAdapter.setList(object.getLists());
            }

            @Override
            public void onFailure(String error) {
                typeLayout.setVisibility(View.GONE);
            }
        };
        if (consultMode) {
            requestConsultTypeList(callback);
        } else {
            requestPoaTypeList(callback);
        }
    }

    protected void requestConsultTypeList(CmsSubscriber<ConsultQuestionAreaListEntity> callback) {
        typeRequest =
                CTMediaCloudRequest.getInstance().requestConsultQuestionTypeList(ConsultQuestionAreaListEntity.class, callback);
    }

    protected void requestPoaTypeList(CmsSubscriber<ConsultQuestionAreaListEntity> callback) {
        typeRequest = CTMediaCloudRequest.getInstance().requestPOAQuestionTypeList(ConsultQuestionAreaListEntity.class, callback);
    }

    /**
     * Handles of the two list requests, cancelled in onDestroy.
     */
    private OpenCmsClient areaRequest;
    private OpenCmsClient typeRequest;
    /**
     * Media of the question, copied from questionEntity only when validateInput succeeds, and read
     * by prepareUploads.
     */
    private List<BrokeMediaIndex> mediaList;
    /**
     * Upload queue; its head is the file being uploaded, and that entry is removed only after its
     * upload succeeds.
     */
    private List<UploadFileEntity> pendingUploads;
    /**
     * Paths whose upload has started; uploadNext adds an entry before each upload, and onFailure
     * removes it again.
     */
    private List<String> uploadedPaths;
    /**
     * Results of successful uploads, each tagged with its path and type; submitQuestion builds the
     * media payload from them.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Queue length when a batch starts, used as the denominator of the progress percentage.
     */
    private int totalUploads;
    private Dialog uploadDialog;
    private RecyclerView areaRecycler;
    /**
     * Seconds left before a new code can be requested, counted down by startCountdown.
     */
    private int countdown;
    private ConsultUploadFileEntity questionEntity;

    //选择地区相关
    private ConsultQuestionAdapter areaAdapter;
    private ConsultQuestionAdapter typeAdapter;
    private TextView infoIcon;
    private EditText nameEdit;
    private EditText phoneEdit, codeEdit;
    private TextView sendCodeView;
    private RelativeLayout checkLayout;
    private TextView checkView;
    /**
     * Sent unchanged with the question; toggled by the check_rl row.
     */
    private int agreementChecked = 0;//勾选状态 0：未勾选 1：已勾选
    private boolean consultMode;//是否为咨询
    /**
     * Only forwarded to the completion page; it does not change any request made here.
     */
    private boolean poaMode;

    private RecyclerView typeRecycler;
    private LinearLayout areaLayout, typeLayout;

    /**
     * Two separate progress dialogs, so the code request and the submit flow never dismiss each
     * other's dialog.
     */
    private Dialog loadingDialog, codeDialog;

    //上传进度相关
    private ProgressBar progressBar;
    private TextView progressMessage;
    /**
     * Created without a Looper, so it binds to the thread that creates the fragment; it receives
     * the media transform result and also runs the countdown ticks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == MEDIA_TRANSFORM_COMPLETED) {
                onMediaTransformed();
            }
        }
    };

    /**
     * Filled by validateInput as it checks each field, then sent by submitQuestion.
     */
    private String name, phone, verificationCode;

    @Override
    protected void initData(Bundle bundle) {
        // Without arguments both flags stay false, so the POA requests are used.
        if (getArguments() != null) {
            consultMode = getArguments().getBoolean("isConsult", false);
            poaMode = getArguments().getBoolean("isPOA", false);
        }
        pendingUploads = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        uploadedFiles = new ArrayList<>();
        // Both dialogs are created once here and reused for every request.
        loadingDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
        codeDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With no listener set, nothing is validated and canSubmit keeps its old value.
            if (fillQuestionListener != null) {
                canSubmit = validateInput();
                fillQuestionListener.onResult(canSubmit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Passes only when groupId is non-empty and not "0", title and content are non-empty, the
     * trimmed name, phone and code are non-empty, and the phone passes isMobileNO. For example,
     * groupId "0" fails no matter what else is filled. The checks stop at the first failure, so
     * the cached name, phone and code fields hold only the values read before that point.
     */
    private boolean validateInput() {
        if (questionEntity == null) {
            return false;
        }
        if (!TextUtils.isEmpty(questionEntity.getGroupId()) && !"0".equals(questionEntity.getGroupId())) {
            if (TextUtils.isEmpty(questionEntity.getTitle())) {
                return false;
            }
            if (TextUtils.isEmpty(questionEntity.getContent())) {
                return false;
            }
            name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return false;
            }
            verificationCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                return false;
            }
            if (!StringUtils.isMobileNO(phone)) {
                return false;
            }
            // The media list is captured only on success, so prepareUploads sees the media from
            // the last valid state.
            mediaList = questionEntity.getMediaList();
            return true;
        }
        return false;
    }

    /**
     * Each selected id is put in front of the growing string with a comma after it, so the ids
     * come out in reverse list order. With ids 3 and 7 selected, the loop gives "3," and then
     * "7,3,", and cutting the last character gives "7,3". With nothing selected the result is "".
     */
    private String getAreaIds() {
        String areaIds = "";
        List<ConsultQuestionAreaEntity> dataList = areaAdapter.getList();
        for (ConsultQuestionAreaEntity entity : dataList) {
            if (entity.isSelected()) {
                areaIds = entity.getAreaid() + "," + areaIds;
            }
        }
        if (!TextUtils.isEmpty(areaIds)) {
            areaIds = areaIds.substring(0, areaIds.length() - 1);
        }
        return areaIds;
    }

    /**
     * Returns the id of the first selected type, or 0 when none is selected; the type click
     * listener moves the selection one item at a time.
     */
    private int getTypeId() {
        List<ConsultQuestionAreaEntity> dataList = typeAdapter.getList();
        for (ConsultQuestionAreaEntity entity : dataList) {
            if (entity.isSelected()) {
                return entity.getTypeid();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_icon:
                OptionDialogUtils.show(currentActivity, currentActivity.getString(R.string.input_info_notice));
                break;
            case R.id.send_code:
                sendVerificationCode();
                break;
            case R.id.check_rl:
                // Toggles the flag; the icon text is shown while the value is 0 and cleared while
                // it is 1.
                if (agreementChecked == 1) {
                    agreementChecked = 0;
                    BgTool.setTextColorAndIcon(currentActivity, checkView, R.string.text_icon_check);
                } else {
                    agreementChecked = 1;
                    checkView.setText("");
                }
                break;
        }
    }

    /**
     * Checks the phone on its own here, separately from validateInput, and shows a toast when it
     * is empty or invalid. codeDialog then stays up until the captcha appears, the user cancels,
     * or the code request finishes.
     */
    private void sendVerificationCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        codeDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(currentActivity,
                R.style.custom_dialog, phone);
        verificationCodeDialog.startVerification(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                // With no captcha needed, the code is requested at once with a null session code;
                // the send button stays disabled until the request fails or the countdown ends.
                sendCodeView.setEnabled(false);
                sendCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestVerificationCode(null, phone);
            }

            @Override
            public void onCaptchaShown() {
                codeDialog.dismiss();
            }

            @Override
            public void onCancel() {
                codeDialog.dismiss();
                sendCodeView.setEnabled(true);
                sendCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onCaptchaEntered(String sessionCode) {
                codeDialog.show();
                sendCodeView.setEnabled(false);
                sendCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestVerificationCode(sessionCode, phone);
            }
        });
    }

    /**
     * On success, a 60-second countdown starts before another code can be requested; on failure
     * the error is shown and the button is enabled again.
     */
    private void requestVerificationCode(String sessionCode, String phoneNumber) {
        CTMediaCloudRequest.getInstance().requestConsultVerificationCode(phoneNumber, sessionCode,
                VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCode) {
                        codeDialog.dismiss();
                        countdown = 60;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String error) {
                        codeDialog.dismiss();
                        showToast(error);
                        sendCodeView.setEnabled(true);
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_2589ff));
                    }
                });
    }

    /**
     * Calls itself through handler.postDelayed: each run shows the seconds left, and one second
     * later the count drops by one and the method runs again. Starting from 60, the label shows 60
     * down to 1, and at 0 the button is enabled again with its original label. onDestroy removes
     * any pending tick.
     */
    private void startCountdown() {
        if (countdown > 0) {
            sendCodeView.setText(String.format(getString(R.string.after_seconds_reacquire), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            sendCodeView.setEnabled(true);
            sendCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            sendCodeView.setText(R.string.get_verification_code);
        }
    }

    /**
     * The isShowing checks let show and dismiss be called repeatedly across the submit steps
     * without stacking dialogs or dismissing twice.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Joins title, content and name with two spaces and sends them for a sensitive-word check. Any
     * success moves on to prepareUploads with the loading dialog still showing; a failure hides
     * the dialog and shows the error.
     */
    public void checkSensitive() {
        if (questionEntity == null) {
            return;
        }
        showLoading();
        String input = questionEntity.getTitle() + "  " + questionEntity.getContent() + "  " + nameEdit.getText().toString().trim();
        CTMediaCloudRequest.getInstance().isContainSensitiveWord(input, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(currentActivity) {
            @Override
            public void onSuccess(ReplySensitive replySensitive) {
                prepareUploads();
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoading();
                ReplyUtils.showReplyError(currentActivity, throwable);
            }
        });
    }

    //需要上传的图片和语音放在待上传列表中
    public void prepareUploads() {
        // Only types 2, 3 and 4 are queued, as image, audio and video. Other types are ignored.
        // imageIndex, audioIndex and videoIndex number each kind separately from 0, and that
        // index is shown to the user, plus one, if the upload fails.
        pendingUploads.clear();
        // With no media at all, the question is submitted straight away.
        if (mediaList != null && mediaList.size() > 0) {
            int imageIndex = 0, audioIndex = 0, videoIndex = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                int type = mediaList.get(i).getType();
                String path = mediaList.get(i).getPath();
                switch (type) {
                    case BrokeMediaIndex.TYPE_IMAGE:
                        // Paths that have already started or finished uploading are skipped, so
                        // after a failed batch a new submit queues only the files that did not
                        // finish.
                        if (!uploadedPaths.contains(path) && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                            pendingUploads.add(new UploadFileEntity(path, "image", imageIndex++));
                        }
                        break;
                    case BrokeMediaIndex.TYPE_AUDIO:
                        if (!uploadedPaths.contains(path) && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                            pendingUploads.add(new UploadFileEntity(path, "audio", audioIndex++));
                        }
                        break;
                    case BrokeMediaIndex.TYPE_VIDEO:
                        if (!uploadedPaths.contains(path) && !ReplyUtils.containsUploadedFile(uploadedFiles, path)) {
                            pendingUploads.add(new UploadFileEntity(path, "video", videoIndex++));
                        }
                        break;
                }
            }
            // Even when every file was skipped, checkWifiBeforeUpload handles the empty queue by
            // submitting.
            checkWifiBeforeUpload();
        } else {
            submitQuestion();
        }
    }

    private void checkWifiBeforeUpload() {
        if (pendingUploads.isEmpty()) {
            submitQuestion();
        } else {
            // Fixed here, before any upload removes an entry, so the progress math uses the whole
            // batch size.
            totalUploads = pendingUploads.size();
            if (AppUtil.isWifi(currentActivity)) {
                transformMedia();
            } else {
                // Off Wi-Fi the user must confirm; declining hides the loading dialog and stops
                // the submit, and the queue is rebuilt on the next try.
                Dialog dialog = DialogUtils.getInstance(currentActivity).createAlertDialog
                        (null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                transformMedia();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                dismissLoading();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Uploads only the head of the queue and calls itself again from onSuccess, so files go one at
     * a time in queue order; the third constructor argument is one of two fixed values chosen by
     * consultMode.
     */
    private void uploadNext() {
        // Recorded before the upload starts; onFailure removes exactly this last entry.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        UploadDispatcher uploadManager = new UploadDispatcher(
                currentActivity, pendingUploads.get(0), consultMode ? -4 : 700, new UploadSubscriber<FileEntity>() {

            @Override
            public void onLoading(long alreadyRead, long total) {
                // Adds the current file's share, scaled to one slot of the batch, to the slots
                // already finished, using integer arithmetic. With 4 files, 3 still pending and 50
                // of 100 bytes read: 100*50/(4*100) = 12, plus 1*100/4 = 25, shows 37%.
                float progress = 100 * alreadyRead / (totalUploads * total)
                        + (totalUploads - pendingUploads.size()) * 100 / totalUploads;
                progressBar.setProgress((int) progress);
                progressMessage.setText(getString(R.string.aleady_upload) + (int) progress + "%");
            }

            @Override
            public void onFailure(Throwable e) {
                // The failed file stays at the head of the queue, so the failure dialog can name
                // it and a retry uploads it again.
                uploadDialog.dismiss();
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onSuccess(FileEntity entity) {
                // Path and type are copied from the queue head before it is removed, so
                // prepareUploads can find the path and submitQuestion can tell the file kinds
                // apart.
                entity.setPath(pendingUploads.get(0).getPath());
                entity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(entity);
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    // After the last file, the backup files are deleted and the question is
                    // submitted.
                    MediaUtils.deleteBakFile();
                    submitQuestion();
                } else {
                    uploadNext();
                }
            }
        });
        uploadManager.execute();
    }

    /**
     * The dialog and its views are built on first use and reused after that; the bar width is the
     * screen width minus a 50dp dimension. The dialog cannot be cancelled, so it closes only when
     * the batch finishes or a file fails.
     */
    private void showProgressDialog() {
        if (uploadDialog == null) {
            View view = LayoutInflater.from(currentActivity).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            lp.width = (int) (ScreenUtils.getScreenWidth(currentActivity) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(lp);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(currentActivity, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    /**
     * Names the failing file by its kind and its index plus one, so the second image queued in the
     * batch shows as 2; any type other than image or audio is reported as video. Continue restarts
     * the upload from the same head, and declining leaves the queue as it is.
     */
    private void showUploadFailDialog() {
        String type = pendingUploads.get(0).getType();
        int number = pendingUploads.get(0).getIndex() + 1;
        String msg;
        if (type.equals("image")) {
            msg = String.format(getString(R.string.image_attach_upload_fail), number);
        } else if (type.equals("audio")) {
            msg = String.format(getString(R.string.audio_attach_upload_fail), number);
        } else {
            msg = String.format(getString(R.string.video_attach_upload_fail), number);
        }
        Dialog dialog = DialogUtils.getInstance(currentActivity).createAlertDialog(
                null, msg, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        showProgressDialog();
                        uploadNext();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Turns every uploaded file into a BrokeDataInfoEntity (images with id and url, audio and
     * video with vid) and serialises the list into datainfo, which stays "" if serialisation
     * throws. uploadedFiles is never cleared here, so files uploaded in earlier attempts are
     * included too.
     */
    private void submitQuestion() {
        showLoading();
        List<BrokeDataInfoEntity> dataList = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            String fileType = entity.getFile_identifier();
            if (fileType.equals("image")) {
                dataList.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(entity.getId(), entity.getUrl())));
            } else if (fileType.equals("audio")) {
                dataList.add(new BrokeDataInfoEntity("audio", entity.getVid()));
            } else {
                dataList.add(new BrokeDataInfoEntity("video", entity.getVid()));
            }
        }
        String datainfo = "";
        try {
            datainfo = FastJsonTools.createJsonString(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ErrorInfoSubscriber<ReplySensitive> callback = new ErrorInfoSubscriber<ReplySensitive>(currentActivity) {
            @Override
            public void onSuccess(ReplySensitive replySensitive) {
                dismissLoading();
                // A value of 1 means the question was accepted but contains sensitive words; both
                // cases count as success and open the completion page.
                if (replySensitive.getHasSensitive() == 1) {
                    showToast(R.string.commit_reply_success_but_sensitive_words);
                } else {
                    showToast(R.string.send_success);
                }
                openCompletePage();
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoading();
                ReplyUtils.showReplyError(currentActivity, throwable);
            }
        };
        // In consult mode the host must be a ConsultEditTabActivity, because the cast reads its
        // getForceSensitive value; the POA request has no such argument. The name, phone and code
        // sent are the ones cached by validateInput.
        if (consultMode) {
            CTMediaCloudRequest.getInstance().sendConsult(questionEntity.getTitle(),
                    questionEntity.getContent(),
                    AccountUtils.getMemberId(currentActivity),
                    agreementChecked,
                    datainfo,
                    name,
                    phone,
                    getAreaIds(),
                    getTypeId(),
                    questionEntity.getSubmit_address(),
                    questionEntity.getSecede(),
                    questionEntity.getGroupId(),
                    verificationCode,
                    ((ConsultEditTabActivity) currentActivity).getForceSensitive(),
                    ReplySensitive.class,
                    callback);
        } else {
            CTMediaCloudRequest.getInstance().sendPOA(questionEntity.getTitle(),
                    questionEntity.getContent(),
                    AccountUtils.getMemberId(currentActivity),
                    agreementChecked,
                    datainfo,
                    name,
                    phone,
                    getAreaIds(),
                    getTypeId(),
                    questionEntity.getSubmit_address(),
                    questionEntity.getSecede(),
                    questionEntity.getGroupId(),
                    verificationCode,
                    ReplySensitive.class,
                    callback);
        }
    }

    /**
     * Opens the completion page with the start data, both mode flags and the selected area ids,
     * finishes the host activity, and posts the string "finish" on the default EventBus for any
     * subscriber waiting on it.
     */
    private void openCompletePage() {
        Intent intent = new Intent(currentActivity, ConsultCompleteActivity.class);
        intent.putExtra("startData", startData);
        intent.putExtra("isConsult", consultMode);
        intent.putExtra("isPOA", poaMode);
        intent.putExtra("area_ids", getAreaIds());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
        currentActivity.finish();
        EventBus.getDefault().post("finish");
    }

    /**
     * Keeps the loading dialog up while MediaUtils processes the queued files; passing the handler
     * and MEDIA_TRANSFORM_COMPLETED returns control to onMediaTransformed through handleMessage.
     */
    private void transformMedia() {
        showLoading();
        MediaUtils.startTransformImageTask(pendingUploads, MEDIA_TRANSFORM_COMPLETED, handler);
    }

    private static final int MEDIA_TRANSFORM_COMPLETED = 300;

    /**
     * Swaps the loading dialog for the progress dialog, reset to 0%, and starts the first upload.
     */
    private void onMediaTransformed() {
        dismissLoading();
        showProgressDialog();
        progressBar.setProgress(0);
        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler drops any pending countdown tick and any transform result that
        // arrives late, so neither touches views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelApiRequest(areaRequest);
        cancelApiRequest(typeRequest);
    }

    /**
     * Told after each validation whether the form can be submitted.
     */
    private ConsultActionCallback fillQuestionListener;

    public void setFillQuestionListener(ConsultActionCallback fillQuestionListener) {
        this.fillQuestionListener = fillQuestionListener;
    }

    public void setStartData(ConsultStartDataEntity startData) {
        this.startData = startData;
    }

    /**
     * Result of the last validation run by the watcher or by a tab resume.
     */
    public boolean canSubmit;

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // The agreement row is shown only when secede is 0.
        if (questionEntity != null) {
            checkLayout.setVisibility(questionEntity.getSecede() == 0 ? View.VISIBLE : View.GONE);
        }
        // Revalidates on each tab return so the listener gets a result that matches the current
        // question entity, not only the last keystroke.
        if (fillQuestionListener != null) {
            canSubmit = validateInput();
            fillQuestionListener.onResult(canSubmit);
        }
    }
}
