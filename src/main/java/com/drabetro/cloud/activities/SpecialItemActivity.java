/*
 * Shows a topic's detail by hosting a SpecialListFragment chosen by template level. initData reads
 * newItem and listId from the intent, and afterViewInit passes them as fragment arguments and puts
 * the fragment into special_frame. Resume, pause and destroy are forwarded to the fragment's video
 * and release methods, and the right title button calls resumeBottomView. contentFragment exists
 * only after afterViewInit, which is why the lifecycle hooks null-check it.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.SpecialFragment;
import app.news.fragments.SpecialFragment2;
import app.news.fragments.SpecialListFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

/**
 * 专题详情
 */
public class SpecialItemActivity extends BaseFragmentActivity {
    private TextView rightText;
    private TextView closeText;
    private NewItem newItem;
    private SpecialListFragment contentFragment;
    private int listId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_special;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            newItem = (NewItem) intent.getSerializableExtra("newItem");
            // A missing listId defaults to Integer.MAX_VALUE, which goes to the fragment
            // unchanged.
            listId = intent.getExtras().getInt("listId", Integer.MAX_VALUE);
        }
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.special);
        closeText = (TextView) findView(R.id.close_text);
        // Hidden, though its click listener is still set; onClick has no case for it.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        title.setShareIcon();
        rightText = (TextView) findView(R.id.title_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        contentFragment = createFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newItem);
        bundle.putInt("listId", listId);
        contentFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.special_frame, contentFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                contentFragment.resumeBottomView();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until afterViewInit has created the fragment.
        if (contentFragment != null) {
            contentFragment.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentFragment != null) {
            contentFragment.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentFragment != null) {
            contentFragment.releaseResources();
        }
    }

    private SpecialListFragment createFragment() {
        // Templates 5 and above use SpecialFragment2, for example 5 or 6; 4 and below use
        // SpecialFragment.
        if (TemplateManager.getTemplates(this) >= 5) {
            return new SpecialFragment2();
        }
        return new SpecialFragment();
    }
}
