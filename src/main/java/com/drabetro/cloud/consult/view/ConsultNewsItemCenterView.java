/*
 * Draws the middle part of a consultation news item: the inherited center view, inflated from the
 * consult layout returned by getLayoutId. There is no context-only constructor; both constructors
 * take an AttributeSet.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.calnolor.cj_yun.R;

public class ConsultNewsItemCenterView extends FiveNewsItemCenterView {
    public ConsultNewsItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultNewsItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_view_news_item_style_center;
    }

    @Override
    protected void initAttributes(AttributeSet attrs) {
        super.initAttributes(attrs);
        ImageView supervisionItemLeft = (ImageView) findViewById(R.id.supervision_item_left);
        ImageView mTopImg = (ImageView) findViewById(R.id.item_news_left_icon);
    }
}
