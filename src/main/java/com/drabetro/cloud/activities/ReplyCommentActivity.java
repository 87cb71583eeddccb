/*
 * Lets the user write a comment, or a reply to another comment, using typed text, emoji or speech
 * recognition, and sends it through CommentUtils.sendComment with this activity as the response
 * listener. initData reads the target ids from the Intent extras, and initView wires the views and
 * restores any draft. A send tap goes through a login check, then checkBeforeSubmit (real-name and
 * mobile checks), then submitComment; the result comes back in onRequestSucceeded or
 * onRequestFailed. Three flags (isKeyboardMode, isEmojiPanelShown, isVoicePanelShown) hold which
 * input panel is showing, and setEmojiIcon and setVoiceIcon update them. Closing goes through
 * finishActi, which returns the current text to the caller as a "draft" result.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.article.web.CommentUtils;
import app.article.web.StatusBarUtils2;
import app.upload.StatsCollector;
import app.util.Logger2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CenterDialog;
import com.drabetro.cloud.views.CommentVoiceView;
import com.drabetro.cloud.views.EmojiViewPager;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.flyco.roundview.RoundTextView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.calnolor.cj_yun.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<SubmitResp>,
    EmojiViewPager.OnEmojiItemClickListener, TextWatcher, CommentVoiceView.VoiceCallback {
    protected static final String TAG = ReplyCommentActivity.class.getSimpleName();
    protected LinearLayout rootLayout;
    protected TextView sendButton;
    protected TextView emojiIconView;
    protected EditText contentEdit;
    protected long topicId;
    protected long replyId;
    protected String replyNick;
    protected String contentId;
    protected int appId;
    protected String shareSiteId;
    protected EmojiViewPager emojiViewPager;
    protected Dialog progressDialog; //提示对话框
    protected TextView voiceIconView;
    protected SpeechRecognizer speechRecognizer;
    private AccountEntity account;
    private InputMethodManager inputMethodManager;
    private boolean isKeyboardMode = true; //键盘模式
    private boolean isEmojiPanelShown = false;
    private boolean isVoicePanelShown = false;
    private CommentVoiceView voiceView;
    /**
     * Handles a denied permission. If RECORD_AUDIO is denied and the system would not show a
     * rationale, a dialog sends the user to app settings. If RECORD_AUDIO was denied but a
     * rationale could be shown, nothing happens here. If RECORD_AUDIO is not in the denied list,
     * listening starts.
     */
    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedList) {
            if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    // The positive text passed here is storage_dialog_positive, so the dialog's
                    // positive button takes the settings branch in showRecordPermissionDialog.
                    showRecordPermissionDialog(getString(R.string.record_perm_dialog_msg), getString(R.string.storage_dialog_positive));
                }

            } else {
                speechRecognizer.startListening(recognizerListener);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras become null or 0. A reply_id of 0 means a top-level comment, not a reply
        // (see afterViewInit).
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        shareSiteId = getIntent().getStringExtra("share_site_id");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Sends LoginAccountEntity events to afterLogin, so a login started from the send button
        // can continue the submit. This is undone in onDestroy.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        StatusBarUtils2.setStatusBar(ReplyCommentActivity.this, 0, true);
        speechRecognizer = ActivityUtils.initAsr(getApplicationContext());
        setPermissionCallback(permissionCallback);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is null when nobody is logged in. The send click checks for that before any code
        // reads getMemberid.
        account = AccountUtils.getAccountEntity(this);
    }

    /**
     * The positive button's action depends on the label it was given. Passing
     * storage_dialog_positive opens app settings and closes this screen. Any other label asks for
     * RECORD_AUDIO again with request code 100. Either button closes the screen except on that
     * request path, and the dialog can't be dismissed by back or by touching outside it.
     */
    private void showRecordPermissionDialog(final String message, final String positive) {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(getResources().getString(R.string.audioString), message, positive, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (getString(R.string.storage_dialog_positive).equals(positive)) {
                    ActivityUtils.startApplicationMannager(ReplyCommentActivity.this);
                    finishActi(ReplyCommentActivity.this, 1);
                } else {
                    ActivityCompat.requestPermissions(ReplyCommentActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                }
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                finishActi(ReplyCommentActivity.this, 1);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void initView() {
        rootLayout = findView(R.id.reply_comment_bg);
        rootLayout.setOnClickListener(this);
        sendButton = findView(R.id.reply_comment_send);
        sendButton.setOnClickListener(this);
        contentEdit = findView(R.id.reply_comment_content);
        contentEdit.addTextChangedListener(this);
        // Tapping the text field means the soft keyboard is taking over. Both panels are hidden
        // and both icons go back to their default glyphs, so the three mode flags match what is on
        // screen.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmojiIcon(true);
                setVoiceIcon(true);
                emojiViewPager.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                isKeyboardMode = true;
            }
        });
        //语音输入按钮
        voiceIconView = findView(R.id.reply_comment_voice);
        voiceIconView.setOnClickListener(this);
        voiceIconView.setTypeface(BgTool.getTypeFace(this, true));
        setVoiceIcon(true);

        emojiIconView = findView(R.id.reply_comment_emoji_tv_icon);
        emojiIconView.setOnClickListener(this);
        emojiIconView.setTypeface(BgTool.getTypeFace(this, true));
        setEmojiIcon(true);

        emojiViewPager = findView(R.id.reply_comment_emoji_viewpager);
        emojiViewPager.setOnEmojiItemClick(this);
        //系统表情按钮
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiIconView.setVisibility(View.VISIBLE);
        } else {
            emojiIconView.setVisibility(View.GONE);
        }

        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        voiceView = findView(R.id.comment_voice_view);
        voiceView.setCommentViewCallback(this);
        // Restores text the caller got back earlier from finishActi, and puts the cursor at its
        // end.
        String draft = getIntent().getStringExtra("draft");
        draft = TextUtils.isEmpty(draft) ? "" : draft;
        contentEdit.setText(draft);
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Override
    protected void afterViewInit() {
        // Builds the hint by joining strings. For example, with replyId 42 and replyNick "Tom" the
        // hint is the reply string followed by "Tom". With replyId 0 the generic write_comment
        // hint is used.
        if (replyId > 0) {
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            contentEdit.setHint(R.string.write_comment);
        }
        // Called once here so the button's look matches any restored draft before the user types.
        updateSendButtonStyle();
    }

    protected void dismissProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Used for speech results. If the cursor is inside the text, the words go in at the cursor. If
     * the cursor is at the end (start equals length) or there is no selection (start -1), the
     * words are appended, which has the same effect for a cursor at the end.
     */
    protected void insertText(String text) {
        if (text == null || text.length() == 0) return;
        int start = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();

        if (start >= 0 && start < editable.length()) {
            editable.insert(start, text); // 光标所在位置插入文字
        } else {
            editable.append(text); // 末尾追加文字
        }
    }

    /**
     * Checks the text again before sending. A 201-character message is rejected. length counts
     * UTF-16 units, so an emoji stored as a surrogate pair counts as 2. The progress dialog stays
     * up until one of the response callbacks dismisses it.
     */
    protected void submitComment() {
        String message = contentEdit.getText().toString();
        if (StringUtils.isEmpty(message)) {
            showToast(R.string.comment_null_error);
            return;
        }
        if (message.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
        // account is read here without a null check. The onClick and afterLogin paths reach this
        // only with a loaded account.
        CommentUtils.sendComment(activity, topicId, message, replyId, contentId, appId, account.getMemberid(), "", this);
    }

    /**
     * Same checks as submitComment. The only difference is "1" instead of "" in the sendComment
     * call, used after the user confirms posting flagged words.
     */
    protected void submitCommentWithSensitive() {
        String message = contentEdit.getText().toString();
        if (StringUtils.isEmpty(message)) {
            showToast(R.string.comment_null_error);
            return;
        }
        if (message.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
        CommentUtils.sendComment(activity, topicId, message, replyId, contentId, appId, account.getMemberid(), "1", this);
    }

    @Override
    public void onRequestSucceeded(SubmitResp submitResp) {
        dismissProgressDialog();
        ActivityUtils.getIntegarl(this, "SYS_COMMENT");
        if (submitResp != null && submitResp.error_code == -1) {
            showToast(R.string.commit_reply_success_but_sensitive_words);
        } else {
            // 显示回复成功提示框
            showToast(R.string.cyan_login_success);
        }
        // Clearing the text before finishActi makes the returned draft empty, so a posted comment
        // doesn't come back as a draft.
        contentEdit.setText("");
        finishActi(this, 1);
        // Records a "comment" action, with topicId turned into a string.
        StatsCollector.getInstance().logAction(this, "comment",
            contentId, shareSiteId, "", topicId + "", appId, null);
    }

    @Override
    public void onRequestFailed(CyanException cyanException) {
        dismissProgressDialog();
        // 敏感词检测提示
        if (cyanException.error_code == -1
            || cyanException.error_code == 1) {
            try {
                showSensitiveWordsDialog(cyanException.error_msg,
                        cyanException.error_code);
            } catch (Exception e) {
                e.printStackTrace();
                handleSubmitError(cyanException);
            }
        } else {
            handleSubmitError(cyanException);
        }

    }

    /**
     * A not-logged-in error resubmits while the shared static CommentUtils.loginAttempt is below
     * 4. Starting from 0, that allows retries at counts 0, 1, 2 and 3, then shows a toast. The
     * toast uses the server message, or cyan_login_fail if that message is empty.
     */
    private void handleSubmitError(CyanException cyanException) {
        if (cyanException.error_code == CyanException.CE_NOT_LOGIN && CommentUtils.loginAttempt < 4) {
            CommentUtils.loginAttempt++;
            submitComment();
        } else {
            showToast(TextUtils.isEmpty(cyanException.error_msg) ?
                getResources().getString(R.string.cyan_login_fail) : cyanException.error_msg);
        }
        cyanException.printStackTrace();
    }

    /**
     * words is the server's list of flagged terms, joined by "、". Code -1 shows only a single OK
     * button, so the user has to edit the text. Any other code (1 from onRequestFailed) offers
     * cancel, or confirm to resend with the sensitive flag.
     */
    private void showSensitiveWordsDialog(String words, int code) {
        final View view = View.inflate(this, R.layout.sensitive_remind_layout, null);
        final CenterDialog centerInDialog = new CenterDialog(this, view);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        TextView txt_remind = view.findViewById(R.id.txt_remind);
        View line = view.findViewById(R.id.line);
        txt_cancel.setOnClickListener((View v) -> centerInDialog.dismiss());
        TextView txt_confirm = (TextView) view.findViewById(R.id.txt_confirm);
        txt_confirm.setOnClickListener((View v) -> {
            submitCommentWithSensitive();
            centerInDialog.dismiss();
        });
        TextView txt_single_confirm = view.findViewById(R.id.txt_single_confirm);
        txt_single_confirm.setOnClickListener((View v) -> {
            centerInDialog.dismiss();
        });
        if (code == -1) {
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
        // Splitting "a、b" gives two tags, "a" and "b". A message with no separator gives one tag.
        String[] array = words.split("、");
        List<String> mVals = new ArrayList<String>(Arrays.asList(array));
        TagFlowLayout mFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        // Inflates one rounded tag view for each flagged word.
        TagAdapter flowLayoutAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view1 = LayoutInflater.from(ReplyCommentActivity.this).
                        inflate(R.layout.sensitive_word_item,
                                parent, false);
                RoundTextView txt_sensitive_word = (RoundTextView) view1.findViewById(R.id.txt_sensitive_word);
                txt_sensitive_word.setText(s);
                return view1;
            }
        };
        mFlowLayout.setAdapter(flowLayoutAdapter);
        // The dialog can't be dismissed by touching outside it, so the user has to pick one of the
        // visible buttons.
        centerInDialog.setCanceledOnTouchOutside(false);
        centerInDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_comment_send:
                // Empty here means zero length, so whitespace-only text gets past this check and
                // reaches submitComment's own check.
                String comment = contentEdit.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    showToast(R.string.input_comment_content);
                    return;
                }
                if (account == null) {
                    // Login runs as a separate screen. When it succeeds, afterLogin gets the
                    // REPLYCOMMENT event and continues with checkBeforeSubmit.
                    ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
                    return;
                }
                checkBeforeSubmit();
                break;
            case R.id.reply_outsite_layout:
                finishActi(ReplyCommentActivity.this, 1);
                break;
            case R.id.reply_comment_emoji_tv_icon:
                toggleEmojiPanel();
                break;
            case R.id.reply_comment_voice:
                toggleVoiceInput();
                break;
        }

    }

    /**
     * Any recording in progress is stopped first. If the emoji panel is open, this swaps straight
     * to the voice panel and leaves isKeyboardMode alone, since the keyboard is already hidden.
     * Otherwise it flips between the voice panel (keyboard hidden) and the keyboard (panel
     * hidden), and then inverts isKeyboardMode.
     */
    private void toggleVoiceInput() {
        //如果正在录音，停止录音
        voiceView.stopAnimation();
        speechRecognizer.stopListening();
        if (isEmojiPanelShown) {
            setEmojiIcon(true);
            emojiViewPager.setVisibility(View.GONE);
            setVoiceIcon(false);
            voiceView.setVisibility(View.VISIBLE);
            return;
        }
        setEmojiIcon(true);
        emojiViewPager.setVisibility(View.GONE);
        if (isKeyboardMode) {
            setVoiceIcon(false);
            voiceView.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else {
            setVoiceIcon(true);
            voiceView.setVisibility(View.GONE);
            inputMethodManager.showSoftInput(contentEdit, 0);
        }
        isKeyboardMode = !isKeyboardMode;

    }

    /**
     * Works like toggleVoiceInput with the roles of the two panels swapped. Opening it from the
     * voice panel swaps panels without changing isKeyboardMode. Unlike the voice toggle, it
     * doesn't stop a recording in progress.
     */
    private void toggleEmojiPanel() {
        if (isVoicePanelShown) {
            setEmojiIcon(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            setVoiceIcon(true);
            voiceView.setVisibility(View.GONE);
            return;
        }
        setVoiceIcon(true);
        voiceView.setVisibility(View.GONE);
        if (isKeyboardMode) {
            setEmojiIcon(false);
            emojiViewPager.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else {
            setEmojiIcon(true);
            emojiViewPager.setVisibility(View.GONE);
            inputMethodManager.showSoftInput(contentEdit, 0);
        }
        isKeyboardMode = !isKeyboardMode;
    }

    /**
     * Reloads the member record and copies the cached token onto it before saving it as the
     * current account. If the account is still not certified, the certification dialog opens. This
     * path doesn't submit the comment, so the user has to press send again. Failures are ignored.
     */
    private void fetchMemberInfo() {
        CTMediaCloudRequest.getInstance().getMember(account.getMemberid(), SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity socialLoginEntity) {
                if (socialLoginEntity != null && socialLoginEntity.getInfo() != null) {
                    if (account != null) {
                        socialLoginEntity.getInfo().setToken(account.getToken());
                    }
                    account = socialLoginEntity.getInfo();
                    AccountUtils.setAccountEntity(activity, account);
                    if (account.getCert_state() != 1) {//没实名认证
                        showCertificationDialog();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }


    private void showCertificationDialog() {
        // The state is checked again here, so a call made after the account is updated shows
        // nothing once cert_state is 1.
        if (account != null && account.getCert_state() != 1) {//没实名认证
            DialogUtils.getInstance(this).createToVerifiedAlertDialog(
                    getResources().getString(R.string.to_certification_notice),
                    getResources().getString(R.string.to_certification),
                    getResources().getString(R.string.cancel),
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            ActivityUtils.startVerifiedActivity(activity);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                        }
                    }
            ).show();
        }
    }

    /**
     * The positive button opens BoundMobileActivity with request code 604, and onActivityResult
     * matches on that code to reload the account.
     */
    private void showBindMobileDialog() {
        DialogUtils.getInstance(this).createToVerifiedAlertDialog(
                getResources().getString(R.string.to_bound_mobile),
                getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        Intent intent = new Intent(activity, BoundMobileActivity.class);
                        intent.putExtra("accountEntity", account);
                        startActivityForResult(intent, 604);
                        AnimationUtil.setActivityAnimation(activity, 0);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                    }
                }
        ).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored account is reloaded for any result code, because binding may have saved a
        // mobile number through AccountUtils.
        if (requestCode == 604) {
            account = AccountUtils.getAccountEntity(this);
        }
    }

    /**
     * EventBus calls this after logins. Only successful logins started from this screen's send
     * button (LoginType.REPLYCOMMENT) continue the submit, so logins started anywhere else are
     * ignored.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.loginType == LoginType.REPLYCOMMENT && loginAccountEntity.isSuccess) {
            account = AccountUtils.getAccountEntity(this);
            checkBeforeSubmit();
        }
    }

    /**
     * Checks run in a fixed order: real-name certification first, then the bound mobile number,
     * then submit. Each check applies only when its feature is switched on for the app. account
     * must be non-null before this is called.
     */
    private void checkBeforeSubmit() {
        if (ActivityUtils.isOpenMemberCert(activity)
            && account.getCert_state() != 1) {
            fetchMemberInfo();
        } else if (ActivityUtils.isOpenMemberMobile(activity)
            && StringUtils.isEmpty(account.getMobile())) {
            showBindMobileDialog();
            return;
        } else {
            submitComment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer per press: the emoji panel first, then the voice panel, then the
        // keyboard together with the screen. Closing a panel puts the screen back in keyboard mode
        // without showing a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiViewPager.getVisibility() == View.VISIBLE) { //如果表情键版是显示的，关闭键盘，不弹出toast
                setEmojiIcon(true);
                emojiViewPager.setVisibility(View.GONE);
                isKeyboardMode = true;
                return true;
            }
            if (voiceView.getVisibility() == View.VISIBLE) { //如果语音面板是显示的，关闭键盘，不弹出toast
                setVoiceIcon(true);
                voiceView.setVisibility(View.GONE);
                isKeyboardMode = true;
                return true;
            }
            closeKeyboard();
            finishActi(ReplyCommentActivity.this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes the EventBus registration from initData and releases the speech recognizer. It
        // also closes the progress dialog so it isn't left attached to a destroyed window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        speechRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onEmojiClick(AdapterView<?> parent, View view, int position, long id, int emoji, boolean delete) {
        if (delete) { //点的删除按钮
            KeyEvent event;
            event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
            contentEdit.dispatchKeyEvent(event);
        } else {
            String str = contentEdit.getText().toString().trim();
            String emojiStr = EmojiUtils.getEmojiStringByUnicode(emoji);
            contentEdit.setText(str + emojiStr);
        }
        // The cursor is placed at the length of the trimmed text. If the text still ends in spaces
        // after a delete, the cursor goes before them.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Restyles the send button after every edit so it shows whether there is text to send.
        updateSendButtonStyle();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the style changes here, and the button stays clickable; onClick checks for empty text
     * itself. With text, the stroke and text use the second theme gradient color. Without text,
     * they use grey. The fill is -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    private void updateSendButtonStyle() {
        boolean isCanSend = !TextUtils.isEmpty(contentEdit.getText());
        int color1 = TemplateManager.getGradientThemeColor(this)[1];
        int colorStroke = isCanSend ? color1 : getResources().getColor(R.color.color_dedede);
        int color2 = -1;
        int colorText = isCanSend ? color1 : getResources().getColor(com.zt.player.R.color.color_999999);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        sendButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, colorStroke, color2, strokeWidth));
        sendButton.setTextColor(colorText);
    }

    /**
     * set emojiIcon
     *
     * @param show 'show' represent to show emojiIcon, otherwise keyboard
     */
    private void setEmojiIcon(boolean show) {
        // isEmojiPanelShown is always the opposite of show, so showing the emoji glyph means the
        // panel is closed, and showing the keyboard glyph means it is open.
        isEmojiPanelShown = !show;
        emojiIconView.setText(show ? getString(R.string.text_icon_five_emoji) : getString(R.string.text_icon_five_keyboard));
    }

    /**
     * set voiceIcon
     *
     * @param show 'show' represent to show voiceIcon, otherwise keyboard
     */
    private void setVoiceIcon(boolean show) {
        // Follows the same rule as setEmojiIcon: isVoicePanelShown is true only while the keyboard
        // glyph is showing on the voice button.
        isVoicePanelShown = !show;
        voiceIconView.setText(show ? getString(R.string.text_icon_five_voice) : getString(R.string.text_icon_five_keyboard));
    }

    /**
     * The recognizer reports results here. The end of speech stops the voice view's animation.
     */
    protected RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            voiceView.stopAnimation();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each non-null result is parsed and inserted at the cursor, without checking isLast.
            if (recognizerResult != null) {
                Logger2.debug(TAG, "recognizer result：" + recognizerResult.getResultString());
                String text = ActivityUtils.parseGrammarResult(ReplyCommentActivity.this, recognizerResult.getResultString());
                insertText(text);
            } else {
                Logger2.debug(TAG, "recognizer result : null");
            }

        }

        @Override
        public void onError(SpeechError speechError) {
            Logger2.debug(TAG, "error:" + speechError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    @Override
    public void onVoiceInputStarted() {
        // The event is posted before recording starts. If checkPerms returns false, nothing starts
        // here.
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (checkPerms(new String[]{Manifest.permission.RECORD_AUDIO})) {
            speechRecognizer.startListening(recognizerListener);
        }
    }

    @Override
    public void onVoiceInputStopped() {
        // Stops capture, and the recognizer may still deliver a final result to
        // recognizerListener.
        speechRecognizer.stopListening();
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        Intent data = new Intent();
        data.putExtra("draft", contentEdit.getText().toString().trim());
        setResult(RESULT_OK, data);
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(this, animation);
        }
        this.finish();
    }


}
