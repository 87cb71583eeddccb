/*
 * News list section for one template, extending BaseIndividuationNewsView. It names the layout
 * through getLayoutId, wires a vertical RecyclerViewWithHeaderFooter to a NewsListAdapter2 in
 * initView, and fills the adapter in renderList. super.initView runs first because the recycler
 * view is looked up in the view tree right after it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class FiveIndividuationNewsView extends BaseIndividuationNewsView {

    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 adapter;

    public FiveIndividuationNewsView(Context context) {
        super(context);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.individuation_news_view_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off so the list does not dispatch its scrolls to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsListAdapter2(context, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_individuation_news_view;
    }

    @Override
    protected void renderList(IndividuationListEntity individuationListEntity) {
        // Each render replaces the adapter data and installs a new click listener. That listener
        // reads newsItemClickListener at click time, so a listener assigned after rendering still
        // receives clicks, with the arguments reordered to view then position.
        adapter.setData(individuationListEntity.getLists());
        adapter.setOnItemClickListener(new ListLayout.ItemClickListener() {
            @Override
            public void onItemClick(int position, View contentView) {
                if (newsItemClickListener != null) {
                    newsItemClickListener.onItemClick(contentView, position);
                }
            }
        });
    }
}
