/*
 * Searches consult questions by keyword. initData turns the passed areas into a list of names, and
 * initView wires the input, the clean and cancel buttons, the area list, a loading view with
 * retry, and a result list that loads more only by scrolling. search() is the single entry for a
 * new keyword: it cancels the old request, resets paging and the rows, and asks for page 1.
 * requestPage fills or appends rows and advances nextPage, and onPullUpToRefresh asks for that
 * page. Clean returns to the area list with no keyword.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.consult.adapter.ConsultNewsItemHelper;
import consult.adapter.ConsultNewsAdapter;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政搜索: searches consult questions by keyword, 15 to a page. Before a search the consult
 * areas ("areaList", may hold no areas yet) are offered as ready-made keywords.
 */
public class SearchConsultActivity extends BaseFragmentActivity implements TextWatcher, TextView.OnEditorActionListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener {
    /**
     * Every request, first page or later, asks for this many rows.
     */
    private static final int PAGE_SIZE = 15;

    private EditText searchInput;
    private TextView cleanView;
    private ListView areaListView;
    private PullToRefreshRecyclerView refreshView;
    private ConsultNewsAdapter adapter;
    private LoadingView loadingView;
    /**
     * Backing list of the area ArrayAdapter; filled only in initData and not changed afterwards.
     */
    private List<String> areaNames;
    /**
     * Last keyword searched: trimmed when typed, as-is when picked from an area; set to null by
     * clean, and retry and paging both read it.
     */
    private String keyword;
    /**
     * The next page to request; a new keyword starts again from 1.
     */
    private int nextPage = 1;
    /**
     * Latest search request; it is cancelled before each new search, on clean and on destroy.
     */
    private OpenCmsClient searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.search_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        areaNames = new ArrayList<>();
        ConsultAreaListEntity areaList = (ConsultAreaListEntity) getIntent().getSerializableExtra("areaList");
        if (areaList != null && areaList.getAreas() != null) {
            for (ConsultAreaItemEntity area : areaList.getAreas()) {
                // Null areas and empty names are skipped, e.g. areas [null, "", "Harbour"] give
                // the single keyword "Harbour".
                if (area != null && !TextUtils.isEmpty(area.getName())) {
                    areaNames.add(area.getName());
                }
            }
        }
    }

    @Override
    protected void initView() {
        BgTool.setTextColorAndIcon(this, (TextView) findView(R.id.tv_search_icon), R.string.text_icon_search,
                com.zt.player.R.color.color_999999, true);
        cleanView = (TextView) findView(R.id.search_clean);
        BgTool.setTextColorAndIcon(this, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        cleanView.setOnClickListener(this);
        // Hidden at first; onTextChanged shows it once the input holds non-blank text.
        cleanView.setVisibility(View.GONE);
        findView(R.id.search_cancel).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        areaListView = (ListView) findView(R.id.search_area_list);
        areaListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, areaNames));
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String area = areaNames.get(position);
                // setText fires onTextChanged, which shows the clean button; the selection puts
                // the cursor after the name.
                searchInput.setText(area);
                searchInput.setSelection(area.length());
                search(area);
            }
        });

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // With no keyword yet, retry does nothing.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });

        refreshView = (PullToRefreshRecyclerView) findView(R.id.search_result_list);
        // No pull-down; reaching the list's end triggers onPullUpToRefresh to load the next page.
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new ConsultNewsAdapter(this);
        adapter.setItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        showDefault();
        searchInput.requestFocus();
    }

    private void showDefault() {
        loadingView.hideLoading();
        refreshView.setVisibility(View.GONE);
        // The ready-made keywords appear only when at least one area name exists.
        areaListView.setVisibility(areaNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void search(String keyword) {
        closeKeyboard();
        // The previous request is cancelled before the keyword and rows are reset for the new
        // search.
        cancelApiRequest(searchRequest);
        this.keyword = keyword;
        // While nextPage is 1, onPullUpToRefresh sends nothing, so no later page is requested
        // before page 1 has answered with nextpage true.
        nextPage = 1;
        adapter.clear();
        areaListView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // Re-enables loading more, since the previous keyword may have ended its paging.
        refreshView.setHasMoreData(true);
        loadingView.showLoading();
        requestPage(1);
    }

    /**
     * page is captured by the callbacks, so each answer knows whether it is the first page or a
     * later one.
     */
    private void requestPage(final int page) {
        searchRequest = CTMediaCloudRequest.getInstance().requestConsultSearchList(PAGE_SIZE, page, keyword,
                ConsultListDataEntity.class, new CmsSubscriber<ConsultListDataEntity>(this) {
                    @Override
                    public void onSuccess(ConsultListDataEntity entity) {
                        // Ends the footer's loading state on every successful answer, empty or
                        // not.
                        refreshView.onPullUpRefreshComplete();
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            // An empty first page means no match; an empty later page ends paging.
                            if (page == 1) {
                                loadingView.showNoData();
                            }
                            refreshView.setHasMoreData(false);
                            return;
                        }
                        loadingView.hideLoading();
                        if (page == 1) {
                            // Page 1 replaces the rows; any later page appends, e.g. page 2's 15
                            // rows follow page 1's 15.
                            adapter.setItems(entity.getData());
                        } else {
                            adapter.appendItems(entity.getData());
                        }
                        if (entity.isNextpage()) {
                            // E.g. page 2 answering with nextpage true sets nextPage to 3; with
                            // false nextPage stays at 2 and the list shows no more data.
                            nextPage = page + 1;
                        } else {
                            refreshView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        refreshView.onPullUpRefreshComplete();
                        // A later page's failure keeps the rows already shown.
                        if (page == 1) {
                            // Retry from the failure view reruns search(keyword), which starts
                            // again at page 1.
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(SearchConsultActivity.this, errStr);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clean:
                // Clean cancels the request and drops the keyword, so retry and paging do nothing
                // until a new search; setText("") then hides the clean button through
                // onTextChanged.
                cancelApiRequest(searchRequest);
                keyword = null;
                searchInput.setText("");
                adapter.clear();
                showDefault();
                break;
            case R.id.search_cancel:
                // The keyboard is closed before the screen finishes.
                closeKeyboard();
                finishActi(this, 1);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimmed before use, e.g. "  road  " searches "road".
            String text = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(this, getString(R.string.input_search_content));
                // Returning false leaves the action unhandled after the toast, and no search
                // starts.
                return false;
            }
            search(text);
            // true consumes the search action once the search has started.
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty, so the clean button stays hidden.
        cleanView.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // E.g. right after search() nextPage is 1, so a pull-up here is only completed; a request
        // goes out once page 1 has set nextPage to 2.
        if (TextUtils.isEmpty(keyword) || nextPage <= 1) {
            this.refreshView.onPullUpRefreshComplete();
            return;
        }
        requestPage(nextPage);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The tapped row's question and its view go to the shared helper that opens question
        // details.
        ConsultNewsItemHelper.openDetail(this, adapter.getItem(position), contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last search so its callback does not reach views of a destroyed screen.
        cancelApiRequest(searchRequest);
    }
}
