/*
 * Shows the politics Q&A part of a keyword search as a paged list, reusing the list, adapter and
 * loading views of PoaConsultListFragment. loadPage builds a subscriber and passes it with the
 * page number to requestPage, which reads the keyword from the arguments and sends the request. On
 * success the items are tagged with the keyword by onItemsLoaded and appended, and nextPage moves
 * on when the server reports more. Tapping an item opens its detail.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;

import app.consult.adapter.ConsultNewsItemHelper;
import consult.adapter.ConsultNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 智慧政务
 */
public class PoliticsSearchFragment extends PoaConsultListFragment implements ListLayout.ItemClickListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, OnSingleTouchListener {

    protected String keyword;

    /**
     * Loads page 1 only while the adapter is empty, hiding the ask area first; a caller that wants
     * fresh results calls clearItems before this.
     */
    public void loadIfEmpty() {
        if (adapter != null && adapter.getDataSize() == 0) {
            askLayout.setVisibility(View.GONE);
            loadPage(1);
        }
    }

    public void clearItems() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_news_list_fragment;
    }

    /**
     * Left empty, so the parent's initData does not run for this fragment.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The ask area is hidden again after the parent has set up the views.
        askLayout.setVisibility(View.GONE);
    }


    @Override
    protected ConsultNewsAdapter createAdapter() {
        return new ConsultNewsAdapter(currentActivity);
    }

    @Override
    protected void loadPage(final int page) {
        // Any status view is hidden before the request so the current list stays visible.
        loadingView.hideLoading();
        CmsSubscriber<POASearchResultListEntity> mSubscriber = new CmsSubscriber<POASearchResultListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchResultListEntity poaSearchResultListEntity) {
                finishRefresh();
                // An empty reply leaves nextPage unchanged. On page 1 it shows the no-data view; on a
                // later page it turns further loading off instead.
                if (poaSearchResultListEntity == null || poaSearchResultListEntity.getPolitics() == null || poaSearchResultListEntity.getPolitics().getData() == null || poaSearchResultListEntity.getPolitics().getData().size() <= 0) {
                    if (page > 1) {
                        refreshView.setHasMoreData(false);
                        return;
                    }
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                // Items get the keyword before they reach the adapter.
                onItemsLoaded(poaSearchResultListEntity.getPolitics().getData());
                if (nextPage == 1) {
                    adapter.clear();
                }
                adapter.addItems(poaSearchResultListEntity.getPolitics().getData());
                if (poaSearchResultListEntity.getPolitics().isNextpage()) {
                    // nextPage follows the page just loaded, e.g. page 2 with more data sets
                    // nextPage to 3; without more data it keeps its value and loading more is
                    // turned off.
                    nextPage = page + 1;
                    refreshView.setHasMoreData(true);
                } else {
                    refreshView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh();
                // Failure shows the fail view on any page, not only the first.
                loadingView.showLoadFail();

            }
        };
        requestPage(page, mSubscriber);
    }


    @Override
    protected void onItemsLoaded(List<ConsultNewsItem> data) {
        if (data == null || data.size() <= 0) return;
        for (ConsultNewsItem newsItem : data) {
            newsItem.highlightWord = this.keyword;
        }
    }

    protected void requestPage(int page, CmsSubscriber<POASearchResultListEntity> subscriber) {

        // Without arguments the keyword keeps its previous value, which is null before any load.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyWord");
        }
        // Each request asks for 15 items of the given page.
        CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultPolitics(AccountUtils.getMemberId(currentActivity), keyword, 15, page, POASearchResultListEntity.class, subscriber);
    }


    @Override
    public void onItemClick(int position, View view) {
        // The tapped item opens through the shared consult detail helper.
        ConsultNewsItem newsItem = adapter.getItem(position);
        ConsultNewsItemHelper.openDetail(currentActivity, newsItem, view);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down does not reload; it only closes both refresh indicators.
        this.refreshView.onPullDownRefreshComplete();
        this.refreshView.onPullUpRefreshComplete();
    }
}
