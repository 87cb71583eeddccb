/*
 * Abstract base for paged news lists that loads both first and later pages through NewsFeedLoader,
 * using the inherited childMenu, page and pageSize. On top of BaseMenuListView it adds a
 * ListTopRecommendView whose refresh text reports how many items a first-page load returned. That
 * text is used only when saveRefreshTime holds for the current channel. Subclasses implement
 * setRefreshing, which is set true when a first page is requested or the tab pauses, and false
 * once the view is set up. A novice guide is shown once per stored version and dismissed on
 * destroy.
 */
package app.news.fragments;

import android.view.View;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.ListTopRecommendView;
import com.drabetro.cloud.views.NoviceBootGuide;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import app.article.web.NewsFeedLoader;
import app.article.web.YouliaoNewsUtils;

import java.util.List;

public abstract class NewsListFragment3<T extends View> extends BaseMenuListView<T> {
    /**
     * These prefixes are shared by all instances and returned through getRefreshKeyPrefix and
     * getFileKeyPrefix.
     */
    protected static String refreshCacheKeyPrefix = "news_list_refresh_";
    protected static String fileCacheKeyPrefix = "news_list_file_";
    protected ListTopRecommendView recommendView;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // recommendView is null until this line runs, so saveRefreshTime returns false before
        // initView.
        recommendView = new ListTopRecommendView(currentActivity, 3000L);
        recommendView.setOnClickListener(null);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        checkVersionUpdate();
        setRefreshing(false);
    }

    @Override
    public void onRetryClick() {
        if (saveRefreshTime()) {
            recommendView.hide();
        }
        super.onRetryClick();
    }

    @Override
    protected void loadFirstPage() {
        // The banner is hidden only when no load is already running.
        if (!loadingView.isLoadingState()) {
            if (saveRefreshTime()) {
                recommendView.hide();
            }
        }
        super.loadFirstPage();
    }

    @Override
    protected void requestFirstPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {
        setRefreshing(true);
        NewsFeedLoader.getInstance().loadNewsList(currentActivity,
                childMenu, page, pageSize, newsListDataInterface);
    }

    @Override
    protected void requestNextPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {
        // This is the same call as for the first page, so which page loads depends only on the
        // inherited page field.
        NewsFeedLoader.getInstance().loadNewsList(currentActivity, childMenu,
                page, pageSize, newsListDataInterface);
    }

    protected abstract void setRefreshing(boolean refreshing);

    @Override
    protected void replaceEntity(MenuListEntity entity) {
        // Each level is checked for null. A missing level skips the refresh text, but the entity
        // still goes to the base class.
        if ((entity != null) && (entity.getList() != null)
                && (entity.getList().getLists() != null)) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            if (saveRefreshTime()) {
                // For example, a first page of 12 items sets a refresh text built from 12, while
                // an empty page shows the no_news_recommend string.
                if (mNewItemList.size() > 0) {
                    recommendView.setRefreshText(mNewItemList.size());
                } else {
                    recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
                }
            }
        }
        super.replaceEntity(entity);
    }

    @Override
    protected void onLoadError(String errStr) {
        // When content is already shown, a failed load just hides the loading view and stops
        // paging. With no content, only "4004" or "4000" switch to the no-data view, and other
        // errors leave the loading view unchanged.
        if (hasContent()) {
            loadingView.hideLoading();
            refreshView.setHasMoreData(false);
        } else {
            if ("4004".equals(errStr) || "4000".equals(errStr)) {
                loadingView.showNoData();
            }
        }
    }

    @Override
    protected void finishRefresh(boolean isSuccess, String errStr) {
        // Only during a load-more, and only on a channel where saveRefreshTime holds, does a
        // "4004" error set the no_news_recommend text.
        if (loadingMore) {
            if (saveRefreshTime() && "4004".equals(errStr)) {
                recommendView.setRefreshText(currentActivity.getString(R.string.no_news_recommend));
            }
        }
        super.finishRefresh(isSuccess, errStr);
    }

    protected boolean saveRefreshTime() {
        // True only after initView has created recommendView and when YouliaoNewsUtils.isYouliao
        // accepts childMenu.
        return recommendView != null && YouliaoNewsUtils.isYouliao(childMenu);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        setRefreshing(true);
    }

    // Shows the novice guide once for the stored version on a Youliao channel.
    private void checkVersionUpdate() {
        if (childMenu != null && mUserVisible) {
            String variationName = XmlUtils.getInstance(currentActivity)
                    .getKeyStringValue("VERSION_NAME", null);
            if (!"2.3.0".equals(variationName) && YouliaoNewsUtils.isYouliao(childMenu)) {
                NoviceBootGuide.getInstance().show(currentActivity);
                // Saving the value after showing the guide makes later calls skip it, on any
                // channel, until the stored value differs again.
                XmlUtils.getInstance(currentActivity).saveKey("VERSION_NAME",
                        "2.3.0");
            }
        }
    }

    @Override
    protected String getRefreshKeyPrefix() {
        return refreshCacheKeyPrefix;
    }

    @Override
    protected String getFileKeyPrefix() {
        return fileCacheKeyPrefix;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the shared NoviceBootGuide instance so the guide does not outlive this
        // fragment.
        NoviceBootGuide.getInstance().dismiss();
    }
}
