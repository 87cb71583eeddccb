/*
 * Fragment base for a special page: a header with title, top area (image, slide carousel or
 * video), summary and tag grid, above a pull-to-refresh news list. initData builds the cache keys
 * from the item's content and site ids. afterViewInit reads the cached entity on a background
 * thread and posts it to SpecialListHandler (what 101). onDataLoaded renders it and pulls fresh
 * data when the cache is empty or older than five minutes. Pull-down requests either the whole
 * page or the first page of the selected tag, and pull-up fetches further tag pages. Every
 * response flows into renderSpecialEntity, and full network loads are written to file before
 * message 102 redraws the list.
 */
package app.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;
import app.upload.StatsCollector;
import app.util.ScreenUtils;
import com.drabetro.cloud.adapters.SpecialCategoryAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.DetailIjkVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class SpecialListFragment<T extends View> extends BaseFragment implements OnSingleTouchListener, PullToRefreshBases.OnRefreshListener<T> {

    /**
     * Main-thread handler that receives the background load (101) and save-complete (102)
     * messages; it stays null when initData returns early.
     */
    private Handler handler;
    protected Context context;
    /**
     * Preference key under which the last refresh time is stored, in seconds.
     */
    protected String refreshCacheKey;
    /**
     * File name for the cached SpecialItemListEntity.
     */
    protected String fileCacheKey;
    protected NewItem currentItem;
    private LoadingView loadingView;
    protected View headerView;
    private TextView titleView;
    private BaseSlideNewsView slideView;
    private OldNewsDetailBottomView bottomView;
    protected RelativeLayout topContentLayout;
    protected ImageView topImageView;
    protected TextView topSummaryView;
    protected LinearLayout categoryLayout;
    protected GridView categoryGridView;
    private SpecialCategoryAdapter categoryAdapter;
    protected TextView tagLabelView;
    /**
     * Grid entries shown when there are eight or more tags: the first seven plus a trailing "more"
     * cell.
     */
    private List<String> tagNames;
    /**
     * tagTitles and tagIds are parallel lists indexed by grid position.
     */
    protected List<String> tagTitles;
    private List<NewItem> newsList;
    protected List<String> tagIds;
    private String currentTagName = "";
    protected int listType;
    private String currentTagId;
    /**
     * Seconds since the epoch, so it is multiplied by 1000 wherever milliseconds are needed.
     */
    private long lastRefreshTime;
    protected PullToRefreshBases<T> refreshView;
    private SpecialItemListEntity.Toparea topArea;
    private OpenCmsClient requestClient;
    private DetailIjkVideoView videoView;
    /**
     * Stream of the current video player; it is compared with each new top area so an unchanged
     * stream keeps its player.
     */
    private String videoStreamUrl = "";
    private long startTime;
    /**
     * Captured on pause, so resume restarts only a video that was playing.
     */
    private boolean videoWasPlaying = true;
    private boolean isFromLive = false;
    private int pageIndex = 1;
    /**
     * True means pull-down requests the whole special page; a tag click sets it false for one
     * request.
     */
    private boolean isDefaultTag = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        currentItem = (NewItem) getArguments().getSerializable("entity");
        isFromLive = getArguments().getBoolean("isFromLive", false);
        getArguments().getInt("listId");
        // Without an entity the keys and handler are never set up.
        if (currentItem == null) {
            return;
        }
        context = currentActivity;
        // For example, contentid 12 and siteid 3 give "special_list_refresh_12_3".
        refreshCacheKey = getRefreshCacheKey() + currentItem.getContentid() + "_" + currentItem.getSiteid();
        fileCacheKey = getFileCacheKey() + currentItem.getContentid() + "_" + currentItem.getSiteid();
        handler = new SpecialListHandler(new WeakReference<SpecialListFragment>(this));
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Zeroing the time makes the cached data look stale if onDataLoaded checks it
                // again.
                lastRefreshTime = 0L;
                reloadData();
            }
        });
        headerView = LayoutInflater.from(context).inflate(R.layout.special_listview_header, null);
        topContentLayout = (RelativeLayout) headerView.findViewById(R.id.top_content);
        topImageView = (ImageView) headerView.findViewById(R.id.top_imageview);
        RelativeLayout.LayoutParams topContentParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        topContentParams.width = -1;
        // The image is a third of the screen width tall, e.g. 360 px on a 1080 px screen.
        topContentParams.height = ScreenUtils.getScreenWidth(currentActivity) / 3;
        topImageView.setLayoutParams(topContentParams);
        titleView = (TextView) headerView.findViewById(R.id.special_title);
        slideView = createSlideView();
        slideView.setSingleTouchListener(this);
        topSummaryView = (TextView) headerView.findViewById(R.id.top_summary);
        categoryLayout = (LinearLayout) headerView.findViewById(R.id.category_layout);
        categoryGridView = (GridView) headerView.findViewById(R.id.category_gridview);
        tagLabelView = (TextView) headerView.findViewById(R.id.tv_tag);
        categoryGridView.setSelector(new BitmapDrawable());
        categoryAdapter = new SpecialCategoryAdapter(context);
        categoryGridView.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener(new SpecialCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // The last cell is "more" only while tagNames holds the truncated list.
                    // Clicking it shows all tagTitles and empties tagNames, so later clicks on
                    // that cell select a real tag.
                    if (tagNames != null && position == tagNames.size() - 1) {
                        adjustGridHeight(tagTitles.size());
                        categoryAdapter.removeDuplicates(tagTitles);
                        tagNames.clear();
                    } else {
                        // Picking a tag marks the next pull-down as a tag request and starts it;
                        // any exception in this handler is swallowed.
                        currentTagName = tagTitles.get(position);
                        currentTagId = tagIds.get(position);
                        isDefaultTag = false;
                        refresh();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        refreshView = (PullToRefreshBases<T>) findView(R.id.speciallistview);
        // Further pages load only by pulling up, not by reaching the end while scrolling.
        refreshView.setPullLoadEnabled(true);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        bottomView.setItem(currentItem);
        bottomView.hideBottomBars();
        setupBottomListener();
    }

    private void setupBottomListener() {
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView)
                .new NewsDetailBottomViewListener() {
            @Override
            public void onWriteDismissed() {
                // Closing the write dialog reloads the page.
                refresh();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(refreshCacheKey, 0);
        refreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
        // The cache is read only while the list is empty.
        if (getItemCount() == 0) {
            loadLocalData();
        }
    }

    private void loadLocalData() {
        loadingView.showLoading();
        // The file is read on a one-off thread. The result is posted to the main handler as
        // message 101, and the thread quits after its single message.
        final HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        Handler queryHander = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SpecialItemListEntity specialEntity = (SpecialItemListEntity) AppUtil.loadDataFromLocate(currentActivity,
                        fileCacheKey);
                Message message = Message.obtain();
                message.what = 101;
                message.obj = specialEntity;
                handler.sendMessage(message);
                handlerThread.quit();
            }
        };
        queryHander.sendEmptyMessage(1);
    }

    public void onDataLoaded(SpecialItemListEntity entity) {
        loadingView.hideLoading();
        renderSpecialEntity(entity, false, true, false);
        // Five minutes is 300000 ms. A refresh saved 400 s ago gives 400000 ms, which exceeds that
        // and triggers a reload.
        if (isEntityEmpty(entity) || (System.currentTimeMillis() - lastRefreshTime * 1000) > 5 * 60 * 1000) {
            reloadData();
        }
    }

    /**
     * Called on message 102 after a network result has been written to file.
     */
    public void notifyListChanged() {
        showNewsList(newsList);
    }

    protected abstract void showNewsList(List<NewItem> list);

    protected abstract NewItem getItem(int position);

    protected abstract List<NewItem> getNewsList();

    public void resumeBottomView() {
        bottomView.share();
    }

    public void refresh() {
        if (refreshView != null) {
            // The 50 ms delayed pull runs onPullDownToRefresh, which chooses the request.
            refreshView.doPullRefreshing(true, 50L);
        }
    }

    protected String getRefreshCacheKey() {
        return "special_list_refresh_";
    }

    protected String getFileCacheKey() {
        return "special_list_file_";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
        // A pull-down always restarts from page 1, fetching the whole special page or the selected
        // tag's first page.
        pageIndex = 1;
        if (isDefaultTag) {
            requestSpecialList();
        } else {
            loadTagPage(currentTagId, pageIndex + "");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
        // Pull-up always uses the tag endpoint with currentTagId, which parseTags sets to the
        // first tag after a full load.
        this.pageIndex++;
        loadTagPage(currentTagId, pageIndex + "");
    }

    /**
     * Each item is marked as special in place. If an element fails the NewItem cast, an empty list
     * is returned instead.
     */
    protected List<NewItem> extractNewsList(SpecialItemListEntity entity) {
        if (entity.getList() == null) {
            return new ArrayList<NewItem>();
        }
        try {
            for (NewItem item : entity.getList()) {
                item.setIsSpecial(true);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            return new ArrayList<NewItem>();
        }
        return entity.getList();
    }


    private void parseTags(SpecialItemListEntity entity) {
        // Both tag lists are rebuilt on every call. With no tags they stay empty and the current
        // tag is left unchanged.
        tagTitles = new ArrayList<>();
        tagIds = new ArrayList<>();
        List<SpecialItemListEntity.TagListEntity> tags = entity.getTags();
        if (tags != null && tags.size() > 0) {
            currentTagId = tags.get(0).getId();
            currentTagName = tags.get(0).getTagname();
            tagLabelView.setText(currentTagName);
            for (int i = 0; i < tags.size(); i++) {
                tagTitles.add(tags.get(i).getTagname());
                tagIds.add(tags.get(i).getId());
            }
        }
    }

    protected void onGridItemClick(View view, int position) {
        NewItem newItem = getItem(position);
        ReadedNewsHelper.markItemRead(currentActivity, view, newItem);
        openNewsDetail(true, position);
    }

    /**
     * Without a network only a toast is shown. The detail screen receives slides followed by news
     * items. A list click is offset by the slide count, so with 3 slides, list position 2 opens
     * index 5; slide touches pass their position unchanged.
     */
    protected void openNewsDetail(boolean isClickedListView, int position) {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getString(R.string.nonet));
            return;
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        SlideNewsEntity slideNewsEntity = getSlideData();
        if (slideNewsEntity != null && slideNewsEntity.getLists() != null && slideNewsEntity.getLists().size() > 0) {
            List<NewItem> slideItemList = new ArrayList<>();
            slideItemList.addAll(getSlideData().getLists());
            if (isClickedListView) {
                position += slideItemList.size();
            }
            list.addAll(slideItemList);
        }
        list.addAll(getNewsList());
        newsItemEntity.setPosition(position);
        newsItemEntity.setLists(list);
        NewItem newItem = list.get(position);
        newItem.setRootMenuId(currentItem.getRootMenuId());
        // The page source becomes the title alone, or the existing source plus "/" and the title.
        newItem.setPageSource(StringUtils.isEmpty(newItem.getPageSource()) ? newItem.getTitle() : newItem
                .getPageSource() + "/" + newItem.getTitle());
        // The combined list is placed in NewsCache before the detail activity starts, presumably
        // so that screen can page through it.
        NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), newItem, true);

    }

    protected SlideNewsEntity getSlideData() {
        return slideView.getSlideEntity();
    }

    protected abstract int getItemCount();

    protected abstract BaseSlideNewsView createSlideView();

    /**
     * Writing runs on a one-off thread. Only after it finishes does message 102 draw the network
     * list, so a full network load appears once saved.
     */
    private void saveLocalData(final SpecialItemListEntity entity) {
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler saveHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(currentActivity, fileCacheKey, entity);
                handlerThread.quit();
                Message message = Message.obtain();
                message.what = 102;
                handler.sendMessage(message);
            }
        };
        saveHandler.sendEmptyMessage(1);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (slideView != null) {
            slideView.stopPlay();
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if (slideView != null) {
            slideView.startPlay();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (slideView != null) {
            slideView.stopPlay();
        }
        if (videoView != null) {
            // The play state is recorded before pausing, because pause would make isPlaying false.
            videoWasPlaying = videoView.isPlaying();
            videoView.pause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (slideView != null) {
            slideView.startPlay();
        }
        if (videoView != null && videoWasPlaying) {
            videoView.start();
        }
    }

    @Override
    public void onSingleTouch(int position) {
        openNewsDetail(false, position);
    }

    /**
     * Holding the fragment weakly lets it be collected while messages are pending; messages that
     * arrive after that are dropped.
     */
    private static class SpecialListHandler extends Handler {

        WeakReference<SpecialListFragment> fragmentRef;

        private SpecialListHandler(WeakReference<SpecialListFragment> fragmentWeakReference) {
            this.fragmentRef = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            SpecialListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    SpecialItemListEntity entity = (SpecialItemListEntity) msg.obj;
                    fragment.onDataLoaded(entity);
                    break;
                case 102:
                    fragment.notifyListChanged();
                    break;
            }
        }
    }

    /**
     * The bottom bar gets a detail entity built from the special page, and the same image URL
     * serves as both share image and thumb.
     */
    private void shareSpecialPage(String shareContentId, String shareTitle, String shareUrl, String shareSummary, String shareImageUrl) {
        NewsDetailEntity detailEntity = new NewsDetailEntity();
        detailEntity.setTitle(shareTitle);
        detailEntity.setContentid(shareContentId);
        detailEntity.setShare_url(shareUrl);
        detailEntity.setSummary(shareSummary);
        detailEntity.setShare_image(shareImageUrl);
        detailEntity.setThumb(shareImageUrl);
        bottomView.bindDetail(null, detailEntity, findView(R.id.special_root_view));
    }

    @Override
    public void reloadData() {
        if (refreshView != null) {
            refreshView.doPullRefreshing(true, 50L);
        }
    }

    public void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Destroys the player, cancels the last request and ends any pull-down animation.
     */
    public void releaseResources() {
        if (videoView != null) {
            videoView.onDestroy();
        }
        cancelApiRequest(requestClient);
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // A view event with the time since the last render is logged only when a top area was
        // rendered.
        if (topArea != null) {
            StatsCollector.getInstance().logViewEvent(currentActivity,
                    currentItem.getAppid(), "" + topArea.getContentid(), currentItem.getTitle(),
                    System.currentTimeMillis() - startTime, currentItem.getSiteid(),
                    currentItem.getPageSource(), "", "0");
        }
        if (handler != null) {
            // Drops pending 101/102 messages so they cannot reach a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void adjustGridHeight(int listSize) {
        // The grid has 4 columns, and rows are rounded up: 9 tags give 2 remainder 1, so 3 rows of
        // the 47dp dimension.
        int h = 4;
        int quotient = listSize / h;
        int remainder = listSize % h;
        if (remainder != 0) {
            quotient++;
        }
        android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) categoryGridView
                .getLayoutParams();
        linearParams.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_47DP) *
                quotient;
        categoryGridView.setLayoutParams(linearParams);
    }

    /**
     * The whole page is requested; a non-empty result is rendered as a network load with tag
     * parsing, which also saves it.
     */
    private void requestSpecialList() {
        requestClient = CTMediaCloudRequest.getInstance().requestSpecialListData(currentItem.getContentid(),
                currentItem.getSiteid(), SpecialItemListEntity.class, new CmsSubscriber<SpecialItemListEntity>(context) {
                    @Override
                    public void onSuccess(SpecialItemListEntity entity) {
                        finishRefresh(true);
                        if (!isEntityEmpty(entity)) {
                            loadingView.hideLoading();
                            renderSpecialEntity(entity, true, true, false);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errorSr) {
                        finishRefresh(false);
                        loadingView.showNoData();
                    }
                });
    }

    private boolean isNotFirstPage(String page) {
        // Page strings come from pageIndex, so they are always numeric.
        return Integer.parseInt(page) != 1;
    }

    private void loadTagPage(String tagId, final String page) {
        requestClient = CTMediaCloudRequest.getInstance().requestSpecialListDataByTagAndPage(currentItem.getContentid(), tagId, page,
                SpecialItemListEntity.class, new CmsSubscriber<SpecialItemListEntity>(context) {
                    @Override
                    public void onSuccess(SpecialItemListEntity entity) {
                        finishRefresh(true);
                        refreshView.onPullUpRefreshComplete();
                        if (!isEntityEmpty(entity)) {
                            loadingView.hideLoading();
                            // Tag pages never re-parse tags, and any page other than 1 is appended
                            // to the list.
                            renderSpecialEntity(entity, true, false, isNotFirstPage(page));
                        } else {
                            ToastUtils.show(getContext(), R.string.no_more_news);
                        }
                        // Reset after every tag response, so the next plain pull-down fetches the
                        // whole page again.
                        isDefaultTag = true;
                    }

                    @Override
                    public void onFailure(String errorSr) {
                        finishRefresh(false);
                        refreshView.onPullUpRefreshComplete();
                        if (isNotFirstPage(page)) {
                            // A failed later page rolls the counter back, e.g. page "3" failing
                            // sets pageIndex to 2, so the next pull-up retries 3.
                            pageIndex = Integer.parseInt(page) - 1;
                        } else {
                            loadingView.showNoData();
                        }
                        isDefaultTag = true;
                    }

                });
    }

    private boolean isEntityEmpty(SpecialItemListEntity entity) {
        // An entity is empty only when it has neither a top area nor list items.
        boolean isTopareaEmpty = entity == null || entity.getToparea() == null;
        boolean isListEmpty = entity == null || entity.getList() == null || entity.
                getList().size() == 0;
        return isTopareaEmpty && isListEmpty;
    }

    private void finishRefresh(boolean isSetTime) {
        refreshView.onPullDownRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match how afterViewInit and onDataLoaded read it.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(refreshCacheKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(text);
    }

    /**
     * isFromNet marks network data, the third flag re-parses tags and rebuilds the grid, and
     * isLoadMore appends instead of replacing.
     */
    private void renderSpecialEntity(SpecialItemListEntity entity, boolean isFromNet, boolean isrequestSpecialTagAndTagOneData,
                                     boolean isLoadMore) {
        if (isEntityEmpty(entity)) {
            return;
        }
        // The title is set only on whole-page loads; tag loads change just the tag label.
        if (isDefaultTag) {
            titleView.setText(entity.getTitle());
        }
        tagLabelView.setText(currentTagName);
        ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
        startTime = System.currentTimeMillis();
        renderTopArea(entity);
        if (entity.getDesc() != null && entity.getDesc().length() > 0) {
            topSummaryView.setVisibility(View.VISIBLE);
            topSummaryView.setText(entity.getDesc());
        }
        // A load-more keeps the type from the first page. Type 1 shows the category grid, type 2
        // hides it, and other values leave it unchanged.
        if (!isLoadMore) {
            listType = entity.getType();
        }
        if (listType == 1) {
            categoryLayout.setVisibility(View.VISIBLE);
        } else if (listType == 2) {
            categoryLayout.setVisibility(View.GONE);
        }
        if (!isLoadMore) {
            newsList = extractNewsList(entity);
        } else {
            newsList.addAll(extractNewsList(entity));
        }
        if (isrequestSpecialTagAndTagOneData) {
            parseTags(entity);
        }
        if (listType == 1) {
            // With eight or more tags the grid shows seven plus "more", i.e. 8 cells in 2 rows.
            // For example, 10 tags show 7 and "more" until "more" is clicked.
            if (tagTitles.size() >= 8) {
                List<String> tempTagList = new ArrayList<>();
                tempTagList.addAll(tagTitles);
                tagNames = tempTagList.subList(0, 7);
                tagNames.add(getResources().getString(R.string.more));
                adjustGridHeight(tagNames.size());
                categoryAdapter.removeDuplicates(tagNames);
            } else {
                adjustGridHeight(tagTitles.size());
                categoryAdapter.removeDuplicates(tagTitles);
            }
        }
        shareSpecialPage(entity.getContentid(), entity.getTitle(), entity.getLink(), entity.getDesc(), entity.getThumb());
        // Full network loads are drawn after the file save completes; cached, tag and load-more
        // data are drawn at once.
        if (isFromNet && isrequestSpecialTagAndTagOneData && !isLoadMore) {
            saveLocalData(entity);
        } else {
            showNewsList(newsList);
        }
    }

    private void renderTopArea(SpecialItemListEntity entity) {
        topArea = entity.getToparea();
        if (topArea == null) {
            return;
        }
        // Top type 1 shows a single image, 2 a carousel built from the top area's thumbs, and 3 a
        // video player.
        switch (topArea.getToptype()) {
            case 1:
                topImageView.setVisibility(View.VISIBLE);
                topContentLayout.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(topArea.getThumb(), topImageView, ImageOptionsUtils.getListOptions
                        (3));
                break;
            case 2:
                topContentLayout.removeAllViews();
                topContentLayout.addView(slideView);
                topContentLayout.setVisibility(View.VISIBLE);
                topImageView.setVisibility(View.GONE);
                SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                slideNewsEntity.setQtime(entity.getQtime());
                slideNewsEntity.setLists(topArea.getThumbs());
                slideNewsEntity.setTotal(topArea.getThumbstotal());
                slideView.bindEntity(slideNewsEntity);
                break;
            case 3:
                // A new player is built only when the stream URL changes, and the old one is
                // destroyed first.
                if (!videoStreamUrl.equals(topArea.getStream())) {
                    videoStreamUrl = topArea.getStream();
                    topContentLayout.removeAllViews();
                    if (videoView != null) {
                        videoView.onDestroy(true);
                    }
                    videoView = new DetailIjkVideoView(context);
                    videoView.findView(videoView.getFullScreenBtnId()).setVisibility(View.GONE);
                    videoView.findView(videoView.getTopLayoutId()).setBackgroundColor(0);
                    videoView.setVideoPath(videoStreamUrl);
                    int screenWidth = ScreenUtils.getScreenWidth(currentActivity);
                    // The height is 16:9 with integer division, e.g. 1080 × 9 / 16 = 607.
                    int screeHeight = screenWidth * 9 / 16;
                    RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(screenWidth, screeHeight);
                    topContentLayout.setVisibility(View.VISIBLE);
                    topContentLayout.addView(videoView, videoParam);
                    // The video starts on its own unless the page was opened from live.
                    if (!isFromLive) {
                        videoView.handleStartBtnClick();
                    }
                }
            default:
                // nothing
                break;
        }
    }

    public void startVideoIfReady() {
        // The start button is triggered only for a video top area whose player is not in state 3,
        // 4, 5 or 6.
        if (videoView != null && topArea != null && topArea.getToptype() == 3 && videoView.getCurrentState() != 4
                && videoView.getCurrentState() != 3 && videoView.getCurrentState() != 5
                && videoView.getCurrentState() != 6) {
            videoView.handleStartBtnClick();
        }
    }

    public void pauseVideoIfPlaying() {
        // Pauses only a video top area that is playing, leaving other states untouched.
        if (videoView != null && topArea != null && topArea.getToptype() == 3 && videoView.isPlaying()) {
            videoView.pause();
        }
    }

}
