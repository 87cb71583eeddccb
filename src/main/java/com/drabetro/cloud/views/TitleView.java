/*
 * Title bar that inflates one of two layouts and styles its back, share and close glyphs and its
 * background to match. It uses the newer layout when a styled attribute forces it or
 * TemplateManager.getTemplates is 5 or more. Every constructor funnels into the three-argument
 * one, which reads the attributes before inflating. When attached, the newer style either tints
 * the status bar or pads the bar below a transparent status bar. Public setters change the title,
 * the right-hand button and the middle-area constraints, and the back view finishes the hosting
 * Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {
    private TextView leftText;
    private TextView middleText;
    private TextView rightText;
    private TextView closeText;

    private int backgroundColor;
    private int titleColor;
    private boolean newStyle;
    private View rootLayout;

    private boolean immersive;

    public TitleView(Context context) {
        this(context, null);
    }


    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the TitleView styleable: 0 background color, 1
        // force-new-style flag, 2 immersive flag (default true), 3 title color (default white).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        boolean forceUseNewStyle = typedArray.getBoolean(1, false);
        newStyle = forceUseNewStyle || TemplateManager.getTemplates(context) >= 5;
        // With no attribute set, the new style defaults to a white background and the old style to
        // the app theme color.
        backgroundColor =
            typedArray.getColor(0, newStyle ? Color.WHITE : ActivityUtils.getThemeColor(context));
        titleColor = typedArray.getColor(3, Color.WHITE);
        immersive = typedArray.getBoolean(2, true);
        // The array is recycled before inflation because every attribute needed later is already
        // copied into fields.
        typedArray.recycle();

        // Inflates into this view; both layouts must supply every id looked up below.
        inflate(context, newStyle ? R.layout.five_title_layout : R.layout.title_layout, this);

        rootLayout = findViewById(R.id.title_layout);
        leftText = findViewById(R.id.title_left);
        leftText.setOnClickListener(this);
        middleText = findViewById(R.id.title_middle);
        rightText = findViewById(R.id.title_right);
        closeText = findViewById(R.id.close_text);
        if (newStyle) {
            BgTool.setTextColorAndIcon(context, leftText, R.string.text_icon_back, R.color.color_333333, true);
            BgTool.setTextColorAndIcon(context, rightText, R.string.text_icon_five_share, R.color.color_333333, true);
            closeText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            BgTool.setTextBgIcon(context, leftText, R.string.txicon_top_back_48, R.color.color_ffffff);
            closeText.setTextColor(Color.WHITE);
        }
        rootLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Old-style bars leave the status bar alone.
        if (newStyle) {
            if (immersive) {
                // Immersive mode paints the status bar with titleColor, not the bar's background
                // color.
                StatusBarUtils2.setStatusBarColor(getContext(), titleColor, true);
            } else {
                applyStatusBarPadding();
            }
        }
    }

    public void applyStatusBarPadding() {
        ActivityUtils.setStatusBarTransparent(getContext());

        int statusBarHeight = StatusBarUtils2.getStatusBarHeight(getContext());
        rootLayout.setPadding(0, statusBarHeight, 0, 0);

        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
        // The height grows by the top padding so the bar's own content keeps its height; each call
        // adds the status bar height again.
        params.height += statusBarHeight;
        rootLayout.setLayoutParams(params);
    }

    public void setTitle(int stringID) {
        setTitle(getResources().getString(stringID));
    }

    public void setTitle(String name) {
        middleText.setText(name);
    }

    public void setShareIcon() {
        // The new style already set a share glyph on this view in applyAttributes.
        if (newStyle) {
            return;
        }
        TextView rightText = findViewById(R.id.title_right);
        rightText.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = rightText.getLayoutParams();
        // The old style turns the right view into a 26dp square that shows the share drawable.
        params.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
        params.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_26DP);
        rightText.setLayoutParams(params);
        rightText.setBackgroundResource(R.drawable.ic_share);
    }

    public void setRightTextViewVisibility(int visibility) {
        findViewById(R.id.title_right).setVisibility(visibility);
    }

    public void setRightButton(int stringId, View.OnClickListener listener) {
        rightText.setText(stringId);
        rightText.setTextColor(getResources().getColor(R.color.color_333333));
        // The value 15 is in scaled pixels, the TextView default unit.
        rightText.setTextSize(15);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(VISIBLE);
        rightText.setPadding(getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP),
            getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP),
            getResources().getDimensionPixelOffset(R.dimen.DIMEN_15DP),
            getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP));
    }

    public void adjustMiddleLayout() {
        View middleLayout = findViewById(R.id.title_middle_layout);
        LayoutParams params = (LayoutParams)middleLayout.getLayoutParams();
        // Keeps the title area between the close text and the right view, so a long title cannot
        // overlap either.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.close_text);
        params.addRule(RelativeLayout.LEFT_OF, R.id.title_right);
        middleLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener. The context must be an Activity,
        // and the exit animation is set right after finish().
        if (v.getId() == R.id.title_left) {
            ((Activity)getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }
}
