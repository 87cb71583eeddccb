/*
 * Bottom toolbar for a news detail screen, holding a comment entry with a count badge, a collect
 * toggle, share, and a like state, and mirroring collect and like state into a web page through
 * javascript calls. A host binds an item with bindNewsItem, bindNewsItemWithCallback or
 * setBrokeItem, which loads the collect and like state, then passes the detail with setNewsDetail,
 * which loads the comment topic and then its count. The fields newsItem, newsDetail, topicId,
 * collected and praised are shared by all actions, and three flags stop repeated requests or taps.
 * Most public actions return early while newsItem is null, but loadCollectStatus and loadZanStatus
 * dereference it directly, so an item must be bound before they run.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.upload.StatsCollector;
import app.article.web.CollectManager;
import app.article.web.CommentUtils;
import app.article.web.GuideDialog;
import app.article.web.ShareDialogs;
import app.article.web.YouliaoNewsUtils;
import app.article.web.ZanQuery;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.ResultListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

/**
 * Inflates its own layout in the constructor, so every child view field is assigned before any
 * public method can run.
 */
public class FiveNewsDetailBottomView extends LinearLayout {

    private TextView draftView;
    private View commentLayout;
    private TextView commentCountView;
    private TextView likeIcon;
    private TextView collectIcon;
    private TextView emojiIcon;
    private TextView voiceIcon;
    private TextView shareIcon;
    private View commentWriteView;

    private NewItem newsItem;
    private NewsDetailEntity newsDetail;
    private CmsWebView webView;
    /**
     * Follows the server state: loadCollectStatus sets it, and setCollectSuccess flips it only
     * after an add or cancel request succeeds.
     */
    private boolean collected;
    /**
     * Set from the local database in loadZanStatus, by praise, or by setLiveIsZan; praise never
     * sets it back to false.
     */
    private boolean praised;
    /**
     * Only applyDarkTheme sets it (to 100); bindNewsItem reads it to choose between INVISIBLE and
     * GONE.
     */
    private int darkMode;
    private BottomActionListener bottomActionListener;
    private CharSequence draft;
    /**
     * Zero means the topic is not yet known; refreshCommentCount and openReplyComment then call
     * refreshComments to fetch it.
     */
    private long topicId = 0;

    /**
     * Blocks a second loadTopicComments while one is pending; both callbacks clear it so a failure
     * doesn't lock loading.
     */
    private boolean commentLoading = false;
    /**
     * Debounce for openCommentFloor, cleared on open and set again 500 ms later by a posted
     * runnable.
     */
    boolean commentClickEnabled = true;

    /**
     * Blocks a second collect toggle while an add or cancel request is pending; both callbacks set
     * it back.
     */
    private boolean collectEnabled = true;

    public FiveNewsDetailBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.five_news_detail_bottom_view, this);

        // This icon starts with the comment glyph; setLiveIsZan later swaps it to like or unlike
        // glyphs.
        likeIcon = findViewById(R.id.comment_count_icon);
        BgTool.setTextColorAndIcon(getContext(), likeIcon, R.string.text_icon_five_comment);
        commentLayout = findViewById(R.id.comment_count_layout);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentFloor();
            }
        });
        commentCountView = findViewById(R.id.comment_count_text);
        int dimension = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int color = getResources().getColor(R.color.color_e84827);
        commentCountView.setBackground(ShapeUtils.createRectangleGradientDrawable(dimension, color));

        collectIcon = findViewById(R.id.collect);
        // Stores the icon's starting text color in its tag so setIsCollected can restore it; this
        // must run before setIsCollected(false) below, which casts the tag to Integer.
        collectIcon.setTag(collectIcon.getCurrentTextColor());
        collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });

        commentWriteView = findViewById(R.id.comment_write);
        commentWriteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyComment();
            }
        });
        voiceIcon = findViewById(R.id.comment_voice);
        BgTool.setTextColorAndIcon(getContext(), voiceIcon, R.string.text_icon_five_voice);
        emojiIcon = findViewById(R.id.comment_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiIcon, R.string.text_icon_five_emoji);
        draftView = findViewById(R.id.comment_desc);

        setIsCollected(false);
        // The emoji entry is shown only while system comments are open.
        if (!isSysCommentOpen()) {
            emojiIcon.setVisibility(GONE);
        }

        // The share view's id comes from the player library's R class, not this app's.
        shareIcon = findViewById(com.zt.player.R.id.share);
        BgTool.setTextColorAndIcon(getContext(), shareIcon, R.string.text_icon_five_share);
        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs both the item and the detail; the item's app id is copied onto the
                // detail before the dialog is built from it.
                if (newsItem != null && newsDetail != null) {
                    newsDetail.appId = newsItem.getAppid();
                    ShareDialogs.showActionDialog(getContext(), newsDetail, FiveNewsDetailBottomView.this);
                }
            }
        });
    }

    /**
     * When collected, the icon takes the second entry of the gradient theme colors; when not, it
     * takes the color saved in the tag, which applyDarkTheme may have changed to white.
     */
    private void setIsCollected(boolean collected) {
        BgTool.setTextColorAndIcon(getContext(), collectIcon, collected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected);
        if (collected) {
            int[] gradientThemeColor = TemplateManager.getGradientThemeColor(getContext());
            collectIcon.setTextColor(gradientThemeColor[1]);
        } else {
            collectIcon.setTextColor((Integer) collectIcon.getTag());
        }
    }

    /**
     * Zero or a negative count hides the badge instead of showing 0; positive counts are formatted
     * by FiveNewsItemBottomView.formatPv.
     */
    public void setCommentCount(int count) {
        if (count <= 0) {
            commentCountView.setVisibility(GONE);
            return;
        }
        commentCountView.setVisibility(VISIBLE);
        commentCountView.setText(FiveNewsItemBottomView.formatPv(getContext(), count));
    }

    /**
     * Keeps the raw text for getDraft and the comment screens, and shows either the placeholder
     * string or the draft label and the text in two font colors.
     */
    public void setDraft(CharSequence text) {
        draft = text;
        CharSequence textString;
        if (TextUtils.isEmpty(text)) {
            textString = getContext().getResources().getString(R.string.comment_write_desc);
        } else {
            textString = Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) + "</font>" +
                    "<font color='#999999'>" + text + "</font>");
        }
        draftView.setText(textString);
    }

    public CharSequence getDraft() {
        return draft;
    }

    /**
     * The item must be non-null, because both status loaders read its fields without a check.
     */
    public void bindNewsItem(NewItem item) {
        this.newsItem = item;

        // 收藏状态
        loadCollectStatus();
        // 赞状态
        loadZanStatus();

        // Recommendation items hide the bar; in dark mode INVISIBLE keeps its space, otherwise
        // GONE collapses it, so applyDarkTheme must be called first for the dark case.
        if (YouliaoNewsUtils.isRecommendation(item)) {
            setVisibility(darkMode == 100 ? INVISIBLE : GONE);
        }
    }

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }

    /**
     * Builds an item from a broke report: app id 210, content id from the report id, and the title
     * stored as thumb. Collect is hidden, and no collect or like status is loaded.
     */
    public void setBrokeItem(BrokeItem newsDetail) {
        newsItem = new NewItem();
        newsItem.setAppid(210);
        newsItem.setContentid(newsDetail.getReportid());
        newsItem.setThumb(newsDetail.getTitle());
        collectIcon.setVisibility(GONE);
    }

    /**
     * The detail is stored before comments load because canComment reads its comment_on flag for
     * app id 1 items; the guide dialog casts the context to Activity.
     */
    public void setNewsDetail(NewsDetailEntity newsDetail) {
        this.newsDetail = newsDetail;

        refreshComments();

        if (getVisibility() == VISIBLE) {
            GuideDialog.show((Activity) getContext());
        }
    }

    public void refreshComments() {
        loadTopicComments(false);
    }

    /**
     * Loads the first page of topic comments (topic 0, page 1, size 10) only to learn the topic
     * id. On success it can open the reply screen and then fetches the count.
     */
    public void loadTopicComments(final boolean isJumpReplyComment) {
        if (newsItem == null) return;
        if (!canComment()) {
            return;
        }
        if (commentLoading) {
            return;
        }
        commentLoading = true;
        CommentUtils.loadTopicComments(
                getContext(), true, 0L, newsItem.getContentid(), 1, 10, newsItem.getAppid(),
                new CommentUtils.TopicCommentsListener() {
                    @Override
                    public void onTopicCommentsLoaded(boolean isFromDb, TopicLoadResp resp) {
                        commentLoading = false;
                        // Once topicId is non-zero, refreshCommentCount no longer loops back here.
                        topicId = resp.topic_id;
                        if (isJumpReplyComment) {
                            openReplyComment();
                        }
                        refreshCommentCount();
                    }

                    @Override
                    public void onTopicCommentsFailed(String err) {
                        commentLoading = false;
                    }
                });
    }

    /**
     * Fetches the topic's comment total and shows it on the badge. For example, with topicId 0 it
     * calls refreshComments, whose success sets topicId and calls back here, and this second pass
     * requests page 1 of size 15 by topic id. If topic loading fails, topicId stays 0 and no count
     * is shown.
     */
    public void refreshCommentCount() {
        if (getContext() == null) return;
        if (newsItem == null) return;
        // An empty content id shows an error toast rather than sending a request.
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (topicId == 0) {
            refreshComments();
            return;
        }
        CommentUtils.loadTopicComments(
                getContext(), false, topicId, newsItem.getContentid(), 1, 15, newsItem.getAppid(),
                new CommentUtils.TopicCommentsListener() {
                    @Override
                    public void onTopicCommentsLoaded(boolean isFromDb, TopicLoadResp resp) {
                        if (resp != null) {
                            setCommentCount(resp.cmt_sum);
                        }
                    }

                    @Override
                    public void onTopicCommentsFailed(String err) {
                    }
                });
    }

    /**
     * Comments need the global permission, plus one of: system comments off, an app id other than
     * 1, or a detail with comment_on. For example, with permission on, system comments open, app
     * id 1 and no detail yet, the result is false, but app id 2 gives true. newsItem must be
     * non-null.
     */
    private boolean canComment() {
        boolean isCanComment = ActivityUtils.isCanComment(getContext());
        boolean isSysComment = ActivityUtils.isOpenSysComment(getContext());
        if (isCanComment && (!isSysComment || newsItem.getAppid() != 1 || (newsDetail != null && newsDetail.isComment_on()))) {
            return true;
        }
        return false;
    }

    private boolean isSysCommentOpen() {
        return ActivityUtils.isOpenSysComment(getContext());
    }


    /**
     * Opens the comment floor screen with request code 501. Unlike openReplyComment, it needs
     * newsDetail and asks the listener before checking permission.
     */
    public void openCommentFloor() {
        if (newsItem == null) return;
        if (newsDetail == null) return;
        // A listener returning true takes over the tap, and no toast or screen follows.
        if (bottomActionListener != null && bottomActionListener.interceptFloorComment()) {
            return;
        }
        Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (commentClickEnabled) {
            commentClickEnabled = false;
            // String concatenation turns the content id into the topic source id extra.
            String sourceId = "" + newsItem.getContentid();
            Intent floorIntent = ActivityUtils.getCommentFloorIntent(context);
            floorIntent.putExtra("app_id", newsItem.getAppid());
            floorIntent.putExtra("topicSourceId", sourceId);
            floorIntent.putExtra("share_site_id", newsItem.getSiteid());
            floorIntent.putExtra("draft", draft);
            ((Activity) context).startActivityForResult(floorIntent, 501);
            AnimationUtil.setActivityAnimation(context, 0);
            // Re-enable the click after a short delay to avoid double opening
            final Handler doubleHandler = new Handler();
            doubleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentClickEnabled = true;
                    doubleHandler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * Opens the reply screen with request code 500, passing the draft so typed text survives. Here
     * the permission check comes before the listener intercept.
     */
    public void openReplyComment() {
        if (newsItem == null) return;
        Context context = getContext();
        if (!canComment()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }

        if (bottomActionListener != null && bottomActionListener.interceptReplyComment()) {
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }

        // Loading starts, but the intent below is built at once, so it may carry topic_id 0 on the
        // first tap.
        if (topicId == 0) {
            refreshComments();
        }

        if (bottomActionListener != null) {
            bottomActionListener.onCommentStart();
        }

        Intent intent = new Intent(context, ReplyCommentActivity.class);
        // When hosted by DetailNewsAudioActivity, the reply screen starts with
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + newsItem.getContentid());
        intent.putExtra("app_id", newsItem.getAppid());
        intent.putExtra("share_site_id", newsItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * Asks the collect service by member, site, app, content id and url; a null result or a
     * failure leaves the current state unchanged.
     */
    private void loadCollectStatus() {
        CollectManager.isCollected(AccountUtils.getMemberId(getContext()), newsItem.getSiteid(),
                newsItem.getAppid(), newsItem.getContentid(), newsItem.getUrl(),
                new CmsBackgroundSubscriber<Collection>(getContext()) {
                    @Override
                    public void onSuccess(Collection entity) {
                        if (entity == null) return;
                        collected = entity.is_collected();
                        setIsCollected(collected);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    public boolean isCollected() {
        return collected;
    }

    public interface CollectActionListener {
        void onCollectChanged(boolean collected);
    }

    public void toggleCollect() {
        toggleCollect(null);
    }

    /**
     * The current collected value picks cancel or add. Only success updates state and the page and
     * passes the new value to the optional listener; failure just shows the message and allows
     * another tap.
     */
    public void toggleCollect(final CollectActionListener collectActionListener) {
        if (newsItem == null) return;
        if (!collectEnabled) {
            return;
        }
        final Context context = getContext();
        collectEnabled = false;
        if (collected) {
            CollectManager.cancelCollect(AccountUtils.getMemberId(context), newsItem.getSiteid(), newsItem.getAppid(),
                    newsItem.getContentid(), newsItem.getUrl(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object o) {
                            collectEnabled = true;
                            setCollectSuccess(context);
                            if (webView != null) {
                                webView.loadUrl("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                            if (collectActionListener != null) {
                                collectActionListener.onCollectChanged(false);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            collectEnabled = true;
                            ToastUtils.show(context, msg);
                        }
                    });
        } else {
            CollectManager.addCollect(context, newsItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object o) {
                    collectEnabled = true;
                    setCollectSuccess(context);
                    if (webView != null) {
                        webView.loadUrl("javascript:collected()");
                    }
                    // Points are requested only when adding to favorites, not when cancelling.
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                    if (collectActionListener != null) {
                        collectActionListener.onCollectChanged(true);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    collectEnabled = true;
                    ToastUtils.show(context, msg);
                }
            });
        }
    }

    /**
     * Logs the stats event with the value before the flip, so an add logs false and a cancel logs
     * true. Without a detail the log is skipped, but the state still flips.
     */
    private void setCollectSuccess(Context context) {
        if (newsItem != null && newsDetail != null) {
            StatsCollector.getInstance().logAction(context, "collect",
                    "" + newsItem.getContentid(), newsItem.getSiteid(),
                    newsDetail.getShare_url(), "", newsItem.getAppid(), collected);
        }
        collected = !collected;
        setIsCollected(collected);
    }

    /**
     * Pushes the current collect state into the page, for cases where the page doesn't yet match
     * the toolbar.
     */
    public void syncWebCollectState() {
        if (webView == null) return;
        if (collected) {
            webView.loadUrl("javascript:collected()");
        } else {
            webView.loadUrl("javascript:uncollect()");
        }
    }

    /**
     * Pushes the current like state into the page in the same way as syncWebCollectState.
     */
    public void syncWebPraiseState() {
        if (webView == null) return;
        if (praised) {
            webView.loadUrl("javascript:praised()");
        } else {
            webView.loadUrl("javascript:unpraise()");
        }
    }

    /**
     * Sends the page its client, template and nav keys, then sets every link with target _blank to
     * _self so it opens in the current frame.
     */
    public void initWebScript() {
        if (webView == null) return;
        webView.loadUrl("javascript:setClientKey('YOUR_CLIENT_KEY')");
        webView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(getContext()) + ")");
        webView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(getContext()) + ")");
        webView.loadUrl("javascript: " +
                "var allLinks = document.getElementsByTagName('a'); " +
                "if (allLinks) {var i;" +
                "for (i=0; i<allLinks.length; i++) {" +
                "var link = allLinks[i];" +
                "var target = link.getAttribute('target'); " +
                "if (target && target == '_blank') {" +
                "link.setAttribute('target','_self');" +
                "}}}");
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * An empty content id returns at once and leaves praised as it was. A content id of "0" with a
     * non-empty url is looked up by url; any other id is looked up by content id and site.
     */
    private void loadZanStatus() {
        Context context = getContext();
        DatabaseExecutor<ZanData> executor = new DatabaseExecutor<>(context);
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            return;
        } else if (!TextUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || TextUtils.isEmpty(newsItem.getContentid()))) {
            praised = ZanQuery.hasZanByUrl(context, executor, newsItem.getUrl());
        } else {
            praised = ZanQuery.hasZanByContent(context, executor, newsItem.getContentid(), newsItem.getSiteid());
        }
    }

    /**
     * Sends the digg request without waiting for its result, then marks the page, stores the like
     * locally so loadZanStatus finds it later, and sets praised. Already-liked items are ignored,
     * and the like icon is not changed here.
     */
    public void praise() {
        if (newsItem == null || praised) return;
        CTMediaCloudRequest.getInstance().requestDigg(newsItem.getContentid(), newsItem.getSiteid(), AccountUtils.getMemberId(getContext()));

        final Context context = getContext();
        if (webView != null) {
            webView.loadUrl("javascript:praised()");
        }
        ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
        DatabaseExecutor<ZanData> executor = new DatabaseExecutor<>(context);
        DatabaseManager.getInstance(context).update(executor, zanData);

        // praised was false to pass the guard above, so this always sets it to true.
        praised = !praised;
        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(R.string.zan_success));
    }

    /**
     * Same as setNewsDetail without loading comments, so the topic id and badge stay as they were.
     */
    public void setNewsDetailSilently(NewsDetailEntity detailEntity) {
        newsDetail = detailEntity;
        if (getVisibility() == VISIBLE) {
            GuideDialog.show((Activity) getContext());
        }
    }

    /**
     * Binding for the live screen: it loads collect status but not the stored like, resets the
     * like display, and replaces the comment layout's floor-opening click with the callback.
     */
    public void bindNewsItemWithCallback(NewItem newItem, final ResultListener callback) {
        newsItem = newItem;
        loadCollectStatus();
        setLiveIsZan(false);

        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset callback runs only while not yet liked.
                if (callback != null && !praised) {
                    callback.onReset();
                }
            }
        });
    }

    /**
     * Sets the like state and its glyph; liked uses the theme color, unliked a fixed gray.
     */
    public void setLiveIsZan(boolean isZan) {
        praised = isZan;
        BgTool.setTextColorAndIcon(getContext(), likeIcon, isZan? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked);
        likeIcon.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666));
    }

    /**
     * Like counts reuse the comment badge, with the same hiding rule for zero or less.
     */
    public void setDiggCount(int count) {
        setCommentCount(count);
    }

    /**
     * Switches to a dark panel. The collect tag is reset to white, so a later
     * setIsCollected(false) restores white rather than the light-theme color.
     */
    public void applyDarkTheme() {
        darkMode = 100;
        setBackgroundColor(Color.TRANSPARENT);
        int commentBgColor = getResources().getColor(R.color.color_282828);
        findViewById(R.id.root_layout).setBackgroundColor(commentBgColor);

        voiceIcon.setTextColor(Color.WHITE);
        emojiIcon.setTextColor(Color.WHITE);
        collectIcon.setTextColor(Color.WHITE);
        collectIcon.setTag(collectIcon.getCurrentTextColor());
        likeIcon.setTextColor(Color.WHITE);

        int dimension = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        commentCountView.setBackground(ShapeUtils.createRectangleGradientDrawable(dimension, getResources().getColor(R.color.color_e84827)));
        draftView.setBackgroundColor(commentBgColor);

        // Assumes the write box background is a LayerDrawable with at least two layers: layer 0 is
        // tinted a fixed gray and layer 1 takes the panel color.
        LayerDrawable writeBg = (LayerDrawable) commentWriteView.getBackground();
        writeBg.getDrawable(0).setColorFilter(getResources().getColor(R.color.color_4D4D4D), PorterDuff.Mode.SRC_ATOP);
        writeBg.getDrawable(1).setColorFilter(commentBgColor, PorterDuff.Mode.SRC_ATOP);
        commentWriteView.setBackground(writeBg);

        shareIcon.setTextColor(Color.WHITE);
    }

    public void setOnBottomActionListener(BottomActionListener bottomActionListener) {
        this.bottomActionListener = bottomActionListener;
    }

    /**
     * Base class with no-op defaults; a host overrides only what it needs, and an intercept
     * returning true ends the tap before any screen opens.
     */
    public static class BottomActionListener {
        protected void onCommentStart() {

        }

        protected boolean interceptReplyComment() {
            return false;
        }

        protected boolean interceptFloorComment() {
            return false;
        }
    }
}
