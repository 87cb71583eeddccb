/*
 * Shows one account's consult list by hosting a single PoaAccountConsultFragment. initData reads
 * the "accountId" extra, and initView sets the title and swaps the fragment into R.id.container
 * with that id in its arguments. If initView ran before initData, the fragment would get a null
 * id.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.poa.consult.PoaAccountConsultFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

public class POAAccountConsultListActivity extends BaseFragmentActivity {

    private TitleView titleView;
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_history_question);

        PoaAccountConsultFragment poaAccountConsultFragment = new PoaAccountConsultFragment();
        Bundle args = new Bundle();
        args.putString("accountId", accountId);
        poaAccountConsultFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears out any fragment already in the container, so running this again still
        // leaves a single list.
        transaction.replace(R.id.container, poaAccountConsultFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {

    }
}
