/*
 * Shared logic for news list fragments fed by a MenuListEntity, which has a slide (carousel)
 * section and a news-list section. showCachedEntity renders cached data and then asks for a
 * refresh. appendEntity adds a loaded page, and replaceEntity swaps in fresh content.
 * onEntityLoaded then moves the page counter forward or turns off load-more. Subclasses draw rows
 * through showNewsList. The page, pageSize, pendingCount, childMenu and cacheKey state comes from
 * NewsListFragment.
 */
package app.news.fragments;

import android.view.View;

import app.article.web.YouliaoNewsUtils;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;

import java.util.List;

public abstract class BaseMenuListView<T extends View> extends NewsListFragment<T, MenuListEntity>
        implements LoadingView.LoadingRetryListener, OnSingleTouchListener, PullToRefreshBases.OnRefreshListener {

    /**
     * An entity counts as having no data only when both sections are empty, so a slide-only entity
     * is still shown.
     */
    private boolean hasNoData(MenuListEntity entity) {
        return isListEmpty(entity) && isSlideEmpty(entity);
    }

    /**
     * A null entity, a null list wrapper, a null inner list and a zero-size list all count as
     * empty.
     */
    protected boolean isListEmpty(MenuListEntity entity) {
        return entity == null || entity.getList() == null ||
                entity.getList().getLists() == null ||
                entity.getList().getLists().size() == 0;
    }

    protected boolean isSlideEmpty(MenuListEntity entity) {
        return entity == null || entity.getSlide() == null ||
                entity.getSlide().getLists() == null ||
                entity.getSlide().getLists().size() == 0;
    }

    @Override
    protected void showCachedEntity(MenuListEntity entity) {
        // Only in this empty case is refreshListIfStale called with true; otherwise it is called
        // with false after rendering.
        if (hasNoData(entity)) {
            refreshListIfStale(true);
            return;
        }
        bindSlideNews(entity.getSlide());
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            showNewsList(mNewItemList);
            int count = mNewItemList.size();
            // The page counter moves forward only when the cache held a full page. For example,
            // with pageSize 20, 20 cached items advance page and 19 leave it as is.
            if (count >= pageSize) {
                page++;
            }
        }
        refreshListIfStale(false);
    }

    protected abstract void showNewsList(List<NewItem> list);

    @Override
    protected void appendEntity(MenuListEntity entity) {
        if (entity.getList() != null) {
            // pendingCount is the index where the previous batch began. That item loses its read
            // label, and under isYouliao the first item of the new batch gains it, so the label
            // moves forward with each append.
            if (getItemCount() > pendingCount) {
                getNewsItem(pendingCount).setShow_read_label(false);
            }
            if (entity.getList().getLists() != null) {
                List<NewItem> mNewItemList = entity.getList().getLists();
                if (YouliaoNewsUtils.isYouliao(childMenu) && mNewItemList.size() > 0) {
                    NewItem newItem = mNewItemList.get(0);
                    newItem.setShow_read_label(true);
                }
                for (NewItem newItem : mNewItemList) {
                    newItem.setRootMenuId(childMenu.getParentid());
                }
                // pendingCount is captured before showNewsList adds rows, so it points at the
                // first item of this batch.
                pendingCount = getItemCount();
                showNewsList(mNewItemList);
            }
        }
    }

    /**
     * Null slide entries are removed before binding. The list is cleared in both branches, and new
     * rows are drawn only when the entity has list items.
     */
    protected void replaceEntity(MenuListEntity entity) {
        SlideNewsEntity slide = entity.getSlide();
        slide = removeNullSlides(slide);
        bindSlideNews(slide);
        if (isListEmpty(entity)) {
            clearItems();
        } else {
            clearItems();
            showNewsList(extractNewsList(entity));
        }
        isListEmpty(entity);
    }

    /**
     * Items are tagged in place with cacheKey and the parent menu id. The caller must have checked
     * that the list is not empty, because a null list would throw here.
     */
    private List<NewItem> extractNewsList(MenuListEntity entity) {
        List<NewItem> mNewItemList = entity.getList().getLists();
        for (NewItem newItem : mNewItemList) {
            newItem.savedFileName = cacheKey;
            newItem.setRootMenuId(childMenu.getParentid());
        }
        return mNewItemList;
    }

    private SlideNewsEntity removeNullSlides(SlideNewsEntity entity) {
        if (entity == null || entity.getLists() == null) {
            return entity;
        }
        List<NewItem> slideList = entity.getLists();
        // Walking backwards means a removal does not shift indices that are still to be checked.
        for (int i = slideList.size() - 1; i >= 0; i--) {
            if (slideList.get(i) == null) {
                slideList.remove(i);
            }
        }
        return entity;
    }

    @Override
    protected void onEntityLoaded(MenuListEntity entity) {
        // The first page updates the whole loading state; later pages only hide the loading view.
        if (page == 1) {
            updateLoadingState(false);
        } else {
            loadingView.hideLoading();
        }
        // Paging continues only when the server flags a next page; otherwise pull-up loading is
        // turned off.
        if (entity.getList() != null && entity.getList().isNextpage()) {
            ++page;
        } else {
            refreshView.setHasMoreData(false);
        }
    }
}
