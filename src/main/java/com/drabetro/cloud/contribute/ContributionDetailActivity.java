/*
 * Shows one contribution in full: the entity passed in the intent supplies the id for a server
 * request, and the returned H5 content is rendered in a web view. The loading view covers the page
 * from initView until the page finishes loading, switches to a failure state on an empty reply or
 * request error, and its retry restarts the request. An edit button appears only for some statuses
 * and hands the fetched content to the edit screen. The pending request is cancelled in onDestroy.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jssdk.JsSdk;
import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class ContributionDetailActivity extends BaseActivity implements LoadingView.LoadingRetryListener {
    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private LoadingView loadingView;
    private ArticleWebView webView;
    /**
     * Its contribution id keys the detail request and its status decides whether editing is
     * offered.
     */
    private ContributeItemEntity contributeItem;//保存所有数据状态的entity
    /**
     * Set only by a successful request; showDetail and the edit tap read it.
     */
    private ContributeDetailEntity.ContributeContent contributeContent;
    /**
     * Stays -1 only when the intent has no extras; if extras exist without this key, getInt
     * returns 0.
     */
    private int contributionId = -1;

    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribution_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        //从我的投稿界面，点击某条投稿，进入到本界面，可以获取到contributionID，到细界面后，需要联网去获取更详细的具体内容的数据
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // Callers must supply this extra, because loadDetail calls getContribution_id on it
            // without a null check.
            contributeItem = (ContributeItemEntity) b.getSerializable("entity");
            contributionId = b.getInt("contributionID");
        }
    }

    @Override
    protected void initView() {
        headerLayout = findView(R.id.contribute_header);
        backView = findView(R.id.tv_back);
        titleView = findView(R.id.tv_title);
        rightView = findView(R.id.tv_right);
        rightView.setVisibility(View.INVISIBLE);//默认不显示编辑，通过判断状态显示
        loadingView = findView(R.id.contribute_detail_loading_view);
        loadingView.setFailedClickListener(this);
        loadingView.showLoading();//开始加载
        loadingView.showLoading();
        webView = findView(R.id.webview_detail);

    }

    @Override
    protected void afterViewInit() {
        // The theme color is set first so the template 5 branch below can replace it with white.
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.contribution_detail));
        rightView.setText(getString(R.string.contribution_edit));
        rightView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        // The request starts after initView, so its callbacks find loadingView and rightView
        // already assigned.
        loadDetail();
        if (TemplateManager.getTemplates(this)==5) {
            StatusBarUtils2.setStatusBarColor(this, -1, true);
            headerLayout.setBackgroundColor(-1);
            backView.setTextColor(getResources().getColor(R.color.color_333333));
            titleView.setTextColor(getResources().getColor(R.color.color_333333));
            rightView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * 联网获取投稿详情
     */
    private void loadDetail() {

        // Both outcomes are handled in the CmsSubscriber; a reply with no data is treated like
        // onFailure and shows the retry state.
        request = CTMediaCloudRequest.getInstance().requestContributionDeatail(contributeItem.getContribution_id(), AccountUtils.getMemberId(this), ContributeDetailEntity.class,
                new CmsSubscriber<ContributeDetailEntity>(this) {
                    @Override
                    public void onSuccess(ContributeDetailEntity contributeDetail) {
                        if (contributeDetail != null && contributeDetail.getData() != null) {
                            contributeContent = contributeDetail.getData();
                            showDetail();
                        } else {
                            loadingView.showLoadFail();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    /**
     * 展示webview
     */
    private void showDetail() {

        if (contributeItem != null) {
            // Editing is offered only for status strings "0" and "3"; any other value, including
            // null, keeps the button hidden.
            if ("0".equals(contributeItem.getStatus()) || "3".equals(contributeItem.getStatus())) {
                rightView.setVisibility(View.VISIBLE);
            } else {
                rightView.setVisibility(View.INVISIBLE);
            }
        }
        // Not null here, since showDetail runs only after onSuccess has checked getData.
        String content = contributeContent.getContent_h5();
        // A new client is installed on each load; the loading overlay stays until onPageFinished
        // hides it.
        webView.setWebViewClient(new CmsWebViewClient(this,new JsSdk(this, webView),null){
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.hideLoading();
            }
        });
        webView.loadContent(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finishActi(this, 1);

        } else if (id == R.id.tv_right) {
            // The button only becomes visible in showDetail, so contributeContent is set by now;
            // the edit screen gets the fetched content under "entity", not the list item.
            Intent intent = new Intent(this, ContributeEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", contributeContent);
            bundle.putInt("contributionID", contributionId);
            intent.putExtras(bundle);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request so its callbacks do not touch views after the screen is gone.
        cancelApiRequest(request);
    }

    @Override
    public void onRetryClick() {
        // The overlay returns to loading before the same request is sent again.
        loadingView.showLoading();
        loadDetail();
    }
}
