/*
 * The footer row of a report list item, showing a pinned-style top tag, a status tag, an info line
 * of date, view count and author, and a brand label. bind fills all four from a BrokeItem. The
 * settings item decides whether the view count appears, and isMyBroke hides the top tag and is
 * passed on to the status binder.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.broken.news.BrokeStatusBinder;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.calnolor.cj_yun.R;

import java.text.DecimalFormat;

public class BrokeItemBottomView extends LinearLayout {

    protected TextView topTagView;

    private TextView tagView;

    private TextView infoView;

    private TextView brandView;

    public BrokeItemBottomView(Context context) {
        this(context, null);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.broke_view_news_item_style_bottom, this);
        topTagView = findView(R.id.news_item_top_tag);
        tagView = findView(R.id.news_item_tag);
        infoView = findView(R.id.news_item_info);
        brandView = findView(R.id.news_item_brand);
    }

    /**
     * A null item returns early and leaves whatever an earlier bind showed.
     */
    public void bind(BrokeItem brokeItem, NewsBrokeSettingItem settingsEntity, boolean isMyBroke) {
        if (brokeItem == null) {
            return;
        }
        updateTopTag(brokeItem, isMyBroke);
        updateInfo(brokeItem, settingsEntity);
        updateTag(brokeItem, isMyBroke);
        setBrandViewStyle(brokeItem);
    }

    private void updateTag(BrokeItem brokeItem, boolean isMyBroke) {
        tagView.setVisibility(VISIBLE);
        BrokeStatusBinder.applyStatus(getContext(), brokeItem.getStatus(), tagView, isMyBroke);
    }

    private void setBrandViewStyle(BrokeItem brokeItem) {
        if (TextUtils.isEmpty(brokeItem.getBrand())) {
            brandView.setVisibility(GONE);
        } else {
            brandView.setVisibility(VISIBLE);
            brandView.setText(brokeItem.getBrand());
        }
    }

    /**
     * Joins the pieces with double spaces only between pieces that are present. With a published
     * value P, pv 12345 shown and author A, the text is "P " + "  " + " <read> 1.2w " + "  " + "
     * A".
     */
    private void updateInfo(BrokeItem brokeItem, NewsBrokeSettingItem settingItem) {
        String date = "";
        String pv = "";
        String author = "";
        if (!TextUtils.isEmpty(brokeItem.getPublished())) {
            date += brokeItem.getPublished() + " ";

        }
        // A count of 0 is treated as no count at all.
        if (brokeItem.getPv() != 0) {
            pv += " " + getPvPrefixStr() + " " + formatPv(brokeItem.getPv()) + " ";
        }

        // The count appears only when settings exist and is_show_pv equals 1. Null settings hide
        // it.
        if (settingItem == null || settingItem.getIs_show_pv() != 1) {
            pv = "";
        }

        if (!TextUtils.isEmpty(brokeItem.getAuthor())) {
            author += " " + brokeItem.getAuthor();
        }

        if (!TextUtils.isEmpty(date) && (!TextUtils.isEmpty(pv) || !TextUtils.isEmpty(author))) {
            date += "  ";
        }

        if (!TextUtils.isEmpty(pv) && !TextUtils.isEmpty(author)) {
            pv += "  ";
        }

        String info = date + pv + author;
        if (!TextUtils.isEmpty(info)) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(info);
        } else {
            // INVISIBLE rather than GONE, so the row keeps its height when the line is empty.
            infoView.setVisibility(INVISIBLE);
        }

    }

    private void updateTopTag(BrokeItem brokeItem, boolean isMyBroke) {
        // The tag appears only for flag 1 and only outside the user's own list.
        if (brokeItem.getFlag() == 1 && !isMyBroke) {
            int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            int solidColor = getResources().getColor(R.color.color_26e84827);
            topTagView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, solidColor));
            topTagView.setVisibility(VISIBLE);
        } else {
            topTagView.setVisibility(GONE);
        }
    }

    /**
     * Counts below 10000 are printed as they are. Larger ones are shown in units of 10000 with one
     * decimal and a "w" suffix, so 15000 gives "1.5w" and 10000 gives "1.0w".
     */
    private String formatPv(int pv) {
        if (pv < 10000) {
            return pv + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format((double) pv / 10000) + "w";
        }
    }

    private String getPvPrefixStr() {
        return getResources().getString(R.string.read);
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    private <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
