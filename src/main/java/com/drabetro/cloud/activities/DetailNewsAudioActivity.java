/*
 * Shows one audio news item and lets the user move through a list of items. initData takes the
 * item list from NewsCache, or from the intent's "newItem" extra. It also checks whether the
 * detail stored under "audiodata" belongs to the current position. afterViewInit starts
 * AudioPlayerService and registers the EventBus handlers, then either replays the stored detail or
 * calls loadItem. loadItem requests appid 5 content and passes the result to onDetailLoaded, which
 * builds the AlbumsAudioView and the bottom bar; any other appid is handed to the general detail
 * screen. position, currentItem, newsItems and the isRequesting guard are shared by the loading,
 * retry and previous/next paths.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.article.web.CommentUtils;
import app.article.web.NewsCache;
import app.article.web.NewsWebHelper;
import app.jssdk.JsSdk;
import app.upload.StatsCollector;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.AlbumsAudioView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DetailNewsAudioActivity extends BaseActivity {
    private OldNewsDetailBottomView bottomView;
    private RelativeLayout contentLayout;
    private AlbumsAudioView albumView;
    private JsSdk jsBridge;
    /**
     * True when the load came from an album switch or a web action; onDetailLoaded then stamps the
     * detail with item ID "-1" instead of the list position.
     */
    private boolean isAlbum;
    /**
     * Set once any loaded detail has a previous or next entry and never cleared here, so later
     * AlbumsAudioView instances also get true.
     */
    private boolean hasNavigation;
    /**
     * Decided in initData; when true, afterViewInit rebinds cachedDetail and makes no network
     * request.
     */
    private boolean hasCachedAudio = false;
    /**
     * Read from the "isAutoPlay" extra and passed to albumView.bindData; a relaunch from
     * onUpdateUI(EBAudioConModeEntity) sets it to true.
     */
    private boolean autoPlay = false;
    private OpenCmsClient contentRequest;
    /**
     * Set by startLoading and cleared by onLoadFailed and onDetailLoaded; retry, previous and next
     * do nothing while it is set.
     */
    private boolean isRequesting;
    private NewsItemEntity newsItems;
    private int position;
    private NewItem currentItem;
    private NewsDetailTopBar detailMenu;
    private LoadingView loadingView;
    /**
     * Starts at 2 and is replaced from TemplateManager in initData; comments are loaded only for
     * values 1 and 3.
     */
    private int navType = 2;
    private NewsDetailEntity detailEntity;
    /**
     * Stamped when a detail is bound; onDestroy reports the elapsed milliseconds since then.
     */
    private long startTime;
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Loaded before the extras check so it is available for the cache match further down.
        cachedDetail = (NewsDetailEntity) AppUtil.loadDataFromLocate(getApplicationContext(), "audiodata");
        ActivityUtils.initShareSDKData(this);
        // Without extras the activity finishes, and the early return keeps the rest of initData
        // from reading a missing bundle.
        if (null == bundle) {
            finishActi(this, 1);
            return;
        }

        // Playback offset for the service; onDetailLoaded uses it only when it is greater than 0.
        seekPosition = getIntent().getExtras().getInt("currentPosition", 0);
        newsItems = NewsCache.getInstance().getNewsItems();

        //从专题的新闻新闻JSONArray联播时不存新闻列表缓存，故从此从intent中取currentItem
        if (null == newsItems) {
            // Wraps the intent's item in a one-element list so that position 0 addresses it, e.g.
            // list size 1, position 0.
            position = 0;
            currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItems = new NewsItemEntity();
            newsItems.setLists(new ArrayList<>());
            newsItems.getLists().add(currentItem);
            newsItems.setPosition(position);
        }

        this.position = newsItems.getPosition();
        currentItem = newsItems.getLists().get(position);
        autoPlay = bundle.getBoolean("isAutoPlay", false);
        if (null != newsItems) {
            this.position = newsItems.getPosition();
            currentItem = newsItems.getLists().get(position);
            currentItem.getAppid();
            pageSource = currentItem.getPageSource();
            if (cachedDetail != null) {
                // Cache match rule: the stored item ID must equal the position as text. A stored
                // "3" with position 3 reuses the detail, while an album load stamps "-1", which
                // never equals a list position.
                if (cachedDetail.getItemID().equals("" + position)) {
                    hasCachedAudio = true;
                } else {
                    // On a mismatch the player is cleared through EventBus and the stored detail
                    // is erased, so the new item starts fresh.
                    stopAudioService();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                    hasCachedAudio = false;
                }
            } else {
                stopAudioService();
                AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                hasCachedAudio = false;
            }
            navType = TemplateManager.getNavType(this);
        } else {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {

        // Needs navType and currentItem, so initData must have run first.
        detailMenu = new NewsDetailTopBar(this, this, navType, currentItem);

        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        bottomView.setNavAndItem(navType, currentItem);
        setupBottomListener();

        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Touches on the loading view are routed to the activity's own touch handling.
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry reloads the item at the current position, but only when no request is in
                // flight.
                if (newsItems != null && !isRequesting) {
                    currentItem = newsItems.getLists().get(position);
                    loadItem(currentItem, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleBackPressed(int pressType) {
        int appid = currentItem.getAppid();
        // The activity is released and finished only when the inner closePanelIfOpen() call
        // returns true; for appid 10 or 11 the outer test also calls that method first.
        if (appid != 10 && appid != 11 || bottomView.closePanelIfOpen()) {
            if (bottomView.closePanelIfOpen()) {
                releaseAudioView(true);
                finishActi(this, pressType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.three_newsdetail_top_back:
            case R.id.newsdetail_top_back:
                handleBackPressed(1);
                break;
            // The close button skips the panel check and always releases the audio and finishes.
            case R.id.newsdetail_top_close:
                releaseAudioView(true);
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            default:
                break;
        }
    }

    /**
     * 加载评论
     */
    public void loadComments() {
        // Requests page 1 of topic comments, 15 per page, keyed by the topic ID from the bottom
        // bar and the content ID as text.
        if (bottomView.checkArticleParams()) {
            String pkid = currentItem.getContentid() + "";
            CommentUtils.loadTopicComments(activity, false, bottomView.getTopicId(), pkid, 1, 15, currentItem.getAppid(), new CommentUtils.TopicCommentsListener() {
                @Override
                public void onTopicCommentsLoaded(boolean tag, TopicLoadResp resp) {
                    // Results are ignored when commenting is disabled for the app or the response
                    // is null.
                    if (!ActivityUtils.isCanComment(activity) || resp == null) {
                        return;
                    }
                    //更新评论数目
                    detailMenu.setCommentCount(resp.cmt_sum);
                    //更新底部条评论数目
                    bottomView.setCommentNums(resp.cmt_sum);
                    if (navType == 3) {
                        bottomView.setCommentNums(resp.cmt_sum);
                    }
                }

                @Override
                public void onTopicCommentsFailed(String err) {

                }
            });
        }

    }


    @Override
    protected void afterViewInit() {
        // Both handlers are registered before the service starts and before any loading begins.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        // The service is started with notification, progress updates and continuation enabled.
        Intent serviceIntent = new Intent(this, AudioPlayerService.class);
        serviceIntent.putExtra("hasNotification", true);
        serviceIntent.putExtra("isUpdateProgress", true);
        serviceIntent.putExtra("isContinue", true);
        startService(serviceIntent);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioConModeEntity.class);
        // With a stored detail, startLoading clears the old view and shows the spinner, then
        // onDetailLoaded binds the cached data at once.
        if (hasCachedAudio) {
            startLoading(currentItem, false);
            onDetailLoaded(cachedDetail);
        } else {
            if (newsItems != null)
                loadItem(currentItem, false);
        }
    }

    public void onUpdateUI(EBAudioUIEntity entity) {
        // Player state events are dropped until onDetailLoaded has built an album view.
        if (albumView != null) {
            albumView.updateUI(entity);
        }
    }

    public void onUpdateUI(EBAudioConModeEntity entity) {
        // Finishes this screen, puts the event's list into NewsCache and starts a new instance
        // with isAutoPlay true; that instance's initData reads the list back from NewsCache.
        finishActi(this, 1);
        NewsItemEntity newsItemEntity = entity.newsItemEntity;
        Bundle bundle = new Bundle();
        NewsCache.getInstance().setNewsItems(newsItemEntity);
        bundle.putBoolean("isAutoPlay", true);
        Intent intent = new Intent();
        intent.setClass(this, DetailNewsAudioActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void loadItem(NewItem newItem, boolean isAlbum) {
        // Clears the topic ID before every load, so comment calls cannot reuse the previous item's
        // topic.
        bottomView.setTopicId(0L);
        startLoading(newItem, isAlbum);
        this.isAlbum = isAlbum;
        // Only appid 5 is fetched here; for example, the web action that builds appid 4 ends up in
        // the else branch and opens the general detail screen.
        if (newItem.getAppid() == 5) {
            contentRequest = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                @Override
                public void onSuccess(NewsDetailEntity result) {
                    onDetailLoaded(result);
                }

                @Override
                public void onFailure(String code) {
                    onLoadFailed(code);
                }
            });
        } else {
            // 非音频内容交给通用详情页展示
            if (this.newsItems != null) {
                Bundle bundle = new Bundle();
                // The position is written back into the cache before handing off, so the detail
                // screen sees the same index.
                this.newsItems.setPosition(position);
                NewsCache.getInstance().setNewsItems(newsItems);
                // Extends the page source path with the title, e.g. "home" and title "Song" give
                // "home/Song".
                newItem.setPageSource(pageSource + "/" + newItem.getTitle());
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
            }

        }
    }

    private void startLoading(NewItem newItem, boolean isAlbum) {
        // Passing false only removes the old album view from the layout; playback is not stopped.
        releaseAudioView(false);
        isRequesting = true;
        loadingView.showLoading();
    }

    public void onLoadFailed(String errorSr) {
        isRequesting = false;
        loadingView.showLoadFail();
    }

    public void onDetailLoaded(NewsDetailEntity result) {
        isRequesting = false;
        if (result != null) {
            loadingView.hideLoading();
            // e.g. a non-album load at position 2 is stamped "2", and an album load is stamped
            // "-1".
            String id = isAlbum ? "-1" : position + "";
            result.setItemID(id);
            detailEntity = result;
            startTime = System.currentTimeMillis();
            int appid = currentItem.getAppid();
            // A statistics ping is sent only when the detail carries a non-empty stat URL.
            if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
            }
            if (appid == 5) {
                if (result.getPrev() != null || result.getNext() != null) {
                    hasNavigation = true;
                }
                albumView = new AlbumsAudioView(this, hasNavigation);

                // The JS bridge is bound to the album view's audio description view and to the
                // current item.
                jsBridge = new JsSdk(this, albumView.getAudioDescribe());
                jsBridge.setNewItem(currentItem);
                AudioWebViewClient audioWebViewClient = new AudioWebViewClient(activity, jsBridge, null);
                albumView.setNewsWebViewClient(audioWebViewClient);
                albumView.setnavType(navType);
                albumView.getAudioDesWeb().setOnTouchListener(this);
                albumView.setIChangAudioListener(new AudioChangeListener() {
                    @Override
                    public void onChangeAudioView(String id) {
                        if (id != null) {
                            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                            currentItem = new NewItem(id, 5);
                            loadItem(currentItem, true);
                        }
                    }
                });
                // Index 0 puts the album view beneath the layout's other children.
                contentLayout.addView(albumView.getParentView(), 0);
                albumView.bindData(result, newsItems, autoPlay);
                bottomView.bindDetail(albumView.getAudioDesWeb(), result, findViewById(R.id.newdetail_main));
                // e.g. a "currentPosition" extra of 120 leads to prepareForSeek and then a
                // SERVICE_SEEK_TO event carrying 120.
                if (seekPosition > 0) {
                    albumView.prepareForSeek();
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekPosition));
                }
            }
            // Reports a "SYS_READ" integral event for every detail that is bound.
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            if (navType == 1 || navType == 3) {
                bottomView.loadComments(false);
            }
        } else {
            // A null result shows the no-data state instead of a view.
            loadingView.showNoData();
        }
    }

    private void setupBottomListener() {
        // Built as an inner instance of bottomView, so super calls use that view's default
        // behaviour.
        OldNewsDetailBottomView.NewsDetailBottomViewListener listener = bottomView.new NewsDetailBottomViewListener() {

            @Override
            public void onPraiseStart() {
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraiseStart();
            }

            @Override
            public void onPreviousNews() {
                playPrevious();
            }

            @Override
            public void onNextNews() {
                playNext();
            }

            @Override
            public void onWriteDismissed() {
                // After the write panel closes, the current item is reloaded from the list.
                if (newsItems != null) {
                    currentItem = newsItems.getLists().get(position);
                    loadItem(currentItem, false);
                }
            }

            @Override
            public void onLightPanelOpened() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    private void playPrevious() {
        if (newsItems != null && !isRequesting) {
            // At index 0 a toast is shown; otherwise, e.g. from position 3 the item at 2 is stored
            // in NewsCache and opened, and this screen finishes.
            if (position != 0) {
                position--;
                albumView.stopAudio();
                currentItem = newsItems.getLists().get(position);
                newsItems.setPosition(position);
                NewsCache.getInstance().setNewsItems(newsItems);
                // Posts the new index so other listeners can follow the selection.
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", currentItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    private void playNext() {
        if (newsItems != null && !isRequesting) {
            // The upper bound is size minus one, e.g. with 5 items, position 4 only shows the
            // toast.
            if (position < newsItems.getLists().size() - 1) {
                position++;
                albumView.stopAudio();
                currentItem = newsItems.getLists().get(position);
                newsItems.setPosition(position);
                NewsCache.getInstance().setNewsItems(newsItems);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", currentItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 500:
                // Code 500 restores the returned draft and then falls through to the comment
                // refresh of 501.
                onDraftResult(data);
                // 继续刷新评论
            case 501:
                if (navType == 1) {
                    loadComments();
                } else if (navType == 3) {
                    loadComments();
                }
                break;
        }
    }

    private void onDraftResult(Intent data) {
        // A missing result intent leaves the draft unchanged.
        if (data == null) return;
        CharSequence draft = data.getStringExtra("draft");
        bottomView.setDraft(draft);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and releases the album view before cancelling the pending
        // content request.
        EventBus.getDefault().unregister(this);
        if (albumView != null) {
            albumView.release();
            albumView = null;
        }
        cancelApiRequest(contentRequest);
        // The view event is logged only if a detail was bound, using the time since startTime.
        if (detailEntity != null)
            StatsCollector.getInstance().logViewEvent(this, currentItem.getAppid(), detailEntity.getContentid() + "", currentItem.getTitle(), System.currentTimeMillis() - startTime, currentItem.getSiteid(), currentItem.getPageSource(), "", "0");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returns false, so flings are not consumed here.
        return false;
    }

    /**
     * 释放掉audio view
     */
    private void releaseAudioView(boolean isAll) {
        if (albumView != null) {
            // true stops the service and erases the stored detail only when the album view reports
            // the player should be released; false only detaches the view.
            if (isAll) {
                if (albumView.shouldReleasePlayer()) {
                    stopAudioService();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                }
            } else {
                contentLayout.removeView(albumView.getParentView());
            }
        }
    }

    /**
     * Inner class, so it works on the activity's current item and bottom bar.
     */
    public class AudioWebViewClient extends CmsWebViewClient {

        public AudioWebViewClient(Context context, JsSdk jsBridge, ProgressBar progressBar) {
            super(context, jsBridge, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // Handles the URL through handleWebUrl and returns false whatever the superclass
            // returned.
            super.shouldOverrideUrlLoading(view, url);
            handleWebUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // Applies the news web view settings again after every page load.
            bindWebView(view);
        }
    }

    private void stopAudioService() {
        // Asks the player service, via EventBus, to clear its player.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }

    /**
     * Detail read from local storage under "audiodata"; it is reused only when its item ID matches
     * the position.
     */
    private NewsDetailEntity cachedDetail;
    /**
     * Playback offset from the intent; web actions that load another item reset it to 0.
     */
    private int seekPosition;

    private void bindWebView(CmsWebView webView) {
        NewsWebHelper.applyWebViewSettings(activity, currentItem, webView, bottomView);
    }

    private void handleWebUrl(String url) {
        NewsWebHelper.handleNewsUrl(activity, currentItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int type, String contentid) {
                // Action codes map to share, praise, collect and open comments (1–4); 5 and 6 load
                // the given content ID as an album item with appid 4 or 5.
                switch (type) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        seekPosition = 0;
                        loadItem(new NewItem(contentid, 4), true);
                        break;
                    case 6:
                        seekPosition = 0;
                        loadItem(new NewItem(contentid, 5), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Implemented in onDetailLoaded; a non-null ID triggers a release of the player and an album
     * load of that ID.
     */
    public interface AudioChangeListener {
        /**
         * 改变音频视图
         */
        public void onChangeAudioView(String id);

    }
}
