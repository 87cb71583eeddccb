/*
 * RecyclerView form of PersonalBaseFragment: it puts a PersonalRecyclerAdapter, a slide-news
 * header and a video scroll listener on the refreshable view. It also answers the base class's
 * data hooks from the adapter. showNewItems loads PersonalNewItem data, and getNewsItem, getItems
 * and getItemCount read NewItem values back, so the adapter is the only store of list data. Clicks
 * reported by the adapter go to the base class's onListItemClicked.
 */
package app.news.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.PersonalRecyclerAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PersonalFragment extends PersonalBaseFragment<RecyclerViewWithHeaderFooter> implements ListLayout.ItemClickListener {

    private RecyclerViewWithHeaderFooter recyclerView;
    private PersonalRecyclerAdapter adapter;

    @Override
    protected void initView(View view) {
        // refreshView, slideNewsView and imageLoader are inherited, so super.initView must run
        // first for them to be ready.
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        adapter = new PersonalRecyclerAdapter(currentActivity, recyclerView, this);
        adapter.setItemClickListener(this);
        // The slide view is wrapped in a LinearLayout and added as a header row above the
        // adapter's items.
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        recyclerView.addHeaderView(slideParentView);
        recyclerView.setAdapter(adapter);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_personal;
    }

    @Override
    protected void showNewItems(List<PersonalNewItem> mList) {
        adapter.setData(mList);
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return adapter.getNewsItem(position);
    }

    @Override
    protected int getItemCount() {
        return adapter.getDataCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getNewItems();
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The listener supplies (position, view), while onListItemClicked takes (view, position),
        // so the arguments are swapped.
        onListItemClicked(contentView, position);
    }
}
