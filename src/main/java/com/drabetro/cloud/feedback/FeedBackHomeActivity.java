/*
 * Runs a feedback form where the user writes text, optionally adds an email, a phone number and up
 * to nine images, and picks a problem type loaded from the server, with a built-in list as
 * fallback. On commit, the inputs are checked and the images not yet uploaded are queued in
 * pendingUploads. The queue is compressed in the background, and the handler's message 300 then
 * starts a chain of uploads that takes one image at a time from the head. When the queue is empty,
 * submitFeedback sends the text fields, type key and member id together with a JSON list of the
 * ids and URLs of the uploaded files. uploadedPaths and uploadedFiles persist between commits, so
 * images sent before a failed attempt are not uploaded again.
 */
package com.drabetro.cloud.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.web.UploadImageCompressor;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeEntity;
import com.drabetro.cloud.entities.FeedbackProblemTypeListEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own TextWatcher for the email and phone fields, as the item listener for the type
 * grid, and as the add-tile listener for the image adapter. The suggestion field uses the separate
 * contentWatcher instead.
 */
public class FeedBackHomeActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, FeedbackImageAdapter.ImageAddListener {

    private ProgressBar progressBar;
    private TextView progressMessage;
    /**
     * Size of the current upload batch, fixed when the flow starts; onLoading divides by it to
     * turn per-file progress into overall progress.
     */
    private int uploadCount;

    /**
     * Timestamp file name chosen when the camera is launched; the result for request 103 reads it
     * back to build the image path under AppConfig.IMAGE_FLODER_PATH.
     */
    private String cameraFileName;

    private TextView myFeedbackTv;
    private LoadingView loadingView;
    private TextView phoneModelTv;
    private TextView phoneSystemTv;
    private TextView appVersionTv;
    private TextView remainingCountTv;
    private EditText suggestionEt;
    private RecyclerView imagesRv;
    private ScrollViewGridView suggestionTypeGrid;
    private SuggestionTypeAdapter typeAdapter;
    private EditText emailEt;
    private EditText phoneEt;
    private TextView emailErrorTv;
    private TextView phoneErrorTv;
    private Button commitBtn;
    private LinearLayout submitSuccessLayout;
    private ScrollView inputLayout;

    private Dialog progressDialog;
    /**
     * Remembers whether the user chose camera or gallery, so the permission callback can open the
     * same source once the request completes.
     */
    private boolean pendingCameraSource;
    /**
     * Upload queue rebuilt on every commit; the head element is the image being uploaded, and it
     * is removed only after its upload succeeds.
     */
    private ArrayList<UploadFileEntity> pendingUploads;
    /**
     * Local paths already sent, or currently being sent; commit skips these. A path is added
     * before its upload starts and taken off again if that upload fails.
     */
    private ArrayList<String> uploadedPaths;
    /**
     * Server results for uploaded images in upload order, each tagged with its local path;
     * submitFeedback serializes them and removeImage prunes them.
     */
    private ArrayList<FileEntity> uploadedFiles;

    /**
     * Limit the remaining-character hint counts against.
     */
    private int maxContentLength = 1000;

    private FeedbackImageAdapter imageAdapter;
    /**
     * The same list instance is handed to imageAdapter, so it is always changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<String> selectedImages;

    private Dialog uploadDialog;
    /**
     * Set only after a successful submit; back and the title's left button then close the screen
     * without asking.
     */
    private boolean submitted = false;

    /**
     * The callback receives the permissions still missing. An empty list means the request
     * succeeded, so the remembered source is opened. If the first missing permission gets no
     * rationale from the system, a dialog explains why the camera permission is needed.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permission) {
            if (permission.size() == 0) {
                launchImagePicker(pendingCameraSource);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(FeedBackHomeActivity.this,
                    permission.get(0))) {
                ActivityUtils.showPermDialog(FeedBackHomeActivity.this,
                        R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {
                            }
                        });
            }
        }
    };


    // Message 300 is posted once the pending images are ready to be uploaded
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 300 is the code uploadImages passes to the compressor, so the two values must stay
            // equal for uploads to start.
            if (msg.what == 300)
                uploadNextImage();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One progress dialog is created here and reused for every submit attempt.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        // selectedImages must exist before afterViewInit gives it to the image adapter.
        selectedImages = new ArrayList<>();
    }

    @Override
    protected void initView() {

        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback);
        findView(R.id.title_left).setOnClickListener(this);
        myFeedbackTv = (TextView) findView(R.id.title_right);
        myFeedbackTv.setVisibility(View.VISIBLE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        phoneModelTv = (TextView) findView(R.id.phone_model_tv_feedback);
        phoneSystemTv = (TextView) findView(R.id.phone_system_tv_feedback);
        appVersionTv = (TextView) findView(R.id.app_version_tv_feedback);
        suggestionEt = (EditText) findView(R.id.suggestion_text_et_feedback_home);
        remainingCountTv = (TextView) findView(R.id.remaining_word_count_tv_feedback_home);
        imagesRv = (RecyclerView) findView(R.id.images_rv_feedback_home);
        suggestionTypeGrid = (ScrollViewGridView) findView(R.id.suggestion_type_gv_feedback_one);
        emailEt = (EditText) findView(R.id.email_et_feedback_home);
        emailErrorTv = (TextView) findView(R.id.email_error_notice);
        phoneEt = (EditText) findView(R.id.telephone_et_feedback_home);
        phoneErrorTv = (TextView) findView(R.id.phone_error_notice);
        commitBtn = (Button) findView(R.id.commit_bt_feedback_home);
        inputLayout = (ScrollView) findView(R.id.feedback_input_layout);
        submitSuccessLayout = (LinearLayout) findView(R.id.feedback_submit_success_layout);
        // Stays hidden until a submit succeeds, at which point it replaces the input area.
        submitSuccessLayout.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        myFeedbackTv.setText(R.string.my_feedback);
        myFeedbackTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        myFeedbackTv.setOnClickListener(this);
        phoneModelTv.setText(String.format(getString(R.string.phone_model_feedback), Build.MODEL));
        phoneSystemTv.setText(String.format(getString(R.string.phone_system_feedback), Build.VERSION.RELEASE));
        appVersionTv.setText(String.format(getString(R.string.app_version_feedback), AppUtil.getAppCodeName(this)));
        // The suggestion field uses its own watcher; the email and phone fields share the
        // activity's watcher below.
        suggestionEt.addTextChangedListener(contentWatcher);
        suggestionEt.setMaxEms(maxContentLength);
        // Routes touches to onTouch, which lets the multi-line field scroll inside the outer
        // ScrollView.
        suggestionEt.setOnTouchListener(this);
        // Four columns; GridSpaceDecoration's position % 4 check depends on this count.
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        imagesRv.setLayoutManager(mgr);
        imageAdapter = new FeedbackImageAdapter(this, selectedImages, true);
        imageAdapter.setAddListener(this);
        imagesRv.setAdapter(imageAdapter);
        imagesRv.addItemDecoration(new GridSpaceDecoration(getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP), getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        typeAdapter = new SuggestionTypeAdapter(this);
        suggestionTypeGrid.setAdapter(typeAdapter);
        suggestionTypeGrid.setFocusable(false);
        suggestionTypeGrid.setOnItemClickListener(this);
        emailEt.addTextChangedListener(this);
        phoneEt.addTextChangedListener(this);
        commitBtn.setOnClickListener(this);
        setPermissionCallback(permissionCallback);
        // Types load last, after the type adapter exists, because showProblemTypes writes into it.
        requestProblemTypes();
    }

    /**
     * Loads the feedback problem types; falls back to the built-in list on failure.
     */
    private void requestProblemTypes() {
        // Ignores calls while a request is already in flight.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestFeedbackProblemType(FeedbackProblemTypeListEntity.class, new CmsSubscriber<FeedbackProblemTypeListEntity>(this) {
            @Override
            public void onSuccess(FeedbackProblemTypeListEntity feedbackProblemTypeEntity) {
                // A null entity and null infos both fall through to the built-in list.
                showProblemTypes(feedbackProblemTypeEntity == null ? null : feedbackProblemTypeEntity.getInfos());
            }

            @Override
            public void onFailure(String errStr) {
                showProblemTypes((List<FeedbackProblemTypeEntity>) null);
            }
        });
    }

    private void showProblemTypes(List<FeedbackProblemTypeEntity> infos) {
        // Only null triggers the fallback of six local types with keys 1 to 6. An empty list from
        // the server is shown as it is.
        if (infos == null) {
            infos = new ArrayList<>();
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_bug_feedback), 1));
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_feature_feedback), 2));
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_content_feature_feedback), 3));
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_ad_feedback), 4));
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_network_feedback), 5));
            infos.add(new FeedbackProblemTypeEntity(getString(R.string.suggestion_type_others_feedback), 6));
        }
        loadingView.hideLoading();
        typeAdapter.setData(this, infos);
        // Preselects the first type so getSelectedItem has a position when the form is committed.
        typeAdapter.setSelectedPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // After a successful submit nothing is left to lose, so no confirmation is shown.
                if (submitted) {
                    finishActi(this, 1);
                    return;
                }
                confirmExit();
                break;
            case R.id.title_right:
                startActi(MyFeedbackActivity.class);
                break;
            case R.id.commit_bt_feedback_home:
                String content = suggestionEt.getText().toString().trim();
                String email = emailEt.getText().toString().trim();
                String phone = phoneEt.getText().toString().trim();
                // Checks run in order, and the first one that fails stops the commit. Feedback
                // needs text or at least one image, and the email and phone are checked only when
                // filled in.
                if (TextUtils.isEmpty(content) && selectedImages.size() == 0) {
                    showToast(R.string.feedback_content_isnotnull);
                    return;
                }
                if (!TextUtils.isEmpty(email) && !isValidEmail(email)) {
                    emailErrorTv.setVisibility(View.VISIBLE);
                    return;
                }
                if (!TextUtils.isEmpty(phone) && !isValidPhone(phone)) {
                    phoneErrorTv.setVisibility(View.VISIBLE);
                    return;
                }
                // Queues only the images not already uploaded, keeping each one's position in
                // selectedImages. For example, with three images where the first was sent on an
                // earlier attempt, the queue holds indices 1 and 2.
                pendingUploads = new ArrayList<>();
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (!uploadedPaths.contains(selectedImages.get(i)))
                        pendingUploads.add(new UploadFileEntity(selectedImages.get(i), "image", i));
                }
                startUploadFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Converts every uploaded file to an id/URL pair and serializes the list to JSON. If
     * serialization throws, an empty string is sent instead. The text fields are read again here
     * rather than passed in from onClick.
     */
    private void submitFeedback() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        List<BrokeImageDataEntity> dataInfos = new ArrayList<>();
        for (FileEntity entity : uploadedFiles) {
            dataInfos.add(new BrokeImageDataEntity(entity.getId(), entity.getUrl()));
        }
        String dataInfo = "";
        try {
            dataInfo = FastJsonTools.createJsonString(dataInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = suggestionEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        CTMediaCloudRequest.getInstance().requestFeedback(email, content, phone,
                typeAdapter.getSelectedItem().getKey(), AccountUtils.getMemberId(this), dataInfo, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        // Only a non-null result counts as success. It switches to the success
                        // layout and clears the compressor's cache; a null result just closes the
                        // dialog and leaves the form as it was.
                        if (object != null) {
                            submitted = true;
                            closeKeyboard();
                            inputLayout.setVisibility(View.GONE);
                            submitSuccessLayout.setVisibility(View.VISIBLE);
                            UploadImageCompressor.deleteCompressedCache();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // On failure the form and the upload records are kept, so a later commit
                        // resends only the text and the images not yet uploaded.
                        progressDialog.dismiss();
                        showToast(R.string.data_upload_fail);

                    }
                });

    }

    private void startUploadFlow() {
        // With nothing to upload, the feedback is sent straight away.
        if (pendingUploads.isEmpty()) {
            submitFeedback();
        } else {
            uploadCount = pendingUploads.size();
            // On Wi-Fi the upload starts immediately; otherwise the user must confirm first, and
            // choosing cancel leaves everything unsent.
            if (AppUtil.isWifi(this)) {
                showUploadProgressDialog();
                // The progress dialog is reused, so its bar and text are reset to zero. It must be
                // shown first, because progressBar and progressMessage are assigned only when the
                // dialog is built.
                progressBar.setProgress(0);
                progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                uploadImages();
            } else {
                Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        showUploadProgressDialog();
                        progressBar.setProgress(0);
                        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
                        uploadImages();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Compresses the queued images off the main thread; when done, message 300 on uploadHandler
     * calls uploadNextImage on the thread that created the handler.
     */
    private void uploadImages() {
        UploadImageCompressor.compressInBackground(activity, pendingUploads, 300,
                uploadHandler);
    }

    private void uploadNextImage() {
        // The head path is recorded before the request so that it counts as uploaded; onFailure
        // removes it again.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        CTMediaCloudRequest.getInstance().uploadFile("image", pendingUploads.get(0).getPath(), TemplateManager.getApiVersion(this), FileEntity.class, new UploadSubscriber<FileEntity>() {
            @Override
            public void onLoading(long current, long total) {
                // Whole-number division on longs and ints. With uploadCount 4, one image already
                // done (three left), and current 50 of total 100: 5000 / 400 = 12, plus 1 * 100 /
                // 4 = 25, for 37%.
                float progress = 100L * current / (uploadCount * total) + (uploadCount - pendingUploads.size()) * 100 / uploadCount;
                progressBar.setProgress((int) progress);
                progressMessage.setText(getString(R.string.aleady_upload) + (int) progress + "%");
            }

            @Override
            public void onFailure(Throwable e) {
                uploadDialog.dismiss();
                // The last path added belongs to the failed head, so removing it lets a later
                // commit queue that image again.
                uploadedPaths.remove(uploadedPaths.size() - 1);
                showUploadFailDialog();
            }

            @Override
            public void onSuccess(FileEntity entity) {
                // Tags the result with its local path so removeImage can find it if the user later
                // deselects the image.
                entity.setPath(pendingUploads.get(0).getPath());
                entity.setFile_identifier(pendingUploads.get(0).getType());
                uploadedFiles.add(entity);
                // The head is removed only on success; the next upload starts from this callback,
                // and the last success hands over to submitFeedback.
                pendingUploads.remove(0);
                if (pendingUploads.isEmpty()) {
                    uploadDialog.dismiss();
                    submitFeedback();
                } else {
                    uploadNextImage();
                }
            }
        });
    }

    private void showUploadFailDialog() {
        // Shows the failed image's position as 1-based, so an image at index 2 appears as 3.
        // Continue retries the same head without compressing again. Cancel leaves the queue, and
        // the next commit rebuilds it anyway.
        int index = pendingUploads.get(0).getIndex() + 1;
        String message = String.format(
                getString(R.string.image_attach_upload_fail), index);
        Dialog dialog = DialogUtils.getInstance(FeedBackHomeActivity.this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                showUploadProgressDialog();
                uploadNextImage();
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showUploadProgressDialog() {
        // Built once and reused. The bar is sized to the display width minus 100dp, and the dialog
        // cannot be cancelled by the user, so only the upload callbacks dismiss it.
        if (uploadDialog == null) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            View view = LayoutInflater.from(this).inflate(
                    R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) view
                    .findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar
                    .getLayoutParams();
            layoutParams.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100DP));
            progressBar.setLayoutParams(layoutParams);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessage = (TextView) view
                    .findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = suggestionEt.getText().toString().trim();
            // Counts the trimmed text and shows the hint only when 10 or fewer characters remain;
            // for example, 995 characters shows 5.
            if (!StringUtils.isEmpty(content) &&
                    maxContentLength - content.length() <= 10) {
                remainingCountTv.setVisibility(View.VISIBLE);
                remainingCountTv.setText(String.format(getString(R.string.remaining_word_count_feedback),
                        maxContentLength - content.length()));
            } else {
                remainingCountTv.setVisibility(View.GONE);
            }

            // Same enable rule as the activity's onTextChanged: the button is greyed out only when
            // both the text and the image list are empty.
            if (StringUtils.isEmpty(content) && selectedImages.isEmpty()) {
                commitBtn.setEnabled(false);
                commitBtn.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
            } else {
                commitBtn.setEnabled(true);
                commitBtn.setBackgroundColor(ActivityUtils.getThemeColor(FeedBackHomeActivity.this));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void confirmExit() {
        // Only the three text fields are checked; if they are all empty the screen closes at once,
        // even when images are selected. Otherwise the user is asked to confirm.
        if (TextUtils.isEmpty(suggestionEt.getText()) &&
                TextUtils.isEmpty(emailEt.getText()) &&
                TextUtils.isEmpty(phoneEt.getText())) {
            finishActi(this, 1);
        } else {
            DialogUtils.getInstance(this).createFilletAlertDialog(getString(R.string.cancel_dialog_notice),
                    getString(R.string.yes), getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            finishActi(FeedBackHomeActivity.this, 1);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each change in either field re-checks both email and phone. An empty field always hides
        // its error, because both fields are optional.
        if (!StringUtils.isEmpty(emailEt.getText().toString().trim()) &&
                !isValidEmail(emailEt.getText().toString().trim())) {
            emailErrorTv.setVisibility(View.VISIBLE);
        } else {
            emailErrorTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(phoneEt.getText().toString().trim()) &&
                !isValidPhone(phoneEt.getText().toString().trim())) {
            phoneErrorTv.setVisibility(View.VISIBLE);
        } else {
            phoneErrorTv.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(suggestionEt.getText().toString().trim()) && selectedImages.isEmpty()) {
            commitBtn.setEnabled(false);
            commitBtn.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
        } else {
            commitBtn.setEnabled(true);
            commitBtn.setBackgroundColor(ActivityUtils.getThemeColor(FeedBackHomeActivity.this));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * Single-choice list of problem types. selectedPosition indexes into items, and both the
     * grid's item click and each radio button's own click go through setSelectedPosition, which
     * redraws every row.
     */
    class SuggestionTypeAdapter extends BaseListAdapter<FeedbackProblemTypeEntity> {
        private int selectedPosition;

        public SuggestionTypeAdapter(Context context) {
            this.context = context;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public FeedbackProblemTypeEntity getSelectedItem() {
            // Reads from items directly, so data must have been set and the position must fall
            // inside the list.
            return items.get(selectedPosition);
        }

        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.aty_feedback_home_syggestion_item, null);
                viewHolder = new ViewHolder();
                viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.suggestion_type_bug_rb_feedback);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.radioButton.setText(items.get(position).getName());
            // The listener is bound again on every call because rows are recycled; position is
            // captured as final for the click.
            viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            // The checked state is set in both branches because a recycled row keeps whatever
            // state it had before.
            if (selectedPosition == position) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            RadioButton radioButton;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the title's left button; returning true stops the system from
            // closing the activity on its own.
            case KeyEvent.KEYCODE_BACK:
                if (submitted) {
                    finishActi(FeedBackHomeActivity.this, 1);
                } else {
                    confirmExit();
                }
                return true;
            default:
                break;
        }
        // Only back is consumed; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private static final Pattern EMAIL_PATTERN = Pattern.compile
            ("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    private static boolean isValidEmail(String email) {
        boolean isValid = EMAIL_PATTERN.matcher(email).matches();
        return isValid;
    }

    public static boolean isValidPhone(String mobiles) {
        // Exactly eleven digits starting with 13, 14, 15, 17 or 18: 13812345678 passes,
        // 16812345678 does not.
        Pattern p = Pattern.compile("^(13|14|15|17|18)\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, and super is reached only on RESULT_OK. Codes
        // 103 and 104 match the ones used in launchImagePicker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    // Appends the camera photo to the current selection rather than replacing it.
                    selectedImages.add(AppConfig.IMAGE_FLODER_PATH + cameraFileName);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 104:
                    // 清理已上传的图片记录
                    List<String> removeList = new ArrayList<>(uploadedPaths);
                    // removeList starts with every uploaded path, and paths that are still
                    // selected are taken out of it. For example, with A and B uploaded and the new
                    // selection B and C, only A is forgotten, so it is not attached, while C is
                    // uploaded on the next commit.
                    for (String path : data.getStringArrayListExtra("selectPhotos")) {
                        if (uploadedPaths.contains(path)) {
                            removeList.remove(path);
                        }
                    }
                    for (String path : removeList) {
                        removeImage(path);
                    }
                    // The gallery returns the full selection, so the list is replaced rather than
                    // appended to.
                    selectedImages.clear();
                    selectedImages.addAll(data.getStringArrayListExtra("selectPhotos"));
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the path and the first uploaded file recorded with that path. The copy is not changed
     * before the return, so index i also points at the right element in uploadedFiles.
     */
    private void removeImage(String path) {
        uploadedPaths.remove(path);
        List<FileEntity> list = new ArrayList<>(uploadedFiles);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(path)) {
                uploadedFiles.remove(i);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        typeAdapter.setSelectedPosition(position);
    }

    @Override
    public void onAddClick() {
        // Called by the image adapter's add tile.
        showImageSourceDialog();
    }

    private void showImageSourceDialog() {
        // Nine matches the maximum passed to the gallery picker in launchImagePicker.
        if (selectedImages.size() == 9) {
            ToastUtils.show(this,
                    activity.getString(R.string.audio_not_gt_nine));
            return;
        }
        DialogUtils.getInstance(activity).showAlertDialogOption(
                activity.getString(R.string.open_camera),
                activity.getString(R.string.open_gallery), true,
                new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        // Option 0 is the camera and option 1 is the gallery, in the order the
                        // labels are passed.
                        switch (position) {
                            case 0:
                                requestImageSource(true);
                                break;
                            case 1:
                                requestImageSource(false);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    private void requestImageSource(boolean isCamera) {
        pendingCameraSource = isCamera;
        // The camera permission is checked for both sources. If a request has to be made, the
        // permission callback opens the picker once the result arrives.
        if (checkPerms(new String[]{Manifest.permission.CAMERA})) {
            launchImagePicker(isCamera);
        }
    }

    @Override
    protected boolean checkPerms(String[] perms) {
        // Runtime permissions do not exist below API 23, so everything counts as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> needPerms = new ArrayList<>();
        for (String perm : perms) {
            // 0 is PackageManager.PERMISSION_GRANTED; every permission not in that state is
            // collected.
            if (ContextCompat.checkSelfPermission(this, perm) != 0) {
                needPerms.add(perm);
            }
        }
        if (needPerms.size() > 0) {
            // Requests every permission that was passed in, not just the missing ones, under
            // request code 100. Returning false tells the caller to wait for the callback.
            ActivityCompat.requestPermissions(this, perms, 100);
            return false;
        }
        return true;
    }

    private void launchImagePicker(boolean isCamera) {
        if (isCamera) {
            // A millisecond timestamp gives each photo its own name; onActivityResult rebuilds the
            // path from this field.
            cameraFileName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, cameraFileName);
        } else {
            // Passes the current selection to the picker, which returns the full new list for
            // request 104.
            ActivityUtils.startSelectImageActivity(this, selectedImages, 9, 104);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // While the text can scroll, the parent ScrollView is told not to intercept, and it gets
        // control back on ACTION_UP. Returning false lets the EditText handle the event itself.
        if ((view.getId() == R.id.suggestion_text_et_feedback_home)) {
            if (isScrollable(suggestionEt)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private boolean isScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // Compares the height of the text layout with the visible height inside the padding. With
        // a layout of 600 and a visible height of 400, the difference is 200, so any scrollY from
        // 0 to 198, or above 0, counts as scrollable. Short text gives a zero or negative
        // difference, and the result is false.
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Adds left and bottom spacing to grid items; items in the first column get no left spacing.
     */
    public static class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offsets in pixels, taken from the dimensions passed in afterViewInit.
         */
        private int leftOffset;
        private int bottomOffset;

        public GridSpaceDecoration(int left, int bottom) {
            leftOffset = left;
            bottomOffset = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftOffset;
            outRect.bottom = bottomOffset;
            // Positions 0, 4, 8 and so on start a row in the four-column grid, so they get no left
            // gap; every item keeps its bottom gap.
            if (parent.getChildLayoutPosition(view) % 4 == 0)
                outRect.left = 0;
        }
    }
}
