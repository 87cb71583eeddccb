/*
 * Renders a pinned news row. Construction inflates a fixed layout, caps the title's line count
 * from a styled attribute and hides the hot tag. setData then fills the title and lets
 * ReadedNewsHelper choose its colour from the item's read state.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.ReadedNewsHelper;
import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

/**
 * 新闻列表item置顶
 */
public class NewsItemTopView extends RelativeLayout {

    private ImageView hotTagView;
    private TextView titleView;

    public NewsItemTopView(Context context) {
        this(context, null);
    }

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        //初始化布局
        inflate(getContext(), R.layout.view_news_item_style_top, this);
        hotTagView = (ImageView) findViewById(R.id.news_item_tag_hot);
        titleView = (TextView) findViewById(R.id.news_item_title);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemTopView);
        // Reads the first attribute of the NewsItemTopView styleable by index. With no value set
        // in the layout XML, the title is capped at two lines.
        int maxline = typedArray.getInt(0, 2);
        titleView.setMaxLines(maxline);
        // The obtained TypedArray is recycled as soon as the value is read, as the framework
        // requires.
        typedArray.recycle();
        hotTagView.setVisibility(GONE);
    }

    public void setData(NewItem item) {
        titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        // The colour is reapplied on every bind, so one view can show a read item and then an
        // unread one correctly.
        ReadedNewsHelper.setTitleColor(getContext(), item.getIsReaded(), titleView);
    }
}
