/*
 * Runs the consult search page: a keyword box, a search history and two account modules shown by
 * default, and a three-tab ViewPager of result fragments. afterViewInit loads the saved history on
 * an io thread; when it arrives, loadRecommendations fetches the often-used and recommended
 * accounts for the member. A search from the keyboard action or a history item goes to doSearch,
 * which sends one request and, on success, adds the keyword to the history view and hands the same
 * result to the recommend, question and information fragments. Each change of state shows exactly
 * one of the default, result and no-data views.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.article.web.StatusBarUtils2;
import app.poa.consult.InformationSearchFragment;
import app.poa.consult.PoliticsSearchFragment;
import app.poa.consult.SearchResultFragment;
import consult.adapter.ConsultPagerAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultSearchEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.politicalofficialaccount.view.POAAccountListModuleView;
import com.drabetro.cloud.politicalofficialaccount.view.POASearchHistoryView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 政务咨询-搜索页：包含三个搜索结果Fragment
 */
public class POAConsultSearchActivity extends BaseFragmentActivity implements TextWatcher, TextView.OnEditorActionListener, POASearchHistoryView.SearchViewListener
        , ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    protected TextView searchIconView;
    protected TextView cancelView;
    protected TextView cleanView;
    protected EditText searchInput;
    protected POASearchHistoryView historyView;
    /**
     * The list loaded from storage, used only to decide what the modules are told in
     * loadRecommendations; keywords added by a search go to historyView, not here.
     */
    protected List<String> historyList;
    protected POAAccountListModuleView oftenModule;
    protected POAAccountListModuleView recommendModule;
    protected LoadingView loadingView;
    protected View resultView;
    protected View defaultView;
    protected View noDataView;
    protected ViewPager viewPager;
    protected ConsultIndicatorView indicatorView;
    /**
     * Filled in recommend, question, information order, matching the tab names and the page
     * indexes 0, 1 and 2 used in onPageSelected.
     */
    protected List<BaseFragment> fragments;
    /**
     * The last search that got past the busy check; retry uses it to choose between searching
     * again and reloading recommendations.
     */
    protected String keyword;
    protected PoliticsSearchFragment questionFragment;
    protected SearchResultFragment recommendFragment;
    protected InformationSearchFragment informationFragment;

    /**
     * Sent with both the recommendation request and the search request.
     */
    protected String memberId;

    /**
     * Kept so clearSearch can cancel a search that is still running.
     */
    private OpenCmsClient searchRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_search_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
        fragments = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        searchIconView = findView(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIconView, R.string.text_icon_search, com.zt.player.R.color.color_999999, true);
        cleanView = findView(R.id.search_clean);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);
        cancelView = findView(R.id.search_cancel);
        cancelView.setOnClickListener(this);
        searchInput = findView(R.id.et_search);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        historyView = findView(R.id.search_history);
        historyView.setSearchViewListener(this);
        oftenModule = findView(R.id.poa_history);
        recommendModule = findView(R.id.poa_recommend);
        recommendModule.setMaxSize(5);

        defaultView = findView(R.id.search_default_view);
        resultView = findView(R.id.search_result);
        noDataView = findView(R.id.no_data_layout);

        viewPager = (ViewPager) findView(R.id.viewPager);
        indicatorView = (ConsultIndicatorView) findView(R.id.indicator_search);
        // Tab names are in the same order as the fragments added below, so tab index and page
        // index match.
        indicatorView.setTabNamesById(R.string.recommed, R.string.politics_question, R.string.information);
        indicatorView.setOnChangeTabListener(this);

        ConsultPagerAdapter myAdapter = new ConsultPagerAdapter(getSupportFragmentManager());

        recommendFragment = new SearchResultFragment();
        fragments.add(recommendFragment);

        questionFragment = new PoliticsSearchFragment();
        fragments.add(questionFragment);

        informationFragment = new InformationSearchFragment();
        fragments.add(informationFragment);

        myAdapter.setFragments(fragments);
        viewPager.setAdapter(myAdapter);
        // Page changes move the indicator and make the question and information fragments load
        // their data when first shown.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The history loads first, and its callback starts loadRecommendations, so historyList is
        // set before the modules read it.
        loadSearchHistory();
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // With no accepted search yet, retry reloads recommendations; otherwise it repeats
                // the last keyword.
                if(TextUtils.isEmpty(keyword)){
                    loadRecommendations();
                }else{
                    doSearch(keyword);
                }
            }
        });
        showKeyboard();

        // Along with showKeyboard, asks the window to keep the soft keyboard visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    protected void loadSearchHistory() {
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // Read from local storage on an io thread; the source only emits onNext and never
                // calls onCompleted.
                List<String> history = (List<String>) AppUtil.loadDataFromLocate(activity, "CONSULT_SEARCH_HISTORY_FILE");
                subscriber.onNext(history);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored here, so a failed read leaves both the history and the
                    // recommendations unloaded, since loadRecommendations is only reached through
                    // onNext.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> poaSearchHistoryEntity) {
                        historyList = poaSearchHistoryEntity;
                        historyView.setHistoryList(poaSearchHistoryEntity);
                        loadRecommendations();
                    }
                });
    }

    protected void loadRecommendations() {
        // Switches back to the default view before the request, hiding any earlier results or
        // no-data screen.
        resultView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
        CTMediaCloudRequest.getInstance().requestPOAConsultSearchRecommend(memberId, POAConsultSearchEntity.class, new CmsBackgroundSubscriber<POAConsultSearchEntity>(this) {
            @Override
            public void onSuccess(POAConsultSearchEntity entity) {
                // A null entity leaves both modules as they were.
                loadingView.hideLoading();
                if (entity == null) {
                    return;
                }
                // The third argument is true for the often module when history exists, and for the
                // recommend module when history exists or the often list is not empty; with no
                // history and two often accounts they get false and true.
                oftenModule.setModuleData(getString(R.string.common_poa), entity.getOftens(), !isHistoryEmpty(historyList));
                recommendModule.setModuleData(getString(R.string.recommend_poa), entity.getRecommends(), !isHistoryEmpty(historyList) || !isAccountListEmpty(entity.getOftens()));
            }

            // A failure is ignored and the modules keep their previous content.
            @Override
            public void onFailure(String errStr) {

            }
        });
    }

    protected void doSearch(String keyword) {
        // The keyboard closes and the pager returns to the first tab even when the busy check then
        // drops this search.
        closeKeyboard();
        viewPager.setCurrentItem(0);
        // Only one search runs at a time; a new one is ignored while the loading view is in its
        // loading state.
        if (loadingView.isLoadingState()) {
            return;
        }
        // Stored after the busy check, so a search dropped above keeps the keyword that
        // retry and the running request's callback use.
        this.keyword = keyword;
        loadingView.showLoading();
        searchRequest = CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultRecommend(memberId, this.keyword, POASearchResultListEntity.class, new CmsBackgroundSubscriber<POASearchResultListEntity>(this) {

            @Override
            public void onSuccess(POASearchResultListEntity result) {
                loadingView.hideLoading();
                // The keyword is added to history on every success, including one with no results.
                historyView.addKeyword(POAConsultSearchActivity.this.keyword);
                // The no-data view is shown only when the result is null or all three sections are
                // null or empty; gov empty, politics with three rows and information null still
                // shows results.
                if (result == null || (result.getGov() == null || result.getGov().getData() == null || result.getGov().getData().size() <= 0)
                        && (result.getPolitics() == null || result.getPolitics().getData() == null || result.getPolitics().getData().size() <= 0)
                        && (result.getInformation() == null || result.getInformation().getData() == null || result.getInformation().getData().size() <= 0)) {
                    defaultView.setVisibility(View.GONE);
                    resultView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                defaultView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                // Bundle keys "keyWord" and "entity" carry the keyword and the whole result to the
                // fragments.
                Bundle bundle = new Bundle();
                bundle.putString("keyWord", POAConsultSearchActivity.this.keyword);
                bundle.putSerializable("entity", result);

                // A fragment already attached gets the results directly. Otherwise they go into
                // its arguments for when it is created. Attached question and information
                // fragments drop the previous search's rows, and their arguments, which they
                // were created with, take the new keyword for when their tab is shown.
                if (recommendFragment.isAdded()) {
                    recommendFragment.clearResults();
                    recommendFragment.showSearchResults(result, POAConsultSearchActivity.this.keyword);
                } else {
                    recommendFragment.setArguments(bundle);
                }
                if (!questionFragment.isAdded()) {
                    questionFragment.setArguments(bundle);
                } else {
                    questionFragment.clearItems();
                    questionFragment.getArguments().putAll(bundle);
                }
                if (!informationFragment.isAdded()) {
                    informationFragment.setArguments(bundle);
                } else {
                    informationFragment.clearItems();
                    informationFragment.getArguments().putAll(bundle);
                }
                oftenModule.setLineVisible(true);
                recommendModule.setLineVisible(true);
            }

            @Override
            public void onFailure(String errStr) {
                // The keyword stays set, so retry runs this search again.
                loadingView.showLoadFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clean:
                showKeyboard();
                // The keyboard is shown before the reset so typing can begin at once.
                clearSearch();
                break;
            case R.id.search_cancel:
                closeKeyboard();
                finishActi(this, 0);
                break;
        }
    }

    protected void clearSearch() {
        // Hiding the loading view ends its loading state, so the busy check in doSearch no longer
        // blocks the next search.
        loadingView.hideLoading();
        cancelApiRequest(searchRequest);
        searchInput.setText("");
        noDataView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);

        // All three fragments drop their rows, so old results do not show when the result view
        // reappears.
        questionFragment.clearItems();
        informationFragment.clearItems();
        recommendFragment.clearResults();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The clean button shows only for text that is non-empty after trimming, so input of only
        // spaces keeps it hidden.
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            cleanView.setVisibility(View.GONE);
        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the search action is handled; empty trimmed input shows a toast and returns false,
        // otherwise the trimmed text is searched and true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                return false;
            } else {
                closeKeyboard();
                doSearch(searchInput.getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    public void showKeyboard() {
        // Focus is made possible and requested first, since the input manager shows the keyboard
        // for the focused view.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only shows the keyboard, so calling it while the keyboard is shown
        // leaves it open.
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onContentClick(int position, View view) {
        // The position indexes the history view's own list; setText also runs onTextChanged, which
        // shows the clean button.
        String keyword = historyView.getList().get(position);
        searchInput.setText(keyword);
        // Puts the cursor at the end of the filled-in keyword.
        searchInput.setSelection(keyword.length());
        doSearch(keyword);
    }

    @Override
    public void onTabSelected(int index) {
        // The page change then calls onPageSelected, which moves the indicator, so tab taps and
        // swipes follow the same path.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Tabs 1 and 2 load their data only when selected; tab 0 gets its results directly from
        // doSearch.
        indicatorView.selectTab(position);
        if (position == 1) {
            questionFragment.loadIfEmpty();
        } else if (position == 2) {
            informationFragment.reloadIfEmpty();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Treats null and empty the same, so a missing history file counts as no history.
     */
    protected boolean isHistoryEmpty(List<String> historyList) {
        return historyList == null || historyList.size() <= 0;
    }

    protected boolean isAccountListEmpty(List<POAAccountEntity> list) {
        return list == null || list.size() <= 0;
    }
}
