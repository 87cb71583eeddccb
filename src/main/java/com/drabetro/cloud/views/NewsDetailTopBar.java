/*
 * Controls the top bar of a news detail screen inside an activity. It finds the bar's views, draws
 * the back and more icons, and routes back, close, comment-count and more clicks to the caller's
 * listener. navType sets the initial state: 1 shows the bar, 2 hides it, and 3 hides the comment
 * count and, unless the item's appid is 4 (which hides the bar), shows the title and more button.
 * Other values leave the layout as inflated. setCommentCount later updates the count according to
 * navType and commenting permission.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.R;

public class NewsDetailTopBar {
    private RelativeLayout topLayout;
    private TextView closeButton, commentNumText;
    private TextView backButton;
    private Activity activity;
    private boolean canComment;
    private int navType;
    private TextView moreButton;
    private TextView titleText;

    public NewsDetailTopBar(Activity activity, View.OnClickListener onClick, int navType, NewItem newItem) {
        this.activity = activity;
        this.navType = navType;
        // Permission to comment is read once here; setCommentCount relies on this stored value.
        canComment = ActivityUtils.isCanComment(activity);
        initViews(onClick);
        if (navType == 1) {
            setTopVisibility(View.VISIBLE);
        } else if (navType == 2) {
            setTopVisibility(View.GONE);
        } else if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            commentNumText.setVisibility(View.GONE);
            // newItem is dereferenced only when navType is 3, so other types may pass null.
            if (newItem.getAppid() == 4) {
                topLayout.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(activity.getString(R.string.app_name));
            }
            // Items carrying NNF news info never show the more button, even when appid is not 4.
            if (newItem.getNnfNewsInfo() != null) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View.OnClickListener onClick) {
        topLayout = findView(com.calnolor.cj_yun.R.id.newsdetail_top_layout);
        titleText = findView(com.calnolor.cj_yun.R.id.three_newsdetail_centre);
        backButton = findView(com.calnolor.cj_yun.R.id.newsdetail_top_back);
        BgTool.setTextBgIcon(activity, backButton, com.calnolor.cj_yun.R.string.txicon_top_back_48, R.color.color_999999);
        closeButton = findView(com.calnolor.cj_yun.R.id.newsdetail_top_close);
        commentNumText = findView(com.calnolor.cj_yun.R.id.newsdetail_top_commentnum);
        // Starts INVISIBLE, keeping its space, until setCommentCount reveals it.
        commentNumText.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(onClick);
        closeButton.setOnClickListener(onClick);
        commentNumText.setOnClickListener(onClick);
        moreButton = findView(com.calnolor.cj_yun.R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, moreButton, com.calnolor.cj_yun.R.string.txicon_three_more, R.color.color_999999);
        moreButton.setOnClickListener(onClick);
    }

    protected <T extends View> T findView(int resId) {
        // Unchecked cast: a view of the wrong type fails at the caller's assignment, and a missing
        // id returns null.
        return (T) activity.findViewById(resId);
    }

    public void setTopVisibility(int visibility) {
        topLayout.setVisibility(visibility);
    }

    public void setCommentCount(int count) {
        // Visibility changes only for navType 1 with commenting allowed: a count of 0 hides it as
        // INVISIBLE, any other count shows it. The text is still updated in every case, so under
        // navType 3 it stays GONE but holds the number.
        if (canComment && navType == 1) {
            commentNumText.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        commentNumText.setText(count + "");
    }
}
