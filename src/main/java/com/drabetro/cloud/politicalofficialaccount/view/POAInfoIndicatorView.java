/*
 * Extends the consult tab indicator with a fourth tab at index 3, using its own layout. Clicks and
 * selection go to the parent first, and the fourth tab is then handled on top, so the three
 * inherited tabs and this one stay in step.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

public class POAInfoIndicatorView extends ConsultIndicatorView
{
    protected RelativeLayout fourTab;
    protected TextView fourText;
    protected View fourLine;

    public POAInfoIndicatorView(Context context)
    {
        super(context);
    }

    public POAInfoIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public POAInfoIndicatorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must contain rl_four, tv_four and line_four, which initView looks up and uses
     * without null checks.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.poa_info_indicator_view;
    }

    @Override
    protected void initView(Context context)
    {
        super.initView(context);
        fourTab = (RelativeLayout) findViewById(R.id.rl_four);
        fourText = (TextView) findViewById(R.id.tv_four);
        fourLine = findViewById(R.id.line_four);
        fourLine.setBackgroundDrawable(getLineDrawable());
        fourTab.setOnClickListener(this);
    }

    /**
     * Parent handling runs first; a tap on the fourth tab then selects index 3 and notifies the
     * listener if one is set.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rl_four:
                selectTab(3);
                if (listener != null)
                    listener.onTabSelected(3);
                break;
            default:
                break;
        }
    }

    /**
     * After the parent applies the selection, any index below 3 greys the fourth tab and hides its
     * line. Index 3 highlights the fourth tab and greys and hides the texts and lines of the three
     * inherited tabs.
     */
    @Override
    public void selectTab(int position)
    {
        super.selectTab(position);
        if (position < 3)
        {
            fourText.setTextColor(unSelectColor);
            fourLine.setVisibility(View.INVISIBLE);
        }
        else if (position == 3)
        {
            fourText.setTextColor(selectColor);
            rightText.setTextColor(unSelectColor);
            centerText.setTextColor(unSelectColor);
            leftText.setTextColor(unSelectColor);
            fourLine.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.INVISIBLE);
            centerLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        }
    }
}
