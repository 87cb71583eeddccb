/*
 * Lists the properties the member follows in pages of PAGE_SIZE from requestMyPropertyList.
 * pageIndex moves forward only when a response reports a next page, and pull-down, retry and the
 * EventBus update reset it to 1. afterViewInit registers updateState for PropertyEntity events and
 * shows the first load, and onDestroy unregisters and cancels the request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyPropertyListEntity;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * The properties the member follows. A tap opens the property page; following or unfollowing
 * there posts a PropertyEntity event, and the list then reloads from the first page.
 */
public class MyDetailPropertyActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, LoadingView.LoadingRetryListener {
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView refreshView;
    private PropertyAdapter adapter;
    private LoadingView loadingView;
    /**
     * The next page to request.
     */
    private int pageIndex = 1;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_detail_property;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_follow_property);
        refreshView = (PullToRefreshListView) findView(R.id.property_listview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        ListView listView = refreshView.getRefreshableView();
        adapter = new PropertyAdapter();
        adapter.setData(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Removed in onDestroy.
        EventBus.getDefault().register(this, "updateState", PropertyEntity.class);
        loadingView.showLoading();
        loadList();
    }

    private void loadList() {
        // Cancelling the earlier request lets a reset to page 1 replace a page load that is still
        // running.
        cancelApiRequest(request);
        // Captured so the reply is handled as the page it asked for, whatever pageIndex is by
        // then.
        final int page = pageIndex;
        request = CTMediaCloudRequest.getInstance().requestMyPropertyList(AccountUtils.getMemberId(this), page, PAGE_SIZE,
                MyPropertyListEntity.class, new CmsSubscriber<MyPropertyListEntity>(this) {
                    @Override
                    public void onSuccess(MyPropertyListEntity entity) {
                        finishRefresh();
                        boolean empty = entity == null || entity.getLists() == null || entity.getLists().isEmpty();
                        if (page == 1) {
                            // Page 1 clears the adapter before adding, so a refresh replaces rows
                            // instead of appending.
                            adapter.clear();
                            if (empty) {
                                loadingView.showNoData();
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        if (!empty) {
                            adapter.addItems(entity.getLists());
                        }
                        // Paging follows the server's next-page flag, not a count. A null body
                        // stops paging.
                        if (entity != null && entity.isNextpage()) {
                            pageIndex = page + 1;
                            refreshView.setHasMoreData(true);
                        } else {
                            refreshView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh();
                        // With rows already shown, a failure only toasts and keeps the list.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    /**
     * The event payload is ignored; the list reloads from the first page.
     */
    public void updateState(PropertyEntity entity) {
        pageIndex = 1;
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item at the raw position, with no header offset subtracted.
        PropertyEntity property = adapter.getItem(position);
        if (property == null) {
            return;
        }
        Intent intent = new Intent(this, DetailPropertyActivity.class);
        intent.putExtra("property", property);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadList();
    }

    @Override
    public void onRetryClick() {
        pageIndex = 1;
        loadingView.showLoading();
        loadList();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelApiRequest(request);
    }

    /**
     * Each row shows only the property name. A recycled row view is reused and only its text is
     * reset.
     */
    private class PropertyAdapter extends BaseListAdapter<PropertyEntity> {
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.my_property_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.property_name)).setText(getItem(position).propertyName);
            return view;
        }
    }
}
