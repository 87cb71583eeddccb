/*
 * Shows a LiveListFragment news list in a RecyclerView with no slide header, keeping the items in
 * a NewsListAdapter2. The overridden hooks let the base class add, clear, count, read and look up
 * items through that adapter. Item clicks reach the inherited openItem with view and position in
 * swapped order.
 */
package app.news.fragments;

import android.view.View;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsItemFragment extends LiveListFragment<RecyclerViewWithHeaderFooter>
        implements ListLayout.ItemClickListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    /**
     * Does nothing; row taps arrive through onItemClick instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        // The scroll listener is set on the pull-to-refresh container, not on the inner
        // RecyclerView.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new NewsListAdapter2(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void addItems(List<NewItem> mList) {
        // Appends; earlier rows stay until clearItems runs.
        adapter.appendList(mList);
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected int getItemCount() {
        return adapter.getDataCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getDataList();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The listener gives position first, while openItem takes the view first.
        openItem(contentView, position);
    }
}
