/*
 * Shows the detail page of one report, which arrives as a serialized item in the launching intent.
 * After the views are built, loading first gets the settings item, either from the intent or from
 * a server request run on an IO thread. It then requests the report detail and binds the title,
 * author, status, media blocks, official reply and a list of related items. One of two bottom bars
 * handles comments, drafts and sharing, and the navigation template number decides which one. Its
 * visibility depends on the settings, the report status and the app-wide comment permission. Every
 * player created for the media goes into a shared list, so the players can be released when the
 * page rebinds or is destroyed, and so the back key can leave full screen first.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.broken.news.BrokeStatusBinder;
import app.article.web.CommentUtils;
import app.article.web.NewsCache;
import app.article.web.ShareDialogs;

import com.drabetro.cloud.activities.LiveVideoPalyActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeDetailItem;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class BrokeDetailActivity extends BaseActivity implements ListLayout.ItemClickListener {
    private BrokeItem brokeItem;
    /**
     * Image URLs in the order they appear in the content. The list is rebuilt by addMediaViews,
     * and each index matches the position handed to that image's MediaClickListener.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private LoadingView loadingView;
    private BrokeDetailItem brokeDetail;
    /**
     * Passed to BrokeStatusBinder so the status label can differ for the current user's own
     * reports.
     */
    private boolean isMyBroke = false;
    /**
     * When true, pressing back also opens BrokeMineActivity before the key is passed on.
     */
    private boolean isFromEdit = false;
    private NewsBrokeSettingItem settingItem;
    private TextView locationView;
    private TextView authorView;
    private LinearLayout contentLayout;
    private LinearLayout recommendLayout;
    private NewsListAdapter2 recommendAdapter;
    private OldNewsDetailBottomView oldBottomView;
    private FiveNewsDetailBottomView fiveBottomView;
    /**
     * Pixel size of the DIMEN_32DP resource, used as both width and height of the video play
     * button.
     */
    private int defaultPadding;
    /**
     * Blocks a second detail request while one is in flight. It is set in requestBrokeDetail and
     * cleared on success, on failure, and when there is no report id.
     */
    private boolean isRequesting;
    /**
     * Handle of the last detail request, cancelled in onDestroy.
     */
    private OpenCmsClient apiCall;
    /**
     * Players created by addMediaViews; releaseVideoViews and exitFullScreenVideo walk this list.
     */
    private List<DetailIjkVideoView> videoViews = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Sends a synthetic back key so the title button follows the same full-screen exit
                // and mine-list logic as the hardware key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.title_right:
                // 210 is the app id this screen also uses for comments, image preview and the old
                // bottom bar.
                newsDetail.appId = 210;
                // Passes whichever bottom bar initBottomView set up; only one of the two fields is
                // ever assigned.
                if (isFiveNavStyle()) {
                    ShareDialogs.showActionDialog(this, newsDetail, fiveBottomView);
                } else {
                    ShareDialogs.showActionDialog(this, newsDetail, oldBottomView);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // If this is null or has an empty report id, loadBrokeData shows the no-data state and
            // makes no request.
            brokeItem = (BrokeItem) getIntent().getSerializableExtra("entity");
            // Optional. When absent, loadBrokeData fetches the settings from the server before
            // asking for the detail.
            settingItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
            isMyBroke = getIntent().getBooleanExtra("isMyBroke", false);
            isFromEdit = getIntent().getBooleanExtra("isFromEdit", false);
            pageSource = getIntent().getStringExtra("pageSource");
        }
        // dimenPx(32) resolves the resource named DIMEN_32DP, or 0 if it does not exist.
        defaultPadding = dimenPx(32);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_newsdetail);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        // The share icon is styled and wired here but then hidden, so onClick's share branch only
        // runs if something else makes it visible.
        TextView secondRightView = (TextView) titleView.findViewById(R.id.title_right);
        BgTool.setTextColorAndIcon(this, secondRightView, R.string.text_icon_five_share);
        secondRightView.setOnClickListener(this);
        secondRightView.setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry reruns the whole chain, including the settings step if settings are still
                // missing.
                BrokeDetailActivity.this.loadBrokeData();
            }
        });
        contentLayout = (LinearLayout) findView(R.id.broke_detail_content);
        recommendLayout = (LinearLayout) findView(R.id.recommend_broke_ll);
        RecyclerViewWithHeaderFooter recommendRecyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recyclerView_recommend_broke);
        // With nested scrolling off and auto-measure on, the list sizes itself to all its rows and
        // scrolls as part of the enclosing page.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recommendRecyclerView, ImageLoader.getInstance(), true, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new NewsListAdapter2(this, recommendRecyclerView);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
        locationView = (TextView) findView(R.id.broke_detail_location);
        authorView = (TextView) findView(R.id.broke_detail_author);
        // Reads brokeItem, so initData must have run before this.
        initBottomView();
    }

    @Override
    protected void afterViewInit() {
        // Loading starts only after every view reference above is assigned, because the callbacks
        // write into those views.
        loadBrokeData();
    }

    /**
     * 是否是五期的样式
     */
    private boolean isFiveNavStyle() {
        // Navigation template 5 or higher selects the five-style bottom bar; anything lower
        // selects the old bar.
        return TemplateManager.getNavType(this) >= 5;
    }

    private void initBottomView() {
        if (isFiveNavStyle()) {
            initFiveBottomView();
        } else {
            initOldBottomView();
        }
    }

    private View getBottomView() {
        // Returns the bar that was initialized; the other field stays null.
        return isFiveNavStyle() ? fiveBottomView : oldBottomView;
    }

    private void updateBottomVisibility(View view, BrokeDetailItem detail) {
        // The bar is hidden when any of these holds: no settings, comments not enabled (value
        // other than 1), no detail, a status outside 2, 3 and 4, or commenting turned off
        // app-wide. For example, status 1 with comments enabled still hides it.
        if (settingItem == null ||
                settingItem.getEnable_comment() != 1 ||
                detail == null || !(detail.getStatus() == 2
                || detail.getStatus() == 3
                || detail.getStatus() == 4) ||
                !ActivityUtils.isCanComment(this)) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
    }

    private void initFiveBottomView() {
        fiveBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        fiveBottomView.setBrokeItem(brokeItem);
    }

    private void initOldBottomView() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.view_newsdetail_bottom);
        // The old bar identifies its content through a NewItem carrying app id 210 and the report
        // id. The report title is stored through setThumb.
        NewItem newItem = new NewItem();
        newItem.setAppid(210);
        if (brokeItem != null) {
            newItem.setContentid(brokeItem.getReportid());
            newItem.setThumb(brokeItem.getTitle());
        }
        //爆料
        oldBottomView.setNavAndItem(4, newItem);
        // Uses the same comment glyph resource as the five-style layout.
        oldBottomView.setCommentTextIcon(R.string.text_icon_five_comment);
        bindBottomViewListener();
    }

    private void bindBottomViewListener() {
        // Creates the listener as an inner-class instance bound to oldBottomView; requireNonNull
        // throws at once if the view was not found.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(oldBottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onWriteDismissed() {
                // When the write box closes, the whole report detail is reloaded, which rebinds
                // the comments.
                loadBrokeData();
            }

            @Override
            public void onLightPanelOpened() {
                // Opening the light panel refreshes the comment count from the comment service.
                refreshCommentCount();
            }
        };
        oldBottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    private void loadBrokeData() {
        // With no report id there is nothing to request. The flag is cleared so a later load is
        // not blocked.
        if (brokeItem == null || TextUtils.isEmpty(brokeItem.getReportid())) {
            isRequesting = false;
            loadingView.showNoData();
            return;
        }
        loadingView.showLoading();
        // Emits the cached settingItem directly, or forwards the result of a settings request when
        // none is cached yet.
        Observable<NewsBrokeSettingItem> settingItemObservable = Observable.create(new Observable.OnSubscribe<NewsBrokeSettingItem>() {
            @Override
            public void call(final Subscriber<? super NewsBrokeSettingItem> subscriber) {
                if (settingItem == null) {
                    CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class, new Subscriber<NewsBrokeSettingItem>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(NewsBrokeSettingItem newsBrokeSettingItem) {
                            subscriber.onNext(newsBrokeSettingItem);
                        }
                    });
                } else {
                    subscriber.onNext(settingItem);
                }

            }
        });

        // The work runs on an IO thread and the results arrive on the main thread. Storing the
        // settings means later reloads skip the network step, and the detail request starts only
        // once settings exist, because binding reads them.
        settingItemObservable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<NewsBrokeSettingItem>() {
            @Override
            public void call(NewsBrokeSettingItem newsBrokeSettingItem) {
                settingItem = newsBrokeSettingItem;
                requestBrokeDetail();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.showLoadFail();
            }
        });


    }

    private void requestBrokeDetail() {
        // A call made while a request is outstanding is dropped, not queued.
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        if (brokeItem == null) {
            return;
        }
        // On success the steps run in a set order: store the detail, build the share entity that
        // the bottom bars need, hide loading, clear the flag, send the optional statistics ping,
        // then bind the views.
        apiCall = CTMediaCloudRequest.getInstance().requestBrokeItemDetail(brokeItem.getReportid(),
                BrokeDetailItem.class, new CmsSubscriber<BrokeDetailItem>(this) {

                    @Override
                    public void onSuccess(BrokeDetailItem entity) {
                        brokeDetail = entity;
                        bindShareInfo();
                        loadingView.hideLoading();
                        isRequesting = false;
                        // The statistics URL is requested only when the server supplied one.
                        if (!TextUtils.isEmpty(entity.getStat_url())) {
                            CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
                        }
                        bindDetail(entity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        isRequesting = false;
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindDetail(BrokeDetailItem detail) {
        // For a null detail only the no-data state is shown. The bottom bar is still updated
        // below, and it ends up hidden.
        if (detail == null) {
            loadingView.showNoData();
        } else {
            // Posts a release event on the EventBus before new audio views are created for this
            // detail.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            bindBasicInfo(detail);
            addMediaViews(detail);
            bindDealInfo(detail);
            ImageView brokeUserImageView = (ImageView) findView(R.id.broke_user_image);
            ImageLoader.getInstance().displayImage(detail.getAvatar(), brokeUserImageView, ImageOptionsUtils.getCommentIconOptions());

            // Related items are shown only when joininfo is non-empty; otherwise the whole section
            // is hidden.
            if (detail.getJoininfo() != null && detail.getJoininfo().size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                recommendAdapter.setData(detail.getJoininfo());
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            // Only the old bar loads its comments here; the five-style bar is not asked to.
            if (!isFiveNavStyle()) {
                oldBottomView.loadComments(false);
            }
        }
        
        // Runs for both null and non-null detail, so the bar always reflects the latest result.
        View bottomView = getBottomView();
        updateBottomVisibility(bottomView, detail);
    }

    private void bindBasicInfo(BrokeDetailItem detail) {
        // The location view is only ever made visible here. An empty location leaves it as the
        // layout defines it.
        if (!TextUtils.isEmpty(detail.getLocation())) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(detail.getLocation());
        }
        // When getEnable_anonymity() returns 0, the placeholder string broke_no_name is shown in
        // place of the author.
        authorView.setText(detail.getEnable_anonymity() == 0 ? getString(R.string.broke_no_name) : detail.getAuthor());
        TextView titleView = (TextView) findViewById(R.id.broke_detail_title);
        titleView.setText(detail.getTitle());
        TextView brokeView = (TextView) findViewById(R.id.broke_detail_brand);
        brokeView.setText(detail.getBrand());
        TextView readCountView = (TextView) findViewById(R.id.broke_detail_readcounts);
        // The read count appears only when settings have is_show_pv equal to 1 and pv is present.
        // The text is the "read" label followed directly by the value.
        if (settingItem != null && settingItem.getIs_show_pv() == 1 && detail.getPv() != null) {
            readCountView.setText(getString(R.string.read) + detail.getPv());
        } else {
            readCountView.setVisibility(View.GONE);
        }
        TextView timeView = (TextView) findViewById(R.id.broke_detail_created);
        timeView.setText(detail.getPublished());
        TextView statusView = (TextView) findViewById(R.id.broke_detail_status);
        BrokeStatusBinder.applyStatus(this, detail.getStatus(), statusView, isMyBroke);
    }

    private void addMediaViews(BrokeDetailItem detail) {
        // Clearing first keeps a reload from duplicating the blocks.
        contentLayout.removeAllViews();
        List<BrokeMedia> datainfo = detail.getDatainfo();
        if (datainfo == null) {
            return;
        }
        View view;
        // Counts images only, so click positions line up with photoUrls. Example: text, image,
        // video, image gives the images positions 0 and 1.
        int realPosition = 0;
        // Players from the previous binding are released before new ones are created.
        releaseVideoViews();
        photoUrls.clear();
        for (int i = 0; i < datainfo.size(); i++) {
            // Each branch handles one type: 1 is text, 2 is an image, 3 is audio and 4 is video.
            // Other values add nothing.
            switch (datainfo.get(i).getType()) {
                case 1:
                    view = createMediaView(1);
                    ((TextView) view).setText(datainfo.get(i).getText());
                    TextView textView = (TextView) view;
                    // Text uses the 18dp resource size, with extra line spacing from DIMEN_1D5P.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenPx(18));
                    textView.setLineSpacing(getResources().getDimension(R.dimen.DIMEN_1D5P), 1f);
                    contentLayout.addView(view);
                    break;
                case 2:
                    // Each image sits inside a white LinearLayout wrapper that fills the width.
                    LinearLayout layout = new LinearLayout(this);
                    layout.setBackgroundColor(Color.WHITE);
                    String picUrl = datainfo.get(i).getUrl();
                    view = createMediaView(2);
                    ImageLoader.getInstance().displayImage(picUrl, (ImageView) view);
                    layout.addView(view);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(lp);
                    contentLayout.addView(layout);
                    // Captures the current image index, which openPicPreview uses as the starting
                    // page.
                    view.setOnClickListener(new MediaClickListener(2, realPosition));
                    photoUrls.add(picUrl);
                    realPosition++;
                    break;
                case 3:
                    BrokeItemMediaData audio = datainfo.get(i).getData();
                    // An audio entry without data is skipped entirely.
                    if (audio == null) {
                        break;
                    }
                    // A transcode value of 0 shows a 48dp placeholder image in place of a player.
                    if (audio.getTranscode() == 0) {
                        ImageView imageView = new ImageView(BrokeDetailActivity.this);
                        LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimenPx(48));
                        imageView.setImageResource(R.drawable.broke_audio_transcoding_big);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        audioParams.setMargins(0, 0, 0, dimenPx(10));
                        contentLayout.addView(imageView, audioParams);
                    } else {
                        BrokeAudioView layout2 = new BrokeAudioView(BrokeDetailActivity.this);
                        int second = audio.getPlaytime();
                        layout2.setData(audio.getAudio(),second,true);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, dimenPx(10));
                        contentLayout.addView(layout2, layoutParams);
                    }
                    break;
                case 4:
                    // A video entry needs both data and a thumbnail; otherwise it adds nothing.
                    if (datainfo.get(i).getData() == null || datainfo.get(i).getData().getThumb() == null) {
                        break;
                    }

                    view = createMediaView(4);
                    RelativeLayout rl_layout = (RelativeLayout) view;
                    //第一个add进去的布局是播放器
                    final DetailIjkVideoView ijkVideoView = (DetailIjkVideoView) rl_layout.getChildAt(0);
                    // Added to the list before the transcode check, so even players that never get
                    // a path are released and checked for full screen.
                    videoViews.add(ijkVideoView);
                    //第二个add进去的布局是封面
                    final ImageView coverImage = (ImageView) rl_layout.getChildAt(1);
                    //第三个add进去的布局是播放按钮
                    final TextView playBtn = (TextView) rl_layout.getChildAt(2);
                    // 封面URL
                    String imageUrl = datainfo.get(i).getData().getThumb().getUrl();
                    // 视屏状态
                    int transcode = datainfo.get(i).getData().getTranscode();
                    // 视频地址
                    String videoUrl = datainfo.get(i).getData().getVideo();


                    // Transcode 0 shows the placeholder cover with no path and no click handler.
                    // If transcode is nonzero but the cover URL is empty, the cover stays blank
                    // and is not clickable either.
                    if (transcode == 0) {
                        //动态处理视频正在转码的情况
                        coverImage.setImageResource(R.drawable.broke_video_transcoding);
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        // 加载封面
                        ImageLoader.getInstance().displayImage(imageUrl, coverImage, ImageOptionsUtils.getListOptions(1));
                        //把视频关联到播放去种
                        ijkVideoView.setVideoPath(videoUrl);
                        // Tapping the cover hides it and the play button, then starts playback in
                        // the player underneath.
                        coverImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //首先隐藏封面
                                coverImage.setVisibility(View.GONE);
                                playBtn.setVisibility(View.GONE);
                                //调用播放器的自动播放
                                ijkVideoView.handleStartBtnClick();
                            }
                        });
                    }
                    // The block is added in all three transcode and cover cases.
                    contentLayout.addView(rl_layout);
                    break;
            }
        }
    }

    private View createMediaView(int type) {
        // Each call makes fresh params, so margins set for one block do not leak into another.
        LinearLayout.LayoutParams paramsAll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view;
        LinearLayout.LayoutParams params;

        // Type 1 is a text view and type 2 is a rounded image whose height follows its aspect
        // ratio. Type 4 is a RelativeLayout whose children, in fixed order, are the player, the
        // cover and the play button; addMediaViews reads them back by index. Any other type
        // returns an empty View.
        switch (type) {
            case 1:
                view = new TextView(this);
                params = paramsAll;
                params.setMargins(0, 0, 0, dimenPx(10));
                view.setLayoutParams(paramsAll);
                return view;
            case 2:
                paramsAll.width = LinearLayout.LayoutParams.MATCH_PARENT;
                paramsAll.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                paramsAll.setMargins(0, 0, 0, dimenPx(10));
                view = new RoundImageView(this);
                ((RoundImageView) view).setRadius(dimenPx(2));
                ((RoundImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                ((RoundImageView) view).setAdjustViewBounds(true);
                view.setLayoutParams(paramsAll);
                return view;
            case 4:
                RelativeLayout layout = new RelativeLayout(this);
                paramsAll.setMargins(0, 0, 0, dimenPx(10));
                layout.setLayoutParams(paramsAll);

                //添加播放器
                ViewGroup.LayoutParams playerParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dimenPx(225));
                ((RelativeLayout.LayoutParams) playerParams).addRule(RelativeLayout.CENTER_IN_PARENT);
                // The player and the cover share the same 225dp-tall centred params, so the cover
                // covers the player exactly.
                DetailIjkVideoView ijkVideoView = new DetailIjkVideoView(this);
                ijkVideoView.setLayoutParams(playerParams);
                layout.addView(ijkVideoView);

                //添加封面，默认显示封面
                //添加播放前的封面
                RoundImageView coverImage = new RoundImageView(this);
                coverImage.setRadius(dimenPx(2));
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                coverImage.setLayoutParams(playerParams);
                layout.addView(coverImage);

                // 封面添加播放图标
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(defaultPadding, defaultPadding);
                // The play button is a defaultPadding-sized square centred over the cover. It is
                // added last, so it draws on top.
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView playBtn = new TextView(BrokeDetailActivity.this);
                playBtn.setGravity(Gravity.CENTER);
                playBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP));
                // The small left padding moves the icon glyph horizontally inside the circle.
                playBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP), 0, 0, 0);
                styleVideoIcon(playBtn, R.string.text_icon_five_video);
                playBtn.setLayoutParams(rlp);
                layout.addView(playBtn);
                return layout;
            default:
                view = new View(this);
                return view;
        }
    }

    private void styleVideoIcon(TextView view, int resId) {
        // Shows the icon glyph in white text over a circular background. The start and end colours
        // are the same, so the gradient is a flat fill.
        BgTool.setTextColorAndIcon(this, view, resId, R.color.color_ffffff, true);
        int size = dimenPx(50);
        int startColor = this.getResources().getColor(R.color.color_66000000);
        int endColor = this.getResources().getColor(R.color.color_66000000);
        GradientDrawable drawable = ShapeUtils.createCircleGradientDrawable(size, size, new int[]{startColor, endColor}, GradientDrawable.Orientation.LEFT_RIGHT);
        view.setBackground(drawable);
    }

    private void bindDealInfo(BrokeDetailItem detail) {
        LinearLayout dealView = (LinearLayout) findView(R.id.broke_detail_deal);
        TextView timeView = (TextView) findView(R.id.broke_deal_time);
        TextView messageView = (TextView) findView(R.id.broke_deal_message);
        View dividerView = findView(R.id.broke_deal_divider);
        dividerView.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView brokeReplyView = (TextView) findView(R.id.broke_reply);
        // Reads the brokeDetail field, which onSuccess assigns before bindDetail runs. The label
        // is the brand followed by the reply string.
        brokeReplyView.setText(brokeDetail.getBrand() + getString(R.string.live_reply));
        // The reply block is hidden when there is no reply or its status is empty. A status of "2"
        // or "5" also hides it, and any other status shows it.
        if (detail.getReply() != null && !TextUtils.isEmpty(detail.getReply().getStatus())) {
            String status = detail.getReply().getStatus();
            if ("2".equals(status) || "5".equals(status)) {
                dealView.setVisibility(View.GONE);
            } else {
                dealView.setVisibility(View.VISIBLE);
            }
            String time = detail.getReply().getReplied();
            if (TextUtils.isEmpty(time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                // A non-empty reply time is formatted by TimerUtils.friendly_time_broke before
                // display; an empty one hides the time view.
                String timeShort = TimerUtils.friendly_time_broke(time);
                timeView.setText(timeShort);
            }

            if (TextUtils.isEmpty(detail.getReply().getMessage())) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(detail.getReply().getMessage());
            }
        } else {
            dealView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(int position, View view) {
        // Opens the tapped related item, giving it the whole adapter list.
        openNewsDetail(recommendAdapter.getData(), position);
    }

    /**
     * Set on media views. Type 2 opens the image preview at the stored position, and type 4 opens
     * the video player with the url field.
     */
    public class MediaClickListener implements View.OnClickListener {
        private String url;
        private int position;
        private int type;

        public MediaClickListener(int type, int position) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 2:
                    openPicPreview(position);
                    break;
                case 4:
                    openLiveVideo(url);
                    break;
            }
        }
    }

    private void openPicPreview(int position) {
        Intent intent = new Intent(this, PicPreviewActivity.class);
        // Sends the full image list with the tapped index. Tapping the second image opens the
        // preview at index 1, and the other images remain reachable from there.
        intent.putStringArrayListExtra("photoList", photoUrls);
        intent.putExtra("index", position);
        intent.putExtra("title", brokeDetail.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("appid", 210);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void openLiveVideo(String url) {
        Intent intent = new Intent(this, LiveVideoPalyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", brokeDetail.getTitle());
        intent.putExtra("contentId", brokeItem.getReportid());
        intent.putExtra("module", "broke");
        startActivity(intent);
    }

    private void openNewsDetail(List<NewItem> newItems, int position) {
        // Without a network connection only a toast is shown.
        if (!AppUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.nonet));
            return;
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(position);
        // The full list and position go through the NewsCache singleton, and the detail screen is
        // started with the chosen item, which carries this screen's page source.
        newsItemEntity.setLists(newItems);
        NewItem item = newItems.get(position);
        item.setPageSource(pageSource);
        NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
    }

    /**
     * Read from the intent and handed on to related items and to BrokeMineActivity.
     */
    private String pageSource;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 500 falls through into 501, so a draft result also
        // refreshes the count, while 501 alone only refreshes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    handleDraftResult(data);
                case 501:
                    refreshCommentCount();
                    break;
            }
        }
    }

    private void handleDraftResult(Intent data) {
        if (data == null) {
            return;
        }
        // The returned draft text is restored into whichever bottom bar is active; a null intent
        // is ignored.
        CharSequence draft = data.getStringExtra("draft");
        if (isFiveNavStyle()) {
            fiveBottomView.setDraft(draft);
        } else {
            oldBottomView.setDraft(draft);
        }
    }

    /**
     * Built by bindShareInfo after each successful load; the share dialog and the bottom bars use
     * it.
     */
    private NewsDetailEntity newsDetail;

    private void bindShareInfo() {
        if (brokeDetail == null) {
            return;
        }

        // A null title becomes an empty string and also serves as the share summary.
        String title = brokeDetail.getTitle() == null ? "" : brokeDetail.getTitle();

        newsDetail = new NewsDetailEntity();
        newsDetail.setTitle(title);
        newsDetail.setShare_url(brokeDetail.getUrl());
        newsDetail.setSummary(title);
        newsDetail.setShare_image(brokeDetail.getThumb());
        newsDetail.setContentid(brokeDetail.getReportid());

        if (isFiveNavStyle()) {
            fiveBottomView.setNewsDetail(newsDetail);
        } else {
            // The old bar also gets the root view; the five-style bar only takes the entity.
            oldBottomView.bindDetail(null, newsDetail, findViewById(R.id.root_view));
        }
    }

    public void refreshCommentCount() {
        // Without a loaded detail there is no id to query, so only an error toast is shown.
        if (brokeDetail == null) {
            ToastUtils.show(activity, getResources().getString(R.string.baoliao_parameter_wrong));
            return;
        }
        if (isFiveNavStyle()) {
            fiveBottomView.refreshCommentCount();
            return;
        }
        // Appending an empty string turns the report id into a string for the comment request.
        String id = brokeDetail.getReportid() + "";
        // Loads page 1 with 15 entries for app 210 and the old bar's topic. The count updates only
        // when commenting is allowed and a response arrived; failures are ignored.
        CommentUtils.loadTopicComments(activity, false, oldBottomView.getTopicId(), id, 1, 15, 210, new CommentUtils.TopicCommentsListener() {
            @Override
            public void onTopicCommentsLoaded(boolean isLoadMore, TopicLoadResp topicLoadResp) {
                if (ActivityUtils.isCanComment(activity) && topicLoadResp != null) {
                    oldBottomView.setCommentNums(topicLoadResp.cmt_sum);
                }
            }

            @Override
            public void onTopicCommentsFailed(String error) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A full-screen player consumes the back key, so leaving full screen does not also run
            // the logic below.
            if (exitFullScreenVideo()) {
                return true;
            }

            if (isFromEdit) {
                // After opening the mine list, the key is still passed on to super.
                openMineActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openMineActivity() {
        Intent minIntent = new Intent(this, BrokeMineActivity.class);
        // The menu item carries the report's brand id when the detail has loaded, plus the page
        // source.
        BrokeMenuEntity brokeMenuEntity = new BrokeMenuEntity();
        BrokeMenuEntity.BrokeMenuItem brokeMenuItem = brokeMenuEntity.new BrokeMenuItem();
        if (brokeDetail != null) {
            brokeMenuItem.setId(brokeDetail.getBrand_id());
        }
        brokeMenuItem.setPageSource(pageSource);
        minIntent.putExtra("menuItem", brokeMenuItem);
        startActivity(minIntent);
        AnimationUtil.setActivityAnimation(BrokeDetailActivity.this, 5);
    }

    @Override
    protected void onDestroy() {
        // The pending detail request is cancelled first; the players are released after
        // super.onDestroy.
        cancelApiRequest(apiCall);
        super.onDestroy();
        releaseVideoViews();
    }

    /**
     * 释放视屏
     */
    private void releaseVideoViews() {
        for (int i = 0; videoViews != null && i < videoViews.size(); i++) {
            // Each player gets onDestroy(true), and the list is then emptied so later loops see no
            // stale players.
            videoViews.get(i).onDestroy(true);
        }
        videoViews.clear();
    }

    /**
     * 退出全屏
     * 处理全屏状态下按返回键时的播放逻辑
     */
    private boolean exitFullScreenVideo() {
        for (int i = 0; videoViews != null && i < videoViews.size(); i++) {
            // Only the first full-screen player found gets the back press, and true tells
            // onKeyDown the key was consumed.
            if (videoViews.get(i).isFullScreen()) {
                videoViews.get(i).onBackPressed();
                return true;
            }
        }
        return false;
    }

    private int dimenPx(int dimens) {
        Resources resources = getResources();
        // Builds a resource name from the number and looks it up by name: 10 becomes DIMEN_10DP. A
        // missing name yields id 0, getDimensionPixelSize throws, and the method returns 0.
        int id = resources.getIdentifier("DIMEN_" + dimens + "DP", "dimen", getPackageName());
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
