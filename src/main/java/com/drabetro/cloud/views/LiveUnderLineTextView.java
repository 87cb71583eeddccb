/*
 * Shows a title with a vertical marker on its left and a horizontal underline, inflated from
 * live_underline_textview_layout. All styling is read once from XML attributes in initAttrs, and
 * the underline defaults to the activity theme color. After construction, only the text and the
 * marker's visibility can change.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.calnolor.cj_yun.R;

public class LiveUnderLineTextView extends RelativeLayout
{
    private TextView titleView;
    private View verticalLine;
    private View horizontalLine;

    public LiveUnderLineTextView(Context context)
    {
        this(context, null);
    }

    /**
     * Only this two-argument constructor reads attributes; the one-argument form passes null
     * attrs, so every default below applies.
     */
    public LiveUnderLineTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs)
    {
        RelativeLayout.inflate(context, R.layout.live_underline_textview_layout, this);
        titleView = findViewById(androidx.core.R.id.text);
        verticalLine = findViewById(R.id.vertical_line);
        horizontalLine = findViewById(R.id.horiziontal_line);
        // Indexes follow R.styleable.LiveUnderLineTextView; they are read after inflation because
        // they style the inflated children.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LiveUnderLineTextView);
        String title = array.getString(2);
        titleView.setText(title);
        //字体颜色
        int color = array.getColor(4, getContext().getResources().getColor(R.color.color_666666));
        titleView.setTextColor(color);
        int textsize = array.getDimensionPixelSize(5, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        //title 左边三角形
        color = array.getColor(6, getContext().getResources().getColor(com.zt.player.R.color.color_999999));
        verticalLine.setBackgroundColor(color);
        //下划线
        color = array.getColor(0, ActivityUtils.getThemeColor(getContext()));
        horizontalLine.setBackgroundColor(color);
        //三角形颜色暂时没处理

        color = array.getColor(3, ActivityUtils.getThemeColor(getContext()));

        // The underline's top margin, default DIMEN_4DP, replaces any margins set in the layout.
        int marginTop = array.getDimensionPixelSize(9, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalLine.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        horizontalLine.setLayoutParams(layoutParams);

        // setMargins also zeroes the marker's other margins and keeps only the left one, which
        // defaults to DIMEN_15DP.
        int marginLeft = array.getDimensionPixelSize(1, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        layoutParams = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        verticalLine.setLayoutParams(layoutParams);

        int height = array.getDimensionPixelSize(7, getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));

        // This is the same params object as above, so the left margin set there is kept while the
        // height, default DIMEN_17DP, is applied.
        layoutParams = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        layoutParams.height = height;
        verticalLine.setLayoutParams(layoutParams);

        // 0, the default, shows the marker; any other value hides it with GONE so it takes no
        // space.
        int triangleShow = array.getInt(8, 0);
        if (triangleShow == 0)
        {
            verticalLine.setVisibility(VISIBLE);
        } else
        {
            verticalLine.setVisibility(GONE);
        }

        array.recycle();
    }

    public void setText(String text)
    {
        titleView.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setVerticalLineVisiable(int visiable)
    {
        verticalLine.setVisibility(visiable);
    }
}
