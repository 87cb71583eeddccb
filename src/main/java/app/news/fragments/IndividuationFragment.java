/*
 * ListView form of IndividuationListFragment: it builds the list view, the adapter and a
 * slide-news header, and answers the base class's data hooks. bindLists puts loaded entities into
 * the adapter, and getDataList and getListEntity read them back from it. This makes the adapter
 * the only store of list data. Item actions reported by the adapter go to the base class's
 * onChildClick.
 */
package app.news.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.IndividuationListAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

public class IndividuationFragment extends IndividuationListFragment<ListView> implements IndividuationListAdapter.OnItemActionListener {
    private ListView listView;
    private IndividuationListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // refreshView, slideView and imageLoader are inherited, so super.initView must run first
        // for them to be ready here.
        listView = refreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        listView.setSelector(new BitmapDrawable());
        adapter = new IndividuationListAdapter(currentActivity);
        adapter.setItemClickListener(this);
        // The slide view is wrapped in a LinearLayout and added as a header before setAdapter,
        // because on older Android versions ListView accepts headers only before an adapter is
        // set.
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        listView.addHeaderView(slideParentView);
        listView.setAdapter(adapter);
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new CardSlideNewsView(currentActivity);
    }

    @Override
    protected void bindLists(List<IndividuationListEntity> mLists) {
        adapter.setData(currentActivity, mLists);
    }

    @Override
    protected List<IndividuationListEntity> getDataList() {
        return adapter.getItems();
    }

    @Override
    protected IndividuationListEntity getListEntity(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemAction(int what, View view, int position, int sunPosition, boolean isGroup) {
        // Every argument is passed unchanged to the base class handler.
        onChildClick(what, view, position, sunPosition, isGroup);
    }
}
