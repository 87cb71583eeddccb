/*
 * Searches public services by keyword and shows pages of results in a pull-to-refresh recycler,
 * each item tagged with the keyword. A search starts from the keyboard's search action, is
 * repeated from page 1 by pull-down and continues with the next page on pull-up; all of these go
 * through search, which replaces any earlier request and updates page and the has-more flag from
 * the response. The clear button empties the input and results, the cancel button closes the
 * keyboard and the screen, and tapping a result opens that service. The last successful search
 * time is saved under a fixed key for the refresh label.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;
import app.poa.adapter.PoaServiceCardAdapter;
import app.poa.adapter2.PoaServiceAdapterUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 政务服务搜索页
 */
public class POAServiceSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener, ListLayout.ItemClickListener {

    protected TextView searchIconView;
    protected TextView cleanView;
    protected TextView cancelView;
    protected EditText searchInput;
    protected LoadingView loadingView;
    protected View noDataLayout;
    protected PoaServiceCardAdapter resultAdapter;
    protected OpenCmsClient searchRequest;
    protected PullToRefreshRecyclerView refreshLayout;
    protected RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Text of the latest search, reused by pull-down, pull-up and retry; null until the first
     * search.
     */
    protected String keyword;
    protected String refreshKey;
    /**
     * 1-based number of the next page to request; it moves forward only after a successful page
     * that reports a next one.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Seconds since the epoch, 0 when nothing was saved.
     */
    protected long lastUpdateTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_search_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(this, -1, true);
        refreshKey = "poa_service_search_list";
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(refreshKey, 0L);
    }

    @Override
    protected void initView() {
        searchIconView = findView(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIconView, R.string.text_icon_search, com.zt.player.R.color.color_999999, true);
        cleanView = findView(R.id.search_clean);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        cancelView = findView(R.id.search_cancel);
        cancelView.setOnClickListener(this);
        searchInput = (EditText) findView(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        noDataLayout = findView(R.id.no_data_layout);
        refreshLayout = findView(R.id.pull_to_recycler_view);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
        resultAdapter = new PoaServiceCardAdapter(this);
        resultAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(resultAdapter);
    }

    @Override
    protected void afterViewInit() {
        if (refreshLayout != null) {
            String freshText = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshLayout.setLastUpdatedLabel(freshText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                closeKeyboard();
                finishActi(this, 1);
                break;
            case R.id.search_clean:
                showKeyboard();
                resetSearch();
                break;
        }
    }

    private void resetSearch() {
        loadingView.hideLoading();
        resultAdapter.clear();
        // Clearing the text fires onTextChanged, which hides the clean button again.
        searchInput.setText("");
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it, so input of only spaces, such as "   ",
        // still hides the clean button.
        String trim = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            cleanView.setVisibility(View.GONE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Whitespace-only input shows a toast and returns false, leaving the action
            // unconsumed.
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                return false;
            }
            closeKeyboard();
            // a new search starts again from the first page
            page = 1;
            // Re-enables loading more, which the last page of an earlier search may have turned
            // off.
            refreshLayout.setHasMoreData(true);
            search(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    protected void search(String wd) {
        this.keyword = wd;
        // Passes the previous request to cancelApiRequest before replacing the reference, so only
        // the newest request is held for cancelling here and in onDestroy.
        cancelApiRequest(searchRequest);
        searchRequest = CTMediaCloudRequest.getInstance().searchPOAService(wd, page, pageSize, POAServiceItemEntity.class,
                new CmsBackgroundSubscriber<POAServiceItemEntity>(this) {
                    @Override
                    public void onSuccess(POAServiceItemEntity poaServiceItemEntity) {
                        // Runs first, so an empty page also closes both indicators and saves a new
                        // refresh time.
                        onSearchComplete();
                        if (poaServiceItemEntity != null && poaServiceItemEntity.getLists() != null && poaServiceItemEntity.getLists().size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            // showResults reads page before it is advanced below, so a first page
                            // still clears the old results.
                            showResults(poaServiceItemEntity.getLists());
                            if (poaServiceItemEntity.isNextpage()) {
                                // Example: page 1 arrives with a next page, page becomes 2 and the
                                // next pull-up asks for page 2; without one, has-more is turned
                                // off and page stays as it is.
                                page++;
                            } else {
                                refreshLayout.setHasMoreData(false);
                            }
                        } else if (page == 1) {
                            resultAdapter.clear();
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        refreshLayout.onPullDownRefreshComplete();
                        refreshLayout.onPullUpRefreshComplete();
                        // page is not advanced on failure, so the next pull-up asks for the same
                        // page again; only a first-page failure shows the retry view.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void showResults(List<POAServiceEntity> lists) {
        if (lists == null || lists.size() <= 0) {
            return;
        }
        for (POAServiceEntity item : lists) {
            // Each item is tagged with the keyword this search used.
            item.highlightWord = keyword;
        }
        // Page 1 replaces the results; later pages are appended.
        if (page == 1) {
            resultAdapter.clear();
        }
        resultAdapter.appendToList(lists);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands any search still pending to cancelApiRequest when the screen is destroyed.
        cancelApiRequest(searchRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // a refresh starts again from the first page
        page = 1;
        refreshLayout.setHasMoreData(true);
        search(keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Continues with the current page, which search advanced after the last successful page.
        search(keyword);
    }

    protected void onSearchComplete() {
        loadingView.hideLoading();
        refreshLayout.onPullDownRefreshComplete();
        refreshLayout.onPullUpRefreshComplete();
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds; afterViewInit multiplies it by 1000 before formatting.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(refreshKey, lastUpdateTime);
        refreshLayout.setLastUpdatedLabel(label);
    }

    @Override
    public void onRetryClick() {
        // The retry view appears only after a first-page failure, and failure leaves page
        // unchanged, so this repeats that same first-page search.
        search(keyword);
    }

    public void showKeyboard() {
        // The field is made focusable and focused before showSoftInput, which acts on the view
        // holding focus.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // showSoftInput only shows the keyboard, so calling it while the keyboard is shown
        // leaves it open.
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Ignores taps while the result list is missing or empty.
        if (resultAdapter == null || resultAdapter.getList() == null || resultAdapter.getList().size() <= 0) {
            return;
        }
        // The position indexes the adapter's list directly.
        PoaServiceAdapterUtils.openService(this, resultAdapter.getList().get(position));
    }


}
