/*
 * Hosts a LinkFragment that loads a url or html passed in the launching Intent, under a title bar
 * with back, share and close controls. initData reads the extras and initView wires the title bar.
 * afterViewInit then builds the fragment from those extras and registers this activity for its
 * share and reload callbacks. The fragment reports back through onShareInfo and onReload, which
 * toggle the share button and the close text. The back button and back key step through the
 * history of the object returned by scrollToTop() before closing.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.LinkFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

/**
 * 通过链接加载的用于显示WebView的Fragment的Activity<p>
 * 有分享、后退按钮
 */
public class LinkActivity extends BaseFragmentActivity implements LinkFragment.ShareInfoListener, LinkFragment.ReloadListener {
    private TextView shareButton;
    /**
     * Copied from the launching Intent in initData and forwarded into the fragment arguments;
     * thumb is used both as thumbnail and as share image.
     */
    private String title, url, html, thumb;
    private boolean isCountIntegral;
    private int appId;

    private LinkFragment linkFragment;
    private FragmentManager fragmentManager;

    /**
     * Starts true and is replaced by the "isShareVisi" extra; it sets only the initial share
     * button state, since onShareInfo and back navigation change the visibility afterwards.
     */
    private boolean isShareVisible = true;
    private TextView middleTitleView;
    /**
     * Hidden at start and shown by onReload only while there is history to go back through;
     * tapping it finishes the activity at once, skipping that history.
     */
    private TextView closeText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Back first steps through the page history of the object returned by
                // scrollToTop(), and the activity closes only when no history is left. The share
                // button stays hidden until onShareInfo shows it again.
                if (linkFragment != null && linkFragment.scrollToTop() != null && linkFragment.scrollToTop().canGoBack()) {
                    shareButton.setVisibility(View.INVISIBLE);
                    linkFragment.scrollToTop().goBack();
                    return;
                }
                finishActi(this, 1);
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            //只有分享才监听
            case R.id.title_right:
                share();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras fall back to defaults: counting on, appid 3 and share visible, while url,
        // html, title and thumb stay null.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            html = intent.getStringExtra("html");
            title = intent.getStringExtra("title");
            isCountIntegral = intent.getBooleanExtra("isCountIntegarl", true);
            appId = intent.getIntExtra("appid", 3);
            isShareVisible = intent.getBooleanExtra("isShareVisi", true);
            thumb = intent.getStringExtra("thumb");
        }
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        titleView.adjustMiddleLayout();
        findView(R.id.title_left).setOnClickListener(this);

        middleTitleView = (TextView) findView(R.id.title_middle);

        titleView.setShareIcon();
        shareButton = (TextView) findView(R.id.title_right);
        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the layout does
        // not shift when onShareInfo toggles it.
        shareButton.setVisibility(isShareVisible ? View.VISIBLE : View.INVISIBLE);
        shareButton.setOnClickListener(this);

        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The fragment must exist before the two listener calls below, which would otherwise hit a
        // null field; this activity serves as both the share-info and the reload listener.
        addLinkFragment();

        linkFragment.setShareInfoListener(this);
        linkFragment.setChangeViewByLink(this);
    }

    @Override
    public void onReload() {
        // Called by the fragment when it reloads; with history available the close text appears
        // and the title narrows from 12 to 8 ems to leave room beside it.
        if (linkFragment != null && linkFragment.scrollToTop() != null && linkFragment.scrollToTop().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
            middleTitleView.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            middleTitleView.setEms(12);
        }
    }

    private void addLinkFragment() {
        linkFragment = new LinkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("html", html);
        bundle.putBoolean("isCountIntegarl", isCountIntegral);
        bundle.putInt("appid", appId);
        bundle.putString("title", title);
        NewsDetailEntity itemEntity = new NewsDetailEntity();
        itemEntity.appId = appId;
        itemEntity.setUrl(url);
        itemEntity.setThumb(thumb);
        itemEntity.setShare_image(thumb);
        itemEntity.setTitle(title);
        // The entity repeats the url, title and appId of the plain arguments, with thumb set as
        // both thumbnail and share image.
        bundle.putSerializable("entity", itemEntity);

        linkFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_fragment, linkFragment);
        // commit() schedules the replace rather than running it at once, but linkFragment is
        // already assigned, so the listener setup in afterViewInit can proceed.
        transaction.commit();
    }

    /**
     * 分享
     */
    public void share() {
        // Share taps are handed to the fragment's scheduleAutoRefresh; nothing happens if the
        // fragment was never created.
        if (linkFragment != null)
            linkFragment.scheduleAutoRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar's back button, but returns true to consume the key so default back
        // handling does not close the activity while history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (linkFragment != null && linkFragment.scrollToTop() != null && linkFragment.scrollToTop().canGoBack()) {
                shareButton.setVisibility(View.INVISIBLE);
                linkFragment.scrollToTop().goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the object returned by scrollToTop() when the activity is torn down, if one
        // exists.
        if (linkFragment != null && linkFragment.scrollToTop() != null) {
            linkFragment.scrollToTop().destroy();
        }
    }

    @Override
    public void onShareInfo(boolean isVisible, ShareEntity shareBean) {
        // Each report overrides the initial isShareVisible setting.
        if (isVisible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }
}
