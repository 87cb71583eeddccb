package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.poa.adapter.PoaAccountAdapter2;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style search bar over an account list. Tapping the bar starts a search: the list shown at
 * that moment is kept (getPreList) and the host loads results for the keyword into the same
 * list. Cancel puts the kept list back into the adapter and ends the search.
 */
public class IOSSearchView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Called as the search starts, for each keyword submitted, and after cancel has restored the
     * list.
     */
    public interface SearchViewListener {
        void onSearchBegin();

        void onSearch(String keyword);

        void onSearchCancel();
    }

    private View hintLayout;
    private View inputLayout;
    private EditText searchInput;
    private ListView listView;
    private BaseListAdapter<POADetailEntity> adapter;
    private PoaAccountAdapter2 poaAdapter;
    private SearchViewListener listener;
    private final List<POADetailEntity> preList = new ArrayList<>();
    private boolean searching;

    public IOSSearchView(Context context) {
        this(context, null);
    }

    public IOSSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.ios_search_view, this);
        hintLayout = findViewById(R.id.search_hint_layout);
        hintLayout.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, (TextView) findViewById(R.id.search_hint_icon),
                R.string.text_icon_search, com.zt.player.R.color.color_999999, true);
        inputLayout = findViewById(R.id.search_input_layout);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(this);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        inputLayout.setVisibility(GONE);
    }

    /**
     * For a subscription list; the adapter's items are the list kept and restored.
     */
    public void bindListView(ListView listView, BaseListAdapter<POADetailEntity> adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    /**
     * For the account list of the "more" screen, whose adapter shows descriptions while searching;
     * cancel switches it back.
     */
    public void bindListAndAdapter(ListView listView, PoaAccountAdapter2 adapter) {
        bindListView(listView, adapter);
        this.poaAdapter = adapter;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * The list as it was when the current search began; empty when no search has begun.
     */
    public List<POADetailEntity> getPreList() {
        return preList;
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_hint_layout) {
            beginSearch();
        } else if (id == R.id.search_cancel) {
            cancelSearch();
        }
    }

    private void beginSearch() {
        if (searching) {
            return;
        }
        searching = true;
        preList.clear();
        if (adapter != null && adapter.getItems() != null) {
            preList.addAll(adapter.getItems());
        }
        hintLayout.setVisibility(GONE);
        inputLayout.setVisibility(VISIBLE);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) {
            listener.onSearchBegin();
        }
    }

    private void cancelSearch() {
        if (!searching) {
            return;
        }
        searching = false;
        searchInput.setText("");
        hideKeyboard();
        inputLayout.setVisibility(GONE);
        hintLayout.setVisibility(VISIBLE);
        // The adapter list is the host's own list, so it is refilled in place.
        if (adapter != null && adapter.getItems() != null) {
            adapter.getItems().clear();
            adapter.getItems().addAll(preList);
            if (poaAdapter != null) {
                poaAdapter.setSearching(false);
            }
            adapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.setSelection(0);
        }
        if (listener != null) {
            listener.onSearchCancel();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(getContext(), getContext().getString(R.string.input_search_content));
                return false;
            }
            hideKeyboard();
            if (listener != null) {
                listener.onSearch(keyword);
            }
            return true;
        }
        return false;
    }
}
