/*
 * ListView version of LocalFragment. The slide view is wrapped in a LinearLayout and added as a
 * list header, and the adapter comes from createAdapter, which subclasses can override. Tapped
 * rows are shifted by the header count before they go to onListItemClicked.
 */
package app.news.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;

public class ListViewFragment extends LocalFragment<ListView> implements AdapterView.OnItemClickListener {
    protected ListView listView;

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = refreshView.getRefreshableView();
        // Scroll events go to a video-list scroll listener built on the same image loader and
        // list.
        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        listView.addHeaderView(slideParentView);
        listView.setOnTouchListener(this);
        adapter = createAdapter();
        // An empty BitmapDrawable replaces the default selector, so no press highlight is drawn.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the adapter position; with one header, tapped position 3 becomes
        // item 2.
        int headerViewsCount = listView.getHeaderViewsCount();
        onListItemClicked(view, position - headerViewsCount);
    }

    protected NewsAdapter createAdapter() {
        return new NewsAdapter(currentActivity, new ArrayList<NewItem>(), listId, listView);
    }
}
