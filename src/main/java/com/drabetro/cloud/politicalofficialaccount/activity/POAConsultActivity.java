/*
 * Entry screen for consults. It shows a title from ConsultTitles, a rank button, a search bar, and
 * a PoaConsultListFragment in fragment_container. A first-use overlay, first_view, is shown when a
 * local "first_poa_consult" broadcast arrives. The receiver is registered in initData and
 * unregistered in onDestroy. Clicks on the search bar, the overlay and the title's right button
 * all go through one onClick switch, which opens the search screen, hides the overlay, or opens
 * the rank screen.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.poa.consult.PoaConsultListFragment;
import app.poa.consult2.ConsultTitles;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class POAConsultActivity extends BaseFragmentActivity {

    protected TitleView titleView;
    protected LinearLayout searchView;
    protected TextView searchIconView;
    protected View firstView;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The receiver goes in before initView runs, but firstView is only assigned there. A
        // broadcast must therefore come after the views are bound.
        registerFirstReceiver();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(ConsultTitles.getConsultTitle(this));
        // The right button passes its clicks to this activity; onClick opens the rank screen for
        // the title_right id.
        titleView.setRightButton(R.string.rank, this);

        searchView = (LinearLayout) findView(R.id.poa_consult_search_view);
        searchIconView = (TextView) findView(R.id.tv_search_icon);
        searchView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, searchIconView, R.string.text_icon_search);

        FrameLayout mContainer = (FrameLayout) findView(R.id.fragment_container);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The list fragment is added in afterViewInit, once the container view exists.
        PoaConsultListFragment poaConsultListFragment = new PoaConsultListFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, poaConsultListFragment);
        transaction.commit();
    }


    @Override
    public void onClick(View v) {
        // A single Intent is built per click, and each branch sets only its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.poa_consult_search_view:
                intent.setClass(this, POAConsultSearchActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.first_view:
                // Hiding is not saved here, so a later broadcast shows the overlay again.
                firstView.setVisibility(View.GONE);
                break;
            case R.id.title_right:
                intent.setClass(this, POAConsultRankActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    protected void registerFirstReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("first_poa_consult");
        LocalBroadcastManager.getInstance(this).registerReceiver(firstPoaReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerFirstReceiver, so the receiver stops getting broadcasts once the
        // screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firstPoaReceiver);
        super.onDestroy();
    }

    // Shows the first-use overlay when the consult list announces it.
    protected BroadcastReceiver firstPoaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("first_poa_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }

    };
}
