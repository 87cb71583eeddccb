/*
 * An overlay that switches between hidden, loading, failed and status (empty or deleted) states,
 * drawn from five_view_loading. Each public show method sets isLoading first and then calls
 * updateContent, which uses that flag to choose between the progress bar and the state image. The
 * retry button appears only in the failed state, and it forwards clicks to LoadingRetryListener
 * unless a load is running.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.calnolor.cj_yun.R;

/**
 * 默认加载的View
 */
public class LoadingView extends RelativeLayout {

    private RelativeLayout rootView;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    /**
     * Also read by updateContent, so it must be set before that call; setIsLoading changes it
     * without touching the UI.
     */
    private boolean isLoading = false;
    private LoadingRetryListener failedClickListener;

    private TextView retryButton;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.five_view_loading, this);
        rootView = view.findViewById(R.id.loading_root_view);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(com.chad.library.R.id.loading_text);
        loadingProgress = findViewById(com.chad.library.R.id.loading_progress);
        // Starts hidden until a show method is called.
        setVisibility(GONE);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        // The retry button's text color and background shape both take the second entry of the
        // gradient theme colors, with DIMEN_4DP corners and a DIMEN_1DP border width.
        int color = TemplateManager.getGradientThemeColor(context)[1];
        int border = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, color, Color.WHITE, border));
        retryButton.setTextColor(color);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while isLoading is true, so a retry already under way is not
                // started twice.
                if (failedClickListener != null && !isLoading)
                    failedClickListener.onRetryClick();
            }
        });
    }

    public void setLoadingViewBackgroundColor(int backgroundColor) {
        this.setBackgroundColor(backgroundColor);
        // Colors both this view and the inflated root, unlike setLoadingBackground, which colors
        // only the root.
        rootView.setBackgroundColor(backgroundColor);
    }

    public void showLoading() {
        isLoading = true;
        setVisibility(VISIBLE);
        updateContent(R.drawable.loading, R.string.loading);
        setViewVisibility(retryButton, GONE);
    }

    public void showLoadFail() {
        setFailLayout(R.string.five_load_fail);
    }

    /**
     * Takes a string resource for the message; the image is always five_load_failed.
     */
    public void setFailLayout(int resId) {
        isLoading = false;
        setVisibility(VISIBLE);
        updateContent(R.drawable.five_load_failed, resId);
        setViewVisibility(retryButton, VISIBLE);
    }

    private void setViewVisibility(View view, int visi) {
        if (view != null) {
            view.setVisibility(visi);
        }
    }

    public void hideLoading() {
        isLoading = false;
        setVisibility(GONE);
    }

    public void showNoData() {
        setNoDataLayout(R.string.load_fail_null);
    }

    /**
     * Shared by the no-data, delete and status methods: an image plus a message, with no retry
     * button.
     */
    public void showStateLayout(int drawableRes, int resId) {
        isLoading = false;
        setVisibility(VISIBLE);
        updateContent(drawableRes, resId);
        setViewVisibility(retryButton, GONE);
    }

    public void setDeleteLayout(int resId) {
        showStateLayout(R.drawable.five_no_data, resId);
    }

    public void showStatus(int drawableResId,
                           int stringResId) {
        showStateLayout(drawableResId, stringResId);
    }

    public void setNoDataLayout(int resId) {
        showStateLayout(R.drawable.five_no_data, resId);
    }

    private void updateContent(int resId, int textResId) {
        loadingText.setText(textResId);
        // With isLoading true, resId is ignored and the progress bar shows in place of the image.
        if (isLoading) {
            loadingProgress.setVisibility(VISIBLE);
            loadingImage.setVisibility(GONE);
        } else {
            loadingProgress.setVisibility(GONE);
            loadingImage.setVisibility(VISIBLE);
            loadingImage.setImageResource(resId);
        }
    }

    public void setFailedClickListener(LoadingRetryListener l) {
        this.failedClickListener = l;
    }

    public boolean isLoadingState() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setLoadingBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public interface LoadingRetryListener {
        void onRetryClick();
    }

}
