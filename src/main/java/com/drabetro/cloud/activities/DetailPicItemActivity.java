/*
 * Shows the pictures of one gallery item from a news list, one per page in a swipeable pager, with
 * one of four bar layouts chosen by navType. initData takes the item list and position from
 * NewsCache, or builds a one-item list from the "newItem" intent extra. initView and afterViewInit
 * find the views, set each mode's visibility and then call loadData. loadData reads the collected
 * flag from the local database, starts a comment-count request and, for app id 2, loads the
 * gallery detail; any other app id is passed on to the news detail screen and this one finishes.
 * images, pageNumber, hasCommends and the isLoading/isCommentLoading flags are shared by the
 * paging, saving, toggling and tracking code.
 */
package com.drabetro.cloud.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util2.TableExecutor;
import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.article.web.CommentUtils;
import app.article.web.NewsCache;
import app.article.web.NewsFeedLoader;
import app.upload.StatsCollector;
import app.util.ScreenUtils;

import com.drabetro.cloud.adapters.GalleryPagerAdapter;
import com.drabetro.cloud.adapters.PopMenuAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity.GalleryImages;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.BottomActionListener;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.views.FourPicBottomBar;
import com.drabetro.cloud.views.GalleryDetailHeader;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.MoreMenuPopup;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.SharePopupWindow;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetailPicItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener,
        PhotoViewPager.OnPhotoDirectListener, BottomActionListener {

    /**
     * Pages shown by the pager. After a load it is the detail's own image list, plus one extra
     * trailing entry holding the commends when the detail has them.
     */
    private List<GalleryImages> images;
    private PhotoViewPager viewPager;
    private GalleryPagerAdapter galleryAdapter;
    private RelativeLayout topThreeModeLayout;
    private TextView backTopButton;
    private TextView backButton;
    private LinearLayout bottomLayout;
    private LinearLayout threeModeLayout;
    private LinearLayout contentLayout;
    private LinearLayout bottomSizeLayout;
    private LinearLayout fourModeLayout;
    private TextView shareBottomButton;
    private TextView saveBottomButton;
    private TextView savePhotoFourButton;
    private TextView commentBottomButton;
    private TextView titleText;
    private TextView contentText;
    private TextView sizeText;
    private TextView currentSizeText;
    private TextView commentSizeText;
    private TextView commentSizeTopText;
    private RelativeLayout topOperationLayout;
    private RelativeLayout bottomOperationLayout;
    private TextView bottomSizeText;
    private TextView bottomCurrentSizeText;
    private View viewLine;
    /**
     * Screen height in pixels, used by dragContent to cap how tall the caption area may grow.
     */
    private int screenHeight;
    /**
     * Raw Y of the previous touch event; onTouch subtracts it from the current raw Y to get each
     * drag step.
     */
    private float lastTouchY;
    private Context context;
    /**
     * 1-based number of the page on screen: reset to 1 after a load and set to position + 1 on
     * each page change. savePicture reads index pageNumber - 1, and onDestroy uses it for read
     * progress.
     */
    private int pageNumber = 1;
    private NewItem newItem = null;
    private NewsItemEntity newsItemEntity;
    private GalleryDeailEntity detailEntity;
    private long topicId;
    /**
     * Index of the current item within newsItemEntity's list. The previous and next buttons move
     * it and write it back to NewsCache.
     */
    private int position;
    /**
     * True while a loadComments request is pending, so a second call is turned away instead of
     * overlapping it.
     */
    private boolean isCommentLoading = false;
    /**
     * Layout mode from TemplateManager, read in initData; the code branches on the values 1 to 4.
     */
    private int navType = 2;
    private TextView collectButton;
    /**
     * True when the last pager entry is the commends page rather than a picture. Page totals and
     * read progress then subtract one from images.size().
     */
    private boolean hasCommends;
    private LoadingView loadingView;
    /**
     * Time of the last successful gallery load. onDestroy subtracts it from the current time to
     * get the viewing duration.
     */
    private long loadStartTime;
    /**
     * Whether the current item is stored in the "collects" table; read in loadData and flipped by
     * toggleCollect.
     */
    private boolean isCollected = false;
    /**
     * Database executor for CollectData rows, created anew on each loadData; toggleCollect does
     * nothing while it is null.
     */
    private TableExecutor<CollectData> collectStore;
    /**
     * Pager index selected before the current one; onPageSelected uses it to tell when the user
     * leaves the last page.
     */
    private int lastPosition = 0;
    /**
     * True from the start of loadData until a gallery callback arrives; the retry listener and the
     * previous/next buttons check it.
     */
    private boolean isLoading;
    private TextView bottomBackButton;
    private TextView bottomNextButton;
    private TextView bottomLastButton;
    private View lightLayout;
    private SeekBar seekBar;
    private View moreLayout;
    private PopMenuAdapter adapter;
    private MoreMenuPopup moreMenuPopup;
    private SharePopupWindow sharePopup;
    /**
     * Whether the current item was liked in this visit; loadData resets it so each item can be
     * liked once per load.
     */
    private boolean isLiked = false;
    private TextView bottomMoreButton;
    /**
     * Collapsed caption height set by adjustContentHeight; dragContent and onPageSelected snap the
     * caption back to it.
     */
    private int contentHeight;
    private GalleryDetailHeader threeModeView;
    private FourPicBottomBar fourModeView;
    /**
     * Comment permission read once in initData; it decides whether the comment views and actions
     * are offered.
     */
    private boolean canComment;
    /**
     * Comment draft returned by the reply screen, shown as the write label and passed back on the
     * next openReplyComment.
     */
    private String draftText;
    private int titleHeight;
    /**
     * Whether the mode 1/2 bottom bar was visible when toggleBottomBar last ran. onPageSelected
     * uses it to choose between bottomSizeLayout and bottomLayout on the commends page.
     */
    private boolean bottomVisible;
    /**
     * App id of the current item, set in initData; left at 0 when the item is null. It is sent to
     * both comment screens.
     */
    private int appId;
    /**
     * Handle to the pending gallery detail request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient openCmsClient;

    /**
     * The layout must contain every id found in initBottomViews and the loading view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager;
    }

    /**
     * Runs before initView, so the item list, position, navType and canComment are set before any
     * view is built.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        images = new ArrayList<GalleryImages>();
        screenHeight = ScreenUtils.getScreenHeight(this);
        // NewsCache holds the list the user came from. When it is empty, a one-item list at
        // position 0 is built from the intent extra, so getLists().get(position) works in both
        // cases.
        newsItemEntity = NewsCache.getInstance().get();
        if (newsItemEntity == null) {
            position = 0;
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItemEntity = new NewsItemEntity();
            newsItemEntity.setLists(new ArrayList<>());
            newsItemEntity.getLists().add(newItem);
            newsItemEntity.setPosition(position);
        }
        // Read back from the entity: in the fallback case it is the 0 set just above, otherwise it
        // is the index saved by the screen that opened this one.
        position = newsItemEntity.getPosition();
        newItem = newsItemEntity.getLists().get(position);
        canComment = ActivityUtils.isCanComment(this);
        navType = TemplateManager.getNavType(this);
        newItem = newsItemEntity.getLists().get(position);

        // appId stays 0 if the list entry is null.
        if (newItem != null) {
            appId = newItem.getAppid();
        }
        // Mode 4 draws under a transparent status bar.
        if (navType == 4) {
            ActivityUtils.setStatusBarTransparent(this);
        }
    }

    /**
     * The header and bottom-bar helpers get this activity as their listener, so their clicks
     * arrive in onClick and the BottomActionListener methods. initBottomViews must run before
     * setIconFonts and adjustContentHeight, because it assigns the views those two use.
     */
    @Override
    protected void initView() {
        adapter = new PopMenuAdapter(this, null, false);
        moreMenuPopup = new MoreMenuPopup(this, this, adapter);
        threeModeView = new GalleryDetailHeader(activity, this);
        fourModeView = new FourPicBottomBar(activity, navType, this);
        threeModeView.initViews(this);

        initLoadingView();
        initBottomViews();
        setIconFonts();
        adjustContentHeight();
    }

    /**
     * While a load is pending, the retry button does nothing, so one failure cannot start two
     * overlapping requests.
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {

            @Override
            public void onRetryClick() {
                if (!isLoading) {
                    loadData();
                }
            }
        });
    }

    /**
     * The collapsed caption fits four text lines plus a third of a line. For example, a line
     * height of 30 px gives 30 * 4 + 30 / 3 = 130 px (integer division). This must run after
     * initBottomViews has found contentText and contentLayout.
     */
    private void adjustContentHeight() {
        contentHeight = contentText.getLineHeight() * 4 + contentText.getLineHeight() / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the brightness panel, the prev/next/more bar and the caption and counter views, and
     * wires their clicks to onClick. The pager adapter gets the same images list object that
     * loadData later replaces through setImages.
     */
    private void initBottomViews() {
        seekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        lightLayout = findView(R.id.newsdetail_bottom_light_layout);
        findView(R.id.newsdetail_bottom_light_back).setOnClickListener(this);
        moreLayout = findView(R.id.newsdetail_bottom_more_layout);
        bottomBackButton = (TextView) findView(R.id.newsdetail_bottom_more_back);
        bottomLastButton = (TextView) findView(R.id.newsdetail_bottom_more_last);
        bottomNextButton = (TextView) findView(R.id.newsdetail_bottom_more_next);
        bottomMoreButton = (TextView) findView(R.id.newsdetail_bottom_more);
        bottomBackButton.setOnClickListener(this);
        bottomLastButton.setOnClickListener(this);
        bottomNextButton.setOnClickListener(this);
        bottomMoreButton.setOnClickListener(this);

        viewPager = (PhotoViewPager) findView(R.id.photo_viewpager);
        // A site-specific adapter is used only when the item has a non-empty site id; otherwise
        // the plain constructor is used.
        if (newItem != null && newItem.getSiteid() != null && !StringUtils.isEmpty
                (newItem.getSiteid())) {
            galleryAdapter = new GalleryPagerAdapter(images, this, newItem.getSiteid());
        } else {
            galleryAdapter = new GalleryPagerAdapter(images, this);
        }
        viewPager.setAdapter(galleryAdapter);
        viewPager.setMyDirectListener(this);
        viewPager.setOnPageChangeListener(this);
        contentText = (TextView) findView(R.id.photo_content);
        titleText = (TextView) findView(R.id.photo_title);
        viewLine = findView(R.id.viewline);
        contentLayout = (LinearLayout) findView(R.id.photo_content_layout);
        sizeText = (TextView) findView(R.id.photo_size);
        currentSizeText = (TextView) findView(R.id.photo_current_size);
        bottomSizeText = (TextView) findView(R.id.photo_bottom_size);
        bottomCurrentSizeText = (TextView) findView(R.id.photo_bottom_current_size);
        bottomSizeLayout = (LinearLayout) findView(R.id.photo_bottom_size_layout);
        // Starts hidden; toggleBottomBar swaps it in when the full bottom bar slides away.
        bottomSizeLayout.setVisibility(View.INVISIBLE);
        bottomLayout = (LinearLayout) findView(R.id.photo_bottom_layout);
        backButton = (TextView) findView(R.id.photo_back);
        backTopButton = (TextView) findView(R.id.photo_back_top);
        saveBottomButton = (TextView) findView(R.id.photo_save_bottom);
        topOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_top);
        bottomOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_bottom);
        shareBottomButton = (TextView) findView(R.id.photo_share_bottom);
        commentBottomButton = (TextView) findView(R.id.photo_comment_bottom);
        commentSizeText = (TextView) findView(R.id.photo_comment_size);
        commentSizeTopText = (TextView) findView(R.id.photo_comment_size_top);
        collectButton = (TextView) findView(R.id.tv_photocollect);
        collectButton.setOnClickListener(this);
        threeModeLayout = (LinearLayout) findView(R.id.ll_threemode);
        topThreeModeLayout = (RelativeLayout) findView(R.id.top_layout_threemode);
        fourModeLayout = (LinearLayout) findView(R.id.ll_fourmode);
        savePhotoFourButton = (TextView) findView(R.id.photo_save_bottom_four);
        savePhotoFourButton.setOnClickListener(this);
        // Runs last because it uses the share, comment and counter views found above.
        updateCommentVisibility();
    }

    /**
     * The comment counter is hidden in every branch here; only updateCommentCount shows it, once a
     * count above zero arrives. Without comment permission the write button is removed from the
     * layout (GONE), not just hidden.
     */
    private void updateCommentVisibility() {
        if (canComment) {
            if (navType == 1) {
                commentSizeText.setVisibility(View.INVISIBLE);
            }
            shareBottomButton.setVisibility(View.VISIBLE);
            commentBottomButton.setVisibility(View.VISIBLE);
            commentSizeText.setVisibility(View.INVISIBLE);
        } else {
            commentSizeText.setVisibility(View.INVISIBLE);
            commentBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty info type disables share, comment, more and collect. Nothing in this class turns
     * them back on, so they stay disabled for the rest of this screen.
     */
    private void applyInfoTypeState(GalleryDeailEntity entity) {
        if (!StringUtils.isEmpty(entity.getInfoType())) {
            shareBottomButton.setEnabled(false);
            commentBottomButton.setEnabled(false);
            bottomMoreButton.setEnabled(false);
            collectButton.setEnabled(false);
        }
    }

    /**
     * Draws each toolbar button as a white icon-font glyph. The collect icon is set separately by
     * updateCollectState, because it depends on the collected flag.
     */
    private void setIconFonts() {
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, backTopButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, saveBottomButton, R.string.txicon_down, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, savePhotoFourButton, R.string.txicon_down, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, shareBottomButton, R.string.txicon_share_48, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, commentBottomButton, R.string.txicon_edit, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, bottomMoreButton, R.string.txicon_more, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, bottomNextButton, R.string.txicon_next_item, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, bottomLastButton, R.string.txicon_last_item, R.color.color_ffffff);
        BgTool.setTextBgIcon(context, bottomBackButton, R.string.txicon_bottom_back, R.color.color_ffffff);
    }

    /**
     * Runs after the views exist. It wires the remaining clicks, applies the visibility set for
     * the current navType, seeds the brightness bar and starts the first load.
     */
    @Override
    protected void afterViewInit() {
        // The share popup gets the value -8 in mode 2 and 2 in every other mode.
        sharePopup = new SharePopupWindow(this, navType == 2 ? -8 : 2);
        backButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        saveBottomButton.setOnClickListener(this);
        // Dragging the caption is only enabled in modes 1 and 2; modes 3 and 4 have their own
        // header and bottom bar.
        if (navType != 3 && navType != 4) {
            contentLayout.setOnTouchListener(this);
        }
        commentBottomButton.setOnClickListener(this);
        shareBottomButton.setOnClickListener(this);
        commentSizeText.setOnClickListener(this);
        commentSizeTopText.setOnClickListener(this);
        if (navType == 1) {
            topOperationLayout.setVisibility(View.VISIBLE);
            bottomOperationLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            threeModeLayout.setVisibility(View.GONE);
        } else if (navType == 2) {
            moreLayout.setVisibility(View.VISIBLE);
            topOperationLayout.setVisibility(View.VISIBLE);
            bottomOperationLayout.setVisibility(View.GONE);
            threeModeLayout.setVisibility(View.GONE);
        } else if (navType == 3) {
            topThreeModeLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            bottomOperationLayout.setVisibility(View.GONE);
            topOperationLayout.setVisibility(View.GONE);
        } else if (navType == 4) {
            bottomLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            bottomOperationLayout.setVisibility(View.GONE);
            topOperationLayout.setVisibility(View.GONE);
        }
        // The seek bar starts at the current system brightness. If that setting is missing, the
        // stack trace is printed and the bar keeps its layout default.
        try {
            int nowLight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            seekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // loadData sets isCollected from the database before it returns, so updateCollectState
        // right after shows the stored state.
        loadData();
        updateCollectState();
        // Uses newItem directly, so it expects initData to have found a non-null item.
        hideOperationsIfNnf();
    }

    /**
     * Keeps the collect icon and the mode 4 bar in step with isCollected; call it after every
     * change to that flag.
     */
    private void updateCollectState() {
        if (isCollected) {
            BgTool.setTextBgIcon(context, collectButton, R.string.txicon_collect_had, R.color.color_ffffff);
        } else {
            BgTool.setTextBgIcon(context, collectButton, R.string.txicon_un_collect_44,
                    R.color.color_ffffff);
        }
        fourModeView.setCollected(isCollected);
    }

    /**
     * position is the 1-based page number, or 0 from loadData before data arrives. The total
     * leaves out the commends page: five pictures plus commends give images.size() 6 and a shown
     * total of 5. Modes 3 and 4 pass the text to their own views; modes 1 and 2 write both
     * counters and the caption.
     */
    private void showPageInfo(int position, String note) {
        if (navType == 3 || navType == 4) {
            if (navType == 4) {
                if (hasCommends) {
                    fourModeView.showPageInfo(note, images.size() - 1, position);
                } else {
                    fourModeView.showPageInfo(note, images.size(), position);
                }
            } else {

                if (hasCommends) {
                    threeModeView.bindDescription(note, images.size() - 1, position);
                } else {
                    threeModeView.bindDescription(note, images.size(), position);
                }

            }
        } else {
            currentSizeText.setText("" + position);
            bottomCurrentSizeText.setText("" + position);
            if (hasCommends) {
                sizeText.setText(" / " + (images.size() - 1));
                bottomSizeText.setText(" / " + (images.size() - 1));
            } else {
                sizeText.setText(" / " + images.size());
                bottomSizeText.setText(" / " + images.size());
            }
            showContent(note);
        }
    }

    /**
     * Posting the measurement delays it until the new text is laid out, so getLineCount reflects
     * it. The divider line is as tall as all caption lines plus the title; for example, 3 lines of
     * 30 px and a 40 px title give 130 px.
     */
    private void showContent(String content) {
        contentText.setText(content);
        contentText.post(new Runnable() {

            @Override
            public void run() {
                viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(),
                        contentText.getLineHeight() * contentText.getLineCount() + titleText.getHeight()));
                titleHeight = contentText.getLineHeight() * contentText.getLineCount() + titleText.getHeight() * 2;
            }

        });
    }

    private void loadData() {
        // This guard stops overlapping loads. isLoading is cleared in onSuccess and
        // onFailure; the retry listener and the previous/next buttons also check it.
        if (isLoading) return;
        isLoading = true;
        // Reads the item at the current position again, since the previous/next buttons may have
        // moved it.
        newItem = newsItemEntity.getLists().get(position);
        collectStore = new DatabaseExecutor<CollectData>(this);
        // Fetches the topic id and comment count without opening the reply screen. Because
        // isLoading is already true, a pending comment request here returns without a toast.
        loadComments(false);
        // The site id is added to the query only when the item has one; the argument array always
        // has one value for each placeholder.
        String where = StringUtils.isEmpty(newItem.getSiteid()) ? " where contentid = ?" :
                " where contentid = ? and siteid = ?";
        String[] selectionArgs = StringUtils.isEmpty(newItem.getSiteid()) ?
                new String[]{"" + newItem.getContentid()} :
                new String[]{"" + newItem.getContentid(), newItem.getSiteid()};
        // Synchronous database check whether this item is already collected; the menu and mode 4
        // bar are updated right away.
        isCollected = DatabaseManager.getInstance(this).hasRecords(collectStore,
                CollectData.class, "collects", where, selectionArgs);
        adapter.updateCollectItem(isCollected);
        fourModeView.setCollected(isCollected);
        // Clears the counters and caption to page 0 with empty text until the detail arrives.
        showPageInfo(0, "");
        isLiked = false;
        int appId = newItem.getAppid();
        switch (appId) {
            // only galleries are shown here, everything else goes to the regular news detail
            case 2:
                // The pager stays invisible behind the loading view until onSuccess shows it
                // again.
                loadingView.showLoading();
                viewPager.setVisibility(View.INVISIBLE);

                openCmsClient = NewsFeedLoader.getInstance().loadGalleryDetail(this, newItem, new NewsFeedLoader.GalleryContentCallback() {
                    @Override
                    public void onSuccess(GalleryDeailEntity data) {
                        // Cleared first in every callback, so the retry and navigation actions
                        // work again whatever the outcome.
                        isLoading = false;
                        if (data != null) {
                            // The viewing time starts here, not when the screen opened.
                            loadStartTime = System.currentTimeMillis();
                            applyInfoTypeState(data);
                            // A stats URL is requested only when the detail supplies one.
                            if (!TextUtils.isEmpty(data.getStat_url())) {
                                CTMediaCloudRequest.getInstance().requestStartTJ(data.getStat_url());
                            }
                            // Goes back to the first page, because the new image list replaces
                            // whatever was shown before.
                            viewPager.setCurrentItem(0);
                            viewPager.setVisibility(View.VISIBLE);
                            loadingView.hideLoading();
                            detailEntity = data;
                            pageNumber = 1;
                            // From here on images is the entity's own list, and the commends page
                            // is appended to that same list.
                            images = detailEntity.getImages();
                            if (data.getCommends() != null) {
                                // GalleryImages is an inner class, so it needs an enclosing
                                // GalleryDeailEntity instance to be created.
                                GalleryImages entityGalleryImage = new GalleryDeailEntity().new GalleryImages();
                                entityGalleryImage.setCommendsImgs(data.getCommends());
                                images.add(entityGalleryImage);
                                hasCommends = true;
                            } else {
                                hasCommends = false;
                            }

                            // The adapter must receive the new list, since images now points to a
                            // different object than the one given at construction.
                            galleryAdapter.setImages(images);
                            titleText.setText(detailEntity.getTitle());
                            if (navType == 3) {
                                threeModeView.bindEntity(detailEntity);
                                threeModeLayout.setVisibility(View.VISIBLE);
                            }
                            if (navType == 4) {
                                fourModeView.setGalleryDetail(detailEntity);
                                fourModeLayout.setVisibility(View.VISIBLE);
                            }
                            // Page 1 shows the first entry's note; this expects the list to hold
                            // at least one entry.
                            showPageInfo(pageNumber, images.get(0).getNote());
                            // Reports the read action through ActivityUtils.getIntegarl with the
                            // key SYS_READ.
                            ActivityUtils.getIntegarl(activity, "SYS_READ");
                        } else {
                            // A successful call with no data shows the empty state rather than the
                            // retry state.
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onError(int code, String errStr) {
                        isLoading = false;
                        // The failure view's retry button calls loadData again through the
                        // listener set in initLoadingView.
                        loadingView.showLoadFail();
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        isLoading = false;
                        loadingView.showLoadFail();
                    }
                });


                break;
            // Any other app id is not a gallery. The current position is saved to NewsCache so the
            // next screen can rebuild the list, the item title is added to the page source path,
            // and this activity finishes.
            default:
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().save(newsItemEntity);
                newItem.setPageSource(newItem.getPageSource() + "/" + newItem.getTitle());
                ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
                finishActi(this, 1);
                break;
        }
    }

    /**
     * One handler for the views in this layout and for the header, bottom-bar and popup views
     * built with this activity as listener; ids that are not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shares only after a detail has loaded, passing the current collected and liked state
            // so the popup can show them.
            case R.id.three_newsdetail_top_more:
                if (detailEntity != null) {
                    NewsDetailEntity sharEntity = new NewsDetailEntity();
                    sharEntity.setTitle(detailEntity.getTitle());
                    sharEntity.setShare_url(detailEntity.getShare_url());
                    sharEntity.setShare_image(detailEntity.getShare_image());
                    sharEntity.setSummary(detailEntity.getSummary());
                    sharEntity.setContentid(detailEntity.getContentid());
                    sharePopup.setShareContent(sharEntity, isCollected, isLiked);
                    sharePopup.setListener(this);
                    sharePopup.initView();
                    sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.three_zan:
                likePost();
                break;
            // Starts the first share target (item 0) directly, without showing the popup.
            case R.id.three_wxfriends:
                if (detailEntity != null) {
                    NewsDetailEntity sharEntity = new NewsDetailEntity();
                    sharEntity.setTitle(detailEntity.getTitle());
                    sharEntity.setShare_url(detailEntity.getShare_url());

                    sharEntity.setShare_image(detailEntity.getShare_image());
                    sharEntity.setSummary(detailEntity.getSummary());
                    sharEntity.setContentid(detailEntity.getContentid());
                    sharePopup.setShareContent(sharEntity, isCollected, isLiked);
                    sharePopup.onShareItemClick(0);
                }
                break;
            case R.id.photo_save_bottom:
            case R.id.photo_save_bottom_four:
            case R.id.tv_imageload:
                savePicture();
                break;
            case R.id.photo_back_top:
            case R.id.photo_back:
            case R.id.three_newsdetail_top_back:
            case R.id.bottom_fourmode_back:
                finishActi(this, 1);
                break;
            case R.id.tv_photocollect:
            case R.id.four_mode_operation_collect:
                toggleCollect();
                updateCollectState();
                break;
            // Closing the brightness panel brings back the mode 3 or mode 4 bar that opening it
            // had hidden.
            case R.id.newsdetail_bottom_light_back:
                if (navType == 3) {
                    threeModeLayout.setVisibility(View.VISIBLE);
                }
                if (navType == 4) {
                    fourModeLayout.setVisibility(View.VISIBLE);
                }
                lightLayout.setVisibility(View.GONE);
                break;
            case R.id.newsdetail_bottom_more_back:
                finishActi(this, 1);
                break;
            // Opens the previous item in the list. It saves the new position to NewsCache, posts
            // an ItemIdHolder on EventBus so list screens can follow, starts the detail screen and
            // finishes. At index 0 only a toast is shown.
            case R.id.newsdetail_bottom_more_last:
                if (isLoading) return;
                if (position == 0) {
                    showToast(R.string.no_more_new_news);
                    return;
                }
                position--;
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().save(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
                break;
            case R.id.newsdetail_bottom_more_next:
                // Mirrors the previous button. With a list of 3 items, position 2 is the last one
                // (size - 1), so only the toast appears.
                if (newsItemEntity == null || isLoading) return;
                if (position >= newsItemEntity.getLists().size() - 1) {
                    showToast(R.string.no_more_news);
                    return;
                }
                position += 1;
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().save(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, true);
                finishActi(this, 1);
                break;
            case R.id.newsdetail_bottom_more:
                share();
                break;
            case R.id.photo_share_bottom:
            case R.id.four_mode_share:
                share();
                break;
            case R.id.photo_comment_size:
            case R.id.photo_comment_size_top:
            case R.id.threemode_comments:
            case R.id.three_mode_iv:
            case R.id.fourmode_comments_click:
                openComments();
                break;
            // When the topic id is not known yet (0), loadComments(true) fetches it and then opens
            // the reply screen; otherwise the reply screen opens at once.
            case R.id.photo_comment_bottom:
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.fourmode_write:
            case R.id.fourmode_comments:
                if (canComment) {
                    if (topicId == 0) {
                        loadComments(true);
                    } else {
                        openReplyComment();
                    }
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            default:
                break;
        }
    }

    /**
     * pageNumber is 1-based, so the picture index is pageNumber - 1: page 3 saves images.get(2)
     * and needs at least 3 entries. Before any load, images is empty and nothing is saved. The
     * commends entry is skipped when it has no image string.
     */
    private void savePicture() {
        if (images != null && images.size() > pageNumber - 1 &&
                !StringUtils.isEmpty(images.get(pageNumber - 1).getImage())) {
            AppImageUtils.loadGalleryPic(this, images.get(pageNumber - 1).getImage(), newItem.getContentid(),
                    detailEntity.getTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The pager reports a 0-based index; pageNumber keeps it 1-based for the counters and
     * savePicture.
     */
    @Override
    public void onPageSelected(int position) {
        pageNumber = position + 1;
        showPageInfo(pageNumber, images.get(position).getNote());
        // In modes 1 and 2 with the bar showing, turning the page collapses the caption and undoes
        // the pager fade from toggleBottomBar.
        if (navType != 3 && navType != 4) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.height = contentHeight;
                contentLayout.setLayoutParams(layoutParams);
                viewPager.clearAnimation();

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    viewPager.setAlpha(1);
                }
            }
        }

        // The commends page is the last entry, so pageNumber equals images.size() only there; the
        // mode's bars are hidden on it and restored on any other page.
        if (hasCommends) {
            if (pageNumber == images.size()) {
                if (navType == 1 || navType == 2) {
                    topOperationLayout.setVisibility(View.INVISIBLE);
                } else if (navType == 3) {
                    threeModeLayout.setVisibility(View.INVISIBLE);
                    topThreeModeLayout.setVisibility(View.INVISIBLE);
                } else if (navType == 4) {
                    fourModeLayout.setVisibility(View.INVISIBLE);
                }
                if (navType != 3 && navType != 4) {
                    if (bottomVisible) {
                        bottomSizeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // In mode 1 the top bar takes the bottom bar's visibility. In modes 3 and 4 the
                // bars keep the state they already had, and in mode 3 the top header follows the
                // bottom header.
                if (navType == 1) {
                    topOperationLayout.setVisibility(bottomLayout.getVisibility());
                } else if (navType == 3) {
                    if (threeModeLayout.getVisibility() == View.VISIBLE) {
                        threeModeLayout.setVisibility(View.VISIBLE);
                        topThreeModeLayout.setVisibility(View.VISIBLE);
                    } else {
                        threeModeLayout.setVisibility(View.INVISIBLE);
                        topThreeModeLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (navType == 4) {
                    if (fourModeLayout.getVisibility() == View.VISIBLE) {
                        fourModeLayout.setVisibility(View.VISIBLE);
                    } else {
                        fourModeLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (navType != 3 && navType != 4) {
                    if (bottomVisible) {
                        bottomSizeLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        // Leaving the last page forces the mode 3 and mode 4 bars back on; in mode 4 the
        // standalone save button goes away again.
        if (lastPosition == images.size() - 1) {
            if (navType == 3) {
                topThreeModeLayout.setVisibility(View.VISIBLE);
                threeModeLayout.setVisibility(View.VISIBLE);
            }
            if (navType == 4) {
                fourModeLayout.setVisibility(View.VISIBLE);
                savePhotoFourButton.setVisibility(View.GONE);
            }
        }
        // Saved after the check above, so the next call compares against this page.
        lastPosition = position;
    }

    /**
     * Shows or hides the bars for the current mode. In modes 1 and 2 the visible state is read
     * before animating. The full bottom bar and the small page counter move in opposite
     * directions, so one replaces the other; the top bar slides up and out.
     */
    public void toggleBottomBar() {
        if (navType == 1 || navType == 2) {
            bottomVisible = bottomLayout.getVisibility() == View.VISIBLE;
            if (bottomVisible) {
                slideView(bottomVisible, bottomLayout, 0, 1);
                slideView(!bottomVisible, bottomSizeLayout, 1, 0);
                slideView(bottomVisible, topOperationLayout, 0, -1);
            } else {
                slideView(bottomVisible, bottomLayout, 1, 0);
                slideView(!bottomVisible, bottomSizeLayout, 0, 1);
                slideView(bottomVisible, topOperationLayout, -1, 0);
            }

            // The pager is dimmed only when the caption is taller than the 150dp dimension: it
            // fades to half alpha while the bars show and back to full when they hide.
            if (contentLayout.getHeight() > getResources().getDimension(R.dimen.DIMEN_150DP)) {
                float fromAlpha, toAlpha;
                if (bottomVisible) {
                    fromAlpha = 0.5f;
                    toAlpha = 1;
                } else {
                    fromAlpha = 1f;
                    toAlpha = 0.5f;
                }
                fadeView(bottomVisible, viewPager, fromAlpha, toAlpha);
            }
        } else if (navType == 3) {
            // Mode 3 slides the bottom header down and the top header up together, using the same
            // visible state.
            View topThreeMode = findView(R.id.top_layout_threemode);
            bottomVisible = threeModeLayout.getVisibility() == View.VISIBLE;
            if (bottomVisible) {
                slideView(bottomVisible, threeModeLayout, 0, 1);
                slideView(bottomVisible, topThreeMode, 0, -1);
            } else {
                slideView(bottomVisible, threeModeLayout, 1, 0);
                slideView(bottomVisible, topThreeMode, -1, 0);
            }
        } else if (navType == 4) {
            // Mode 4 has no animation; its bottom bar and the standalone save button swap places.
            if (fourModeLayout.getVisibility() == View.VISIBLE) {
                fourModeLayout.setVisibility(View.GONE);
                savePhotoFourButton.setVisibility(View.VISIBLE);
            } else {
                fourModeLayout.setVisibility(View.VISIBLE);
                savePhotoFourButton.setVisibility(View.GONE);
            }

        } else {
            // Any other navType value toggles the mode 3 bars directly, without animation.
            if (threeModeLayout.getVisibility() == View.VISIBLE) {
                hideThreeModeBar();
            } else {
                showThreeModeBar();
            }


        }
    }

    /**
     * The offsets are in multiples of the target's own height: 0 to 1 slides it down by its full
     * height, 0 to -1 slides it up. The target is made visible at the start so it can be seen
     * moving. At the end it becomes INVISIBLE if isShowing was true, otherwise VISIBLE.
     */
    private void slideView(boolean isShowing, final View target, float fromYValue, float toYValue) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowing) {
                    target.setVisibility(View.INVISIBLE);
                } else {
                    target.setVisibility(View.VISIBLE);
                }
            }
        });
        target.startAnimation(animation);
    }

    /**
     * The real alpha is reset to 1 so the animation alone sets the dimming. fillAfter keeps the
     * final alpha after 500 ms, until onPageSelected clears the animation.
     */
    private void fadeView(boolean isShowing, final View target, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(500);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            target.setAlpha(1);
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        target.startAnimation(animation);
    }

    /**
     * The loading view is handled by the base class. In other views, each move or lift passes the
     * vertical step since the previous event: mode 3 shrinks its header, modes 1 and 2 resize the
     * caption, and mode 4 ignores it. Returning true consumes the gesture so later move events
     * keep arriving.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.loading_root_view) {
            return super.onTouch(view, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (navType != 4) {
                    if (navType != 3) {
                        dragContent(event.getRawY() - lastTouchY);
                    } else {
                        moveThreeMode(event.getRawY() - lastTouchY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (navType != 4) {
                    if (navType != 3) {
                        dragContent(event.getRawY() - lastTouchY);
                    } else {
                        moveThreeMode(event.getRawY() - lastTouchY);
                    }
                }
                break;
            default:
                break;
        }
        // ACTION_DOWN only reaches this line, so the first move is measured from where the finger
        // went down.
        lastTouchY = event.getRawY();
        return true;
    }

    /**
     * The float step is cast to int, which truncates toward zero before it reaches the header.
     */
    private void moveThreeMode(float y) {
        threeModeView.shrinkHeight((int) (y));
    }

    /**
     * A positive step (finger moving down) shrinks the caption and a negative one grows it.
     * Example: a height of 400 and a step of 30 give 370. Once the height is at or below
     * contentHeight it snaps to contentHeight, and the divider covers at most four lines. Growth
     * stops once the height reaches the screen height minus three bottom-bar heights, e.g. 1920 -
     * 3 * 100 = 1620 px.
     */
    private void dragContent(float moveDistance) {
        if (navType == 3) {
            return;
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        int distance = (int) moveDistance;
        if (moveDistance > 0) {
            // The test uses the height measured before this step, so one step can go below
            // contentHeight before the next call snaps it back.
            if (contentLayout.getHeight() > contentHeight) {
                layoutParams.height = layoutParams.height - distance;
                viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                        viewLine.getWidth(), contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));
            } else {
                layoutParams.height = contentHeight;
                if (contentText.getLineCount() < 4) {
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                            viewLine.getWidth(), contentText.getLineHeight() * contentText
                            .getLineCount() + titleText.getLayout().getHeight()));
                } else {
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                            viewLine.getWidth(), contentText.getLineHeight() * 4 + titleText
                            .getLayout().getHeight()));
                }
            }
        } else if (moveDistance < 0) {
            if (contentLayout.getHeight() < (screenHeight - bottomOperationLayout.getHeight() * 3)) {
                layoutParams.height = layoutParams.height - distance;
                viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                        viewLine.getWidth(), contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));
            }
        }
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing until a detail has loaded, because all share fields come from detailEntity.
     */
    private void share() {
        if (detailEntity == null) {
            return;
        }
        NewsDetailEntity sharEntity = new NewsDetailEntity();
        sharEntity.setShare_url(detailEntity.getShare_url());
        sharEntity.setShare_image(detailEntity.getShare_image());
        sharEntity.setTitle(detailEntity.getTitle());
        sharEntity.setSummary(detailEntity.getSummary());
        sharEntity.setContentid(detailEntity.getContentid());
        sharePopup.setShareContent(sharEntity, isCollected, isLiked);
        sharePopup.setListener(this);
        sharePopup.initView();
        sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the comment floor screen only with comment permission, a loaded detail and a non-blank
     * content id and title. boolDoubleClick and doubleHandler come from the base class. A second
     * tap within 500 ms is ignored, and the flag is set back to true by the delayed runnable.
     */
    private void openComments() {
        if (canComment) {
            if (detailEntity == null) {
                ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
                return;
            }
            String content_id = detailEntity.getContentid() + "";
            String content_title = detailEntity.getTitle();
            if (content_id.trim().equals("")) {
                showToast(R.string.article_parameter_wrong);
                return;
            }
            if (content_title == null || content_title.trim().equals("")) {
                ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
                return;
            }

            if (boolDoubleClick) {
                boolDoubleClick = false;
                Intent intent = ActivityUtils.getCommentFloorIntent(context);
                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", content_id);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 501);
                doubleHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        boolDoubleClick = true;
                        doubleHandler.removeCallbacks(this);
                    }

                }, 500);
            }
        } else {
            showToast(getString(R.string.notcomment));
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 500 comes from openReplyComment; request 100
     * from checkWriteSettings falls into the empty default.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 500:
                showDraft(intent);
                // falls through: the comment count is reloaded in both cases
            case 501:
                reloadComments();
                break;
            default:
        }
    }

    /**
     * An empty draft brings back the plain "write comment" label. A non-empty one is shown as a
     * colored draft prefix followed by the draft text in grey. Each label view exists only in some
     * mode layouts, hence the null checks.
     */
    private void showDraft(Intent intent) {
        if (intent == null) {
            return;
        }

        draftText = intent.getStringExtra("draft");

        CharSequence draft = TextUtils.isEmpty(draftText) ? getString(R.string.write_comment) : Html
                .fromHtml("<font color='#e84827'>" + getString(R.string.comment_draft) +
                        "</font><font color='#999999'>" + draftText + "</font>");

        TextView iv_comments = (TextView) findViewById(R.id.detail_mode_init);
        if (iv_comments != null) {
            iv_comments.setText(draft);
        }

        TextView four_write_desc = (TextView) findViewById(R.id.four_write_desc);
        if (four_write_desc != null) {
            four_write_desc.setText(draft);
        }
    }

    /**
     * The popup is dismissed first. The menu entry's index_position, not its row position, selects
     * the action, so the mapping holds whatever order the adapter uses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        moreMenuPopup.dismiss();
        switch (adapter.getItem(position).getIndex_position()) {
            case 0:
                likePost();
                break;
            case 1:
                toggleCollect();
                break;
            case 2:
                share();
                break;
            case 3:
                openComments();
                break;
            case 4:
                savePicture();
                break;
            case 5:
                lightLayout.setVisibility(View.VISIBLE);
                checkWriteSettings();
                break;
        }
    }

    /**
     * One like per load: isLiked blocks repeats until loadData resets it. Mode 3 shows digg + 1
     * right away instead of waiting for the server. A null item also leads to the already-liked
     * toast.
     */
    private void likePost() {
        if (newItem != null && !isLiked) {
            if (navType == 3) {
                threeModeView.setZanNums(detailEntity.getDigg() + 1);
            } else {
                adapter.updateCollectItem(isCollected);
            }
            CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils
                    .getMemberId(this));
            isLiked = !isLiked;
            sharePopup.updateZan(isLiked);
            ActivityUtils.getIntegarl(activity, "SYS_LIKE");
            ToastUtils.show(this, getResources().getString(R.string.zan_success));

        } else {
            showToast(getString(R.string.zan_over));
        }
    }

    /**
     * Deletes the row when the item is collected, otherwise stores it with update. The flag flips
     * and the menu, popup and icons refresh only if no exception was thrown; on an exception the
     * state stays unchanged.
     */
    private void toggleCollect() {
        if (collectStore == null) return;
        try {
            CollectData collectData = buildCollectData();
            if (isCollected) {
                if (collectData != null)
                    DatabaseManager.getInstance(this).delete(collectStore, collectData);
                showToast(R.string.uncollectsuccess);
            } else {
                if (collectData != null)
                    DatabaseManager.getInstance(this).update(collectStore, collectData);
                ActivityUtils.getIntegarl(activity, "SYS_COLLECT");
                showToast(R.string.collectsuccess);
            }
            isCollected = !isCollected;
            adapter.updateCollectItem(isCollected);
            sharePopup.updateCollection(isCollected);
            updateCollectState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no item; callers then skip the database call but still flip the
     * state. Null images are stored as an empty string.
     */
    private CollectData buildCollectData() {
        if (newItem == null) return null;
        CollectData data = new CollectData(newItem.getContentid(), newItem.getTitle(), newItem.getSummary(),
                newItem.getThumb(), newItem.getAppid(), newItem.getComments(), newItem.getMenuId(),
                newItem.getImages() == null ? "" : newItem.getImages(), newItem.getUrl(),
                newItem.getPalytime(), newItem.getSiteid());
        return data;
    }

    /**
     * Writes the seek bar value as the system brightness. Below API 23 this happens every time; on
     * API 23 and later only when Settings.System.canWrite allows it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (android.os.Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.M && Settings.System.canWrite(activity))) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    /**
     * Asks for the write-settings permission as soon as the user touches the bar, so later moves
     * can apply.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        checkWriteSettings();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Direction 0 closes the screen; other directions are ignored here.
     */
    @Override
    public void onPhotoDirect(int direct) {
        if (direct == 0) {
            finishActi(this, 1);
        }
    }

    /**
     * Refreshes the count after a reply with page 1 and page size 15. It ignores isCommentLoading,
     * and failures are dropped silently.
     */
    public void reloadComments() {
        if (newItem == null) {
            return;
        }
        String content_id = newItem.getContentid() + "";
        CommentUtils.loadTopicComments(activity, false, topicId, content_id, 1, 15, newItem.getAppid(), new CommentUtils.TopicCommentsListener() {

            @Override
            public void onTopicCommentsLoaded(boolean fresh, TopicLoadResp data) {
                updateCommentCount(data);
            }

            @Override
            public void onTopicCommentsFailed(String msg) {

            }
        });
    }

    /**
     * Allows one request at a time. The "still loading" toast appears only when the gallery itself
     * is not loading, so the call from loadData stays quiet. The returned topic id is kept for
     * openReplyComment, and comment = true opens the reply screen once the topic is known.
     */
    public void loadComments(final boolean comment) {
        if (isCommentLoading) {
            if (!isLoading) {
                showToast(R.string.loading_news_comment);
            }
            return;
        }

        if (newItem == null) {
            return;
        }

        isCommentLoading = true;
        String content_id = newItem.getContentid() + "";
        CommentUtils.loadTopicComments(context, true, topicId, content_id, 1, 10, newItem.getAppid(), new CommentUtils.TopicCommentsListener() {
            @Override
            public void onTopicCommentsLoaded(boolean fresh, TopicLoadResp data) {
                isCommentLoading = false;
                topicId = data.topic_id;
                if (comment) {
                    openReplyComment();
                }
                updateCommentCount(data);
            }

            @Override
            public void onTopicCommentsFailed(String message) {
                isCommentLoading = false;
            }
        });
    }

    /**
     * Does nothing without comment permission. The bottom counter shows for a sum above zero in
     * any mode except 1, and the top counter in any mode except 2. The mode 3 and mode 4 views are
     * updated only for a sum above zero, so a drop to 0 leaves their old text.
     */
    private void updateCommentCount(TopicLoadResp data) {
        if (canComment) {

            commentSizeText.setText(data.cmt_sum + "");
            if (navType != 1 && canComment && data.cmt_sum > 0) {
                commentSizeText.setVisibility(View.VISIBLE);
            } else {
                commentSizeText.setVisibility(View.INVISIBLE);
            }
            commentSizeTopText.setText(data.cmt_sum + "");
            if (navType == 3 && data.cmt_sum > 0) {
                threeModeView.setComments(data.cmt_sum + "");
            }

            if (navType == 4 && data.cmt_sum > 0) {
                fourModeView.setComments(data.cmt_sum + "");
            }

            if (navType != 2 && data.cmt_sum > 0) {
                commentSizeTopText.setVisibility(View.VISIBLE);
            } else {
                commentSizeTopText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read progress for items with NnfNewsInfo. With commends the picture count is size - 1,
        // capped at 1. Example: 5 pictures plus commends (size 6): page 3 gives 0.6, and page 6
        // gives 1.2, which is capped to 1. Without commends it is pageNumber / size.
        if (newItem != null && newItem.getNnfNewsInfo() != null &&
                images != null && images.size() > 0) {

            double progress = 0d;
            if (hasCommends) {
                progress = (double) pageNumber / (images.size() - 1) >= 1 ? 1d :
                        ((double) pageNumber / (images.size() - 1));
            } else {
                progress = (double) pageNumber / images.size();
            }
            NNFTracker.getInstance().trackNewsBrowse(newItem.getNnfNewsInfo(),
                    System.currentTimeMillis() - loadStartTime, progress);

        }
        // Stops the pending gallery request when the screen goes away.
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
        // The view event is logged only after a successful load, using the time since
        // loadStartTime.
        if (detailEntity != null) {
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), "" + detailEntity.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - loadStartTime, newItem.getSiteid(),
                    newItem.getPageSource(), "", "0");
        }
    }

    /**
     * Needs a loaded detail for the content id. Request code 500 makes onActivityResult show the
     * returned draft and reload the count. The current draft is passed so the reply screen can
     * start from it.
     */
    private void openReplyComment() {
        if (detailEntity == null) {
            return;
        }

        Intent intent = new Intent(context, ReplyCommentActivity.class);
        intent.putExtra("content_id", detailEntity.getContentid() + "");
        intent.putExtra("app_id", appId);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("share_site_id", newItem.getSiteid());
        intent.putExtra("draft", draftText);

        startActivityForResult(intent, 500);
    }

    @Override
    public void onCollect() {
        toggleCollect();
    }

    /**
     * The link is copied only after a load, but the copied toast appears either way.
     */
    @Override
    public void onCopyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (detailEntity != null) {
            cmb.setText(detailEntity.getShare_url());
        }
        showToast(getString(R.string.copyto));
    }

    @Override
    public void onShareDismissed() {
    }

    /**
     * Safe to call while a load is pending, because loadData returns at once when isLoading is
     * set.
     */
    @Override
    public void onRetryLoad() {
        loadData();
    }

    private void hideThreeModeBar() {
        threeModeLayout.setVisibility(View.INVISIBLE);
        topThreeModeLayout.setVisibility(View.INVISIBLE);
    }

    private void showThreeModeBar() {
        threeModeLayout.setVisibility(View.VISIBLE);
        topThreeModeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the mode 3 bar while the brightness panel is open; the panel's back button brings it
     * back.
     */
    @Override
    public void onLightSetting() {
        threeModeLayout.setVisibility(View.INVISIBLE);
        lightLayout.setVisibility(View.VISIBLE);
        checkWriteSettings();
    }

    @Override
    public void onZan() {
        likePost();

    }

    @Override
    public void onComment() {
        openComments();

    }

    @Override
    public void onDownload() {
        savePicture();
    }

    /**
     * On API 23 and later without permission, opens the system write-settings screen for this
     * package with request code 100 and returns false. Otherwise it returns true. The shown
     * callers ignore the result.
     */
    private boolean checkWriteSettings() {
        if (android.os.Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Items with NnfNewsInfo hide comment, share and collect in mode 1, and more, previous and
     * next in mode 2. Other modes keep their buttons.
     */
    private void hideOperationsIfNnf() {
        if (newItem.getNnfNewsInfo() != null) {
            switch (navType) {
                case 1:
                    commentBottomButton.setVisibility(View.INVISIBLE);
                    shareBottomButton.setVisibility(View.INVISIBLE);
                    collectButton.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bottomMoreButton.setVisibility(View.INVISIBLE);
                    bottomLastButton.setVisibility(View.INVISIBLE);
                    bottomNextButton.setVisibility(View.INVISIBLE);
                    break;
                default:
                    //不做处理
                    break;
            }

        }
    }

}
