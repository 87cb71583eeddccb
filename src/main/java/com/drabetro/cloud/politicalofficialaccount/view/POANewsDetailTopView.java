/*
 * Top bar for an official-account article page, extending the shared article top view with the
 * account's avatar, name and a follow button. bindDetail stores the article, web view and share
 * callback that onClick uses later, lays out the more and share buttons, then fills the account
 * fields and follow state. The follow button does not change itself: a tap only reports the
 * current state to the registered SubscribeClickListener, and the shown state changes only when
 * setSubscribed is called.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.ShareDialogs;
import app.util.ImageLoaderUtils;
import app.util.TagViewHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class POANewsDetailTopView extends FiveNewsDetailTopView {

    private RelativeLayout centerLayout;
    private TextView subscribeView;
    private TextView nameView;
    private ImageView platformIcon;
    private boolean subscribed;
    private SubscribeClickListener subscribeClickListener;
    private ShareDialogs.ShareCallback shareCallback;
    /**
     * Kept from initView for the string lookups in setSubscribed.
     */
    private Context context;

    private boolean subscribeVisible = false;
    /**
     * Read in bindDetail: when true the more button shows; when false it is hidden and the share
     * button is aligned to the parent's right edge in its place.
     */
    private boolean bottomVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.public_plarform_news_detail_top_view;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.context = context;
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        platformIcon = (ImageView) findViewById(R.id.platform_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        subscribeView = (TextView) findViewById(R.id.tv_subscribe);
        // Taps on the follow button reach this class's onClick, where the tv_subscribe case
        // handles them.
        subscribeView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(context, moreButton, R.string.text_icon_five_share,
                R.color.color_333333, true);

    }

    public POANewsDetailTopView(Context context) {
        this(context, null);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POANewsDetailTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindDetail(POADetailEntity poaDetailEntity, NewsDetailEntity detailEntity,
                           CmsWebView webView, ShareDialogs.ShareCallback callback) {

        this.newsDetailEntity = detailEntity;
        this.webView = webView;
        this.shareCallback = callback;
        if (bottomVisible) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shareButton.setLayoutParams(layoutParams);
        }
        // The button setup above runs even without account data; with a null entity the avatar,
        // name and follow state keep whatever they held before.
        if (poaDetailEntity == null) {
            return;
        }
        ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), platformIcon,
                ImageOptionsUtils.getListOptions(16));
        nameView.setText(poaDetailEntity.getAccountName());
        // Any nonzero value counts as followed.
        setSubscribed(poaDetailEntity.getIssubscribed() != 0);
        shareButton.setVisibility(GONE);
        shareButton.setVisibility( subscribeVisible ? VISIBLE : GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case R.id.more:
                // Opens the share action sheet with the article and callback stored by bindDetail,
                // so bindDetail must run before this button is used.
                ShareDialogs.showActionDialog(getContext(), newsDetailEntity, true, shareCallback);
                break;
            case R.id.tv_subscribe:
                if (subscribeClickListener != null) {
                    // Passes the state from before the tap; the listener decides which request to
                    // make and reports the result back through setSubscribed.
                    subscribeClickListener.onSubscribeChanged(subscribed);
                }
                break;
        }
    }

    public void setTopCenterVisibility(int visibility) {
        centerLayout.setVisibility(visibility);
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        // Reuses the button's existing background, so that background must be a GradientDrawable;
        // a missing background is replaced by a new empty one.
        GradientDrawable backgroundDrawable = (GradientDrawable) subscribeView.getBackground();
        if (backgroundDrawable == null) {
            backgroundDrawable = new GradientDrawable();
            subscribeView.setBackgroundDrawable(backgroundDrawable);
        }
        // Followed draws the stroke and text in color_dedede and not followed uses color_222222;
        // both use the DIMEN_D5P stroke width.
        if (subscribed) {
            TagViewHelper.setStrokeColor(backgroundDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P)
                    , getResources().getColor(R.color.color_dedede));
            subscribeView.setText(context.getResources().getString(R.string.attentioned_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_dedede));
        } else {
            TagViewHelper.setStrokeColor(backgroundDrawable, (int) getResources().getDimension(R.dimen.DIMEN_D5P)
                    , getResources().getColor(R.color.color_222222));
            subscribeView.setText(context.getResources().getString(R.string.attention_label));
            subscribeView.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    public void setOnSubscribeClickListener(SubscribeClickListener onSubscribeClickListener) {
        this.subscribeClickListener = onSubscribeClickListener;
    }

    public interface SubscribeClickListener {
        void onSubscribeChanged(boolean subscribed);
    }
}
