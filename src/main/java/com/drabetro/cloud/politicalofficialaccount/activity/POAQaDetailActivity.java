/*
 * Shows one question with its answers. The faq id is read from the intent, the detail is
 * requested, and the reply fills the question header view and the answer list. The answer list is
 * one shared list wrapped by the adapter: initData creates it, initView hands it to the adapter,
 * and showDetail refills it in place. Pull-to-refresh and load-more are turned off, so reloading
 * happens only on retry or on any activity result. onDestroy cancels a pending request.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.poa.adapter.PoaAnswerAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAQADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAQuestionView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class POAQaDetailActivity extends BaseActivity {
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TitleView titleView;
    private POAQuestionView questionView;
    private LoadingView loadingView;

    private List<POAAnswerEntity> answers;
    private PoaAnswerAdapter adapter;
    private OpenCmsClient detailRequest;
    private int faqId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra yields id 0, which is still sent to the server.
        faqId = getIntent().getIntExtra("faqid", 0);
        // Created before initView because the adapter is built over this same list object.
        answers = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });
        questionView = (POAQuestionView) findView(R.id.poa_question_view);
        pullListView = (PullToRefreshListView) findView(R.id.lv_platform_qa_detail);
        // All pull and scroll loading is disabled, so the view acts as a plain list.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        pullListView.setPullLoadEnabled(false);
        listView = pullListView.getRefreshableView();
        adapter = new PoaAnswerAdapter(this, answers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        // Tapping the title's right indicator closes the page.
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(POAQaDetailActivity.this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every returned result, whatever the request or result code.
        loadDetail();
    }

    private void loadDetail() {
        // Prevents duplicate requests while one is running.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestPOAFaqDetail(faqId, POAQADetailEntity.class, new CmsSubscriber<POAQADetailEntity>(this) {
            @Override
            public void onSuccess(POAQADetailEntity poaDetailEntity) {
                // A null reply or null data shows the no-data state; only a reply with data hides
                // the loading cover.
                if (poaDetailEntity == null || poaDetailEntity.getData() == null) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    showDetail(poaDetailEntity.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    private void showDetail(POAItemEntity entity) {
        if (entity != null) {
            questionView.bindData(entity);
            // Clears and refills the list in place so the adapter, which holds this same list,
            // sees the new answers on notify.
            answers.clear();
            answers.addAll(entity.getAnswers());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request if it is still pending.
        cancelApiRequest(detailRequest);
    }
}
