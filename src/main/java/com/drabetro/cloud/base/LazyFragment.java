/*
 * Defers inflating a fragment's real layout until the fragment has a created view and is visible
 * to the user. onCreateView returns a FrameLayout holding a ViewStubCompat for getLayoutId().
 * startInitView inflates the stub once, then calls initView and afterViewInit. onCreateView,
 * setUserVisibleHint and onDestroyView share the flags mViewCreated, mViewLoaded and mUserVisible
 * to decide when that happens. With lazy loading off, mUserVisible stays true and the layout is
 * inflated in onCreateView.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {

    private ViewStubCompat mViewStub;
    protected FrameLayout currentView;
    private boolean enableLazyLoad = true;
    /**
     * True from onCreateView until onDestroyView; a visibility change before that only records
     * mUserVisible.
     */
    private boolean mViewCreated = false;
    protected boolean mViewLoaded = false;
    protected boolean mUserVisible = true;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper outlives onDestroyView, so a recreated view reuses it. A stub that has
        // already inflated has left its parent, which is how mViewLoaded returns to true after
        // onDestroyView cleared it.
        if (currentView != null) {
            mViewCreated = true;
            mViewLoaded = mViewStub.getParent() == null;
            if (mUserVisible) {
                startInitView();
            }
            return currentView;
        }
        Context context = inflater.getContext();
        currentView = new FrameLayout(context);
        mViewStub = new ViewStubCompat(context, null);
        mViewStub.setLayoutResource(getLayoutId());
        currentView.addView(mViewStub, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        currentView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewCreated = true;
        if (mUserVisible) {//可见，并且已经创建，则立即开始加载
            startInitView();
        }

        return currentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isEnableLazyLoad()) {
            mUserVisible = isVisibleToUser;
            if (mUserVisible && mViewCreated) {//可见,并且View已经创建则开始
                startInitView();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void startInitView() {
        if (this.mViewLoaded) {
            return;
        }
        this.mViewLoaded = true;
        View view = mViewStub.inflate();
        initView(view);
        afterViewInit();
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        mViewLoaded = false;
        super.onDestroyView();
    }

    /**
     * Searches the wrapper, so before the stub is inflated only the stub is present and other ids
     * give null.
     */
    protected <T extends View> T findView(int id) {
        return currentView.findViewById(id);
    }

    public void setEnableLazyLoad(boolean enableLazyLoad) {
        this.enableLazyLoad = enableLazyLoad;
    }

    public boolean isEnableLazyLoad() {
        return enableLazyLoad;
    }

    /**
     * Returns the wrapper, and still returns it after onDestroyView.
     */
    @Override
    public View getView() {
        return currentView;
    }

    /**
     * 初始化界面布局
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 界面布局初始化之后时
     */
    protected abstract void afterViewInit();

    protected abstract int getLayoutId();
}
