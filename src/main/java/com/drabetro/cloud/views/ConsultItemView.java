/*
 * Wraps a pull-to-refresh list in an object that is its own refresh and item-click listener.
 * Pull-down and scroll-to-end both go through loadPage, which asks requestData for one page. On
 * success it replaces the rows for page 1 or appends them, records the page number and tells the
 * refresh view whether more exists. The page counter moves only after a successful load, so a
 * failed request leaves the next scroll asking for the same page again. The "my consults" subclass
 * changes where the data comes from by overriding requestData.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.consult.adapter.ConsultNewsItemHelper;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.List;

/**
 * The consult tab's question list: pull down reloads page one, scrolling to the end loads the
 * next page of 15, a tap opens the question.
 */
public class ConsultItemView implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Page size sent with the general list request; the "my consults" subclass passes its own
     * literal 15 instead.
     */
    private static final int PAGE_SIZE = 15;
    protected final Activity activity;
    private final PullToRefreshListView refreshView;
    private final ListView listView;
    private final ConsultListAdapter adapter;
    /**
     * Last page loaded successfully, starting at 1; onPullUpToRefresh asks for page + 1, and a
     * successful refresh sets it back to 1.
     */
    private int page = 1;

    public ConsultItemView(Activity activity) {
        this.activity = activity;
        refreshView = new PullToRefreshListView(activity);
        // At the bottom only scroll loading is on; the pull-up gesture is switched off.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // The inner ListView whose header views shift click positions, which onItemClick corrects
        // for.
        listView = refreshView.getRefreshableView();
        adapter = new ConsultListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public View getView() {
        return refreshView;
    }

    /**
     * Loads when nothing is shown yet; a filled list is kept.
     */
    public void reloadData() {
        // An empty adapter means nothing has loaded yet, so calling this again on a filled list
        // sends no request.
        if (adapter.getCount() == 0) {
            doPullRefreshing();
        }
    }

    public void doPullRefreshing() {
        // Starts the refresh view's own pull-down refresh from code, as if the user had pulled.
        refreshView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> view) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> view) {
        loadPage(page + 1);
    }

    /**
     * pageToLoad is final so the callback can compare it and store it once the response arrives.
     */
    private void loadPage(final int pageToLoad) {
        requestData(pageToLoad, new CmsSubscriber<ConsultListDataEntity>(activity) {
            @Override
            public void onSuccess(ConsultListDataEntity data) {
                // A null response body is taken as an empty page: items becomes null and
                // hasMoreData becomes false.
                List<ConsultNewsItem> items = data == null ? null : data.getData();
                // Rows are cleared only once the new first page has arrived, so a failed refresh
                // keeps the old rows on screen.
                if (pageToLoad == 1) {
                    adapter.clear();
                }
                adapter.addItems(items);
                // For example, after page 2 loads, page becomes 2 and the next scroll asks for
                // page 3.
                page = pageToLoad;
                refreshView.setHasMoreData(data != null && data.isNextpage());
                // Both completion calls are made because one callback serves both pull-down and
                // load-more.
                finishRefresh();
            }

            @Override
            public void onFailure(String msg) {
                // The spinners stop but page is unchanged, so the next attempt asks for the same
                // page.
                finishRefresh();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The general consult list; "my consults" asks for the user's own.
     */
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestPOAConsultList(page, PAGE_SIZE, ConsultListDataEntity.class, subscriber);
    }

    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the ListView's header views, so they are subtracted to get the
        // adapter index; with one header, tapping position 3 opens item 2.
        ConsultNewsItem item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item != null) {
            ConsultNewsItemHelper.openDetail(activity, item, view);
        }
    }

    /**
     * Inner (non-static) class so that it can use the enclosing activity.
     */
    private class ConsultListAdapter extends BaseListAdapter<ConsultNewsItem> {

        ConsultListAdapter() {
            // Sets the context field inherited from BaseListAdapter, which is not passed through a
            // constructor here.
            context = activity;
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            RecyclerViewWithHeaderFooter.ViewHolder holder;
            // A new row view gets a holder stored in its tag, and a recycled row reuses that
            // holder, so the view lookup happens only once per row view.
            if (convertView == null) {
                convertView = ConsultNewsItemHelper.createItemView(activity);
                holder = new ConsultNewsItemHelper.ConsultNewsItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecyclerViewWithHeaderFooter.ViewHolder) convertView.getTag();
            }
            ConsultNewsItemHelper.bindViewHolder(holder, items.get(position));
            return convertView;
        }
    }
}
