/*
 * Shows a list of news items for a page that scrolls. getLayoutId supplies the layout to the base
 * class, and initView binds a ListViewForScrollView to an adapter. renderList replaces the
 * adapter's list and forwards item clicks to the inherited newsItemClickListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

public class IndividuationNewsView extends BaseIndividuationNewsView {
    private ListViewForScrollView listView;
    private IndividuationNewsAdapter adapter;

    public IndividuationNewsView(Context context) {
        super(context);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndividuationNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        listView = (ListViewForScrollView) findViewById(R.id.individuation_news_view_listView);
        // The adapter starts with an empty list and is also given the list view; content arrives
        // only through renderList.
        adapter = new IndividuationNewsAdapter(context, new ArrayList(), listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.individuation_news_view;
    }

    @Override
    public void renderList(IndividuationListEntity individuationListEntity) {
        adapter.setList(context, individuationListEntity.getLists());
        // Each render installs a new item click listener in place of the previous one. It passes
        // on the list view's position and ignores clicks while newsItemClickListener is null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newsItemClickListener != null) {
                    newsItemClickListener.onItemClick(view, position);
                }
            }
        });
    }
}
