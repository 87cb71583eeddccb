/*
 * Editor for the user's services. One view holds the selected services, with recommends first and
 * then shown ones; a grid holds the hidden "more" services. initData derives recommendSize,
 * minCount and maxCount from the entity, and afterViewInit fills both lists through loadServices.
 * Tapping a grid item moves it into the selection, swapping out the last selected item when the
 * limit is reached. onServiceDeleted returns items to the grid. Tapping Complete writes the
 * non-recommended part back into the entity, posts it on EventBus and closes the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalServiceAdapter;
import com.drabetro.cloud.adapters.PersonalServiceAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.OnServiceChangeListener;
import com.drabetro.cloud.views.PersonalMoreGridView;
import com.drabetro.cloud.views.PersonalServiceView;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务
 */
public class SubscrberServiceActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, OnServiceChangeListener {

    private PersonalMoreGridView gridView;
    private List<PersonalServiceItemEntity> showList;
    /**
     * Replaced with the entity's hidden list in loadServices. Grid positions index into this list.
     */
    private List<PersonalServiceItemEntity> hiddenList = new ArrayList<>();
    private List<PersonalServiceItemEntity> recommendList;
    /**
     * Keeps the same object for the activity's lifetime; loadServices clears and refills it rather
     * than replacing it.
     */
    private List<PersonalServiceItemEntity> selectedList = new ArrayList<>();
    private PersonalServiceAdapter selectedAdapter;
    private PersonalServiceAdapter2 moreAdapter;
    private PersonalEntity personalEntity;
    /**
     * Recommend count plus the size of the menu's service list.
     */
    private int minCount;
    /**
     * Stays 0 when the entity lacks services, because initData returns early.
     */
    private int maxCount = 0;
    /**
     * The number of leading recommends in selectedList that saveServices skips.
     */
    private int recommendSize;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Saves before finishing, so listeners receive the edited entity.
                saveServices();
                finish();
                break;

        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.subservice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
        //判空
        if (isServicesMissing(personalEntity))
            return;
        if (!isRecommendsMissing(personalEntity)) {
            recommendSize = personalEntity.getMenu().getService().getServices().getRecommends().size();
            minCount += recommendSize;
        }
        if (!isServicesMissing(personalEntity))
            maxCount = personalEntity.getMenu().getService().getNumber() * 8;
        if (!isMenuServiceEmpty(personalEntity))
            minCount += personalEntity.getMenu().getService().getServices().getService().size();
    }

    private boolean isMenuServiceEmpty(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null
                || personalEntity.getMenu().getService().getServices().getService() == null;
    }

    private boolean isServicesMissing(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null;
    }

    private boolean isRecommendsMissing(PersonalEntity personalEntity) {
        return personalEntity == null || personalEntity.getMenu() == null
                || personalEntity.getMenu().getService() == null || personalEntity.getMenu().getService().getServices() == null
                || personalEntity.getMenu().getService().getServices().getRecommends() == null;
    }

    @Override
    protected void initView() {
        TextView titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setText(R.string.complete);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        findViewById(R.id.LL_view).setBackgroundColor(ActivityUtils.getThemeColor(SubscrberServiceActivity.this));
        // 加号按钮
        findViewById(R.id.LL_j).setBackgroundColor(ActivityUtils.getThemeColor(SubscrberServiceActivity.this));
        // 已选服务
        PersonalServiceView indi_seclect = (PersonalServiceView) findViewById(R.id.indi_seclect);
        // The selected view is told how many leading entries are recommends.
        indi_seclect.setRecommendSize(recommendSize);
        indi_seclect.setOnItemClickListener(this);
        selectedAdapter = new PersonalServiceAdapter(this, selectedList);
        indi_seclect.setAdapter(selectedAdapter);
        selectedAdapter.setOnServiceChangeListener(this);
        // 更多服务

        gridView = (PersonalMoreGridView) findView(R.id.gv_add);
        moreAdapter = new PersonalServiceAdapter2(this, hiddenList);
        gridView.setAdapter(moreAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int removelisize = selectedAdapter.getCount();
                // When maxCount is not above minCount the selection limit is maxCount - 1,
                // otherwise maxCount. Example: maxCount 16 and minCount 20 allows adds while the
                // count is under 15. At 15, the item at index 14 goes back to the grid and the
                // tapped item takes its place.
                if (maxCount <= minCount) {
                    if (removelisize < maxCount - 1) {
                        selectedList.add(hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        // The displaced item is appended at the end of hiddenList, so position
                        // still points at the tapped item in the following get and remove.
                        hiddenList.add(selectedList.get(removelisize - 1));
                        selectedList.remove((removelisize - 1));
                        selectedList.add(removelisize - 1, hiddenList.get(position));

                        // Removes by object, so the first equal entry is removed rather than the
                        // index.
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (removelisize < maxCount) {
                        selectedList.add(hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    } else {
                        hiddenList.add(selectedList.get(removelisize - 1));
                        selectedList.remove((removelisize - 1));
                        selectedList.add(removelisize - 1, hiddenList.get(position));
                        hiddenList.remove(hiddenList.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    protected void afterViewInit() {
        loadServices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onEditModeChanged(boolean isRecover) {
    }

    @Override
    public void onServiceDeleted(PersonalServiceItemEntity entity) {
        hiddenList.add(entity);
        moreAdapter.notifyDataSetChanged();
    }

    private void loadServices(){
        if (isServicesMissing(personalEntity))
            return;
        // Recommends are added first and shown services after them. saveServices depends on that
        // order when it skips the first recommendSize entries.
        showList = personalEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        recommendList = personalEntity.getMenu().getService().getServices().getRecommends();
        hiddenList = personalEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        selectedList.clear();
        if (recommendList != null)
            selectedList.addAll(recommendList);
        if (showList != null)
            selectedList.addAll(showList);
        selectedAdapter.setItems(selectedList);
        // Hands the entity's hidden list to the grid adapter, since hiddenList now points to a
        // different list than the one the adapter was built with.
        moreAdapter.setItems(hiddenList);

    }

    private void saveServices(){
        if (isServicesMissing(personalEntity))
            return;
        if (showList == null)
            showList = new ArrayList<>();
        // Refilled in place. selectedList holds its own references from addAll, so clearing
        // showList does not lose the selection.
        showList.clear();
        // Skips the leading recommends. With 3 recommends and 10 selected, entries 3 to 9 are
        // saved. recommendSize is 0 when there are no recommends.
        for (int i = recommendSize; i < selectedList.size(); i++)
            showList.add(selectedList.get(i));
        personalEntity.getMenu().getService().getServices().setNotRecommendShowServices(showList);
        personalEntity.getMenu().getService().getServices().setNotRecommendHideServices(hiddenList);
        // Subscribers receive the same entity object, now carrying the updated show and hide
        // lists.
        EventBus.getDefault().post(personalEntity);
    }
}
