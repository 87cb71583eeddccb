/*
 * Presents one level of a location tree and lets the user drill down through it. The first screen,
 * flagged isFirst, fetches the top level from the server. Deeper screens are opened with a parent
 * entity and list that entity's children. Tapping an entry with children opens another instance of
 * this activity; tapping a leaf posts that entity on EventBus. Every instance subscribes through
 * afterLocationChanged and finishes when the event arrives, so the whole stack of location screens
 * closes once a choice is made.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LocationListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.PoliticianLocationListDataEntity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PoliticianLocationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleView titleView;
    private ListView listView;
    private LoadingView loadingView;
    private LocationListAdapter adapter;
    private boolean isFirst;
    /**
     * Starts out as the passed parent's children, or null on the first screen until loadLocations
     * fills it. onItemClick reads this field, not the adapter.
     */
    private List<PoliticianLocationListEntity> locations;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_location_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unregistering first keeps a repeated initData from registering the same instance twice.
        // The matching unregister happens in onDestroy.
        EventBus.getDefault().unregister(this);
        // Events of type PoliticianLocationListEntity are delivered to the method named
        // "afterLocationChanged".
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);
        if (getIntent() != null) {
            isFirst = getIntent().getBooleanExtra("isFirst", false);
            PoliticianLocationListEntity location = (PoliticianLocationListEntity) getIntent().getSerializableExtra("PoliticianLocationListEntity");
            if (location != null) {
                locations = location.getChild();
            }
        }
    }

    /**
     * The chosen entity is not used here; its arrival alone closes the screen.
     */
    public void afterLocationChanged(PoliticianLocationListEntity entity) {
        finish();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        listView = (ListView) findView(R.id.listView);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadLocations();
            }
        });

    }

    @Override
    protected void afterViewInit() {
        titleView.setTitle(R.string.politician_local);
        // The adapter may start with a null list. It is replaced through setList once the load
        // succeeds.
        adapter = new LocationListAdapter(activity, locations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only the first screen requests data. Deeper screens already hold their children from the
        // intent.
        if (isFirst) loadLocations();
    }

    private void loadLocations() {
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestPoliticianLocationList(PoliticianLocationListDataEntity.class,
                new CmsSubscriber<PoliticianLocationListDataEntity>(activity) {
                    @Override
                    public void onSuccess(PoliticianLocationListDataEntity dataEntity) {
                        // A null response, a null data list and an empty data list are all shown
                        // as no data.
                        if (dataEntity == null || dataEntity.getData() == null || dataEntity.getData().size() == 0) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        locations = dataEntity.getData();
                        adapter.setList(PoliticianLocationListActivity.this.activity, locations);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                        // A failure shows the retry state and a toast with the message from the
                        // server.
                        ToastUtils.show(PoliticianLocationListActivity.this.activity, msg);
                    }
                });

    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // An entry whose child list is null or empty counts as a leaf and is posted as the choice.
        // An entry with 3 children instead opens a new screen listing those 3.
        if (locations == null || locations.get(position) == null || locations.get(position).getChild() == null
                || locations.get(position).getChild().size() <= 0) {
            // The post reaches every registered screen, this one included, so each of them
            // finishes.
            EventBus.getDefault().post(locations.get(position));
        } else {
            Intent intent = new Intent(this, PoliticianLocationListActivity.class);
            intent.putExtra("PoliticianLocationListEntity", locations.get(position));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
