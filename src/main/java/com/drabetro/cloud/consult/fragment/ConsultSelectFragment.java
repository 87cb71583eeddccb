/*
 * Lets the user narrow a region through province, city and area spinners, then pick one department
 * or account from a list loaded for that region. Saved start data is fetched first and restores
 * the spinners to its level; each area response then requests the departments for its parent
 * region. The isConsult argument routes every area and department request to either the consult or
 * the POA endpoint. Department selection lives in departmentList, selectedPosition and
 * selectedCid, and each reset, reload or pick is reported through fillQuestionListener as
 * selectionChanged.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import consult.adapter.ConsultDepartmentAdapter;
import consult.data.ConsultStartDataLoader;
import app.consult.callback.ConsultActionCallback;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultAreaEntity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cloud.consult.entity.POAConsultAreaListEntity;
import com.drabetro.cloud.consult.view.ConsultSelectSpinner;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultSelectFragment extends BaseFragment {

    protected TextView moduleName;
    protected TextView noticeView;
    protected LoadingView loadingView;
    protected ConsultSelectSpinner provinceSpinner;
    protected ConsultSelectSpinner citySpinner;
    protected ConsultSelectSpinner areaSpinner;
    protected RecyclerView poaListView;
    protected String title;
    protected boolean isConsult;
    /**
     * Index in departmentList of the highlighted item; resetLevel sets it back to 0 to match the
     * first item that a department load marks selected.
     */
    protected int selectedPosition = 0;
    /**
     * Cid of the highlighted department; set to the first item's cid on each non-empty department
     * load and replaced on each new pick.
     */
    protected String selectedCid;
    protected ConsultStartDataEntity startData;
    protected List<ConsultAreaEntity> provinceList;
    protected List<ConsultAreaEntity> cityList;
    protected List<ConsultAreaEntity> areaList;
    protected List<ConsultDepartmentEntity> departmentList;
    /**
     * True after a non-empty department load or a new pick, false after resetLevel; every change
     * is also passed to fillQuestionListener.onResult.
     */
    public boolean selectionChanged;
    private ConsultDepartmentAdapter departmentAdapter;
    private ConsultActionCallback fillQuestionListener;

    public String getSelectedCid() {
        return selectedCid;
    }

    public ConsultStartDataEntity getStartData() {
        return startData;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_select_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, or without the key, isConsult stays false and the fragment uses
            // the POA requests and labels.
            isConsult = getArguments().getBoolean("isConsult", false);
        }

        if(isConsult){
            title = getResources().getString(R.string.choose) + getResources().getString(R.string.department);
        }else{
            title = getResources().getString(R.string.choose) + getResources().getString(R.string.political_official_account);
        }
    }

    @Override
    protected void initView(View view) {
        provinceSpinner = (ConsultSelectSpinner) findView(R.id.province_select_spinner);
        provinceSpinner.setNameAndHint(getResources().getString(R.string.province), "");

        citySpinner = (ConsultSelectSpinner) findView(R.id.city_select_spinner);
        citySpinner.setNameAndHint(getResources().getString(R.string.poa_city), "");

        areaSpinner = (ConsultSelectSpinner) findView(R.id.area_select_spinner);
        areaSpinner.setNameAndHint(getResources().getString(R.string.poa_area), "");

        moduleName = (TextView) findView(R.id.module_name);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity);
        poaListView = (RecyclerView) findView(R.id.poa_select_rv);
        poaListView.setLayoutManager(linearLayoutManager);

        departmentAdapter = new ConsultDepartmentAdapter(currentActivity);
        poaListView.setAdapter(departmentAdapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadStartData();
            }
        });

        noticeView = (TextView) findView(R.id.no_poa_notice);
        // The notice format string is filled with the department label in consult mode and the
        // account label otherwise.
        String notice = String.format(getString(R.string.no_poa_notice), isConsult ? getResources().getString(R.string.department):getResources().getString(R.string.political_official_account));
        noticeView.setText(notice);
    }

    @Override
    protected void afterViewInit() {
        // Starts the start-data request before the listeners below are set; its result is handled
        // in onNext.
        loadStartData();

        moduleName.setText(title);

        provinceSpinner.setOnItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                // Clicks before the province list has loaded are ignored.
                if (provinceList == null) {
                    return;
                }
                // Hides and clears the city and area spinners and empties the department list, so
                // nothing from the previous province remains.
                resetLevel(1);
                ConsultAreaEntity item = provinceList.get(position);
                // For a province of level 1 this asks for level 2, which loadAreas stores as
                // cityList; the province's departments are requested with city and area 0.
                loadAreas(item.getCurrent_id(), item.getLevel() + 1);
                loadDepartments(item.getCurrent_id(), 0, 0);
            }
        });


        citySpinner.setOnItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                if (cityList == null) {
                    return;
                }
                // Clears only the area spinner; the city spinner stays visible.
                resetLevel(2);
                ConsultAreaEntity item = cityList.get(position);
                loadAreas(item.getCurrent_id(), item.getLevel() + 1);
                loadDepartments(0, item.getCurrent_id(), 0);
            }
        });

        areaSpinner.setOnItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                if (areaList == null) {
                    return;
                }
                // Only the department list and selection are reset; both upper spinners keep their
                // choices.
                resetLevel(3);
                ConsultAreaEntity item = areaList.get(position);
                loadDepartments(0, 0, item.getCurrent_id());
            }
        });

        departmentAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                // Ignores clicks before a list exists and clicks on the item already highlighted.
                if (departmentList == null || selectedPosition == position) return;

                selectionChanged = true;
                if (fillQuestionListener != null) {
                    fillQuestionListener.onResult(selectionChanged);
                }
                // The old item is unmarked through selectedPosition before it is overwritten.
                // Example: with 0 selected and a click on 2, item 0 is unmarked, selectedCid takes
                // item 2's cid, item 2 is marked and selectedPosition becomes 2.
                departmentList.get(selectedPosition).setSelected(false);
                selectedCid = departmentList.get(position).getCid();
                departmentList.get(position).setSelected(true);
                selectedPosition = position;
                departmentAdapter.notifyDataSetChanged();
            }
        });

        loadingView.showLoading();
    }

    protected void loadStartData() {
        ConsultStartDataLoader.loadStartData(new rx.Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failed state offers a retry that calls loadStartData again.
                loadingView.showLoadFail();
            }

            @Override
            public void onNext(ConsultStartDataEntity entity) {
                // A null entity leaves startData unset, so restoreAreaSelection does not run.
                if (entity == null) {
                    loadingView.showNoData();
                    return;
                }
                startData = entity;
                loadingView.hideLoading();
                // startData must be assigned first, because restoreAreaSelection reads it without
                // a null check.
                restoreAreaSelection();
            }
        });
    }

    // Fills the spinners from the saved start data and loads the level below it.
    protected void restoreAreaSelection() {
        // Level 1 reads only the province fields, level 2 the province and city fields, and any
        // other value takes the area branch.
        int level = startData.getLevel();
        if (level == 1) {
            // A saved province needs both a non-zero id and a non-empty name; otherwise the full
            // province list is fetched, and its level-1 branch requests departments with all ids
            // 0.
            if (startData.getProvince_id() != 0 && !TextUtils.isEmpty(startData.getProvince_name())) {
                provinceSpinner.setSingleText(startData.getProvince_name());
                // provinceList stays null on this path, so province-spinner clicks hit their null
                // guard; the level-2 response also requests the province's departments.
                loadAreas(startData.getProvince_id(), level + 1);
                citySpinner.setVisibility(View.VISIBLE);
            } else {
                loadAreas(0, 1);
            }
        } else if (level == 2) {
            provinceSpinner.setSingleText(startData.getProvince_name());
            if (startData.getCity_id() != 0 && !TextUtils.isEmpty(startData.getCity_name())) {
                citySpinner.setSingleText(startData.getCity_name());
                // Asks for the city's areas; the level-3 response then requests departments with
                // this city id.
                loadAreas(startData.getCity_id(), level + 1);
                areaSpinner.setVisibility(View.VISIBLE);
            } else {
                // With level 2, the cities of the saved province are loaded by the city branch
                // of loadAreas.
                loadAreas(startData.getProvince_id(), level);
            }
        } else {
            provinceSpinner.setSingleText(startData.getProvince_name());
            citySpinner.setSingleText(startData.getCity_name());
            if (startData.getArea_id() != 0 && !TextUtils.isEmpty(startData.getArea_name())) {
                areaSpinner.setSingleText(startData.getArea_name());
                // A saved area loads its departments directly, so no area list is fetched and
                // areaList stays null.
                loadDepartments(0, 0, startData.getArea_id());
            } else {
                // With level 3, the areas of the saved city are loaded by the area branch of
                // loadAreas.
                loadAreas(startData.getCity_id(), level);
            }
        }
    }

    /**
     * level picks which list and spinner the response fills: 1 provinces, 2 cities, anything else
     * areas; id is the parent region. Example: loadAreas(12, 3) stores the areas under city 12 and
     * calls loadDepartments(0, 12, 0).
     */
    protected void loadAreas(final int id, final int level) {
        CmsSubscriber<POAConsultAreaListEntity> areaSubscriber = new CmsSubscriber<POAConsultAreaListEntity>(
                currentActivity) {
            @Override
            public void onSuccess(POAConsultAreaListEntity consultAreaListEntity) {
                if (level == 1) {
                    // A null or empty list reaches showList as null through toQuestionAreas.
                    provinceList = consultAreaListEntity.getLists();
                    provinceSpinner.showList(toQuestionAreas(provinceList));
                    loadDepartments(0, 0, 0);
                } else if (level == 2) {
                    cityList = consultAreaListEntity.getLists();
                    loadDepartments(id, 0, 0);
                    citySpinner.showList(toQuestionAreas(cityList));
                } else {
                    areaList = consultAreaListEntity.getLists();
                    loadDepartments(0, id, 0);
                    areaSpinner.showList(toQuestionAreas(areaList));
                }
            }

            // A failed request leaves the previous lists, spinners and departments unchanged.
            @Override
            public void onFailure(String errStr) {

            }
        };

        if (isConsult) {
            requestConsultAreas(id, level, areaSubscriber);
        } else {
            requestPoaAreas(id, level, areaSubscriber);
        }
    }

    protected void requestPoaAreas(int id, int level, final CmsSubscriber<POAConsultAreaListEntity> areaSubscriber) {
        // Both endpoints return POAConsultAreaListEntity, so one subscriber serves either mode.
        CTMediaCloudRequest.getInstance().requestPOAAreaList(id, level, POAConsultAreaListEntity.class, areaSubscriber);
    }

    protected void requestConsultAreas(int id, int level, final CmsSubscriber<POAConsultAreaListEntity> areaSubscriber) {
        CTMediaCloudRequest.getInstance().requestConsultAreaList(id, level, POAConsultAreaListEntity.class, areaSubscriber);
    }

    /**
     * Callers put the chosen region's id in its own slot and 0 in the others; all zeros is
     * requested after the province list loads.
     */
    protected void loadDepartments(int provinceId, int cityId, int areaId) {
        CmsSubscriber<ConsultDepartmentListDataEntity> departmentSubscriber = new CmsSubscriber<ConsultDepartmentListDataEntity>(currentActivity) {
            @Override
            public void onSuccess(ConsultDepartmentListDataEntity dataEntity) {
                // An absent or empty list shows the notice but leaves departmentList and the
                // adapter contents as they were.
                if (dataEntity == null || dataEntity.getLists() == null || dataEntity.getLists().size() <= 0) {
                    noticeView.setVisibility(View.VISIBLE);
                    return;
                }

                noticeView.setVisibility(View.GONE);
                departmentList = dataEntity.getLists();
                // The first item becomes the default pick and the last item's bottom flag is
                // turned off; with a single item both apply to it.
                departmentList.get(0).setSelected(true);
                departmentList.get(departmentList.size() - 1).setIsBottomVisible(false);
                selectedCid = departmentList.get(0).getCid();
                departmentAdapter.setList(departmentList);

                // A fresh list counts as a changed selection, since selectedCid now holds the
                // first item's cid.
                selectionChanged = true;
                if (fillQuestionListener != null) {
                    fillQuestionListener.onResult(selectionChanged);
                }
            }

            @Override
            public void onFailure(String errStr) {

            }
        };

        if (isConsult) {
            requestConsultGroups(provinceId, cityId, areaId, departmentSubscriber);
        } else {
            requestPoaGroups(provinceId, cityId, areaId, departmentSubscriber);
        }
    }

    protected void requestPoaGroups(int provinceId, int cityId, int areaId, final CmsSubscriber<ConsultDepartmentListDataEntity> departmentSubscriber) {
        CTMediaCloudRequest.getInstance().requestPOAGroupList(provinceId, cityId, areaId, ConsultDepartmentListDataEntity.class, departmentSubscriber);
    }

    protected void requestConsultGroups(int provinceId, int cityId, int areaId, final CmsSubscriber<ConsultDepartmentListDataEntity> departmentSubscriber) {
        CTMediaCloudRequest.getInstance().requestConsultGroupList(provinceId, cityId, areaId, ConsultDepartmentListDataEntity.class, departmentSubscriber);
    }

    @Override
    public void onClick(View v) {
        // Reads the view id only; no click is acted on.
        v.getId();
    }

    /**
     * Copies only the names, in order, so spinner positions match indexes into the source list,
     * which the spinner click listeners use with get(position). Null or empty input gives null.
     */
    protected List<ConsultQuestionAreaEntity> toQuestionAreas(List<ConsultAreaEntity> areaEntities) {
        if (areaEntities == null || areaEntities.size() <= 0) {
            return null;
        }

        List<ConsultQuestionAreaEntity> items = new ArrayList<>();
        for (ConsultAreaEntity entity : areaEntities) {
            ConsultQuestionAreaEntity areaEntity = new ConsultQuestionAreaEntity();
            areaEntity.setName(entity.getName());
            items.add(areaEntity);
        }
        return items;
    }

    /**
     * level is the level of the spinner clicked: 1 clears city and area, 2 clears only area, 3
     * clears neither. Each call reports selectionChanged false, empties the adapter and sets
     * selectedPosition to 0.
     */
    protected void resetLevel(int level) {
        selectionChanged = false;
        if (fillQuestionListener != null) {
            fillQuestionListener.onResult(selectionChanged);
        }

        selectedPosition = 0;
        departmentAdapter.clear();
        if (level <= 1) {
            citySpinner.clearSelection();
            citySpinner.setVisibility(View.GONE);
        }
        if (level <= 2) {
            areaSpinner.setVisibility(View.GONE);
            areaSpinner.clearSelection();
        }
    }

    /**
     * The callback receives selectionChanged on every reset, department load and new pick.
     */
    public void setFillQuestionListener(ConsultActionCallback fillQuestionListener) {
        this.fillQuestionListener = fillQuestionListener;
    }
}
