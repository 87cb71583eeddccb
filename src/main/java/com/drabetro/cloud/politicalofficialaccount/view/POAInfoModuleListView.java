/*
 * A module list that reuses POAConsultModuleListView but fills it with a PoaInfoRecyclerAdapter.
 * It opens the info tab screen from the enter row and opens a news detail when an item is tapped.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import app.poa.adapter.PoaInfoRecyclerAdapter;
import app.poa.adapter2.PoaNewsItems;

import com.drabetro.cloud.politicalofficialaccount.activity.POAInfoTabActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.calnolor.cj_yun.R;

/**
 * POA-资讯模块列表视图
 */
public class POAInfoModuleListView extends POAConsultModuleListView {

    public POAInfoModuleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAInfoModuleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ListLayout getAdapter() {
        return new PoaInfoRecyclerAdapter(getContext(), recyclerView);
    }

    /**
     * Only the enter row is handled; super.onClick is not called, so other ids do nothing here.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.enter_rl) {
            Intent i = new Intent(getContext(), POAInfoTabActivity.class);
            getContext().startActivity(i);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

    /**
     * The adapter type check guards the cast; with any other adapter a tap does nothing.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (adapter instanceof PoaInfoRecyclerAdapter) {
            PoaNewsItems.openNewsDetail(getContext(), ((PoaInfoRecyclerAdapter) adapter).getItem(position), view);
        }
    }
}
