/*
 * Shows a combined search result as one flat list grouped into accounts, politics Q&A and
 * information. buildResultItems turns a POASearchResultListEntity into header and item entries,
 * fed either from the serialized entity in the arguments during afterViewInit or later through
 * showSearchResults. clearResults empties the adapter so that a new result can be shown. Pull and
 * scroll loading are all off, so the list changes only through these calls. A tap looks up the
 * entry's type and opens the matching account, consult or news detail.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;

import app.poa.adapter.PoaSearchResultAdapter;
import app.poa.adapter2.AccountListAdapter;
import app.poa.adapter2.PoaNewsItems;
import app.poa.adapter2.PoaSearchResultItems;
import app.consult.adapter.ConsultNewsItemHelper;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.politicalofficialaccount.entity.CategoryEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchResultFragment extends BaseFragment implements ListLayout.ItemClickListener {

    protected PullToRefreshRecyclerView refreshView;
    protected PoaSearchResultAdapter adapter;
    protected RecyclerViewWithHeaderFooter recyclerView;

    /**
     * Fills the adapter only when it is empty, so a caller replacing results must call
     * clearResults first; otherwise the call has no effect.
     */
    public void showSearchResults(POASearchResultListEntity entities, String keyword) {
        if (adapter != null && adapter.getDataSize() == 0) {
            adapter.setItems(buildResultItems(entities, keyword));
        }
    }

    /**
     * Builds the groups in a fixed order, accounts, then politics Q&A, then information, each a
     * header entry holding only a category followed by one entry per item; empty or missing groups
     * are skipped. For example 2 accounts, no politics and 3 information items give 1+2+1+3 = 7
     * entries. The reply's items are changed in place: each gets the keyword for highlighting, and
     * the last of each group has its bottom flag turned off.
     */
    private List<POASearchResultItemEntity> buildResultItems(POASearchResultListEntity entities, String keyword) {
        //根据类型分组
        List<POASearchResultItemEntity> resultItems = new ArrayList<>();

        //政务号
        if (!isGovEmpty(entities)) {

            POASearchResultItemEntity groupEntity = new POASearchResultItemEntity();
            CategoryEntity category = new CategoryEntity();
            category.setName(currentActivity.getResources().getString(R.string.political_official_account));
            // The accounts header has both flags off, unlike the other two headers, which turn
            // them on.
            category.setIsBottomVisible(false);
            category.setIsTopVisible(false);
            groupEntity.setCategory(category);
            resultItems.add(groupEntity);
            List<POAAccountEntity> accounts = entities.getGov().getData();
            for (int i = 0; i < accounts.size(); i++) {
                POAAccountEntity account = accounts.get(i);
                // Only the last account has its bottom flag turned off; the others keep whatever
                // the reply set.
                if (i == accounts.size() - 1) {
                    account.setIsBottomVisible(false);
                }
                account.setHighlightWord(keyword);
                POASearchResultItemEntity resultItemEntity = new POASearchResultItemEntity();
                resultItemEntity.setAccount(account);
                resultItems.add(resultItemEntity);
            }
        }

        //政务问答
        if (!isPoliticsEmpty(entities)) {
            POASearchResultItemEntity groupEntity = new POASearchResultItemEntity();
            CategoryEntity category = new CategoryEntity();
            category.setName(currentActivity.getResources().getString(R.string.politics_question));
            category.setIsBottomVisible(true);
            category.setIsTopVisible(true);
            groupEntity.setCategory(category);
            resultItems.add(groupEntity);
            List<ConsultNewsItem> consultNews = entities.getPolitics().getData();
            for (int i = 0; i < consultNews.size(); i++) {
                ConsultNewsItem consultNewsItem = consultNews.get(i);
                if (i == consultNews.size() - 1) {
                    consultNewsItem.setIsBottomVisible(false);
                }
                consultNewsItem.highlightWord = keyword;
                POASearchResultItemEntity itemEntity = new POASearchResultItemEntity();
                itemEntity.setConsult(consultNewsItem);
                resultItems.add(itemEntity);
            }
        }

        //资讯
        if (!isInformationEmpty(entities)) {
            POASearchResultItemEntity groupEntity = new POASearchResultItemEntity();
            CategoryEntity category = new CategoryEntity();
            category.setName(currentActivity.getResources().getString(R.string.information));
            category.setIsBottomVisible(true);
            category.setIsTopVisible(true);
            groupEntity.setCategory(category);
            resultItems.add(groupEntity);
            List<POAInfoItemEntity> informations = entities.getInformation().getData();
            for (int i = 0; i < informations.size(); i++) {
                POAInfoItemEntity poaInfoItemEntity = informations.get(i);
                if (i == informations.size() - 1) {
                    poaInfoItemEntity.setIsBottomVisible(false);
                }
                poaInfoItemEntity.highlightWord = keyword;
                POASearchResultItemEntity itemEntity = new POASearchResultItemEntity();
                itemEntity.setInfo(poaInfoItemEntity);
                resultItems.add(itemEntity);
            }
        }
        return resultItems;
    }


    private boolean isInformationEmpty(POASearchResultListEntity entities) {
        // True for a null reply, a missing section, null data or an empty list; the other two
        // checks follow the same rule for their sections.
        return entities == null || entities.getInformation() == null || entities.getInformation().getData() == null || entities.getInformation().getData().size() <= 0;
    }

    private boolean isGovEmpty(POASearchResultListEntity entities) {
        return entities == null || entities.getGov() == null || entities.getGov().getData() == null || entities.getGov().getData().size() <= 0;
    }

    private boolean isPoliticsEmpty(POASearchResultListEntity entities) {
        return entities == null || entities.getPolitics() == null || entities.getPolitics().getData() == null || entities.getPolitics().getData().size() <= 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        // All loading gestures are off, so this list never requests pages itself.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullRefreshEnabled(false);
        recyclerView = refreshView.getRefreshableView();
        adapter = new PoaSearchResultAdapter(recyclerView, currentActivity);
        recyclerView.setAdapter(adapter);
        // Taps come back to this fragment's onItemClick.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        POASearchResultListEntity entities = null;
        String keyword = null;
        if (getArguments() != null) {
            // The result and keyword arrive in the arguments; with no entity nothing is shown
            // until showSearchResults is called.
            entities = (POASearchResultListEntity) getArguments().getSerializable("entity");
            keyword = getArguments().getString("keyWord");
        }
        if (entities != null) {
            // Unlike showSearchResults, this replaces the adapter's items without checking whether
            // it is empty.
            adapter.setItems(buildResultItems(entities, keyword));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 清除数据
     */
    public void clearResults() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Taps are ignored while the adapter has no list or no entries.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) return;
        POASearchResultItemEntity resultItemEntity = adapter.getList().get(position);
        // The type helper picks the branch: 2 opens the consult detail, 3 opens the account, and
        // every other value goes to the news detail with the entry's info.
        int type = PoaSearchResultItems.resultTypeOf(resultItemEntity);
        switch (type) {
            case 2: //政务问答
                ConsultNewsItemHelper.openDetail(currentActivity, resultItemEntity.getConsult(), view);
                break;
            case 3: //政务号
                AccountListAdapter.openAccount(currentActivity, resultItemEntity.getAccount());
                break;
            default: //资讯
                PoaNewsItems.openNewsDetail(currentActivity, resultItemEntity.getInfo(), view);
                break;
        }
    }
}
