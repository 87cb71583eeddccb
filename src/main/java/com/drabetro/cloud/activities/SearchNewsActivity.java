/*
 * Lets the user search news by typing a keyword or tapping a hot word, then shows the paged
 * results in a pull-to-refresh list and opens a tapped item's detail page. Every search path
 * (search key, search icon, hot word, retry) ends in loadSearchResults, which asks
 * CTMediaCloudRequest for one page. Its success callback updates currentPage, totalPages and the
 * adapter. Scroll loading then asks for currentPage + 1 until totalPages is reached. keyword,
 * currentPage and totalPages are shared across these calls, and LoadingView's loading state is the
 * guard that keeps a second request from starting.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;
import app.upload.StatsCollector;

import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>, TextWatcher,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    /**
     * Hidden until the first search. Until then the hot words view takes its place.
     */
    protected PullToRefreshListView listView;
    protected NewsAdapter adapter;
    protected EditText searchInput;
    protected ImageView cleanButton;
    protected TextView searchIcon;
    private HotWordsView hotWordsView;
    /**
     * Set only from a first-page response, as the ceiling of total / pageSize. It is 0 when the
     * search matched nothing.
     */
    protected int totalPages;
    /**
     * The last page that loaded successfully. It changes only in onSuccess, so a failed next-page
     * request leaves it unchanged.
     */
    protected int currentPage = 1;
    protected int pageSize = 15;
    /**
     * The term sent with every page request, including later pages. Editing the input without
     * searching again does not change the next-page query.
     */
    protected String keyword;
    /**
     * Shared with the adapter through createAdapter. buildEntity reads the items back through
     * adapter.getList().
     */
    protected List<NewItem> newsList = new ArrayList<>();
    private LoadingView loadingView;

    @Override
    public void onClick(View v) {
        // The search icon reuses the editor-action path, so the empty-input check applies to it
        // too.
        switch (v.getId()) {
            case R.id.title_left:
                closeKeyboard();
                finishActi(this, 1);
                break;
            case R.id.tv_search_icon:
                onEditorAction(searchInput, EditorInfo.IME_ACTION_SEARCH, null);
                break;
            case R.id.searchnews_clean:
                // Clearing the text fires onTextChanged, which hides the clean button again.
                searchInput.setText("");
                hotWordsView.setHotWordsViewVisible(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_search_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.search_news);
        findView(R.id.title_left).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.searchnews_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchIcon = (TextView) findView(R.id.tv_search_icon);
        BgTool.setTextBgIcon(this, searchIcon, R.string.txicon_search, com.zt.player.R.color.color_999999);
        searchIcon.setOnClickListener(this);
        cleanButton = (ImageView) findView(R.id.searchnews_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        listView.setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry always restarts at page 1 as a first load, even after a later page failed, so the
        // list is replaced and totalPages is recomputed.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadSearchResults(true, 1);
            }
        });
        hotWordsView = (HotWordsView) findView(R.id.hot_words_view);
        hotWordsView.setOnSearchItemClickListener(new HotWordsView.OnSearchItemClickListener() {
            @Override
            public void onKeywordSelected(String words) {
                // The keyword is set directly rather than read back from the input. setText then
                // fires onTextChanged, which shows the clean button.
                keyword = words;
                searchInput.setText(keyword);
                loadSearchResults(true, 1);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Pull-down and pull-up gestures are off and only scroll loading stays on. The next page
        // is requested from onPullUpToRefresh below.
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, listView.getRefreshableView()));
        adapter = createAdapter();
        // An empty drawable as the selector, so no highlight is drawn on tapped rows.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Overridable. It hands newsList to the adapter and needs listView to be found already,
     * because it calls getRefreshableView().
     */
    protected NewsAdapter createAdapter() {
        return new NewsAdapter(this, newsList, listView.getRefreshableView());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Example: total 40 with pageSize 15 gives totalPages 3. Pages 2 and 3 are requested, and
        // after page 3 the else branch ends loading and shows the end-of-data toast. With
        // totalPages 0 it always ends here.
        if (currentPage < totalPages) {
            loadSearchResults(false, currentPage + 1);
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the input itself rather than s. Whitespace-only text counts as empty.
        if (searchInput.getText().toString().trim().equals("")) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network, nothing is opened and only a toast is shown. Otherwise the item is
        // marked read and the whole list plus the tapped position are cached in NewsCache before
        // the detail page starts.
        if (AppUtil.isNetworkAvailable(this)) {
            NewItem item = (NewItem) parent.getAdapter().getItem(position);
            ReadedNewsHelper.markItemRead(this, view, item);
            //新闻缓存
            NewsCache.getInstance().setNewsItemEntity(buildEntity(position));
            //跳转
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
        } else {
            showToast(R.string.nonet);
        }
    }

    /**
     * Wraps the adapter's current list with the tapped position for NewsCache.
     */
    protected NewsItemEntity buildEntity(int selectedPosition) {
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        final List<NewItem> flist = adapter.getList();
        newsItemEntity.setPosition(selectedPosition);
        newsItemEntity.setLists(flist);
        return newsItemEntity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Empty input returns false after a toast. Otherwise
        // the trimmed text becomes keyword, the keyboard closes and page 1 loads as a first load.
        // Also reached from the search icon with a null event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchInput.getText().toString().trim().equals("")) {
                showToast(R.string.input_search_content);
                return false;
            }
            keyword = searchInput.getText().toString().trim();
            closeKeyboard();
            loadSearchResults(true, 1);
            return true;
        }
        return false;
    }

    /**
     * 加载搜索结果
     */
    private void loadSearchResults(final boolean isFirst, final int page) {
        // The views switch before the busy check, so even a call that is rejected switches from
        // hot words to the list.
        hotWordsView.setHotWordsViewVisible(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Only one request at a time: while LoadingView is in its loading state, further calls
        // return here.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        // Input and the clean button stay disabled until restoreInputState runs in either
        // callback.
        searchInput.setEnabled(false);
        cleanButton.setEnabled(false);
        CTMediaCloudRequest.getInstance().
                searchNewsListData(page, pageSize, keyword, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItemEntity) {
                        // Logged on every successful page, later pages included.
                        StatsCollector.getInstance().logAction(SearchNewsActivity.this.activity, "search", keyword, "12163", "", "", 0, null);
                        restoreInputState();
                        currentPage = page;
                        if (isFirst) {
                            // Ceiling division, for example total 31: 31 % 15 = 1, so 31 / 15 + 1
                            // = 3 pages. For total 30 it gives exactly 2.
                            totalPages = newsItemEntity.getTotal() % pageSize == 0 ? newsItemEntity.getTotal() / pageSize : newsItemEntity.getTotal() / pageSize + 1;
                            // Re-enables loading more after an earlier search reached its end.
                            listView.setHasMoreData(true);
                            if (newsItemEntity.getLists() != null && newsItemEntity.getLists().size() > 0) {
                                // Clearing first makes a new search replace the previous results.
                                // An empty or null first page hides the list and shows the no-data
                                // state instead.
                                adapter.clearData();
                                List<NewItem> newItems = newsItemEntity.getLists();
                                adapter.appendData(newItems);
                                listView.setVisibility(View.VISIBLE);
                                loadingView.hideLoading();
                            } else {
                                listView.setVisibility(View.GONE);
                                loadingView.showNoData();
                            }
                        } else {
                            loadingView.hideLoading();
                            // A null list appends nothing. An empty page does not stop paging;
                            // only totalPages does that.
                            if (newsItemEntity.getLists() != null) {
                                List<NewItem> newItems = newsItemEntity.getLists();
                                adapter.appendData(newItems);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        restoreInputState();
                        // The fail view's retry listener reloads page 1.
                        loadingView.showLoadFail();
                        SearchNewsActivity.this.showToast(msg);
                    }
                });
    }

    /**
     * Called first in both callbacks. It re-enables input and ends both refresh indicators so the
     * list can trigger another load.
     */
    private void restoreInputState() {
        searchInput.setEnabled(true);
        cleanButton.setEnabled(true);
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }
}
