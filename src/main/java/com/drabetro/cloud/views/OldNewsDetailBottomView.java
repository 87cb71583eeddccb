/*
 * Bottom action bar for a news detail screen, holding a comment entry, share, collect, like,
 * previous/next, brightness and text-size controls. The whole layout is inflated once, and navType
 * picks which bar is visible: the operation bar, the "more" bar, the three-button bar or the
 * four-button bar. Callers first set the nav type and item, which looks up the views, and only
 * then call bindDetail, which dereferences those views, reads like and collect state, and builds
 * the share popup. Taps arrive through onClick, and share-popup actions arrive through the
 * BottomActionListener callbacks; both lead to the same share, comment, collect and praise
 * methods. Those methods share the collected, liked, topicId, draft and commentEnabled fields and
 * report to an optional NewsDetailBottomViewListener.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.article.web.CommentUtils;
import app.article.web.CollectManager;
import app.article.web.ShareDialogs;
import app.article.web.ZanQuery;
import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.upload.StatsCollector;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.listener.ResultListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

/**
 * The view registers itself as the click, radio, seek bar and share-popup listener, so every user
 * action is routed through the methods of this one object.
 */
public class OldNewsDetailBottomView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, BottomActionListener {
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout lightLayout;
    private SeekBar lightSeekBar;
    private ImageView lightBack;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeGroup;
    private ImageView textSizeBack;
    private LinearLayout moreLayout;
    private TextView moreBack;
    private TextView moreLast;
    private TextView moreNext;
    private TextView moreButton;
    private RelativeLayout operationLayout;
    private LinearLayout operationWriteLayout;
    private ImageView operationCollectIcon;
    private TextView operationShare;
    private TextView operationZan;
    private TextView detailModeWrite;
    private TextView detailModeInit;
    private TextView detailModeEmoji;
    /**
     * Layout selector. The values 1 and 2 show the operation bar or the "more" bar, 4 shows the
     * four-button bar, and 3 or any other value shows the three-button bar. It starts at 3 until
     * setNavAndItem replaces it.
     */
    private int navType = 3;
    private int appId;

    private LinearLayout bottomThreeLayout;
    private LinearLayout threeModeWriteLayout;
    private TextView threeModeComments;
    private TextView threeModeIcon;
    private TextView threeModeWrites;
    private TextView threeModeCommentsClick;
    private TextView threeModeEmoji;

    private LinearLayout fourModeContainer;
    private LinearLayout bottomFourLayout;
    private TextView fourModeBack;
    private TextView fourWriteDesc;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    private TextView commentClickView;
    private TextView fourModeComments;
    private RelativeLayout fourModeWriteLayout;
    private TextView fourModeWrites;
    private TextView fourModeEmoji;

    private NewItem newItem;
    private NewsDetailEntity newsDetailEntity;
    /**
     * Filled asynchronously by initCollectState and flipped by onCollectChanged after each
     * successful collect or uncollect request.
     */
    private boolean collected;
    /**
     * Read from the local like table in initCommentStatus, set to true by praise, and set directly
     * by setLiveIsZan.
     */
    private boolean liked;
    /**
     * commentEnabled gates the write and comment-list actions. It stays false until
     * initCommentStatus runs, so every comment action is refused before bindDetail.
     */
    private boolean commentBusy, commentEnabled;
    private boolean commentLoading = false; // 评论加载
    private boolean collectReady = true; // 收藏是否准备好可以收藏
    private CmsWebView webView;
    /**
     * Zero means no comment topic is known yet. In that case the write action in the
     * hosted-comment branch loads the topic before opening the reply screen.
     */
    private long topicId;
    private View anchorView;
    private SharePopupWindow sharePopup;
    private NewsDetailBottomViewListener listener;
    private DatabaseExecutor<ZanData> dbExecutor;
    /**
     * Unsent comment text. It is shown as a hint and passed to the reply and comment-list screens
     * so they can restore it.
     */
    private CharSequence draft;

    /**
     * Constructors only inflate the layout; no child view is looked up until a nav type or item is
     * set.
     */
    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public OldNewsDetailBottomView(Context context) {
        // Passes null attributes, so the layout is inflated with default styling.
        this(context, null);
    }

    private void initView() {
        // Inflating with this view as root attaches the layout and returns the root, so rootLayout
        // refers to this view itself and findChildView searches the whole inflated tree.
        rootLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * Unlike setItem, this reads the app id straight from the item, so item must not be null. The
     * bars stay visible afterwards because hideBottomBars is not called.
     */
    public void setNavAndItem(int code, NewItem item) {
        navType = code;
        newItem = item;
        appId = item.getAppid();
        updateBottomLayout();
    }

    /**
     * Relayouts with the current navType and then hides the three- and four-button bars and the
     * brightness panel. A null item keeps the previous appId.
     */
    public void setItem(NewItem item) {
        newItem = item;
        if (item != null) {
            appId = item.getAppid();
        }
        updateBottomLayout();
        hideBottomBars();
    }

    /**
     * Relayouts and then hides the bars, like setItem; it is needed because the four-button layout
     * depends on appId.
     */
    public void setAppId(int appId) {
        this.appId = appId;
        updateBottomLayout();
        hideBottomBars();
    }

    /**
     * Order matters here. updateEnabledState needs views that updateBottomLayout has already
     * looked up, and initCommentStatus fills liked before createSharePopup passes it to the popup.
     */
    public void bindDetail(CmsWebView webView, NewsDetailEntity detailEntity, View anchorView) {
        this.webView = webView;
        newsDetailEntity = detailEntity;
        this.anchorView = anchorView;
        updateEnabledState();
        initCommentStatus();
        createSharePopup(appId);
    }

    /**
     * Resets showBars, looks up the shared panels, then builds the bar for navType and binds the
     * panel listeners. It can run again on each setter call and looks the same views up again.
     */
    private void updateBottomLayout() {
        showBars = true;
        initViews();
        // Java matches case 4 even though it is written after default. So only 1 and 2 take the
        // first branch, 4 takes the last, and every other value, including 3, builds the
        // three-button bar.
        switch (navType) {
            case 1:
            case 2:
                setShowView(0);
                break;
            default:
                bottomThreeLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_three);
                threeModeWriteLayout = (LinearLayout) findChildView(R.id.threemode_ll);
                threeModeComments = (TextView) findChildView(R.id.threemode_comments);
                // The count stays invisible until setCommentNums receives a non-zero number.
                threeModeComments.setVisibility(View.INVISIBLE);
                threeModeCommentsClick = (TextView) findChildView(R.id.threemode_comments_click);
                threeModeCommentsClick.setOnClickListener(this);
                threeModeIcon = (TextView) findChildView(R.id.three_mode_iv);
                threeModeEmoji = (TextView) findChildView(R.id.three_mode_emoji);
                BgTool.setTextBgIcon(context, threeModeIcon, R.string.txicon_three_msg, com.zt.player.R.color.color_999999);
                threeModeWrites = (TextView) findChildView(R.id.three_mode_writes);
                BgTool.setTextColorAndIcon(context, threeModeWrites, R.string.text_icon_comment_microphone,
                        com.zt.player.R.color.color_999999, true);
                BgTool.setTextColorAndIcon(context, threeModeEmoji, R.string.text_icon_comment_emoji,
                        com.zt.player.R.color.color_999999, true);
                threeModeWriteLayout.setOnClickListener(this);
                threeModeIcon.setOnClickListener(this);
                bottomThreeLayout.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                // 系统评论
                if (ActivityUtils.isOpenSysComment(context)) {
                    threeModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    threeModeEmoji.setVisibility(View.INVISIBLE);
                }

                break;
            case 4:
                fourModeContainer = (LinearLayout) findChildView(R.id.newsdetail_bottom_four);

                bottomFourLayout = (LinearLayout) findChildView(
                        R.id.bottom_four_linearLayout);
                bottomFourLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));

                fourModeBack = (TextView) findChildView(R.id.bottom_fourmode_back);
                // Looks the view up through the view's own findViewById; because rootLayout is
                // this view, this searches the same tree as findChildView.
                fourWriteDesc = (TextView) findViewById(R.id.four_write_desc);
                fourModeShare = (TextView) findChildView(R.id.four_mode_share);
                fourModeCollect = (TextView) findChildView(R.id.four_mode_operation_collect);
                commentClickView = (TextView) findChildView(R.id.fourmode_comments_click);
                fourModeComments = (TextView) findChildView(R.id.fourmode_comments);
                fourModeComments.setVisibility(View.INVISIBLE);
                fourModeWriteLayout = (RelativeLayout) findChildView(R.id.fourmode_write);
                fourModeWrites = (TextView) findChildView(R.id.four_mode_writes);
                fourModeEmoji = (TextView) findChildView(R.id.four_mode_emoji);
                fourModeWriteLayout.setBackgroundResource(R.drawable.article_comment_bg_gray);

                BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back,
                        R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share,
                        R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect,
                        R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, commentClickView, R.string.text_icon_comment,
                        R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeWrites, R.string.text_icon_comment_microphone,
                        R.color.color_666666, true);
                BgTool.setTextColorAndIcon(context, fourModeEmoji, R.string.text_icon_comment_emoji,
                        R.color.color_666666, true);

                fourModeBack.setOnClickListener(this);
                fourModeShare.setOnClickListener(this);
                fourModeCollect.setOnClickListener(this);
                commentClickView.setOnClickListener(this);
                fourModeWriteLayout.setOnClickListener(this);

                fourModeContainer.setVisibility(View.VISIBLE);
                lightLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                if (appId == 210) {
                    fourModeCollect.setVisibility(GONE);
                }
                // 系统评论
                if (ActivityUtils.isOpenSysComment(context)) {
                    fourModeEmoji.setVisibility(View.VISIBLE);
                } else {
                    fourModeEmoji.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Binds the panel listeners after initViews, so on the first layout the text-size radio
        // button is checked before the group has a listener and no script runs in the page.
        bindClickListeners();
    }


    /**
     * Only the four-button bar has this view, so for other nav types the call does nothing.
     */
    public void setCommentTextIcon(int resId) {
        if (commentClickView != null) {
            BgTool.setTextColorAndIcon(context, commentClickView, resId);
        }

    }

    /**
     * Controls are enabled only when there is no item or the item carries no NNF news info. For
     * example, an item with NNF info in nav type 1 or 3 hides the whole view, in nav type 2 hides
     * the more, next and previous buttons, and in nav type 4 hides the collect, write, comment and
     * share buttons.
     */
    private void updateEnabledState() {
        boolean enabled = (newItem == null || newItem.getNnfNewsInfo() == null);
        if (navType == 1 && !enabled) {
            setVisibility(View.GONE);
        }

        if (navType == 2 && !enabled) {
            moreButton.setVisibility(View.INVISIBLE);
            moreNext.setVisibility(View.INVISIBLE);
            moreLast.setVisibility(View.INVISIBLE);
        }

        if (navType == 3 && !enabled) {
            setVisibility(View.GONE);
        }

        if (navType == 4 && !enabled) {
            fourModeCollect.setVisibility(View.GONE);
            fourModeWriteLayout.setVisibility(View.GONE);
            commentClickView.setVisibility(View.GONE);
            fourModeShare.setVisibility(View.GONE);
        }

        // The operation-bar views are looked up for every nav type, so they are greyed to 0.4
        // alpha and disabled even when that bar is not shown.
        if (!enabled) {
            operationWriteLayout.setEnabled(false);
            operationZan.setEnabled(false);
            operationShare.setEnabled(false);
            operationCollectIcon.setEnabled(false);
            operationShare.setAlpha(0.4f);
            operationWriteLayout.setAlpha(0.4f);
            operationCollectIcon.setAlpha(0.4f);
        }

        if (navType == 4 && !enabled) {
            if (fourModeCollect != null) {
                fourModeCollect.setEnabled(false);
                fourModeCollect.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
                fourModeWriteLayout.setEnabled(false);
                fourModeWriteLayout.setAlpha(0.4f);
                commentClickView.setEnabled(false);
                commentClickView.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
                fourModeShare.setEnabled(false);
                fourModeShare.setTextColor(ContextCompat.getColor(context, R.color.color_bdbdbd));
            }
        }


        if (navType == 3 && !enabled) {
            if (operationCollectIcon != null) {
                threeModeWriteLayout.setEnabled(false);
                threeModeIcon.setEnabled(false);
                threeModeCommentsClick.setEnabled(false);
                threeModeWriteLayout.setAlpha(0.4f);
                threeModeIcon.setAlpha(0.4f);
                threeModeCommentsClick.setAlpha(0.4f);
            }
        }

    }

    /**
     * Returns early without an item, which leaves commentEnabled false and dbExecutor unset;
     * praise uses that executor later. The collect query is started first and answers later on its
     * own.
     */
    private void initCommentStatus() {
        if (newItem == null) return;
        initCollectState();
        dbExecutor = new DatabaseExecutor<>(context);
        if (!StringUtils.isEmpty(newItem.getContentid())) {
            // A content id of "0" with a non-empty URL looks the like up by URL; any other
            // non-empty content id, such as "123", looks it up by content id and site. An empty
            // content id leaves liked as it was.
            if (!StringUtils.isEmpty(newItem.getUrl()) && (("0").equals(newItem.getContentid()) || TextUtils.isEmpty(newItem.getContentid())))
                liked = ZanQuery.hasZanByUrl(context, dbExecutor, newItem.getUrl());
            else
                liked = ZanQuery.hasZanByContent(context, dbExecutor, newItem.getContentid(), newItem.getSiteid());
        }
        // Comments are allowed when ActivityUtils permits them, except when system comments are
        // on, the app id is 1, and the detail is missing or has comments switched off. With app id
        // 2 the detail flag is not consulted.
        commentEnabled = ActivityUtils.isCanComment(context)
                && !(ActivityUtils.isOpenSysComment(context) && appId == 1
                && (newsDetailEntity == null || !newsDetailEntity.isComment_on()));
    }

    /**
     * Needs a bound detail; without one, sharePopup stays null and share does nothing.
     */
    private void createSharePopup(int appId) {
        if (newsDetailEntity != null) {
            // The "more" bar layout gives the popup a negative id instead of the app id: navType 2
            // with appId 2 gives -8, navType 2 with any other appId gives -7, and navType 3 with
            // appId 1 passes 1. The real appId is then set separately.
            sharePopup = new SharePopupWindow(context, navType == 2 ? appId == 2 ? -8 : -7 : appId);
            sharePopup.setAppId(appId);
            sharePopup.setShareContent(newsDetailEntity, collected);
            sharePopup.setListener(this);
            sharePopup.initView();
            // liked has already been read at this point, but collected may still be changing; the
            // collect callback pushes its result to the popup when it arrives.
            sharePopup.updateZan(liked);
            sharePopup.updateCollection(collected);
        }
    }

    /**
     * Replaces the detail and rebuilds the popup with the given app id. The appId field is left
     * unchanged, and a null detail is ignored.
     */
    public void setDetail(NewsDetailEntity detail,int appId) {
        if (detail == null) return;
        newsDetailEntity = detail;
        sharePopup = null;
        createSharePopup(appId);
    }

    /**
     * These views are looked up by initViews for every nav type, so they can be bound even when
     * their panel is hidden.
     */
    private void bindClickListeners() {
        lightBack.setOnClickListener(this);
        textSizeBack.setOnClickListener(this);
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        operationWriteLayout.setOnClickListener(this);
        operationCollectIcon.setOnClickListener(this);
        operationShare.setOnClickListener(this);
        operationZan.setOnClickListener(this);
        textSizeGroup.setOnCheckedChangeListener(this);
        lightSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Looks up the brightness, text-size, "more" and operation panels, which exist in the layout
     * for every nav type.
     */
    private void initViews() {
        LinearLayout bottomLightLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_layout);
        lightLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_light_layout);
        lightSeekBar = (SeekBar) findChildView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findChildView(R.id.newsdetail_bottom_light_back);
        try {
            // The seek bar starts at the current system brightness; if the setting cannot be read,
            // the trace is printed and the bar keeps its layout progress.
            int nowLight = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        textSizeLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_textsize_layout);
        textSizeGroup = (RadioGroup) findChildView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findChildView(R.id.newsdetail_bottom_textsize_back);
        // The saved text-size value (0 to 3, default 1) is used as a child index of the radio
        // group, so the button order in the layout must match the values onCheckedChanged saves.
        RadioButton button = (RadioButton) textSizeGroup.getChildAt(XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1));
        button.setChecked(true);
        moreLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_more_layout);
        moreBack = (TextView) findChildView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = (TextView) findChildView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = (TextView) findChildView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = (TextView) findChildView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);
        operationLayout = (RelativeLayout) findChildView(R.id.newsdetail_bottom_operation_layout);
        operationWriteLayout = (LinearLayout) findChildView(R.id.newsdetail_bottom_operation_write_layout);
        detailModeWrite = (TextView) findChildView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, detailModeWrite, R.string.text_icon_comment_microphone,
                com.zt.player.R.color.color_999999, true);
        detailModeInit = (TextView) findChildView(R.id.detail_mode_init);
        detailModeInit.setText(R.string.write_comment);
        detailModeEmoji = (TextView) findChildView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, detailModeEmoji, R.string.text_icon_comment_emoji,
                com.zt.player.R.color.color_999999, true);

        operationCollectIcon = (ImageView) findChildView(R.id.newsdetail_bottom_operation_collect);
        operationShare = (TextView) findChildView(R.id.newsdetail_bottom_operation_share);
        operationZan = (TextView) findChildView(R.id.newsdetail_bottom_operation_zan);
        // 系统评论
        if (ActivityUtils.isOpenSysComment(context)) {
            detailModeEmoji.setVisibility(View.VISIBLE);
        } else {
            detailModeEmoji.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mode 1 shows the brightness panel, mode 2 the text-size panel, and any other value restores
     * the normal bar for navType. All four shared panels are hidden first so that only one shows.
     */
    private void setShowView(int modeCode) {
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(GONE);
        operationLayout.setVisibility(GONE);
        switch (modeCode) {
            case 1:
                if (navType == 3) {
                    bottomThreeLayout.setVisibility(GONE);
                }
                if (navType == 4) {
                    fourModeContainer.setVisibility(GONE);
                }
                lightLayout.setVisibility(View.VISIBLE);
                canWriteSettings();
                break;
            case 2:
                if (navType == 3) {
                    bottomThreeLayout.setVisibility(GONE);
                }
                if (navType == 4) {
                    fourModeContainer.setVisibility(GONE);
                }
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                if (navType == 2) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (navType == 1) {
                    operationLayout.setVisibility(View.VISIBLE);
                } else if (navType == 3) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    // After hideBottomBars, returning to mode 0 leaves the three- and four-button
                    // bars hidden until updateBottomLayout sets showBars again.
                    if (showBars) {
                        bottomThreeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (navType == 4) {
                    operationLayout.setVisibility(GONE);
                    moreLayout.setVisibility(GONE);
                    if (showBars) {
                        fourModeContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Lookups search the first non-null container in this order. The root layout holds every
     * panel, so once it is inflated, later lookups, including initViews on a re-layout, search it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findChildView(int id) {
        if (rootLayout != null) {
            return (T) rootLayout.findViewById(id);
        } else if (bottomThreeLayout != null) {
            return (T) bottomThreeLayout.findViewById(id);
        } else if (fourModeContainer != null) {
            return (T) fourModeContainer.findViewById(id);
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        // Several buttons from different bars share one action. Finishing the screen casts the
        // context, so the view must live in an Activity.
        switch (v.getId()) {
            case R.id.newsdetail_bottom_more_back:
            case R.id.bottom_fourmode_back:
                // 返回
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_more:
            case R.id.newsdetail_bottom_operation_share:
            case R.id.four_mode_share:// 分享
                share();
                break;
            case R.id.newsdetail_bottom_light_back:
            case R.id.newsdetail_bottom_textsize_back:
                setShowView(0);
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onPreviousNews();
                }
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNextNews();
                }
                break;
            case R.id.threemode_ll:
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.fourmode_write: // 书写
                // A listener returning true takes over the write action completely.
                if (listener != null && listener.interceptWriteClick()) return;
                // With hosted comments and no known topic, the topic is loaded first and the reply
                // screen opens from its callback; a stored topicId opens it at once.
                if (ActivityUtils.isOpenChangYan(context)) {
                    /* 畅言 */
                    if (topicId == 0)
                        loadComments(true);
                    else
                        openReplyComment();
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    /* 系统评论 */
                    if (listener != null) {
                        listener.interceptWriteClick();
                    }
                    // Comments are still refused when commentEnabled is false, for example before
                    // bindDetail has run.
                    if (commentEnabled)
                        openReplyComment();
                    else
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
                break;
            case R.id.three_mode_iv:
            case R.id.threemode_comments:// 评论列表
            case R.id.threemode_comments_click:
            case R.id.fourmode_comments_click:
                // As with writing, the listener can take over; otherwise the comment list opens
                // only if comments are enabled and the item has a content id.
                if (listener != null && listener.interceptCommentClick()) return;
                openCommentFloor();
                break;
            case R.id.newsdetail_bottom_operation_collect:
            case R.id.four_mode_operation_collect: // 收藏
                toggleCollect();
                break;
            case R.id.newsdetail_bottom_operation_zan: // 点赞
                praise();
                break;
        }
    }

    /**
     * Does nothing when comments are disabled, and shows a loading toast instead of starting a
     * second request while one is running. Without an item, nothing is requested and the loading
     * flag stays false.
     */
    public void loadComments(final boolean open) {
        if (!commentEnabled) return;
        if (commentLoading) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }
        if (newItem != null) {
            commentLoading = true;
            String docId = "" + newItem.getContentid();
            CommentUtils.loadTopicComments(context, true, topicId, docId, 1, 10, appId,
                    new CommentUtils.TopicCommentsListener() {
                        @Override
                        public void onTopicCommentsLoaded(boolean hasHeader, TopicLoadResp resp) {
                            commentLoading = false;
                            // Storing the topic id means later write clicks skip this request and
                            // open the reply screen directly. A failed load only clears the
                            // loading flag.
                            topicId = resp.topic_id;
                            if (listener != null) {
                                listener.onLightPanelOpened();
                            }
                            if (open) {
                                openReplyComment();
                            }
                        }

                        @Override
                        public void onTopicCommentsFailed(String error) {
                            commentLoading = false;
                        }
                    });
        }
    }

    /**
     * Launches the reply screen with request code 500; the caller's Activity receives the result.
     * It also reads newItem, so an item must be set along with the detail.
     */
    public void openReplyComment() {
        if (newsDetailEntity == null) return;
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        // When hosted in the audio detail screen, the reply screen is started in a new task.
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + newsDetailEntity.getContentid());
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", newItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * The listener is told first, even when the call then returns because there is no item or the
     * item is already liked.
     */
    public void praise() {
        if (listener != null) {
            listener.onPraiseStart();
        }
        // This guard makes praise one-way: an already liked item sends no request.
        if (newItem == null || liked) return;
        CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context));
        if (webView != null) {
            webView.callJavascript("javascript:praised()");
        }

        ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
        // Records the like locally so that initCommentStatus finds it through ZanQuery the next
        // time the article is bound. This needs dbExecutor from initCommentStatus.
        DatabaseManager.getInstance(context).update(dbExecutor, zanData);
        // Since the guard returned when liked was true, this always sets liked to true.
        liked = !liked;
        if (sharePopup != null) {
            sharePopup.updateZan(liked);
        }

        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(R.string.zan_success));
    }

    /**
     * 共同打开评论功能
     */
    public void openCommentFloor() {
        // Shows the "not commentable" toast and stops when comments are disabled; otherwise it
        // needs an item with a non-blank content id.
        if (!commentEnabled) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (checkArticleParams()) {
            commentBusy = true;
            if (commentBusy) {
                commentBusy = false;
                String docId = "" + newItem.getContentid();
                Intent intent = ActivityUtils.getCommentFloorIntent(context);
                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", docId);
                intent.putExtra("share_site_id", newItem.getSiteid());
                intent.putExtra("draft", draft);
                if (listener != null) {
                    listener.onReplyStarting();
                }
                ((Activity) context).startActivityForResult(intent, 501);
                AnimationUtil.setActivityAnimation(context, 0);

                // 500 毫秒后恢复，避免重复点击
                final Handler doubleHandler = new Handler();
                doubleHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        commentBusy = true;
                        doubleHandler.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Updates whichever count labels the current layout has; zero hides them, and 12 shows "12".
     */
    public void setCommentNums(int nums) {
        if (threeModeComments != null) {
            threeModeComments.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            threeModeComments.setText("" + nums);
        }
        if (fourModeComments != null) {
            fourModeComments.setVisibility(nums == 0 ? View.INVISIBLE : View.VISIBLE);
            fourModeComments.setText("" + nums);
        }
    }

    /**
     * An empty or null draft restores the plain "write comment" hint; otherwise the hint becomes a
     * coloured draft label followed by the draft text.
     */
    public void setDraft(CharSequence draft) {
        this.draft = draft;
        CharSequence hint;
        if (TextUtils.isEmpty(draft)) {
            hint = getContext().getResources().getString(R.string.write_comment);
        } else {
            hint = Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) +
                    "</font>" + "<font color='#999999'>" + draft + "</font>");
        }
        // detailModeEmoji and detailModeInit are looked up together in initViews, so this check
        // covers both.
        if (detailModeEmoji != null) {
            detailModeInit.setText(hint);
        }
        if (fourWriteDesc != null) {
            fourWriteDesc.setText(hint);
        }
    }

    public CharSequence getDraft() {
        return draft;
    }

    /*
     * 收藏
     */
    public void toggleCollect() {
        // A non-null item from the listener replaces the stored one, so the collect uses the item
        // the host currently shows.
        if (listener != null && listener.getNewItem() != null) {
            newItem = listener.getNewItem();
        }
        if (newItem == null) {
            return;
        }

        // collectReady is cleared here and set back in both success and failure callbacks, so taps
        // during a pending request are ignored.
        if (!collectReady) {
            return;
        }
        collectReady = false;

        // Collected items are removed through cancelCollect with member, site, app, content id and
        // URL; otherwise the whole item is added. Both paths flip the state only on success.
        if (collected) {
            CollectManager.cancelCollect(AccountUtils.getMemberId(context), newItem.getSiteid(), newItem.getAppid(),
                    newItem.getContentid(), newItem.getUrl(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object subData) {
                            collectReady = true;
                            onCollectChanged();
                            if (webView != null) {
                                webView.callJavascript("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                        }

                        @Override
                        public void onFailure(String errStr) {
                            collectReady = true;
                            ToastUtils.show(context, errStr);
                        }
                    });
        } else {
            CollectManager.addCollect(context, newItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object subData) {
                    collectReady = true;
                    onCollectChanged();
                    if (webView != null) {
                        webView.callJavascript("javascript:collected()");
                    }
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                }

                @Override
                public void onFailure(String errStr) {
                    collectReady = true;
                    ToastUtils.show(context, errStr);
                }
            });
        }
    }

    private void onCollectChanged() {
        // The logged flag is the state before the toggle: a successful collect from an uncollected
        // item logs false. It flips right after. Before bindDetail or setDetail there is no detail
        // and no popup: the stats call is skipped and the popup gets the state when it is built.
        if (newsDetailEntity != null) {
            StatsCollector.getInstance().logAction(context, "collect", "" + newItem.getContentid(),
                    newItem.getSiteid(), newsDetailEntity.getShare_url(), "", appId, Boolean.valueOf(collected));
        }

        collected = !collected;
        setCollected(collected);
        if (sharePopup != null) {
            sharePopup.updateCollection(collected);
        }
    }

    /**
     * Returns false and shows a toast when there is no item or its content id is blank after
     * trimming, such as " ".
     */
    public boolean checkArticleParams() {
        if (newItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }

        String docId = "" + newItem.getContentid();
        if (docId.trim().equals("")) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        }
        return true;
    }

    /**
     * True when the detail or the item has a non-empty info type; setCollected then leaves the
     * icons alone.
     */
    private boolean hasInfoType() {
        if (newsDetailEntity != null) {
            if (!StringUtils.isEmpty(newsDetailEntity.getInfoType())) {
                return true;
            }
        }
        if (newItem != null) {
            if (!StringUtils.isEmpty(newItem.getInfotype())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the collect state only. It does not change the collected field, which callers
     * maintain.
     */
    public void setCollected(boolean collected) {
        if (hasInfoType()) {
            return;
        }
        if (navType == 4) {
            if (collected) {
                // 已收藏
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected,
                        R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect,
                        R.color.color_666666, true);
            }
        } else if (navType != 3) {
            if (collected) {
                operationCollectIcon.setImageResource(R.drawable.had_collection);
            } else {
                operationCollectIcon.setImageResource(R.drawable.collection);
            }
        }
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isCommentAvailable() {
        return commentEnabled;
    }

    /**
     * Opens the system page where the user can let this package change system settings.
     */
    private static void requestWriteSettings(Context mContext) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    // 判断是否已经赋予一键修改App设置权限
    private boolean canWriteSettings() {
        // Apps below API level 23 need no runtime grant to write system settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /*
     * 分享
     */
    public void share() {
        // Nothing happens without a bound detail.
        if (newsDetailEntity == null) return;
        // Template nav type 5 uses an action dialog instead of the popup; the entity carries the
        // app id because the dialog only receives the entity and this view.
        if (TemplateManager.getNavType(context) == 5) {
            newsDetailEntity.appId = appId;
            ShareDialogs.showActionDialog(context, newsDetailEntity, this);
            return;
        }
        // The popup needs a built popup, an anchor, and a non-empty share URL; if any is missing,
        // the tap does nothing.
        if (sharePopup != null && anchorView != null && !StringUtils.isEmpty(newsDetailEntity.getShare_url())) {
            sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 如果有打开的面板则关闭
     *
     * @return true 无面板打开
     */
    public boolean closePanelIfOpen() {
        // Only the brightness and text-size panels count as open. Closing one returns false, so a
        // back handler can treat the press as consumed.
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each size runs its script in the page and saves the index that initViews later uses to
        // check the same button. Without a bound web view, neither the script nor the save
        // happens.
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.callJavascript("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.callJavascript("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.callJavascript("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.callJavascript("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes each progress value straight to system brightness, but only when writing settings
        // is allowed; otherwise the change has no effect.
        if (canWriteSettings()) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar without the grant opens the settings page, so the next drag can take
        // effect.
        if (!canWriteSettings()) {
            requestWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 收藏
     */
    @Override
    public void onCollect() {
        // Share-popup callbacks reuse the same actions as the bar buttons.
        toggleCollect();
    }

    /**
     * 复制链接
     */
    @Override
    public void onCopyLink() {
        // Copies the loaded http or https page URL when there is one, and otherwise the detail's
        // share URL. The toast is shown even if nothing was copied.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.isUrlLoaded() && !StringUtils.isEmpty(webView.getUrl()) && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                cmb.setText(webView.getUrl());
            } else {
                cmb.setText(newsDetailEntity.getShare_url());
            }
        } else {
            if (newsDetailEntity != null) {
                cmb.setText(newsDetailEntity.getShare_url());
            }
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    /**
     * 文字字体
     */
    @Override
    public void onTextSize() {
        // Shows the text-size panel in place of the bar.
        setShowView(2);
    }

    @Override
    public void onWriteDismissAction() {
        if (listener != null) {
            listener.onWriteDismissed();
        }
    }

    /**
     * 屏幕亮度
     */
    @Override
    public void onLightSetting() {
        // Shows the brightness panel.
        setShowView(1);
    }


    /**
     * 分享点赞
     */
    @Override
    public void onZan() {
        // Same one-way like as the bar's like button.
        praise();
    }

    /**
     * 打开评论回复
     */
    @Override
    public void onComment() {
        // Same checks as the bar's comment button.
        openCommentFloor();
    }

    @Override
    public void onCommentFloorAction() {
        // Forwarded only when a listener is set.
        if (listener != null) {
            listener.onCommentFloorOpen();
        }
    }

    /**
     * A null listener is allowed; every use checks for it.
     */
    public void setNewsDetailBottomViewListener(NewsDetailBottomViewListener listener) {
        this.listener = listener;
    }

    /**
     * A non-zero id lets the write action open the reply screen without loading the topic first.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * Cleared by hideBottomBars and set again by updateBottomLayout; setShowView reads it before
     * showing the three- or four-button bar.
     */
    private boolean showBars;

    /**
     * 隐藏所有底部栏
     */
    public void hideBottomBars() {
        // Only the three- and four-button bars and the brightness panel are hidden; the text-size,
        // "more" and operation panels keep their visibility.
        showBars = false;
        if (bottomThreeLayout != null) {
            bottomThreeLayout.setVisibility(View.GONE);
        }
        if (fourModeContainer != null) {
            fourModeContainer.setVisibility(View.GONE);
        }
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化收藏显示
     */
    public void initCollectState() {
        // The result comes back through the subscriber, so collected may still be false right
        // after bindDetail returns.
        if (newItem == null) {
            return;
        }
        CollectManager.isCollected(AccountUtils.getMemberId(context), newItem.getSiteid(), newItem.getAppid(),
                newItem.getContentid(), newItem.getUrl(), new CmsBackgroundSubscriber<Collection>(context) {
                    @Override
                    public void onSuccess(Collection entity) {
                        // Delivered on the main thread, like every CMS answer. A null result or a
                        // failure leaves the collect state unchanged.
                        if (entity == null) return;
                        collected = entity.is_collected();
                        setCollected(collected);
                        // The share popup exists only once a detail was bound; a later one takes
                        // collected from the field.
                        if (sharePopup != null) {
                            sharePopup.updateCollection(collected);
                        }
                        if (collected && webView != null) {
                            webView.callJavascript("javascript:uncollect()");
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }

                });
    }

    /**
     * Turns the comment button into a like button for live content. Tapping it calls onReset only
     * while not liked. It uses commentClickView, which exists only after a four-button layout.
     */
    public void setLiveStyle(final ResultListener callback) {
        setLiveIsZan(false);
        commentClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (!liked) {
                        callback.onReset();
                    }
                }
            }
        });
    }

    /**
     * Sets liked directly, without the local database or the like request, and draws the like icon
     * in the theme colour when liked or grey when not.
     */
    public void setLiveIsZan(boolean isZan) {
        liked = isZan;
        int resId = isZan ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked;
        BgTool.setTextColorAndIcon(getContext(), commentClickView, resId);
        int color = isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666);
        commentClickView.setTextColor(color);
    }

    /**
     * Shows the like count in the comment-count labels, with the same rule that zero hides them.
     */
    public void setDiggCount(int count) {
        setCommentNums(count);
    }

    /**
     * Every method has a no-op or false default, so a host overrides only what it needs. An
     * intercept method that returns true stops the view's own write or comment handling. As an
     * inner class it needs an enclosing view instance to be created.
     */
    public class NewsDetailBottomViewListener {
        public void onPreviousNews() {
        }

        public void onNextNews() {
        }

        public boolean interceptWriteClick() {
            return false;
        }

        public boolean interceptCommentClick() {
            return false;
        }

        public void onCommentFloorOpen() {
        }

        public void onReplyStarting() {
        }

        public void onLightPanelOpened() {
        }

        public void onPraiseStart() {
        }

        /**
         * Returning null keeps the item already set on the view; a non-null item replaces it
         * before a collect.
         */
        public NewItem getNewItem() {
            return null;
        }

        public void onWriteDismissed() {
        }
    }

}
