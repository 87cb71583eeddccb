/*
 * A ListView-based LiveListFragment whose rows come from a news adapter built in initView. The
 * adapter is IndividuationNewsAdapter when the template number is 4, and NewsAdapter otherwise.
 * The base class's item hooks (add, clear, count, list and single item) all delegate to that
 * adapter, so initView must run before any of them.
 */
package app.news.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment4 extends LiveListFragment<ListView> {
    private NewsAdapter adapter;
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = refreshView.getRefreshableView();
        // The scroll listener receives the image loader and the list view so it can react to
        // scrolling over list video items.
        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            // A missing newsEntity starts the adapter with an empty list instead of null.
            adapter = new IndividuationNewsAdapter(currentActivity, newsEntity == null ? new ArrayList<NewItem>() : newsEntity.getLists(), listView);
        } else {
            adapter = new NewsAdapter(currentActivity, newsEntity == null ? new ArrayList<NewItem>() : newsEntity.getLists(), listView);
        }
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
        // highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void addItems(List<NewItem> mList) {
        adapter.addItems(mList);
    }

    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }


}
