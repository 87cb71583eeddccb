/*
 * RecyclerView form of SpecialListFragment: it adds the inherited headerView as a list header and
 * binds a NewsListAdapter. It feeds the adapter the items together with tagTitles and listType,
 * and answers the base class's item lookups from it. The fragment registers itself as the
 * adapter's change callback and click listener, and forwards item clicks to onGridItemClick.
 */
package app.news.fragments;

import android.view.View;

import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class SpecialFragment2 extends SpecialListFragment<RecyclerViewWithHeaderFooter>
        implements OnSingleTouchListener, NewsListAdapter.ChangeCallback, ListLayout.ItemClickListener {

    private RecyclerViewWithHeaderFooter recyclerView;

    private NewsListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_special;
    }

    @Override
    protected void initView(View view) {
        // refreshView, headerView and imageLoader are inherited, so super.initView must run first
        // for them to exist.
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.addHeaderView(headerView);
        adapter = new NewsListAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setChangeCallback(this);
        adapter.setItemClickListener(this);
        refreshView.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));

    }

    @Override
    protected void showNewsList(List<NewItem> mList) {
        // tagTitles and listType are inherited state read on each call, so they must be set before
        // this runs to reach the adapter.
        adapter.setData(mList, tagTitles, listType);
    }

    @Override
    protected List<NewItem> getNewsList() {
        return adapter.getItems();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected int getItemCount() {
        return adapter.getDataCount();
    }

    /**
     * Item taps arrive through onItemClick, not through this method.
     */
    @Override
    public void onClick(View view) {}

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The listener gives (position, view), while onGridItemClick takes (view, position), so
        // the arguments are swapped.
        onGridItemClick(contentView, position);
    }
}
