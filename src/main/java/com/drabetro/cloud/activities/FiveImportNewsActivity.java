/*
 * Shows pushed important news grouped into today, yesterday and past sections, with a floating
 * title naming the section at the top of the list. loadNews requests a page and handleResult
 * replaces or extends cachedEntity. buildShowData then flattens the cache into one list with a
 * header row before each non-empty section, and the adapter receives that whole list every time.
 * While scrolling, updateCategoryHeader reads those header rows to set categoryTitle. onResume
 * shows a bar when system notifications are off. The last refresh time is kept in seconds in
 * preferences, and the latest request is cancelled in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;
import app.util.NotificationUtils;

import com.drabetro.cloud.adapters.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要新闻
 */
public class FiveImportNewsActivity extends BaseActivity implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        ListLayout.ItemClickListener {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ImportantNewsAdapter adapter;
    private LoadingView loadingView;
    /**
     * Floating section title; hidden during a pull-down and set by updateCategoryHeader while
     * scrolling.
     */
    private TextView categoryTitle;
    /**
     * Seconds since the epoch; 0 means it has not yet been read from preferences.
     */
    private long lastRefreshTime;
    /**
     * Client of the latest request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient requestClient;
    /**
     * Sections merged from every page loaded since the last load that was not load-more; the shown
     * list is rebuilt from it after each response.
     */
    private ImportantNewsEntity cachedEntity;
    /**
     * Page sent with the next request. Any load that is not load-more resets it to 1; otherwise it
     * holds the page value the last response reported.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews_five;
    }

    @Override
    protected void initData(Bundle paramBundle) {

    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.push_message);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats a first load, with the full-screen loader and page 1.
                loadNews(true, false);
            }
        });
        categoryTitle = (TextView) findView(R.id.category_title);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        recyclerView = refreshView.getRefreshableView();
        // The floating title is hidden while a pull-down runs and shown again when it ends.
        refreshView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullDownStart() {
                categoryTitle.setVisibility(View.GONE);
            }

            @Override
            public void onPullDownEnd() {
                categoryTitle.setVisibility(View.VISIBLE);
            }
        });
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step recomputes the floating title from the first visible row.
                updateCategoryHeader(FiveImportNewsActivity.this.recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        refreshView.setOnRefreshListener(this);
        adapter = new ImportantNewsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    /**
     * Sets the title from the header rows that buildShowData inserts. Example with rows [today
     * header, t1, yesterday header, y1] and position 1 first visible: the row after it is the
     * yesterday header, so the title becomes today. The scan back from position 0 then finds the
     * today header and sets today again. Nothing happens with an empty adapter or no visible
     * position.
     */
    private void updateCategoryHeader(RecyclerView recyclerView) {
        if (recyclerView == null || adapter == null || adapter.getDataSize() == 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        //位置无效时直接返回
        if (firstItemPosition < 0) {
            return;
        }
        categoryTitle.setVisibility(View.VISIBLE);
        // Reads the row after the first visible one. When that row is the yesterday or past
        // header, the title is set to the section before it, ahead of the backward scan.
        ImportantNews firstNewItem = adapter.getItem(firstItemPosition + 1);
        String todayString = getString(R.string.today);
        String yesterdayString = getString(R.string.yesterday);
        String pastString = getString(R.string.past);
        if (yesterdayString.equals(firstNewItem.getCategoryName())) {
            categoryTitle.setText(todayString);
        }
        if (pastString.equals(firstNewItem.getCategoryName())) {
            categoryTitle.setText(yesterdayString);
        }
        // Past the first row, the nearest section header above sets the title.
        if (firstItemPosition > 0) {
            for (int i = firstItemPosition - 1; i >= 0; i--) {
                String name = adapter.getItem(i).getCategoryName();
                if (todayString.equals(name) || yesterdayString.equals(name) || pastString.equals(name)) {
                    categoryTitle.setText(name);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the bar hides once notifications are enabled in settings and
        // the user returns.
        updateNotificationBar();
    }

    private void updateNotificationBar() {
        final View noficationLayout = findView(R.id.notification_close_layout);
        final boolean enabled = NotificationUtils.isNotificationEnabled(this);
        if (enabled) {
            noficationLayout.setVisibility(View.GONE);
        } else {
            noficationLayout.setVisibility(View.VISIBLE);
            // The description and the turn-on link both take the second color of the theme
            // gradient.
            int[] colors = TemplateManager.getGradientThemeColor(this);
            int textColor = colors[1];
            TextView notificationDesc = (TextView) findView(R.id.notification_desc);
            notificationDesc.setTextColor(textColor);
            TextView noficationTurnOn = (TextView) findView(R.id.notification_turn_on);
            noficationTurnOn.setTextColor(textColor);
            String turnOnStr = getString(R.string.turn_on_immediately);
            noficationTurnOn.setText(turnOnStr);
            noficationTurnOn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noficationTurnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtils.openNotificationSettings(FiveImportNewsActivity.this);
                }
            });
            TextView notificationClear = (TextView) findView(R.id.notification_clear);
            BgTool.setTextColorAndIcon(this, notificationClear, R.string.text_icon_clear);
            notificationClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the bar for now only; the next onResume shows it again while
                    // notifications stay off.
                    noficationLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void afterViewInit() {
        // The label comes from preferences before the first request.
        updateLastUpdatedLabel();
        loadNews(true, false);
    }


    /**
     * isFirstLoading picks the full-screen loader and its no-data and failure views; otherwise the
     * loader is only flagged as loading and hidden when the request ends. isLoadingMore keeps
     * pageIndex, and without it the request restarts at page 1. Callers pass (true, false) from
     * afterViewInit and retry, (false, false) on pull-down and (false, true) on scroll to end.
     */
    private void loadNews(final boolean isFirstLoading, final boolean isLoadingMore) {
        // A call made while the loading view reports it is loading is dropped.
        if (loadingView.isLoadingState()) {
            return;
        }
        if (isFirstLoading) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        if (!isLoadingMore) {
            pageIndex = 1;
        }

        requestClient = CTMediaCloudRequest.getInstance().requestImportantNews(pageIndex, ImportantNewsEntity.class, new CmsSubscriber<ImportantNewsEntity>(this) {
            @Override
            public void onSuccess(ImportantNewsEntity importantNewsEntity) {
                // finishRefresh runs before the empty check, so an empty reply still records a
                // refresh time.
                finishRefresh(true);
                // With all three sections empty, the cache and the list keep their old contents;
                // only a first load shows no-data.
                if (isEntityEmpty(importantNewsEntity)) {
                    if (isFirstLoading) {
                        loadingView.showNoData();
                    } else {
                        loadingView.hideLoading();
                    }
                    return;
                }
                loadingView.hideLoading();
                handleResult(importantNewsEntity, isFirstLoading, isLoadingMore);
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                if (isFirstLoading) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.hideLoading();
                }
            }
        });

    }

    private void handleResult(ImportantNewsEntity importantNewsEntity, boolean isFirstLoading, boolean isLoadingMore) {
        // Pagination is taken from the new response before it is cached or merged.
        updatePagination(importantNewsEntity);
        // Any load that is not load-more replaces the cache, and only load-more merges into it.
        if (!isLoadingMore) {
            cachedEntity = importantNewsEntity;
        } else {
            mergeEntity(importantNewsEntity);
        }

        List<ImportantNews> data = buildShowData(cachedEntity);
        // data.get(0) is always a header row here. A first load never merges, so the cache is this
        // non-empty response, and buildShowData puts a header before its first non-empty section.
        if (isFirstLoading) {
            //初始化一次标题数据
            categoryTitle.setText(data.get(0).getCategoryName());
        }
        // The adapter gets the whole rebuilt list each time, not just the new page.
        adapter.replaceList(data);
    }


    /**
     * Appends each section of a load-more response to the same section of the cache; with no cache
     * yet, the response becomes the cache. Example: the cache has 3 today items and no past list,
     * and the response has 2 today and 4 past items, so the cache ends with 5 today and 4 past.
     */
    private void mergeEntity(ImportantNewsEntity importantNewsEntity) {
        if (cachedEntity == null) {
            cachedEntity = importantNewsEntity;
            return;
        }
        // A section missing from the cache starts empty, so a later page can still add to it.
        if (cachedEntity.getPast() == null) {
            cachedEntity.setPast(new ArrayList<ImportantNews>());
        }
        if (cachedEntity.getToday() == null) {
            cachedEntity.setToday(new ArrayList<ImportantNews>());
        }
        if (cachedEntity.getYesterday() == null) {
            cachedEntity.setYesterday(new ArrayList<ImportantNews>());
        }
        if (importantNewsEntity.getPast() != null && importantNewsEntity.getPast().size() > 0) {
            cachedEntity.getPast().addAll(importantNewsEntity.getPast());
        }
        if (importantNewsEntity.getToday() != null && importantNewsEntity.getToday().size() > 0) {
            cachedEntity.getToday().addAll(importantNewsEntity.getToday());
        }
        if (importantNewsEntity.getYesterday() != null && importantNewsEntity.getYesterday().size() > 0) {
            cachedEntity.getYesterday().addAll(importantNewsEntity.getYesterday());
        }

    }

    /**
     * 初始化显示数据
     */
    private List<ImportantNews> buildShowData(ImportantNewsEntity importantNewsEntity) {
        // Flattens the sections in the fixed order today, yesterday, past, putting a new
        // ImportantNews holding only the section name before each non-empty one. Example: 2 today,
        // no yesterday and 3 past items give 7 rows: today header, two today items, past header,
        // three past items. A null entity gives an empty list.
        List<ImportantNews> data = new ArrayList<>();
        if (importantNewsEntity == null) {
            return data;
        }
        List<ImportantNews> today = importantNewsEntity.getToday();
        List<ImportantNews> yesterday = importantNewsEntity.getYesterday();
        List<ImportantNews> past = importantNewsEntity.getPast();

        if (today != null && today.size() > 0) {
            ImportantNews categoryNews = new ImportantNews();
            categoryNews.setCategoryName(getString(R.string.today));
            data.add(categoryNews);
            data.addAll(today);
        }
        if (yesterday != null && yesterday.size() > 0) {
            ImportantNews categoryNews = new ImportantNews();
            categoryNews.setCategoryName(getString(R.string.yesterday));
            data.add(categoryNews);
            data.addAll(yesterday);
        }
        if (past != null && past.size() > 0) {
            ImportantNews categoryNews = new ImportantNews();
            categoryNews.setCategoryName(getString(R.string.past));
            data.add(categoryNews);
            data.addAll(past);
        }
        return data;
    }


    /**
     * True only when the entity is null or all three sections are null or empty.
     */
    private boolean isEntityEmpty(ImportantNewsEntity importantNewsEntity) {
        boolean pastEmpty = importantNewsEntity == null
                || importantNewsEntity.getPast() == null
                || importantNewsEntity.getPast().size() == 0;
        boolean todayEmpty = importantNewsEntity == null
                || importantNewsEntity.getToday() == null
                || importantNewsEntity.getToday().size() == 0;
        boolean yesterdayEmpty = importantNewsEntity == null
                || importantNewsEntity.getYesterday() == null
                || importantNewsEntity.getYesterday().size() == 0;

        return pastEmpty && todayEmpty && yesterdayEmpty;
    }

    private boolean hasMorePages(ImportantNewsEntity importantNewsEntity) {
        if (isEntityEmpty(importantNewsEntity)) {
            return false;
        }
        // The response's own flag decides, but only once at least one section has items.
        return importantNewsEntity.isHasMore();
    }

    protected void updatePagination(ImportantNewsEntity data) {
        if (hasMorePages(data)) {
            // pageIndex takes the page number the response reports and is not incremented here;
            // the next load-more sends that number unchanged.
            pageIndex = data.getPage();
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }


    /**
     * Ends both pull states whatever gesture started the load; a refresh time is stored only on
     * success.
     */
    protected void finishRefresh(boolean shouldSave) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (shouldSave) {
            saveRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down restarts at page 1 and replaces the cache, without the full-screen loader.
        loadNews(false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadNews(false, true);
    }

    @Override
    public void onClick(View v) {

    }

    private void saveRefreshTime() {
        // Stored in seconds; updateLastUpdatedLabel multiplies by 1000 before formatting.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("important_news_refresh_time_key", lastRefreshTime);
        updateLastUpdatedLabel();
    }

    private void updateLastUpdatedLabel() {
        // Preferences are read only while the in-memory value is 0, so after a save the field is
        // used directly.
        if (lastRefreshTime == 0) {
            lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                    "important_news_refresh_time_key", 0);
        }
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onItemClick(int position, View convertview) {
        NewItem newsItem = adapter.getList().get(position);
        // Marks the clicked item as read and tags it with the important news title as its source.
        ReadedNewsHelper.markItemRead(this, convertview, newsItem);
        newsItem.setPageSource(getResources().getString(R.string.importantnews));
        // Detail receives a one-item list at position 0 through NewsCache, so it sees only the
        // clicked item. The adapter position and getCategoryOffset() are passed separately.
        NewsItemEntity entity = new NewsItemEntity();
        entity.setPosition(0);
        List<NewItem> newsItems = new ArrayList<>();
        newsItems.add(newsItem);
        entity.setLists(newsItems);
        NewsCache.getInstance().setNewsItemEntity(entity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newsItem, getCategoryOffset(), position);
    }

    protected int getCategoryOffset() {
        // 0 here; protected so a subclass can supply another offset.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request held from the latest loadNews call.
        cancelApiRequest(requestClient);
    }


}
