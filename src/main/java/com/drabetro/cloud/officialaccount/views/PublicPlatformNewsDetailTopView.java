/*
 * Header bar for a news detail page that adds an account's avatar, name and follow label beside
 * the inherited share and more buttons. Callers set the two button flags first, then call bind,
 * which applies the flags, stores the entity and web view in inherited fields and fills the
 * account section. setSubscribed restyles the follow label. A tap on the label goes through
 * onClick to the registered listener with the current state; the view's state changes only when
 * its owner calls setSubscribed.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoaderUtils;
import app.util.TagViewHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.calnolor.cj_yun.R;

public class PublicPlatformNewsDetailTopView extends FiveNewsDetailTopView {
    private RelativeLayout topCenterLayout;
    private ImageView platformIcon;
    /**
     * Both button flags are read only in bind, so changing them afterwards has no effect until
     * bind runs again.
     */
    private boolean showMoreButton = true;
    private boolean showShareButton = false;

    private TextView platformName;
    private TextView subscribeView;
    /**
     * Holds the last value passed to setSubscribed and is reported unchanged to the listener on a
     * tap.
     */
    private boolean subscribed;
    private SubscribeClickListener subscribeClickListener;

    /**
     * Kept from initView for the string lookups in setSubscribed, so setSubscribed relies on
     * initView having already run.
     */
    private Context context;

    public PublicPlatformNewsDetailTopView(Context context) {
        this(context, null);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicPlatformNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.context = context;
        topCenterLayout = findViewById(R.id.rl_center);
        platformIcon = findViewById(R.id.platform_icon);
        platformName = findViewById(R.id.tv_name);
        subscribeView = findViewById(R.id.tv_subscribe);
        // This view handles the label's clicks itself, and onClick picks them out by id.
        subscribeView.setOnClickListener(this);
    }

    public void bind(POADetailEntity platformDetail, NewsDetailEntity detailEntity, CmsWebView webView) {
        // Stored in inherited fields; the two-argument overload passes null for the web view.
        newsDetailEntity = detailEntity;
        this.webView = webView;
        // Writes 308 into appId on the caller's entity, so the change is seen by every other
        // holder of that same entity.
        detailEntity.appId = 308;

        shareButton.setVisibility(showShareButton ? VISIBLE : GONE);

        if (showMoreButton) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
            // With the more button gone, the share button is pinned to the parent's right edge to
            // take the freed spot; the rule is added to its existing layout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(layoutParams);
        }

        // The button setup above still applies when the account is null; only the avatar, name and
        // follow state are then left as they were.
        if (platformDetail == null) return;
        ImageLoaderUtils.displayImage(platformDetail.getAvatar(), platformIcon, ImageOptionsUtils.getListOptions(16));
        platformName.setText(platformDetail.getAccountName());
        // Any nonzero getIssubscribed value, for example 1 or 2, counts as subscribed.
        setSubscribed(platformDetail.getIssubscribed() != 0);
    }

    public void bind(POADetailEntity platformDetail, NewsDetailEntity detailEntity) {
        bind(platformDetail, detailEntity, null);
    }

    public void setShowMoreButton(boolean isShowMoreButton) {
        this.showMoreButton = isShowMoreButton;
    }

    public void setShowShareButton(boolean isShowShareButton) {
        this.showShareButton = isShowShareButton;
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first; only the follow label is matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_subscribe: {
                if (subscribeClickListener != null) {
                    // Passes the state from before the tap; the label keeps its look until the
                    // owner calls setSubscribed.
                    subscribeClickListener.onSubscribeClick(subscribed);
                }
                break;
            }
        }
    }

    /**
     * Shows or hides the whole account section found in initView, for example with View.GONE.
     */
    public void setTopCenterVisibility(int visibility) {
        topCenterLayout.setVisibility(visibility);
    }

    public void setSubscribed(boolean isSubscribed) {
        this.subscribed = isSubscribed;
        // The label's background is cast to GradientDrawable; when it has none, a new
        // GradientDrawable is created and set so the stroke can still be drawn.
        GradientDrawable subscribeBgDrawable = (GradientDrawable) subscribeView.getBackground();

        if (subscribeBgDrawable == null) {
            subscribeBgDrawable = new GradientDrawable();
            subscribeView.setBackground(subscribeBgDrawable);
        }
        // Subscribed draws the stroke and text in color_dedede with attentioned_label,
        // unsubscribed uses color_222222 with attention_label; either way the stroke width is
        // DIMEN_D5P truncated to int.
        if (isSubscribed) {
            TagViewHelper.setStrokeColor(
                    subscribeBgDrawable,
                    (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_dedede));

            subscribeView.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            TagViewHelper.setStrokeColor(
                    subscribeBgDrawable,
                    (int) getResources().getDimension(R.dimen.DIMEN_D5P),
                    getResources().getColor(R.color.color_222222));

            subscribeView.setText(context.getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setOnSubscribeClickListener(SubscribeClickListener onSubscribeClickListener) {
        this.subscribeClickListener = onSubscribeClickListener;
    }

    public interface SubscribeClickListener {
        void onSubscribeClick(boolean isSubscribed);
    }
}
