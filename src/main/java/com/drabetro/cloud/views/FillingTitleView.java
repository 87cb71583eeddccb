/*
 * Vertical title bar that inflates tab_title_view and decides a title color from the template and
 * theme. On each attach to a window it applies that color to the status bar area according to the
 * template id.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.article.web.StatusBarUtils2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.calnolor.cj_yun.R;

public class FillingTitleView extends LinearLayout {

    private int titleColor;

    public FillingTitleView(Context context) {
        this(context, null);
    }

    public FillingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillingTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Template 5 and above default to -1, which as an ARGB color int is opaque white; lower
        // templates use the theme color.
        titleColor = TemplateManager.getTemplates(context) >= 5 ? -1 : ActivityUtils.getThemeColor(getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FillingTitleView);
        // Attribute index 0 of the FillingTitleView styleable overrides the default when set in
        // XML; recycle releases the TypedArray afterwards.
        titleColor = typedArray.getColor(0, titleColor);
        typedArray.recycle();
        LinearLayout.inflate(context, R.layout.tab_title_view, this);
        setOrientation(VERTICAL);
    }

    /**
     * Templates 2 and 4 show and color the in-layout status_bar_view only inside the home
     * activity. Templates 5 and up color the system status bar through StatusBarUtils2. All other
     * templates leave it alone.
     */
    protected void applyStatusBar() {
        int templateId = TemplateManager.getTemplates(getContext());
        //设置状态栏沉浸效果
        if (templateId == 4 || templateId == 2) {
            int homeActivity = -1;
            if (ActivityUtils.isHomeActivity(getContext())) {
                homeActivity = 1;
            }
            if (homeActivity == 1) {
                View statusView = findViewById(R.id.status_bar_view);
                statusView.setVisibility(VISIBLE);
                statusView.setBackgroundColor(titleColor);
            }
        } else if (templateId >= 5) {
            StatusBarUtils2.setStatusBarColor(getContext(), titleColor, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyStatusBar();
    }
}
