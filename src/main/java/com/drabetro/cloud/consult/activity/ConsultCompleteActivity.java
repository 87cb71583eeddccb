/*
 * Shown after a question has been submitted: it displays a success notice and a list of
 * recommended items, and offers links to the user's own questions, a ranking, going back, or an
 * item's detail. The isConsult flag from the launching intent picks between the consult screens
 * and request and the POA screens and request throughout. initData reads the extras and unitName
 * before initView builds the views, and afterViewInit then calls loadData. The request's
 * subscriber replaces the notice text with the server's reply day and fills or hides the
 * recommendation section.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import consult.adapter.ConsultNewsAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultRankActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMyConsultActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.calnolor.cj_yun.R;

import app.db.ReadedNewsHelper;
import de.greenrobot.event.EventBus;

public class ConsultCompleteActivity extends BaseActivity implements BaseRecyclerAdapter.ItemClickListener {

    private TextView successIcon;
    private TextView successNotice;
    private TextView backButton;

    private RecyclerView recyclerView;
    private LinearLayout recommendLayout;
    private ConsultNewsAdapter adapter;

    private LoadingView loadingView;
    /**
     * isConsult selects the department consult flow over the POA flow everywhere; isPoa only
     * changes the back button's label.
     */
    private boolean isConsult, isPoa;

    private ConsultStartDataEntity startData;
    /**
     * Passed unchanged to whichever recommend-list request loadData makes.
     */
    private String areaIds;//地市id
    /**
     * One-based page of recommendations; page 1 means replace the list and show the loading view,
     * and it advances only when the server reports a next page.
     */
    private int page = 1;
    /**
     * Only used as the number in the notice text shown before the server reply arrives.
     */
    private int pageSize = 5;

    /**
     * 部门名称
     */
    private String unitName;


    @Override
    protected int getLayoutId() {
        return R.layout.consult_complete_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isConsult = getIntent().getBooleanExtra("isConsult", false);
            isPoa = getIntent().getBooleanExtra("isPOA", false);
            startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
            areaIds = getIntent().getStringExtra("area_ids");
        }

        // Must run before initView, which formats the notice with it; with no extras isConsult is
        // false and the POA label is used.
        unitName = getString(isConsult ? R.string.department : R.string.political_official_account);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);

        loadingView = (LoadingView) findView(R.id.loading_view);

        successIcon = (TextView) findView(R.id.success_icon);
        BgTool.setTextColorAndIcon(this, successIcon, R.string.text_icon_success_tick);

        successNotice = (TextView) findView(R.id.success_notice);
        // Provisional text, e.g. unitName with 5, until onSuccess reformats it with the server's
        // reply day.
        successNotice.setText(String.format(getString(R.string.commit_success_notice), unitName, pageSize));

        findView(R.id.to_my_consult).setOnClickListener(this);
        findView(R.id.to_consult_rank).setOnClickListener(this);

        backButton = (TextView) findView(R.id.back_to_consult);
        backButton.setOnClickListener(this);
        // The background is built from the theme color, white and the 4dp and 1dp dimensions, so
        // it matches the theme-colored text set below.
        GradientDrawable gd = ShapeUtils.createRectangleGradientDrawableWithBorder(getResources().getDimension(R.dimen.DIMEN_4DP), (ActivityUtils.getThemeColor(this)), Color.WHITE, (int) getResources().getDimension(R.dimen.DIMEN_1DP));
        backButton.setBackground(gd);
        backButton.setTextColor(ActivityUtils.getThemeColor(this));
        backButton.setText(isPoa ? R.string.back_to_poa : R.string.back_to_consult);

        recommendLayout = (LinearLayout) findView(R.id.recommend_ll);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ConsultNewsAdapter(this);
        // Row clicks come back to onItemClick on this activity.
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    protected void loadData() {
        // The loading view appears only for the first page, and is not re-shown if it is already
        // loading.
        if (page == 1 && !loadingView.isLoadingState()) {
            loadingView.showLoading();
        }

        CmsSubscriber<ConsultListDataEntity> subscriber = new CmsSubscriber<ConsultListDataEntity>(this) {

            @Override
            public void onSuccess(ConsultListDataEntity result) {
                loadingView.hideLoading();
                // A null result hides the recommendations and leaves the notice with its
                // provisional text.
                if (result == null) {
                    recommendLayout.setVisibility(View.GONE);
                    return;
                }
                // Swaps the provisional pageSize figure for the reply day sent by the server.
                successNotice.setText(String.format(getString(R.string.commit_success_notice), unitName, result.getReply_day()));
                if (result.getLists() != null && result.getLists().size() > 0) {
                    recommendLayout.setVisibility(View.VISIBLE);

                    // The first page replaces the adapter's list; later pages append to it.
                    if (page == 1) {
                        adapter.setList(result.getLists());
                    } else {
                        adapter.appendList(result.getLists());
                    }

                    // When there is no next page, page stays unchanged, so another call would
                    // request the same page again.
                    if (result.isNextpage()) {
                        page++;
                    }
                } else {
                    // An empty list hides the whole section, even if earlier pages were shown.
                    recommendLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hideLoading();
                recommendLayout.setVisibility(View.GONE);
            }
        };

        // Both endpoints decode into ConsultListDataEntity and share the same subscriber, with the
        // same literal, page and areaIds.
        if (isConsult) {
            CTMediaCloudRequest.getInstance().requestConsultRecommendList(15, page, areaIds, ConsultListDataEntity.class, subscriber);
        } else {
            CTMediaCloudRequest.getInstance().requestPOARecommendList(15, page, areaIds, ConsultListDataEntity.class, subscriber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_my_consult://我的提问
                Intent intent;
                // Only the consult path forwards startData; the POA screen is opened without
                // extras. The activity then finishes so it is not returned to.
                if (isConsult) {
                    intent = new Intent(this, MyConsultTwoActivity.class);
                    intent.putExtra("startData", startData);
                } else {
                    intent = new Intent(this, POAMyConsultActivity.class);
                }
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                finish();
                break;

            case R.id.to_consult_rank://提问排行
                if (isConsult) {
                    // On the consult path no screen is opened here: a SubmitConsultResult with -1
                    // is posted to EventBus subscribers and this screen closes.
                    EventBus.getDefault().post(new SubmitConsultResult(-1));
                    finishActi(this, 1);
                } else {
                    intent = new Intent(this, POAConsultRankActivity.class);
                    intent.putExtra("startData", startData);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(this, 0);
                    finish();
                }
                break;

            case R.id.back_to_consult:
                // Closes the screen the same way as the consult ranking path, without an event.
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Does nothing while the list is empty. Otherwise it marks the clicked item read, opens
        // the matching detail screen by cid and finishes.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            ConsultNewsItem item = adapter.getList().get(position);
            // Uses the clicked row view and item to record the item as read.
            ReadedNewsHelper.markItemRead(this, view, item);

            Intent intent;
            if (isConsult) {
                intent = new Intent(this, ConsultTwoDetailActivity.class);
            } else {
                intent = new Intent(this, POAConsultDetailActivity.class);
            }

            intent.putExtra("contentId", item.getCid());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
            finish();
        }
    }
}
