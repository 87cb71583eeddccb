/*
 * Shows an individuation list in a RecyclerView under a five-style slide header, keeping the rows
 * in an IndividuationListAdapter2. The overridden hooks let IndividuationListFragment append
 * pages, read the whole list and look up one entity through that adapter. Item actions reported by
 * the adapter are forwarded unchanged to the inherited onChildClick.
 */
package app.news.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.IndividuationListAdapter2;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveIndividuationFragment extends IndividuationListFragment<RecyclerViewWithHeaderFooter>
        implements IndividuationListAdapter2.OnItemActionListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private IndividuationListAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_fragment;
    }

    @Override
    protected void initView(android.view.View view) {
        super.initView(view);
        // refreshView and imageLoader are inherited fields; the listener here is set on the inner
        // RecyclerView rather than on the pull-to-refresh container.
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new IndividuationListAdapter2(currentActivity);
        adapter.setItemActionListener(this);
        recyclerView.setAdapter(adapter);
        // The inherited slideView is wrapped in a new LinearLayout, so it sits in the list as one
        // header view ahead of the rows.
        final LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        recyclerView.addHeaderView(slideParentView);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void bindLists(List<IndividuationListEntity> list) {
        // Adds the page to the adapter's existing rows instead of replacing them.
        adapter.appendData(list);
    }

    @Override
    protected List<IndividuationListEntity> getDataList() {
        return adapter.getDataList();
    }

    @Override
    protected IndividuationListEntity getListEntity(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemAction(int type, android.view.View v, int parentPosition, int childPosition, boolean isFollow) {
        onChildClick(type, v, parentPosition, childPosition, isFollow);
    }
}
