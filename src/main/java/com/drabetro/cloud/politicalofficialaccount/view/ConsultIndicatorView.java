/*
 * Builds a three-tab header strip from a layout with left, center and right cells, each holding a
 * label and an underline. Taps are reported through OnChangeTabListener as positions 0, 1 and 2.
 * Construction runs initView, which reads the selected color from the theme, paints every
 * underline in that color and marks the left tab as selected. setTabNames hides any cell whose
 * name is empty. selectTab recolors the labels and toggles the underlines so that one tab looks
 * active, and onClick calls it before notifying the listener.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.calnolor.cj_yun.R;

public class ConsultIndicatorView extends LinearLayout implements View.OnClickListener {
    protected RelativeLayout leftLayout;
    protected RelativeLayout centerLayout;
    protected RelativeLayout rightLayout;
    protected TextView leftText;
    protected TextView centerText;
    protected TextView rightText;
    protected View leftLine;
    protected View centerLine;
    protected View rightLine;

    /**
     * Color of the active label and fill of every underline drawable; read from the theme during
     * initView.
     */
    protected int selectColor;

    /**
     * Color of inactive labels until setUnSelectColor replaces it.
     */
    protected int unSelectColor;

    /**
     * Optional; while it is null, taps change only the look of the strip.
     */
    protected OnChangeTabListener listener;

    public ConsultIndicatorView(Context context) {
        this(context, null);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the base constructor, so an override of initView or getLayoutId in a
        // subclass runs before that subclass's own field initializers.
        initView(context);
    }

    protected void initView(Context context) {
        // The layout must supply all nine ids looked up below, because the fields are used later
        // without null checks.
        inflate(context, getLayoutId(), this);
        // selectColor has to be set before getLineDrawable runs below, since each underline
        // drawable is filled with it.
        selectColor = ActivityUtils.getThemeColor(context);
        unSelectColor = context.getResources().getColor(R.color.color_333333);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        centerText = (TextView) findViewById(R.id.tv_center);
        leftLine = findViewById(R.id.line_left);
        rightLine = findViewById(R.id.line_right);
        centerLine = findViewById(R.id.line_center);

        // The left tab starts selected, while the center and right labels and lines keep what the
        // layout declares until selectTab runs.
        leftText.setTextColor(selectColor);
        // Each line gets its own drawable from a separate call rather than sharing one instance.
        leftLine.setBackground(getLineDrawable());
        rightLine.setBackground(getLineDrawable());
        centerLine.setBackground(getLineDrawable());
        leftLine.setVisibility(VISIBLE);

        leftLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * Subclasses may return another layout if it carries the same ids.
     */
    protected int getLayoutId(){
        return R.layout.five_consult_indicator_view;
    }

    protected Drawable getLineDrawable(){
       // Uses the current selectColor, so a later setSelectColor does not recolor lines already
       // built.
       return ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP), selectColor);
    }

    /**
     * A resource id of 0 becomes null, which setTabNames treats as empty; for example (a, 0, b)
     * shows only the left and right cells.
     */
    public void setTabNamesById (int leftName, int centerName, int rightName){
        setTabNames(
                leftName == 0 ? null : getContext().getResources().getString(leftName),
                centerName == 0 ? null : getContext().getResources().getString(centerName),
                rightName == 0 ? null : getContext().getResources().getString(rightName)
        );
    }

    public void setTabNames(String leftName, String centerName, String rightName){
        // All cells are shown first so that a cell hidden by an earlier call comes back when it
        // gets a name again.
        leftLayout.setVisibility(VISIBLE);
        centerLayout.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
        if(TextUtils.isEmpty(leftName)){
            leftLayout.setVisibility(GONE);
        }
        if(TextUtils.isEmpty(centerName)){
            centerLayout.setVisibility(GONE);
        }
        if(TextUtils.isEmpty(rightName)){
            rightLayout.setVisibility(GONE);
        }
        // Text is set even on hidden cells, and null clears it.
        leftText.setText(leftName);
        centerText.setText(centerName);
        rightText.setText(rightName);
    }

    /**
     * Affects only later selectTab calls; underline drawables keep the color they were built with.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    @Override
    public void onClick(View v) {
        // Left maps to 0, center to 1 and right to 2; the look changes before the listener runs,
        // so the listener sees the new state.
        if (v.getId() == R.id.rl_left) {
            selectTab(0);
            if (null != listener) {
                listener.onTabSelected(0);
            }
        } else if (v.getId() == R.id.rl_center) {
            selectTab(1);
            if (null != listener) {
                listener.onTabSelected(1);
            }
        } else if (v.getId() == R.id.rl_right) {
            selectTab(2);
            if (null != listener) {
                listener.onTabSelected(2);
            }
        }
    }

    /**
     * Does not call the listener, so callers can sync the strip in code without feedback;
     * positions other than 0, 1 or 2 change nothing.
     */
    public void selectTab(int position) {
        if (position == 0) {
            leftText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);

            leftLine.setVisibility(VISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);

        } else if (position == 1) {
            centerText.setTextColor(selectColor);
            leftText.setTextColor(unSelectColor);
            rightText.setTextColor(unSelectColor);

            centerLine.setVisibility(VISIBLE);
            leftLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(INVISIBLE);
        } else if (position == 2) {
            rightText.setTextColor(selectColor);
            centerText.setTextColor(unSelectColor);
            leftText.setTextColor(unSelectColor);

            leftLine.setVisibility(INVISIBLE);
            centerLine.setVisibility(INVISIBLE);
            rightLine.setVisibility(VISIBLE);
        }

    }

    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.listener = onChangeTabListener;
    }

    public interface OnChangeTabListener {
        void onTabSelected(int position);
    }
}
