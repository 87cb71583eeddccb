/*
 * Provides a search panel: a text box with clear and cancel buttons above a list of recent
 * searches followed by hot search words. On creation it reads saved history on an IO thread and
 * keeps the first two entries when they form a recent section, a category 1 header plus its
 * keyword list. It then requests hot words, appends them as a category 2 section and hands the
 * list to the adapter. A keyword submitted from the keyboard or by tapping a word joins the recent
 * section, the list is written back on a background thread, and SearchViewListener is told;
 * setListData switches the recent section's visibility.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.SearchHistoryHotAdapter;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.SearchHistoryHotItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHotView extends RelativeLayout implements View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener, SearchHistoryHotAdapter.OnCategoryActionListener,SearchHistoryHotAdapter.OnKeywordClickListener {
    protected Context context;
    protected RecyclerView historyRecycler;
    protected SearchHistoryHotAdapter historyAdapter;
    protected TextView cancelButton;
    protected TextView clearButton;
    protected TextView searchIcon;
    protected EditText searchEdit;
    protected SearchViewListener searchViewListener;
    /**
     * Shared list that holds the recent section at indices 0 and 1 when present, with the hot
     * section after it; setItems passes it to the adapter and saveHistory writes it to local
     * storage.
     */
    protected List<SearchHistoryHotItem> historyItems = new ArrayList<>();
    protected View noDataLayout;

    public SearchHistoryHotView(Context context) {
        this(context, null);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHistoryHotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * A layout returned by an override must still contain every id looked up in initView, since
     * those views are used without null checks.
     */
    protected int getLayoutId() {
        return R.layout.five_search_history_hot_layout;
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, getLayoutId(), this);
        LinearLayout llSearch = findViewById(R.id.ll_search);

        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this.context, searchIcon, R.string.text_icon_search, com.zt.player.R.color.color_999999, true);

        clearButton = (TextView) findViewById(R.id.search_clean);
        clearButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this.context, clearButton, R.string.text_icon_clear, R.color.color_19000000, true);

        cancelButton = (TextView) findViewById(R.id.search_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.search_history_hot_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(linearLayoutManager);

        noDataLayout = findViewById(R.id.no_data_layout);
        historyAdapter = new SearchHistoryHotAdapter(this.context);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setCategoryActionListener((SearchHistoryHotAdapter.OnCategoryActionListener) this);
        historyAdapter.setKeywordClickListener((SearchHistoryHotAdapter.OnKeywordClickListener) this);
        // Loading starts only after the adapter and its listeners are wired, because the load's
        // callbacks write into the adapter.
        loadHistory();
    }

    protected void loadHistory() {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<SearchHistoryHotItem>>() {
            @Override
            public void call(rx.Subscriber<? super List<SearchHistoryHotItem>> subscriber) {
                // Runs on an IO thread; the stored object is cast without checks and is null when
                // nothing was saved.
                List<SearchHistoryHotItem> historyItem = (List<SearchHistoryHotItem>) AppUtil.loadDataFromLocate(context, "SEARCH_HISTORY_HOT_FILE");
                subscriber.onNext(historyItem);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.Subscriber<List<SearchHistoryHotItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<SearchHistoryHotItem> itemList) {
                // Only a list of at least two entries whose first entry is a category 1 header is
                // restored, and only those two entries; anything else is ignored.
                if (itemList != null && itemList.size() > 1 && itemList.get(0).categoryId == 1) {
                    historyItems.add(itemList.get(0));
                    historyItems.add(itemList.get(1));
                }
                // Hot words are requested only after the recent entries have been added, so the
                // recent section always comes before the hot one.
                requestHotWords();
            }
        });
    }

    protected void requestHotWords() {
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                if (hotWordEntity != null) {
                    List<String> data = hotWordEntity.data;
                    if (data != null && data.size() > 0) {
                        // The hot section is added only when the response holds at least one word:
                        // first a category 2 header, then one entry holding the whole word list.
                        historyItems.add(new SearchHistoryHotItem(2, context.getString(R.string.hot_search)));
                        historyItems.add(new SearchHistoryHotItem(hotWordEntity.data));
                    }
                }
                // Success and failure both pass the list to the adapter, so recent history still
                // appears when the hot-word request fails.
                historyAdapter.setItems(historyItems);
            }

            @Override
            public void onFailure(String errStr) {
                historyAdapter.setItems(historyItems);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clean:
                // Clear keeps the panel open by refocusing the box and reporting onCancel(false);
                // Cancel hides the keyboard and reports onCancel(true).
                focusSearchInput();
                resetSearch(false);
                break;
            case R.id.search_cancel:
                hideKeyboard();
                resetSearch(true);
                break;
            default:
                break;
        }
    }

    protected void clearHistory() {
        // Removes the first two adapter entries, where the recent header and its keyword list are
        // placed, notifying each removal at position 0 separately; it then saves and tells the
        // listener.
        List<SearchHistoryHotItem> items = historyAdapter.getItems();
        items.remove(0);
        historyAdapter.notifyItemRemoved(0);
        items.remove(0);
        historyAdapter.notifyItemRemoved(0);
        saveHistory();
        if (null != searchViewListener) {
            searchViewListener.onClearHistory();
        }
    }

    protected void resetSearch(boolean isFinish) {
        // Clearing the text fires onTextChanged, which hides the clear button; the recent section
        // is then made visible again and the whole list refreshed.
        searchEdit.setText("");
        if (null != searchViewListener) {
            searchViewListener.onCancel(isFinish);
        }
        setListData(false);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the box itself rather than s and trims it, so text made only of spaces still hides
        // the clear button.
        String search = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: empty or blank input shows a toast and returns false,
        // while a real keyword is submitted and the event consumed; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(context, context.getResources().getString(R.string.input_search_content));
            } else {
                hideKeyboard();
                submitSearch(searchEdit.getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    public String getSearchKeyWord() {
        // Returns null when the box is missing or holds no text object.
        if (searchEdit != null && searchEdit.getText() != null) {
            return searchEdit.getText().toString().trim();
        }
        return null;
    }

    protected void submitSearch(String keyWord) {
        // The keyword is saved before the listener is called, so a listener that reads the history
        // already sees the new word.
        saveKeyword(keyWord);
        if (null != searchViewListener) {
            searchViewListener.onSearch(keyWord);
        }
        hideKeyboard();
    }

    protected void saveKeyword(String keyWord) {
        // When there is no recent section yet, a category 1 header with action 5 and an empty
        // keyword list are inserted at 0 and 1, pushing any hot section down.
        if (historyItems.size() == 0 || historyItems.get(0).categoryId != 1) {
            historyItems.add(0, new SearchHistoryHotItem(1, getResources().getString(R.string.recent_search), 5, null));
            historyItems.add(1, new SearchHistoryHotItem(new ArrayList<String>()));
        }
        List<String> contents = historyItems.get(1).contents;
        // Duplicates are skipped and new words go to the end: contents ["a"] become ["a","b"]
        // after "b" and stay that way after "a" again.
        if (!contents.contains(keyWord)) {
            contents.add(keyWord);
        }
        historyAdapter.setItems(historyItems);
        saveHistory();
    }

    protected void saveHistory() {
        // Marks the recent entries visible and hides the no-data layout before writing.
        setListData(false);
        // Each save starts its own thread, which writes a snapshot of historyItems once and then quits.
        final List<SearchHistoryHotItem> snapshot = new ArrayList<>(historyItems);
        if (snapshot.size() > 1 && snapshot.get(0).categoryId == 1) {
            SearchHistoryHotItem keywords = new SearchHistoryHotItem(new ArrayList<String>(snapshot.get(1).contents));
            keywords.isVisible = snapshot.get(1).isVisible;
            snapshot.set(1, keywords);
        }
        // Each call creates a new HandlerThread; its one message writes the file and then quits
        // the looper.
        final HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "SEARCH_HISTORY_HOT_FILE", snapshot);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * 隐藏系统键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onCategoryAction(SearchHistoryHotItem item) {
        // Only action 5, which saveKeyword gives to the recent header, opens the confirmation.
        if (item.actionId == 5) {
            showClearConfirmDialog();
        }
    }

    protected void showClearConfirmDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.history_clear_confirm_dialog, null);
        view.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP), Color.WHITE));
        dialog.setContentView(view);
        // The dialog can't be cancelled from outside, so it closes only through its two buttons;
        // confirming dismisses it before clearing history.
        dialog.setCancelable(false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                clearHistory();
            }
        });
        Window dialogWindow = dialog.getWindow();
        // The transparent window background lets the corners of the rounded white drawable show;
        // the width is fixed at DIMEN_270DP.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public void showSearchView() {
        historyRecycler.setVisibility(View.VISIBLE);
        searchEdit.setEnabled(true);
        clearButton.setEnabled(true);
    }

    public void enableSearch() {
        // Re-enables input without changing list visibility, unlike showSearchView.
        searchEdit.setEnabled(true);
        clearButton.setEnabled(true);
    }

    public void hideSearchView() {
        historyRecycler.setVisibility(View.GONE);
        searchEdit.setEnabled(false);
        clearButton.setEnabled(false);
    }

    @Override
    public void onKeywordClick(String word) {
        // Putting the word into the box first keeps the visible text matching the search; a word
        // already in history is not added twice.
        SearchHistoryHotView.this.searchEdit.setText(word);
        submitSearch(word);
    }

    /**
     * onSearch fires after the keyword is saved, onCancel receives true for Cancel and false for
     * Clear, and onClearHistory fires after the cleared list is saved.
     */
    public interface SearchViewListener {
        void onSearch(String keyword);

        void onCancel(boolean isFinish);

        void onClearHistory();
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    public void showHotOnly() {
        // Shows the no-data layout and hides the recent entries, leaving the hot words visible.
        setListData(true);
        historyAdapter.notifyDataSetChanged();
    }

    public void setListData(boolean isHideRecentData) {
        noDataLayout.setVisibility(isHideRecentData ? VISIBLE : GONE);
        List<SearchHistoryHotItem> items = historyAdapter.getItems();
        // Sets the flag on every entry before the first category 2 header: with [recent header,
        // recent words, hot header, hot words] and true, the first two are hidden and the hot ones
        // are untouched. If there is no hot header, every entry is flagged. Only the flags change,
        // so callers must notify the adapter.
        for (int i = 0; items != null && i < items.size(); i++) {
            SearchHistoryHotItem item = items.get(i);
            if (item.categoryId == 2) {
                break;
            } else {
                item.isVisible = !isHideRecentData;
            }
        }
    }

    public void focusSearchInput() {
        // Focus in touch mode must be allowed before requestFocus can take effect; the keyboard is
        // then asked to show for the box.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, 2);
    }
}
