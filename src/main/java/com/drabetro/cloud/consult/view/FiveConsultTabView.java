/*
 * Shows a header with either two tabs or a single title, hidden until a style is applied. The
 * setTitles methods choose the style from their position argument and fill in the texts. A tap on
 * a tab recolours both tabs and tells the listener whether the left one is now selected. Tab and
 * container backgrounds are cast to GradientDrawable, so the layout must give them that drawable
 * type.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.TagViewHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.calnolor.cj_yun.R;

/**
 * Tab栏目
 */
public class FiveConsultTabView extends LinearLayout implements View.OnClickListener {

    protected TextView leftTab, rightTab, singleTitle;
    protected LinearLayout tabLayout;
    protected int whiteColor;
    protected int themeColor;
    protected FiveConsultTabView.OnChangeTabListener tabListener;

    public FiveConsultTabView(Context context) {
        this(context, null);
    }

    public FiveConsultTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveConsultTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LinearLayout.inflate(context, R.layout.five_header_consult_tab, this);
        whiteColor = context.getResources().getColor(R.color.color_ffffff);
        themeColor = ActivityUtils.getThemeColor(context);
        singleTitle = (TextView) findViewById(R.id.single_title);
        tabLayout = (LinearLayout) findViewById(R.id.consult_tab_ll);
        // The container background gets a 1dp border in the theme colour.
        GradientDrawable drawable = (GradientDrawable) tabLayout.getBackground();
        int strokeSize = (int) getResources().getDimension(R.dimen.DIMEN_1DP);
        TagViewHelper.setStrokeColor(drawable, strokeSize, ActivityUtils.getThemeColor(context));
        leftTab = (TextView) findViewById(R.id.tv_left);
        rightTab = (TextView) findViewById(R.id.tv_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        // The left tab starts selected and the view starts hidden; setStyle makes it visible.
        selectTab(true);
        setVisibility(GONE);
    }

    public void setStyle(int tabStyle) {
        // Style 2 shows only the single title; any other value shows the tabs.
        if (tabStyle == 2) {
            tabLayout.setVisibility(GONE);
            singleTitle.setVisibility(VISIBLE);
        } else {
            tabLayout.setVisibility(VISIBLE);
            singleTitle.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * position also picks the style. Example: setTitles("X", 1) shows tabs with the department
     * string on the left and X on the right. Position 2 shows X as the single title, and any other
     * value puts X on the left and department on the right.
     */
    public void setTitles(String tabtitle, int position) {
        setStyle(position);
        singleTitle.setText(tabtitle);
        if (position == 1) {
            rightTab.setText(tabtitle);
            leftTab.setText(R.string.department);
        } else {
            leftTab.setText(tabtitle);
            rightTab.setText(R.string.department);
        }
    }

    public void setTitleById(int tabtitle, int position) {
        Resources resources = getContext().getResources();
        setTitles(resources.getString(tabtitle), position);
    }

    /**
     * Both texts are resource ids. position only picks the style, and the single title is left
     * unchanged.
     */
    public void setTitlesById(int leftTabtitle, int rightTabtitle, int position) {
        setStyle(position);
        leftTab.setText(leftTabtitle);
        rightTab.setText(rightTabtitle);
    }

    @Override
    public void onClick(View v) {
        // The listener is told even when the tapped tab was already selected; clicks from other
        // views are ignored.
        if (v.getId() == R.id.tv_left) {
            selectTab(true);
            if (tabListener != null) {
                tabListener.onTabChanged(true);
            }
        } else if (v.getId() == R.id.tv_right) {
            selectTab(false);
            if (tabListener != null) {
                tabListener.onTabChanged(false);
            }
        }
    }

    public void selectTab(boolean tabLeft) {
        if (tabLeft) {
            // The selected tab gets white text on a theme-coloured fill, and the other tab gets
            // theme-coloured text on white. The fill re-reads the theme colour, while the text
            // uses the value cached in initView.
            leftTab.setTextColor(whiteColor);
            rightTab.setTextColor(themeColor);
            TagViewHelper.setFillColor((GradientDrawable) leftTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
            TagViewHelper.setFillColor((GradientDrawable) rightTab.getBackground(), getResources().getColor(R.color.color_ffffff));
        } else {
            leftTab.setTextColor(themeColor);
            rightTab.setTextColor(whiteColor);
            TagViewHelper.setFillColor((GradientDrawable) leftTab.getBackground(), getResources().getColor(R.color.color_ffffff));
            TagViewHelper.setFillColor((GradientDrawable) rightTab.getBackground(), ActivityUtils.getThemeColor(getContext()));
        }
    }

    public void setOnChangeTabListener(FiveConsultTabView.OnChangeTabListener listener) {
        this.tabListener = listener;
    }

    public interface OnChangeTabListener {
        /**
         * tabLeft is true when the left tab was selected.
         */
        void onTabChanged(boolean tabLeft);
    }
}
