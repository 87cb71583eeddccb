/*
 * Shows the local news list in a RecyclerView under a five-style slide header, backed by a
 * NewsListAdapter2. The overridden hooks let LocalFragment append pages, count, read, clear and
 * look up items through that one adapter. Clicks reported by the adapter are routed to the
 * inherited onListItemClicked.
 */
package app.news.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveLocalFragment extends LocalFragment<RecyclerViewWithHeaderFooter> implements ListLayout.ItemClickListener {
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 adapter2;

    @Override
    protected void initView(View view) {
        // Runs the base setup first, because refreshView and slideNewsView are used right after it.
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        // The adapter is given the RecyclerView itself as well as the context.
        adapter2 = new NewsListAdapter2(currentActivity, recyclerView);
        adapter2.setOnItemClickListener(this);
        // The slide view is wrapped in a new LinearLayout so it is added as one header view above
        // the news rows.
        final LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        recyclerView.addHeaderView(slideParentView);
        recyclerView.setAdapter(adapter2);
        // The scroll listener goes on the pull-to-refresh container here, not on the inner
        // RecyclerView.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_local;
    }


    @Override
    public void onItemClick(int position, View contentView) {
        // The argument order is swapped: the listener reports position first, while
        // onListItemClicked takes the view first.
        onListItemClicked(contentView, position);
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return adapter2.getItem(position);
    }

    @Override
    protected void showNewsList(List<NewItem> mList) {
        // Appends to the rows already held; clearing goes through clearItems.
        adapter2.appendList(mList);
    }

    @Override
    protected int getItemCount() {
        return adapter2.getDataCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter2.getDataList();
    }

    @Override
    protected void clearItems() {
        adapter2.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }
}
