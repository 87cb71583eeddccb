/*
 * Rank-list spinner that fills in CmsSpinner's hooks: its own layout, a rank popup window, and one
 * blue color for both the text and its icon.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.calnolor.cj_yun.R;

/**
 * 排行榜Spinner
 */
public class ConsultRankSpinner extends CmsSpinner
{

	public ConsultRankSpinner(Context context)
	{
		super(context);
	}

	public ConsultRankSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ConsultRankSpinner(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.consult_rank_spinner;
	}

	@Override
	protected SpinnerPopupWindow getCmsSpinnerPopWindow()
	{
		// Builds the popup from the context and items the base class holds.
		return new RankSpinnerPopupWindow<>(context, items);
	}

	@Override
	protected int getTextColor()
	{
		return R.color.color_2589ff;
	}

	@Override
	protected int getTextIconColor()
	{
		return R.color.color_2589ff;
	}
}
