/*
 * Shows the followed-news list in a pull-to-refresh ListView, with the slide news view as a list
 * header. initView builds the list and takes its adapter from the saveRefreshTime hook, which
 * subclasses override. The item access methods that the base class calls all delegate to that
 * adapter. Clicks are shifted past the header rows before being passed to onListItemClicked.
 */
package app.news.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.PersonalNewsAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.List;

/**
 * 关注列表
 */
public class PersonalNewsFragment extends PersonalBaseFragment<ListView> implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected PersonalNewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = refreshView.getRefreshableView();
        refreshView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView));
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideNewsView);
        // The header is added before setAdapter; on older Android versions, calling addHeaderView
        // after setAdapter throws.
        listView.addHeaderView(slideParentView);
        adapter = saveRefreshTime();
        // An empty BitmapDrawable used as the selector means pressed rows show no highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }


    /**
     * This is the adapter hook for subclasses. initView calls it only after listView has been
     * assigned, so the adapter receives the real list.
     */
    protected PersonalNewsAdapter saveRefreshTime() {
        return new PersonalNewsAdapter(currentActivity, listView, listId, this);
    }

    @Override
    protected void showNewItems(List<PersonalNewItem> mList) {
        // This method and the delegates below use the adapter created in initView, so they need
        // the view to be set up first.
        adapter.addItems(mList);
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return adapter.getNewsItem(position);
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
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
        return new SlideNewsView(currentActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // For example, with one header row, list row 3 is adapter item 2, and a click on the
        // header itself gives -1.
        int position = i - listView.getHeaderViewsCount();
        onListItemClicked(view, position);
    }
}
