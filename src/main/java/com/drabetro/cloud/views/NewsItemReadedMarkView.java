/*
 * Shows the inflated marker row only when the list item asks for a read label. It starts hidden,
 * so a cell shows nothing until setData has been called with an item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

/**
 * 列表已阅读的标志
 */
public class NewsItemReadedMarkView extends RelativeLayout {

    public NewsItemReadedMarkView(Context context) {
        this(context, null);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //初始化分割view的布局
        inflate(context, R.layout.view_refresh_sign, this);
        setVisibility(GONE);
    }

    /**
     * Visibility follows isShow_read_label alone. True gives VISIBLE and false gives GONE, which
     * also frees the marker's space in the row. item must not be null.
     */
    public void setData(NewItem item) {
        int visibility = GONE;
        if (item.isShow_read_label()) {
            visibility = VISIBLE;
        }
        setVisibility(visibility);
    }
}
