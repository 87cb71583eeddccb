/*
 * Shows a news list in the RecyclerViewWithHeaderFooter taken from the inherited refreshView. The
 * slide view sits in a header above the NewsListAdapter2 rows, and for menus that pass
 * YouliaoNewsUtils.isYouliao the recommend view is a second header. The overridden list hooks
 * (showNewsList, getItems, getItemCount, clearItems, getNewsItem) all forward to this one adapter,
 * so the adapter is the only store of loaded items. Exposure tracking runs from two places: the
 * scroll listener while mUserVisible is set, and setRefreshing when the caller passes a flag.
 */
package app.news.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

import app.article.web.YouliaoNewsUtils;

public class FiveNewsItemFragment2 extends NewsListFragment3<RecyclerViewWithHeaderFooter>
        implements ListLayout.ItemClickListener {
    private NewsListAdapter2 newsAdapter;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        // The adapter receives this same recyclerView, so both refer to the list whose headers are
        // added below.
        newsAdapter = new NewsListAdapter2(currentActivity, recyclerView);
        newsAdapter.setItemClickListener(this);
        LinearLayout slideLayout = new LinearLayout(currentActivity);
        slideLayout.addView(slideNewsView);
        // The slide header is added before the optional recommend header, and both are added
        // before setAdapter.
        recyclerView.addHeaderView(slideLayout);
        if (YouliaoNewsUtils.isYouliao(childMenu)) {
            recyclerView.addHeaderView(recommendView);
        }
        recyclerView.setAdapter(newsAdapter);
        checkVersionUpdate();
    }

    private void checkVersionUpdate() {
        // Replaces the scroll listener on refreshView; both overrides call super first, so the
        // base scroll handling still runs before exposure tracking.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mUserVisible && YouliaoNewsUtils.isYouliao(childMenu)) {
                    // Positions come from the layout manager of the field recyclerView, not the
                    // callback argument, and the cast requires that manager to be a
                    // LinearLayoutManager.
                    int first = ((LinearLayoutManager) FiveNewsItemFragment2.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int end = ((LinearLayoutManager) FiveNewsItemFragment2.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    YouliaoNewsUtils.trackExposureInRange(getItems(), first, end);
                }
            }
        });
    }

    @Override
    protected void setRefreshing(boolean isExposureList) {
        // Menus failing the isYouliao check get no exposure work; true records exposure for the
        // visible rows, false only marks exposure time.
        if (!YouliaoNewsUtils.isYouliao(childMenu)) return;
        if (isExposureList) {
            YouliaoNewsUtils.trackExposureOnRecyclerView(getItems(), recyclerView);
        } else {
            YouliaoNewsUtils.markExposureTime(getItems(), recyclerView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected NewItem getNewsItem(final int position) {
        return newsAdapter.getItem(position);
    }

    @Override
    protected void showNewsList(List<NewItem> list) {
        newsAdapter.appendList(list);
    }

    @Override
    protected int getItemCount() {
        return newsAdapter.getDataSize();
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getList();
    }

    @Override
    protected void clearItems() {
        newsAdapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The arguments are swapped here because onListItemClicked takes the view first.
        onListItemClicked(view, position);
    }
}
