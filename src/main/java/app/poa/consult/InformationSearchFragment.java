/*
 * Shows the information section of a keyword search as a paged list, driving the page, pageSize,
 * adapter, listView and loadingView fields of SlideNewsListFragment. loadData builds a subscriber
 * and hands it to requestInformation, which reads the keyword from the arguments and sends the
 * request. The reply either shows the no-data view, or moves paging on, tags each item with the
 * keyword through onDataLoaded and appends the items. Calling clearItems and then reloadIfEmpty
 * restarts the list from page 1 for a new keyword.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

/**
 * 搜索资讯列表
 */
public class InformationSearchFragment extends SlideNewsListFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener, ListLayout.ItemClickListener {

    protected String keyword;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The last refresh time is read from local preferences under this key and defaults to 0
        // when nothing has been saved yet.
        cacheKey = "keyword_poa_info_list";
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }


    @Override
    protected void loadData() {
        CmsBackgroundSubscriber<POASearchResultListEntity> mSubscriber = new CmsBackgroundSubscriber<POASearchResultListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchResultListEntity poaInfoList) {
                finishLoad();

                // An empty reply shows the no-data view only on page 1; on later pages the items
                // already shown stay and nothing else changes.
                if (poaInfoList == null || poaInfoList.getInformation() == null || poaInfoList.getInformation().getData() == null || poaInfoList.getInformation().getData().size() <= 0) {
                    if (page == 1) {
                        loadingView.showNoData();
                    }
                    return;
                }
                // page moves forward only when the server reports another page; otherwise loading
                // more is switched off and page keeps the number just loaded.
                if (poaInfoList.getInformation().isNextpage()) {
                    page++;
                } else {
                    listView.setHasMoreData(false);
                }
                // Runs before the items reach the adapter, so they already carry the highlight
                // word when added.
                onDataLoaded(poaInfoList.getInformation().getData());
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItems(poaInfoList.getInformation().getData());
            }

            @Override
            public void onFailure(String errStr) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                if (page == 1) {
                    loadingView.showLoadFail();
                }
            }
        };
        requestInformation(mSubscriber);
    }


    protected void requestInformation(CmsBackgroundSubscriber<POASearchResultListEntity> subscriber) {
        // Without arguments there is no keyword, so no request is sent and the no-data view is
        // shown instead.
        if (getArguments() == null) {
            loadingView.showNoData();
            return;
        }
        // The keyword is read again on every load and kept in the field, where onDataLoaded picks
        // it up when the reply arrives.
        keyword = getArguments().getString("keyWord");
        CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultInformation(AccountUtils.getMemberId(currentActivity), keyword, pageSize, page, POASearchResultListEntity.class, subscriber);
    }


    public void reloadIfEmpty() {
        // Loads only when the adapter exists and holds nothing, so a list that already has results
        // is not requested again.
        if (adapter != null && adapter.getDataSize() == 0) {
            loadData();
        }
    }


    public void clearItems() {
        if (adapter != null) {
            adapter.clear();
        }
        // The next load of the emptied list starts again from the first page.
        page = 1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down does not reload here; it only closes both refresh indicators.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    protected void onDataLoaded(List<POAInfoItemEntity> data) {
        if (data == null || data.size() <= 0) return;
        for (POAInfoItemEntity newsItem : data) {
            // Each item gets the current keyword as its highlight word; a null or empty list is
            // left untouched.
            newsItem.highlightWord = this.keyword;
        }
    }
}
