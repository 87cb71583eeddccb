/*
 * Shows the weather cities from CTMediaCloudRequest in an IphoneTreeView and returns the one the
 * user taps. The list loads once the views are ready; the LoadingView shows loading, no data or
 * failure, and its retry starts the same load again. After a successful load every group is
 * expanded, and group clicks are consumed so the groups stay open. A tap on a city finishes with
 * RESULT_OK and the city as the "City" extra, and the pending request is cancelled when the screen
 * is destroyed.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.drabetro.cloud.adapters.CityListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

/**
 * Weather city picker: the weather cities grouped by initial, with the group header pinned while
 * scrolling. The chosen city goes back to the caller as the "City" extra.
 */
public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        LoadingView.LoadingRetryListener {
    private IphoneTreeView treeView;
    private CityListAdapter adapter;
    private LoadingView loadingView;
    /**
     * Replaced by each load, so only the latest request can be cancelled.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.change_city);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        treeView = (IphoneTreeView) findView(R.id.city_treeview);
        // Groups stay open, so a tap on a header must not fold it.
        treeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        treeView.setOnChildClickListener(this);
        // The adapter is created with no data and is filled only when the request succeeds.
        adapter = new CityListAdapter(this, null, treeView);
        treeView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadCities();
    }

    private void loadCities() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestCityList(CityEntity.class, new CmsSubscriber<CityEntity>(this) {
            @Override
            public void onSuccess(CityEntity entity) {
                // A null entity, a null list and an empty list all lead to the same no-data state.
                if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                    loadingView.showNoData();
                    return;
                }
                // The loading view is hidden before the groups are filled so the list is not
                // covered.
                loadingView.hideLoading();
                adapter.updateCityGroups(entity.getList());
                // The group count is known only after the update, so expanding must happen here;
                // with group clicks consumed, the groups stay open.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    treeView.expandGroup(i);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) adapter.getChild(groupPosition, childPosition);
        // Returning false when there is no city leaves the click unhandled and the screen open.
        if (city == null) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("City", city);
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, data);
        finish();
        AnimationUtil.setActivityAnimation(this, 1);
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRetryClick() {
        // Reloading shows the loading state again and replaces the kept request.
        loadCities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request is passed on; an earlier one replaced by a retry is no longer
        // held here.
        cancelApiRequest(request);
    }
}
