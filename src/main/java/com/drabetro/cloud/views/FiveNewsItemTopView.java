/*
 * Shows a news item's title with its read-state color and highlighted words, capped at a styleable
 * line count, and estimates how many lines the title needs. getLineCount relies on bind having
 * run, because bind sets the text and, for items with thumb ratio 1, the width estimate.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.calnolor.cj_yun.R;

import app.db.ReadedNewsHelper;
import app.util.ScreenUtils;

/**
 * 五彩新闻 - top
 */

public class FiveNewsItemTopView extends RelativeLayout {
    protected TextView titleView;
    /**
     * Estimated title width in pixels: it starts at 1, changes only when an item with thumb ratio
     * 1 is bound, and keeps that value for later binds.
     */
    private int titleWidth = 1;
    private int maxLines;

    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_top;
    }

    public FiveNewsItemTopView(Context context) {
        this(context, null);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    protected void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FiveNewsItemTopView);
        // The line cap comes from styleable index 0 and defaults to 1.
        maxLines = ta.getInt(0, 1);
        ta.recycle();

        inflate(getContext(), R.layout.five_view_news_item_style_top, this);
        titleView = (TextView) findViewById(R.id.news_item_title);
    }

    public void bind(NewItem newItem) {
        if (newItem == null) return;
        titleView.setText(newItem.getTitle());
        ReadedNewsHelper.setTitleColor(getContext(), newItem.getIsReaded(), titleView);
        ReadedNewsHelper.highlightText(titleView, newItem.highlightWord);
        if (newItem.getThumb_ratio() == 1) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int space = getResources().getDimensionPixelSize(R.dimen.DIMEN_40DP);
            int picWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_45DP);
            // Screen width minus a third of what remains after DIMEN_40DP, minus DIMEN_45DP: 1080,
            // 120 and 135 px give 1080 - 320 - 135 = 625.
            titleWidth = width - (width - space) / 3 - picWidth;
        }
        titleView.setMaxLines(maxLines);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getLineCount() {
        // The result is the measured text width divided by titleWidth, rounded up: 1500 px over
        // 625 gives 3. With the initial width of 1 the result is the text width itself.
        if (titleWidth == 0) return 1;
        float titleSize = titleView.getPaint().measureText(titleView.getText() + "");
        return (int) Math.ceil(titleSize / titleWidth);
    }
}
