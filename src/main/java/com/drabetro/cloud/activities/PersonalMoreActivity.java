/*
 * Shows a server-provided list of extra services, with a loading view that offers retry on
 * failure, and a subscribe button in the title bar. The subscribe button opens
 * SubscrberServiceActivity with the current PersonalEntity. That entity first comes from the
 * "entity" intent extra and can later be replaced by PersonalEntity events that EventBus delivers
 * to updateState. The loading flag marks a request in flight, so retry taps cannot start
 * overlapping requests.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PersonalMoreAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalMoreEntity;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class PersonalMoreActivity extends BaseFragmentActivity {
    private PersonalEntity personalEntity;
    private ListViewForScrollView listView;
    private LoadingView loadingView;
    /**
     * Set before each request and cleared by both callbacks.
     */
    private boolean loading = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            Intent intent = new Intent(PersonalMoreActivity.this, SubscrberServiceActivity.class);
            // Sends whichever entity is latest: the one from the intent or the one from the last
            // accepted updateState event.
            intent.putExtra("entity", personalEntity);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Subscribes updateState to PersonalEntity events; this is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
        personalEntity = (PersonalEntity) getIntent().getSerializableExtra("entity");
    }

    @Override
    protected void initView() {
        // 标题栏右侧订阅按钮
        TitleView titleView = (TitleView) findView(R.id.title_view);
        TextView textView = (TextView) titleView.findViewById(R.id.title_right);
        textView.setText(R.string.subscribe);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
        // 服务列表
        listView = (ListViewForScrollView) findView(R.id.personal_more_listview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry taps are ignored while a request is already in flight.
                if (!loading) {
                    loadServices();
                    loadingView.showLoading();
                    loading = true;
                }
            }
        });
    }


    @Override
    protected void afterViewInit() {
        loading = true;
        loadServices();
    }

    public void loadServices() {
        // On success the loading view is hidden and a new adapter is built from getService_type.
        // On failure the failed view is shown, which is what makes retry available.
        CTMediaCloudRequest.getInstance().requestIndividuationMoreService(PersonalMoreEntity.class, new CmsSubscriber<PersonalMoreEntity>(this) {
            @Override
            public void onSuccess(PersonalMoreEntity entity) {
                loading = false;
                loadingView.hideLoading();
                listView.setVisibility(View.VISIBLE);
                PersonalMoreAdapter mAdapter = new PersonalMoreAdapter(PersonalMoreActivity.this, entity.getService_type());
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(String errStr) {
                loading = false;
                loadingView.showLoadFail();
            }
        });
    }

    public void updateState(PersonalEntity entity) {
        // Events with a null entity or a null menu are ignored, and the previous entity is kept.
        if (entity == null || entity.getMenu() == null) {
            return;
        }
        personalEntity = entity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
