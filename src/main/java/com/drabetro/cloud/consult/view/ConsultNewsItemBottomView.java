/*
 * Draws the bottom row of a consultation news item, reusing the inherited news-item binding with
 * its own layout. bindItem runs the parent bind, then always shows the tag view and styles it from
 * the item's status. The inherited tag-text step is emptied and the close button is always hidden.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.consult.adapter.ConsultNewsItemHelper;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class ConsultNewsItemBottomView extends FiveNewsItemBottomView {

    public ConsultNewsItemBottomView(Context context) {
        super(context);
    }

    public ConsultNewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultNewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setTagText(NewItem newItem, TextView tagView) {
    }

    public void bindItem(ConsultNewsItem newItem, RecyclerView.ViewHolder holder) {
        // Copies the created value into published on the passed item before binding, so anything
        // the parent reads from published gets the created value.
        newItem.setPublished(newItem.getCreated());
        super.bind(null, newItem, holder);
        tagView.setVisibility(VISIBLE);
        ConsultNewsItemHelper.applyStatusStyle(getContext(), tagView, newItem.getStatus());
    }

    @Override
    protected void setCloseButton(NewItem newItem, TextView closeView, RecyclerViewWithHeaderFooter recyclerView,
                                  RecyclerView.ViewHolder viewHolder) {
        // Hidden for every item; the recycler view and holder are not used.
        closeView.setVisibility(GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_view_news_item_style_bottom;
    }
}
