/*
 * Shows the saved search keywords in a vertical list and keeps them stored on disk. The adapter's
 * list is the single shared store: addKeyword, clearHistory and onDeleteClick change it in place
 * and then pass it to saveHistory, which writes it on a new background thread. setHistoryList
 * loads a list and shows or hides the whole view. Taps on an entry go to the SearchViewListener,
 * and the delete icon clears everything.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poa.adapter.PoaDeletableAdapter;
import app.poa.adapter2.PoaSearchHistoryItems;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class POASearchHistoryView extends RelativeLayout implements View.OnClickListener, ListLayout.ItemClickListener, PoaSearchHistoryItems.OnDeleteClickListener {
    protected RecyclerView recyclerView;
    protected TextView deleteView;
    protected PoaDeletableAdapter adapter;


    public POASearchHistoryView(Context context) {
        this(context, null);
    }

    public POASearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POASearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // Set before inflation and kept for saveHistory's background write.
        this.context = context;
        inflate(context, R.layout.poa_search_history_view, this);
        deleteView = (TextView) findViewById(R.id.delete);
        deleteView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, deleteView, R.string.text_icon_five_delete,
                R.color.color_444444, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list moves with its parent instead of scrolling on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new PoaDeletableAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected Context context;

    public void setHistoryList(List<String> list) {
        // A null or empty list hides the view and leaves the adapter's old contents as they were.
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            adapter.setList(list);
        } else {
            setVisibility(GONE);
        }
    }

    public void addKeyword(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        setVisibility(VISIBLE);
        List<String> list = adapter.getList();
        // A repeated keyword moves to the front instead of being listed twice. Example: history
        // [cat, dog] with keyword dog becomes [dog, cat].
        if (list.contains(keyWord)) {
            list.remove(keyWord);
        }
        list.add(0, keyWord);
        adapter.setList(list);
        saveHistory(list);

    }

    protected void clearHistory() {
        List<String> list = adapter.getList();
        list.clear();
        adapter.setList(list);
        // Passes null to the store rather than the emptied list.
        saveHistory(null);
        setVisibility(GONE);
    }

    /**
     * Each call starts a new background thread that makes one write and then quits. A copy of the
     * list is taken at call time, so later changes are not written by this call.
     */
    protected void saveHistory(List<String> list) {
        // The copy is made on the calling thread, so changes to the adapter's list during the
        // write cannot affect what gets saved.
        final List<String> copy = list == null ? null : new ArrayList<String>(list);
        final HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(context, "CONSULT_SEARCH_HISTORY_FILE", copy);
                // Quitting ends the thread's looper once the single message is handled, so each
                // call's thread stops after its one write.
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    public List<String> getList() {
        // Returns null only when the adapter has not been created by initView.
        if (adapter == null) {
            return null;
        }
        return adapter.getList();
    }

    public void setMaxSize(int maxSize) {
        adapter.setMaxSize(maxSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                clearHistory();
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // With no listener set, taps on an entry are ignored.
        if (searchViewListener != null) {
            searchViewListener.onContentClick(position, view);
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Removes the entry from the adapter's list in place by position and saves the result, so
        // position must be a valid index in that list.
        adapter.getList().remove(position);
        saveHistory(adapter.getList());
    }

    public interface SearchViewListener{
        void onContentClick(int position, View view);
    }


    protected SearchViewListener searchViewListener;

    public void setSearchViewListener(SearchViewListener POASearchViewListener) {
        this.searchViewListener = POASearchViewListener;
    }


}
