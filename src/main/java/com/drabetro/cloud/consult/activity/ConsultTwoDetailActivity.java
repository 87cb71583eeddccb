/*
 * Shows one consultation's details. It fetches the record by the "contentId" intent extra and the
 * current member id, then fills in the title, text, image thumbnails, video and audio views,
 * replies, transfer history, follow and digg state, and a list of related items. Setup runs in
 * order: initData reads the extras and the account, initView finds the views, and afterViewInit
 * builds the related-list adapter and starts loadDetail. The loaded detailEntity is shared state
 * that the follow and digg callbacks, reply binding and related-item clicks all read afterwards.
 * Audio players are registered in AppData maps keyed by URL plus position, and releaseMedia tears
 * them down on reload, finish and destroy.
 */
package com.drabetro.cloud.consult.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.article.web.NewsCache;
import app.util.ScreenUtils;
import app.util.ImageLoaderUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity.ConsultContent;
import com.drabetro.cloud.entities.ConsultDetailEntity.ConsultContentEntity.ConsultVideoContent;
import com.drabetro.cloud.entities.ConsultDetailEntity.Transfer;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.cloud.views.ConsultDetailVideoView;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MyQuestionAnswerView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Handles taps on related items through onItemClick. Taps on the title share button, the follow,
 * digg and transfer-group views come through the overridden onClick, because initView and
 * afterViewInit register this activity as their click listener.
 */
public class ConsultTwoDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ScrollView detailLayout;
    private TitleView titleView;
    private TextView titleRightView;
    private LoadingView loadingView;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    private TextView recommendText;
    private TextView browseNumText;
    private TextView diggNumText;
    private ListViewForScrollView relatedListView;
    private TextView diggText;
    private TextView processText;
    private RelativeLayout diggLayout;
    private TextView diggIconText;
    private TextView diggBottomText;
    private TextView diggDetailNumText;
    private LinearLayout attentionLayout;
    private TextView attentionIconText;
    private TextView attentionText;
    private OldNewsDetailBottomView bottomView;
    private ImageView suggestStateIcon;
    private ImageView supervisionIcon;
    private LinearLayout fileLayout;
    private LinearLayout suggestContentLayout;
    private LinearLayout recommendLayout;
    private LinearLayout groupNameLayout;
    private TextView realnameText;
    private TextView groupNameText;
    private View themeLine;

    private NewsAdapter relatedAdapter;
    private int screenWidth;
    private TextView askText;

    /**
     * Holds every image URL of the current content, while only up to three thumbnails are shown.
     * The list is cleared and refilled by addContent, and thumbnail click handlers read it when
     * tapped, so the preview always gets the full, latest list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Stays null until the first successful load; the follow and digg success callbacks, reply
     * binding and onItemClick dereference it.
     */
    private ConsultDetailEntity detailEntity;
    private String contentId;
    private String pageSource;
    private AccountEntity accountEntity;
    private Dialog progressDialog;
    /**
     * Mirrors the server's is_follow value after each load and is flipped locally by each
     * successful follow request.
     */
    private boolean followed;
    /**
     * Starts false and is reset in afterViewInit rather than read from the server; onClick sends a
     * digg only while it is false.
     */
    private boolean digged = false;
    /**
     * True while a digg request is in flight; both digg callbacks clear it, so repeated taps
     * cannot queue extra requests.
     */
    private boolean digging = false;
    /**
     * Text for the most recent transfer. It is assigned only in onSuccess, when the transfer list
     * is non-empty and the record's status is non-zero; bindDetail hides the group row while it is
     * empty.
     */
    private String transferStatusText;

    private NewsDetailEntity newsDetailEntity;
    private AppData appData;
    /**
     * Kept so onDestroy can cancel the detail request.
     */
    private OpenCmsClient detailRequest;
    private OpenCmsClient followRequest;
    /**
     * Tracks whether the transfer history text is currently expanded; the group-name row toggles
     * it.
     */
    private boolean flag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_two_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Shown by requestAction before each follow or digg call and dismissed in both of its
        // callbacks. The user can cancel it by tapping outside.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        appData = AppData.getInstance();
        contentId = getIntent().getStringExtra("contentId");
        pageSource = getIntent().getStringExtra("pageSource");
        // May be null for a guest; requests then send an empty member id. onResume refreshes it.
        accountEntity = AccountUtils.getAccountEntity(this);
        // Base width for sizing image thumbnails in addContent.
        screenWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult_detail);
        titleView.setShareIcon();
        titleRightView = (TextView) findView(R.id.title_right);
        // The right title button shares through bottomView, which setupShareData binds once detail
        // data exists.
        titleRightView.setOnClickListener(this);
        titleRightView.setVisibility(View.VISIBLE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry from the failure state simply runs loadDetail again.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });
        detailLayout = (ScrollView) findView(R.id.consultdetail_layout);
        titleText = (TextView) findView(R.id.consultdetail_title);
        groupNameText = (TextView) findView(R.id.group_name);
        timeText = (TextView) findView(R.id.consultdetail_time);
        contentText = (TextView) findView(R.id.consultdetail_content);
        fileLayout = (LinearLayout) findView(R.id.consultdetail_file);
        suggestContentLayout = (LinearLayout) findView(R.id.consultdetail_suggest_content);
        askText = (TextView) findView(R.id.tv_ask);
        suggestStateIcon = (ImageView) findView(R.id.consultdetail_suggest_state);
        browseNumText = (TextView) findView(R.id.browse_num);
        diggText = (TextView) findView(R.id.digg_tv);
        diggNumText = (TextView) findView(R.id.digg_num);
        supervisionIcon = (ImageView) findView(R.id.supervision_consult);
        RelativeLayout bottomLayout = (RelativeLayout) findView(R.id.bottom_rl);
        attentionLayout = (LinearLayout) findView(R.id.ll_attention);
        diggLayout = (RelativeLayout) findView(R.id.rl_digg);
        attentionLayout.setOnClickListener(this);
        diggLayout.setOnClickListener(this);
        attentionIconText = (TextView) findView(R.id.attention_icon_tv);
        attentionText = (TextView) findView(R.id.attention_tv);
        diggIconText = (TextView) findView(R.id.digg_icon_tv);
        diggBottomText = (TextView) findView(R.id.digg_tv_bottom);
        diggDetailNumText = (TextView) findView(R.id.digg_num_detail);
        realnameText = (TextView) findView(R.id.realname);
        themeLine = findView(R.id.line_theme);
        themeLine.setBackgroundColor(ActivityUtils.getThemeColor(this));
        relatedListView = (ListViewForScrollView) findView(R.id.government_detail_consult_lv);
        // Stops the list nested in the scroll view from taking focus, so it does not pull the
        // scroll position toward itself.
        relatedListView.setFocusable(false);
        recommendText = (TextView) findView(R.id.title_recommend);
        recommendLayout = (LinearLayout) findView(R.id.recommend_ll);
        groupNameLayout = (LinearLayout) findView(R.id.ll_group_name);
        processText = (TextView) findView(R.id.process_government);
        bottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        bottomView.setAppId(-4);
        bottomView.hideBottomBars();
        setupBottomView();
    }

    private void setupBottomView() {
        // The listener is an inner class of the bottom view, so it is built through that instance,
        // and requireNonNull fails fast if initView has not assigned it. Dismissing the writing UI
        // reloads the detail so new content shows up.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onWriteDismissed() {
                loadDetail();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        groupNameLayout.setOnClickListener(this);
        // Starts empty; onSuccess clears it and appends the related items.
        relatedAdapter = new NewsAdapter(this, new ArrayList<NewItem>(), relatedListView);
        recommendText.setText(getString(R.string.reports));
        diggBottomText.setText(getString(R.string.up_top));
        attentionText.setText(getString(R.string.attention_label));
        relatedListView.setOnItemClickListener(this);
        // An empty drawable as the selector removes the press highlight from list rows.
        relatedListView.setSelector(new BitmapDrawable());
        relatedListView.setAdapter(relatedAdapter);
        // The count text inside the content area stays hidden; the count is shown in
        // diggDetailNumText in the bottom bar instead.
        diggNumText.setVisibility(View.GONE);
        diggText.setVisibility(View.GONE);
        digged = false;
        BgTool.setTextBgIcon(this, diggIconText, R.string.txicon_zan, R.color.color_2589ff);
        // Runs after the adapter is attached because onSuccess writes into it.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_attention:
                // Following needs a signed-in member; checkLogin shows a prompt and returns false
                // otherwise. Digging has no such check.
                if (checkLogin()) {
                    requestAction(followRequest, "follow", R.string.attention_success);
                }
                break;
            case R.id.rl_digg:
                // Allows one digg at a time, and none once this screen has recorded one.
                if (!digged && !digging) {
                    digging = true;
                    requestAction(followRequest, "digg", R.string.zan_success);
                }
                break;
            case R.id.ll_group_name:
                // Tapping the group row expands or collapses the transfer history text.
                if (!flag) {
                    flag = true;
                    processText.setVisibility(View.VISIBLE);
                } else {
                    flag = false;
                    processText.setVisibility(View.GONE);
                }
                break;
            case R.id.title_right:
                bottomView.share();
                break;
        }
    }

    private void loadDetail() {
        // Ignores calls while loading is already showing, so a retry tap or a write dismissal
        // cannot start a second parallel request.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        // Keeps the content hidden until onSuccess or onFailure settles the state.
        detailLayout.setVisibility(View.GONE);
        // Stored so onDestroy can cancel it; a guest passes an empty member id.
        detailRequest = CTMediaCloudRequest.getInstance().requestConsultDetailData(contentId,
                accountEntity == null ? "" : accountEntity.getMemberid(), ConsultDetailEntity.class,
                new CmsSubscriber<ConsultDetailEntity>(this) {

                    @Override
                    public void onSuccess(ConsultDetailEntity entity) {
                        // A null body is treated as no data, not as a failure, so the no-data
                        // state appears instead of the retry view.
                        if (entity == null) {
                            loadingView.showNoData();
                            detailLayout.setVisibility(View.GONE);
                            return;
                        }
                        loadingView.hideLoading();
                        detailLayout.setVisibility(View.VISIBLE);
                        detailEntity = entity;
                        setupShareData();
                        browseNumText.setText(entity.getPv() + "");
                        // An is_follow of 1 means the member follows this record; any other value
                        // shows the not-followed icon.
                        if (detailEntity.getIs_follow() == 1) {
                            followed = true;
                            BgTool.setTextBgIcon(activity, attentionIconText, R.string.txicon_collect_had, R.color.color_2589ff);
                        } else {
                            followed = false;
                            BgTool.setTextBgIcon(activity, attentionIconText, R.string.txicon_un_collect_48, R.color.color_2589ff);
                        }
                        diggDetailNumText.setText(entity.getDigg() + "");
                        // Clears before appending so a reload replaces the related items instead
                        // of adding to them; with no related items the whole section is hidden.
                        if (detailEntity.getRelated() != null && detailEntity.getRelated().size() != 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            relatedAdapter.clearData();
                            relatedAdapter.appendData(detailEntity.getRelated());
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                        // Builds one line per transfer as newline, status text, a middle dot,
                        // group name, a space and the created string. For example, transfers (0,
                        // "A", "t1") and (3, "B", "t2") give "\n<text for 0>·A t1\n<text for 3>·B
                        // t2".
                        StringBuffer statusText = new StringBuffer();
                        List<Transfer> list = entity.getTransfer();
                        if (list != null && list.size() > 0) {
                            for (Transfer temp : list) {
                                String text = getStatusText(temp.getStatus());
                                statusText.append("\n" + text + "\u00b7" + temp.getGroupname() + " " + temp.getCreatedstr());
                            }
                            // Uses only the last transfer: with an empty group name it is just the
                            // status text, otherwise status, " · " and group, e.g. "<text for 3> ·
                            // B".
                            if (detailEntity.getStatus() != 0) {
                                transferStatusText = StringUtils.isEmpty(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getGroupname()) ? getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getStatus()) : getStatusText(detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getStatus())
                                        + " \u00b7 " + detailEntity.getTransfer().get(detailEntity.getTransfer().size() - 1).getGroupname();
                            }
                        }
                        processText.setText(statusText);
                        // With no transfers there is nothing to expand, so the group row stops
                        // responding to taps.
                        if (statusText.length() == 0) {
                            groupNameLayout.setClickable(false);
                        }
                        // The state icons are set before bindDetail, which reads
                        // transferStatusText built above.
                        updateStatusIcon();
                        bindDetail();
                        ActivityUtils.getIntegarl(activity, "SYS_READ");
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Failure shows the retry view, which calls loadDetail again.
                        loadingView.showLoadFail();
                        detailLayout.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Maps transfer status codes -1 to 3 to display strings. Any other code falls back to the same
     * text as 0.
     */
    protected String getStatusText(int status) {
        String text;
        switch (status) {
            case -1:
                text = getString(R.string.have_audit);
                break;
            case 0:
                text = getString(R.string.passed_on_to);
                break;
            case 1:
                text = getString(R.string.accpect_to);
                break;
            case 2:
                text = getString(R.string.back_to);
                break;
            case 3:
                text = getString(R.string.have_reply);
                break;
            default:
                text = getString(R.string.passed_on_to);
                break;
        }
        return text;
    }

    /**
     * Shows the progress dialog and starts either the follow or the digg request, according to
     * action. The id is only used for the digg success toast; the follow branch picks its own
     * messages.
     */
    private void requestAction(OpenCmsClient client, String action, final int id) {
        progressDialog.show();
        if ("follow".equals(action)) {
            // The same call both follows and unfollows. What the screen shows afterwards comes
            // from the local followed flag, not from the response.
            followRequest = CTMediaCloudRequest.getInstance().consultFollow(contentId, accountEntity == null ? "" : accountEntity.getMemberid()
                    , new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Flips the local state, the icon and the toast together, and writes
                            // is_follow back into detailEntity so it matches the screen.
                            if (!followed) {
                                followed = true;
                                BgTool.setTextBgIcon(activity, attentionIconText, R.string.txicon_collect_had, R.color.color_2589ff);
                                ToastUtils.show(activity, getResources().getString(R.string.attention_success));
                                detailEntity.setIs_follow(1);
                            } else {
                                followed = false;
                                BgTool.setTextBgIcon(activity, attentionIconText, R.string.txicon_un_collect_48, R.color.color_2589ff);
                                ToastUtils.show(activity, getResources().getString(R.string.attention_cancel));
                                detailEntity.setIs_follow(0);
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            ToastUtils.show(activity, errStr);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else if ("digg".equals(action)) {
            // Unlike the follow request, this one is not stored in a field.
            CTMediaCloudRequest.getInstance().consultDigg(contentId, new CmsSubscriber<String>(this) {
                @Override
                public void onSuccess(String o) {
                    // Cleared first so the guard in onClick reopens as soon as the server answers.
                    digging = false;
                    ToastUtils.show(activity, getString(id));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Adjusts the count locally without reloading. A count of 12 becomes 13 when
                    // digging, or 11 when the flag was already set.
                    if (!digged) {
                        digged = true;
                        BgTool.setTextBgIcon(activity, diggIconText, R.string.txicon_yizan, R.color.color_2589ff);
                        detailEntity.setDigg(detailEntity.getDigg() + 1);
                    } else {
                        digged = false;
                        BgTool.setTextBgIcon(activity, diggIconText, R.string.txicon_zan, R.color.color_2589ff);
                        detailEntity.setDigg(detailEntity.getDigg() - 1);
                    }
                    diggDetailNumText.setText(detailEntity.getDigg() + "");
                    ActivityUtils.getIntegarl(activity, "SYS_LIKE");
                }

                @Override
                public void onFailure(String errStr) {
                    // Failure clears the in-flight flag but leaves digged unchanged, so the user
                    // can try again.
                    digging = false;
                    ToastUtils.show(activity, errStr);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reads the account fresh instead of using the cached field. It returns false right after
     * showing the login prompt, without waiting for the user's choice, so the caller simply drops
     * the action.
     */
    private boolean checkLogin() {
        AccountEntity entity = AccountUtils.getAccountEntity(this);
        if (entity == null || StringUtils.isEmpty(entity.getMemberid())) {
            DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                    getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                            // Opens login tagged with LoginType.CONSULTDETAIL; onResume then picks
                            // up the new account.
                            ActivityUtils.startLoginActivity(activity, LoginType.CONSULTDETAIL);
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Does nothing before a detail has loaded. The status icon is looked up from the status number
     * converted to a string, and an isflag of 1 shows the supervision badge.
     */
    protected void updateStatusIcon() {
        if (detailEntity != null) {
            suggestStateIcon.setImageResource(ActivityUtils.getConsultTwoTagIcon(detailEntity.getStatus() + ""));
            suggestStateIcon.setVisibility(View.VISIBLE);
            if (detailEntity.getIsflag() == 1) {
                supervisionIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not
                // shift.
                supervisionIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills the text fields from detailEntity. Contents and replies are optional, and each is
     * skipped or hidden when absent.
     */
    private void bindDetail() {
        titleText.setText(detailEntity.getTitle() + "");
        if (detailEntity.getContents() != null) {
            addContent(detailEntity.getContents());
        }
        if (detailEntity.getReply() != null && !detailEntity.getReply().isEmpty()) {
            suggestContentLayout.setVisibility(View.VISIBLE);
            addReplies(detailEntity.getReply());
        } else {
            suggestContentLayout.setVisibility(View.GONE);
        }
        // The group row shows only when onSuccess produced a latest-transfer text.
        if (StringUtils.isEmpty(transferStatusText)) {
            groupNameLayout.setVisibility(View.GONE);
        } else {
            groupNameLayout.setVisibility(View.VISIBLE);
        }
        groupNameText.setText(transferStatusText);
        timeText.setText(detailEntity.getCreated());
        // An anonymity value of 0 shows the anonymous label; any other value shows the real name.
        if (detailEntity.getAnonymity() == 0) {
            realnameText.setText(R.string.type_anonymity_publish);
        } else {
            realnameText.setText(detailEntity.getRealname() + "");
        }
    }

    /**
     * Removes the previous reply views first, so reloads rebuild the list. Each view gets the
     * record, its reply, the reply's rate1 and the member id, which is null for a guest rather
     * than the empty string used elsewhere.
     */
    private void addReplies(List<ConsultReply> replies) {
        suggestContentLayout.removeAllViews();
        for (int i = 0; i < replies.size(); i++) {
            MyQuestionAnswerView suggestView = new MyQuestionAnswerView(this);
            // Captured as final so the click handler opens the department of this reply's group.
            final ConsultReply reply = replies.get(i);
            suggestView.bindScoreData(detailEntity, reply, reply.getRate1(), contentId, accountEntity == null ? null : accountEntity.getMemberid());
            suggestView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            suggestView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ConsultTwoDepartmentActivity.class);
                    intent.putExtra("groupid", reply.getGroup().getGroupid());
                    startActivity(intent);
                }
            });
            suggestContentLayout.addView(suggestView);
        }
    }

    /**
     * Rebuilds the attachment area from scratch: the image row first, then one view per video,
     * then one audio view per clip, all appended to fileLayout.
     */
    private void addContent(ConsultContentEntity content) {
        fileLayout.removeAllViews();
        if (StringUtils.isEmpty(content.getText())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content.getText() + "");
        }
        // The usable width is the screen width minus the measured width of the "ask" label and a
        // 70dp dimension. Each thumbnail is a third of that: a 1080px screen, a 60px label and
        // 210px for the dimension leave 810px, so each square is 270px.
        int ask_size = (int) askText.getPaint().measureText(getString(R.string.ask));
        int margin = (int) (ask_size + getResources().getDimension(R.dimen.DIMEN_70DP));
        int screenWidth = this.screenWidth - margin;
        if (content.getImage() != null && !content.getImage().isEmpty()) {
            imagePaths.clear();
            for (ConsultContent item : content.getImage()) {
                imagePaths.add(item.getContent());
            }
            if (imagePaths != null && imagePaths.size() > 0) {
                LinearLayout mPicBrokeDetailVideoView_ll = new LinearLayout(this);
                mPicBrokeDetailVideoView_ll.setOrientation(LinearLayout.HORIZONTAL);
                mPicBrokeDetailVideoView_ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                int count;
                // Shows at most three thumbnails. With five images, three are shown, and tapping
                // the second opens the preview at index 1 with all five paths.
                if (imagePaths.size() <= 3) {
                    count = imagePaths.size();
                } else {
                    count = 3;
                }
                for (int i = 0; i < count; i++) {
                    ImageView imageTV = new ImageView(this);
                    ImageLoaderUtils.displayImage(activity, imagePaths.get(i), imageTV,
                            R.drawable.loading_default_bg_1v1,
                            ImageOptionsUtils.getListOptions(9));
                    imageTV.setScaleType(ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth / 3, screenWidth / 3);
                    layoutParams.setMargins(5, 5, 5, 5);
                    imageTV.setLayoutParams(layoutParams);
                    mPicBrokeDetailVideoView_ll.addView(imageTV);
                    // Copied into a final local so each click handler keeps its own index.
                    final int position = i;
                    imageTV.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, PicPreviewActivity.class);
                            intent.putStringArrayListExtra("photoList", imagePaths);
                            intent.putExtra("index", position);
                            activity.startActivity(intent);
                            AnimationUtil.setActivityAnimation(activity, 0);
                        }
                    });
                }
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(mPicBrokeDetailVideoView_ll);
            }
        }
        if (content.getVideo() != null && !content.getVideo().isEmpty()) {
            int count = content.getVideo().size();
            for (int i = 0; i < count; i++) {
                ConsultVideoContent item = content.getVideo().get(i);
                // Plays the SD variant of each video.
                String videoUrl = item.getContent().getSd();
                String thumb = item.getThumb();
                ConsultDetailVideoView mVideoBrokeDetailVideoView;
                // The boolean argument is true only when the item's state is "success".
                if ("success".equals(item.getState())) {
                    mVideoBrokeDetailVideoView = new ConsultDetailVideoView(this,
                            false, 0, 0, true, videoUrl);
                } else {
                    mVideoBrokeDetailVideoView = new ConsultDetailVideoView(this,
                            false, 0, 0, false, videoUrl);
                }
                mVideoBrokeDetailVideoView.setBackgroundColor(Color.WHITE);
                mVideoBrokeDetailVideoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.DIMEN_150DP)));
                // The loop index goes along with the thumbnail, so each video view knows its
                // position.
                mVideoBrokeDetailVideoView.showThumbnail(thumb, i);
                mVideoBrokeDetailVideoView.setContentInfo(contentId, detailEntity.getTitle(), "consult");
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(mVideoBrokeDetailVideoView);
            }
        }
        // Existing players are paused and the AppData maps are emptied before the new audio
        // players are registered, so a reload does not stack players from the previous bind.
        releaseMedia();
        if (content.getAudio() != null && !content.getAudio().isEmpty()) {
            int count = content.getAudio().size();
            for (int i = 0; i < count; i++) {
                ConsultContent item = content.getAudio().get(i);
                String url = item.getContent();
                // Creates one MediaPlayer per audio item, keyed as URL plus index in both AppData
                // maps, so the same URL at two positions gets two entries. For example, "x.mp3" at
                // index 1 gives the key "x.mp31". A play time is passed only for items in the
                // "success" state, and 0 otherwise.
                MediaPlayer mMediaPlayer = new MediaPlayer();
                ConsultAudioView mConsultTwoDetailAudioView;
                if ("success".equals(item.getState())) {
                    mConsultTwoDetailAudioView = new ConsultAudioView(this, true,
                            i, item.getPlaytime());
                } else {
                    mConsultTwoDetailAudioView = new ConsultAudioView(this, false, i, 0);
                }
                appData.addPlayerMap(url + i, mMediaPlayer);
                mConsultTwoDetailAudioView.setMediaPlayer(mMediaPlayer, url);
                appData.addConsultTwoDetailAudioViewMap(url + i, mConsultTwoDetailAudioView);
                fileLayout.setVisibility(View.VISIBLE);
                fileLayout.addView(mConsultTwoDetailAudioView);
            }
        }
    }

    /**
     * Pauses every registered player, catching IllegalStateException for each player so one player
     * in a bad state does not stop the loop. It then resets each view in the broke-detail audio
     * map to show its play button.
     */
    public void pauseAllPlayers() {
        for (String key : appData.getPlayerMap().keySet()) {
            MediaPlayer mMediaPlayer = appData.getPlayerMap().get(key);
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        for (String key : appData.getBrokeDetailAudioViewMap().keySet()) {
            BrokeAudioPlayerView mBrokeDetailAudioView = appData.getBrokeDetailAudioViewMap().get(key);
            mBrokeDetailAudioView.showPlayButton();
        }
    }

    public void releaseMedia() {
        // MediaPlayer.pause throws IllegalStateException in states where pausing is not allowed.
        // Each player is then released before the maps are cleared.
        try {
            pauseAllPlayers();
            // Releases every player after pausing, then empties all three maps, so later calls
            // find nothing to release.
            for (MediaPlayer player : appData.getPlayerMap().values()) {
                player.release();
            }
            appData.clearBrokeDetailAudioViewMap();
            appData.clearConsultTwoDetailAudioViewMap();
            appData.clearPlayerMap();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAllPlayers();
    }

    @Override
    protected void onDestroy() {
        // Releases players before cancelling the pending requests and calling super.
        releaseMedia();
        cancelApiRequest(detailRequest);
        cancelApiRequest(followRequest);
        super.onDestroy();
    }

    @Override
    protected void finishActi(Activity acti, int i) {
        // Releases players when the activity finishes as well. If onDestroy then calls
        // releaseMedia again, the maps are already empty and the loops do nothing.
        releaseMedia();
        super.finishActi(acti, i);
    }

    /**
     * Builds a share entity from the title and the share block, using the title as the summary
     * too. A record without a share block leaves the bottom view unbound.
     */
    private void setupShareData() {
        if (detailEntity != null) {
            if (detailEntity.getShares() == null) {
                return;
            }
            String summary = detailEntity.getTitle() == null ? "" : detailEntity.getTitle();
            newsDetailEntity = new NewsDetailEntity();
            newsDetailEntity.setTitle(summary);
            newsDetailEntity.setShare_url(detailEntity.getShares().getUrl());
            newsDetailEntity.setSummary(summary);
            newsDetailEntity.setShare_image(detailEntity.getShares().getThumb());
            bottomView.bindDetail(null, newsDetailEntity, (View) detailLayout.getParent());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Checks the network before opening anything; with no connection only a toast is shown.
        if (AppUtil.isNetworkAvailable(this)) {
            // The row position indexes the related list directly, because the adapter was filled
            // from the same list.
            NewItem item = detailEntity.getRelated().get(position);
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<NewItem>();
            list.add(item);
            newsItemEntity.setPosition(0);
            newsItemEntity.setLists(list);
            // Caches a one-item list with position 0, so the detail screen opened next finds this
            // item as its current entry.
            NewsCache.getInstance().setNewsItem(newsItemEntity);
            item.setPageSource(pageSource);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
        } else {
            ToastUtils.show(this, getResources().getString(R.string.nonet));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the account on each resume, so requests made after returning from login use the
        // new member id.
        accountEntity = AccountUtils.getAccountEntity(this);
    }
}
