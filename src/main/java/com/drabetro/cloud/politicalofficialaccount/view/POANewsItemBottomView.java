/*
 * Bottom strip of a news list item for official-account lists. It reuses the shared bottom view
 * and changes three hooks: it supplies its own layout, writes no tag text and always hides the
 * dislike button.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class POANewsItemBottomView extends FiveNewsItemBottomView {
    public POANewsItemBottomView(Context context) {
        super(context);
    }

    public POANewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POANewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty, so the tag view gets no text from this class.
     */
    @Override
    protected void setTagText(NewItem newItem, TextView tagTextView) {
    }
    /**
     * Hidden whatever the item or list, so the close button never shows for these items.
     */
    @Override
    protected void setCloseButton(NewItem newItem, TextView dislikeButton, RecyclerViewWithHeaderFooter recyclerView, RecyclerView.ViewHolder holder) {
        dislikeButton.setVisibility(GONE);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.poa_view_news_item_style_bottom;
    }
}
