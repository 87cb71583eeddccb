/*
 * Base for titled news sections: the subclass supplies the layout and draws the items, while this
 * class inflates the layout, tints the divider with the theme color and sets the title. Item
 * clicks reach the host through the stored OnNewsItemClickListener, which subclasses read and
 * which stays null until it is set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.calnolor.cj_yun.R;

public abstract class BaseIndividuationNewsView extends LinearLayout {
    protected OnNewsItemClickListener newsItemClickListener;

    protected Context context;

    private TextView nameText;
    private View lineView;

    public BaseIndividuationNewsView(Context context) {
        super(context);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseIndividuationNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        // getLayoutId runs inside the superclass constructor, before subclass fields are
        // initialised, so it must not rely on them; the layout must contain the line and name
        // views looked up below.
        inflate(context, getLayoutId(), this);

        lineView=findViewById(R.id.individuation_news_view_line);
        nameText = findViewById(R.id.individuation_news_view_tv_name);

        lineView.setBackgroundColor(ActivityUtils.getThemeColor(this.context));
    }

    /**
     * 绑定实体
     * @param individuationListEntity
     */
    public void bindData(IndividuationListEntity individuationListEntity) {
        // A null entity or a null list hides the section and skips renderList; otherwise the title
        // is set before renderList runs.
        if (individuationListEntity == null || individuationListEntity.getLists() == null) {
            setVisibility(View.GONE);
            return;
        }
        nameText.setText(individuationListEntity.getTitle());
        renderList(individuationListEntity);
    }

    protected abstract int getLayoutId();

    protected abstract void renderList(IndividuationListEntity individuationListEntity);

    /**
     * 设置item点击回调
     * @param newsItemClickListener
     */
    public void setOnNewsItemClickListener(OnNewsItemClickListener newsItemClickListener) {
        this.newsItemClickListener = newsItemClickListener;
    }

    public interface OnNewsItemClickListener{
        void onItemClick(View view,int position);
    }
}
