/*
 * Shows the cities the server lists near the given coordinates and returns the tapped city's name
 * to the caller as the activity result. initData reads the coordinates, initView sets up an empty
 * list and the loading view, and afterViewInit starts the first load. The loading view's retry
 * calls that same load again. The latest request is kept in a field so onDestroy can cancel it.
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
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LocalCityListEntity;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

/**
 * City picker of the local news tab. The cities near the position passed in ("longitue",
 * "latitude") are listed; the chosen name goes back as the "cityName" extra.
 */
public class ChangeLocalCityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoadingView.LoadingRetryListener {
    /**
     * Read once in initData and reused unchanged by every reload, so a retry asks for the same
     * position; either is null when its extra is absent.
     */
    private String longitude;
    private String latitude;
    private CityAdapter adapter;
    private LoadingView loadingView;
    /**
     * Handle of the latest city-list call; each load overwrites it, and onDestroy passes it on for
     * cancelling.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_change_local_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The key is spelled as the local news tab sends it.
            longitude = getIntent().getStringExtra("longitue");
            latitude = getIntent().getStringExtra("latitude");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.change_city);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        ListView listView = (ListView) findView(R.id.city_listview);
        adapter = new CityAdapter();
        // The adapter starts without items, so the list stays empty until the first successful
        // response fills it.
        adapter.setData(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadCities();
    }

    /**
     * Shows the loading state, then either fills the list, shows the no-data view or shows the
     * failure view, whose retry comes back here.
     */
    private void loadCities() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, LocalCityListEntity.class,
                new CmsSubscriber<LocalCityListEntity>(this) {
                    @Override
                    public void onSuccess(LocalCityListEntity entity) {
                        // A null entity, a null list and an empty list all count as no data; the
                        // adapter is left untouched in that case.
                        if (entity == null || entity.getLists() == null || entity.getLists().isEmpty()) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // Clearing before adding makes a repeated load replace the rows instead of
                        // appending a second copy.
                        adapter.clear();
                        adapter.addItems(entity.getLists());
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationEntity city = adapter.getItem(position);
        // A null item is ignored and the screen stays open.
        if (city == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("cityName", city.getAreaname());
        setResult(RESULT_OK, data);
        finish();
        AnimationUtil.setActivityAnimation(this, 1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRetryClick() {
        loadCities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    private class CityAdapter extends BaseListAdapter<LocationEntity> {
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is given; the name is set every
            // time because a reused row still shows its previous city.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adp_change_city, parent, false);
            }
            ((TextView) view.findViewById(R.id.item_changecity_name)).setText(getItem(position).getAreaname());
            return view;
        }
    }
}
