/*
 * Builds the header bar of a news detail screen, with back, share and more buttons that all route
 * their clicks through this view's own onClick. The host supplies the detail entity and its web
 * view through setDetailAndWebView and the list item through setNewItem. The chosen style decides
 * what the share button does: setWhiteStyle, setCollectStyle and the item-driven setYouLiaoStyle
 * each set styleMode. The font-size methods read the stored preference and map it to JavaScript
 * function names for the page in the web view.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.ShareDialogs;
import app.article.web.YouliaoNewsUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class FiveNewsDetailTopView extends RelativeLayout implements View.OnClickListener {
    protected TextView backButton;
    protected TextView moreButton;
    protected TextView shareButton;

    /**
     * Both stay null until setDetailAndWebView is called, which is why the font-size methods check
     * webView first.
     */
    protected CmsWebView webView;
    protected NewsDetailEntity newsDetailEntity;
    private int styleMode = 1; //1:默认，2:白色，3:收藏，4:有料，5:有料推荐
    private NewItem newItem;

    public FiveNewsDetailTopView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and initView runs inside it, so a subclass override of
     * getLayoutId is called before the subclass's own field initializers run.
     */
    public FiveNewsDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        backButton = (TextView) findViewById(R.id.back);
        BgTool.setTextColorAndIcon(context, backButton, R.string.text_icon_back, R.color.color_333333, true);
        backButton.setOnClickListener(this);

        // This id comes from com.zt.player.R, not the app R, and the share case in onClick matches
        // the same id, so the two must stay in step.
        shareButton = (TextView) findViewById(com.zt.player.R.id.share);
        BgTool.setTextColorAndIcon(context, shareButton, R.string.text_icon_five_share, R.color.color_333333, true);
        shareButton.setOnClickListener(this);

        moreButton = (TextView) findViewById(R.id.more);
        BgTool.setTextColorAndIcon(context, moreButton, R.string.text_icon_five_more, R.color.color_333333, true);
        moreButton.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FiveNewsDetailTopView);
        typedArray.getBoolean(0, true);
        typedArray.recycle();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Subclasses may return another layout, but it must still hold TextViews with the back, share
     * and more ids, because initView casts and styles all three.
     */
    protected int getLayoutId() {
        return R.layout.five_news_detail_top_view;
    }

    /**
     * A null item is stored and the method returns with the style unchanged; only items whose
     * getNnfNewsInfo is non-null move to mode 4 or 5.
     */
    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem == null) {
            return;
        }
        if (newItem.getNnfNewsInfo() != null) {
            setYouLiaoStyle(newItem);
        }
    }

    public void setDetailAndWebView(NewsDetailEntity detailEntity, CmsWebView cmsWebView) {
        this.newsDetailEntity = detailEntity;
        this.webView = cmsWebView;
    }

    public NewItem getNewItem() {
        return newItem;
    }

    /**
     * Copies the item's appid into the entity on every read, so callers such as the share dialog
     * see the current item's app id. This returns null if setDetailAndWebView was never called.
     */
    public NewsDetailEntity getNewsDetailEntity() {
        if (newItem != null && newsDetailEntity != null)
            newsDetailEntity.appId = newItem.getAppid();
        return newsDetailEntity;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * The back case casts the context to Activity, so this view must be inflated with an Activity
     * context.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ((Activity) getContext()).finish();
                break;
            case com.zt.player.R.id.share:
                // Only collect mode (3) opens the share dialog with the detail entity; in every
                // other mode share behaves like the more button and opens the more-action dialog,
                // passing this view.
                if (styleMode == 3) {
                    ShareDialogs.showShareDialog((Activity) getContext(), getNewsDetailEntity());
                } else {
                    ShareDialogs.showMoreActionDialog(getContext(), this);
                }
                break;
            case R.id.more:
                ShareDialogs.showMoreActionDialog(getContext(), this);
                break;
        }
    }

    /**
     * Returns the bare call expression without the javascript: prefix. For example, a stored value
     * of 2 gives "bigSize()", while a missing web view or any value outside 0 to 3 gives
     * "middleSize()".
     */
    public String getWebViewFontSizeString(){
        if (webView == null) {
            return "middleSize()";
        }
        int newsType=SharePreferenceHelper.getNewsDetailFontSize(getContext());
        switch (newsType) {
            case 3:
                return "biggerSize()";
            case 2:
                return "bigSize()";
            case 1:
                return "middleSize()";
            case 0:
                return "smallSize()";
            default:
                return "middleSize()";
        }
    }

    /**
     * Uses the same mapping as getWebViewFontSizeString but runs the call at once through a
     * javascript: URL, so both switches must be kept in step.
     */
    public void updateFontSize() {
        if (webView == null) {
            return;
        }
        int newsType=SharePreferenceHelper.getNewsDetailFontSize(getContext());
        switch (newsType) {
            case 3:
                webView.loadUrl("javascript:biggerSize()");
                break;
            case 2:
                webView.loadUrl("javascript:bigSize()");
                break;
            case 1:
                webView.loadUrl("javascript:middleSize()");
                break;
            case 0:
                webView.loadUrl("javascript:smallSize()");
                break;
            default:
                webView.loadUrl("javascript:middleSize()");
                break;
        }
    }

    /**
     * This also re-applies the plain more icon and makes this view the more button's listener
     * again, which undoes what setCollectStyle installed.
     */
    public void setWhiteStyle() {
        styleMode = 2;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        BgTool.setTextColorAndIcon(getContext(), moreButton, R.string.text_icon_five_more);
        moreButton.setOnClickListener(this);
    }

    /**
     * The more button becomes a collect toggle: its glyph shows the collected state and its clicks
     * go to the caller's listener. Mode 3 also makes share open the share dialog.
     */
    public void setCollectStyle(OnClickListener onClickListener,boolean isCollected) {
        styleMode = 3;
        setBackgroundColor(Color.TRANSPARENT);
        backButton.setTextColor(Color.WHITE);
        shareButton.setTextColor(Color.WHITE);
        moreButton.setTextColor(Color.WHITE);
        BgTool.setTextColorAndIcon(getContext(), moreButton,   isCollected ? R.string.text_icon_five_collected: R.string.text_icon_five_uncollected);
        moreButton.setOnClickListener(onClickListener);
    }

    /**
     * Recommendation items get a disabled, greyed and hidden more button, and the share button is
     * hidden too (mode 5). Other items only record mode 4, so both buttons keep the more-action
     * behaviour.
     */
    private void setYouLiaoStyle(NewItem item) {
        if (YouliaoNewsUtils.isRecommendation(item)) {
            int disableColor=getResources().getColor(R.color.color_bdbdbd);
            moreButton.setEnabled(false);
            moreButton.setTextColor(disableColor);
            moreButton.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            styleMode = 5;
        } else {
            styleMode = 4;
        }
    }
}
