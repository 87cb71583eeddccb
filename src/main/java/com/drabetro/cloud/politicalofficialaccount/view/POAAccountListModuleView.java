/*
 * Shows an optional title, an optional divider and a vertical list of account entries held by a
 * PoaAccountAdapter. initView wires the adapter into the RecyclerView and registers this view for
 * item taps. setModuleData shows or hides the whole module and hands the list to the adapter. A
 * tap looks up the entry at that position in the adapter's list and passes it to
 * AccountListAdapter.openAccount.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poa.adapter.PoaAccountAdapter;
import app.poa.adapter2.AccountListAdapter;

import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

import java.util.List;

public class POAAccountListModuleView extends LinearLayout implements ListLayout.ItemClickListener {
    protected View lineView;
    protected TextView moduleNameView;
    protected RecyclerView recyclerView;
    protected PoaAccountAdapter adapter;

    public POAAccountListModuleView(Context context) {
        this(context, null);
    }

    public POAAccountListModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAAccountListModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.poa_account_list_module_view, this);
        lineView = findViewById(R.id.line);
        moduleNameView = (TextView) findViewById(R.id.module_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the RecyclerView size itself from its rows when its height wraps
        // content.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PoaAccountAdapter(context);
        // This view receives item taps and resolves them in onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Null or empty data hides the whole module and leaves the adapter's old list in place;
     * later non-empty data shows it again.
     */
    public void setModuleData(String moduleName, List<POAAccountEntity> data, boolean showLine) {
        if (data != null && data.size() > 0) {
            setVisibility(VISIBLE);
            // The divider is set only on the non-empty path; setLineVisible can change it
            // separately.
            lineView.setVisibility(showLine ? VISIBLE : GONE);
            if (TextUtils.isEmpty(moduleName)) {
                moduleNameView.setVisibility(GONE);
            } else {
                moduleNameView.setVisibility(VISIBLE);
            }
            // The name is still set when empty; the hidden view simply holds it.
            moduleNameView.setText(moduleName);
            adapter.setList(data);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The adapter is refreshed at once so the new limit applies to the list it already holds.
     */
    public void setMaxSize(int maxSize){
        adapter.setItemLimit(maxSize);
        adapter.notifyDataSetChanged();
    }

    public void setLineVisible(boolean isShow){
        lineView.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Returns quietly when no list is loaded; otherwise position indexes the adapter's current
        // list.
        if(adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) return;
        POAAccountEntity item = adapter.getList().get(position);
        AccountListAdapter.openAccount(getContext(), item);
    }
}
