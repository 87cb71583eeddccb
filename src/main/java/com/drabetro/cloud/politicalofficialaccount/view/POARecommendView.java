/*
 * Inflates the recommended-accounts layout into this LinearLayout; all three constructors route
 * through initView, so each of them produces the same view tree.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.calnolor.cj_yun.R;

import java.util.List;

public class POARecommendView extends LinearLayout {

    private List<POADetailEntity> poaDetailEntities;

    public POARecommendView(Context context) {
        super(context);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void initView(Context context) {
        // Attaches the layout's views as children of this view, so the lookups below find them by
        // id.
        inflate(context, R.layout.view_public_platform_recommend, this);
        LinearLayout historyGroup =  (LinearLayout)findViewById(R.id.recommend_platform_ll);
        HorizontalScrollView recommendScroll = (HorizontalScrollView)findViewById(R.id.recommend_platform_hs);
        TextView recommendLabel = (TextView) findViewById(R.id.recommend_platform_label);

    }
    public void setOnRecommendItemClick(RecommendItemClickListener listener){

    }

    public List<POADetailEntity> getPoaDetailEntities() {
        return poaDetailEntities;
    }

    public interface RecommendItemClickListener{

    }
}
