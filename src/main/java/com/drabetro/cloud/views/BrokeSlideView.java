/*
 * Puts the section's notice at the top of a ListView as a non-selectable header. It is added when
 * a notice exists and removed when it does not. The added flag keeps the header from going in
 * twice or being removed when absent.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

/**
 * List header of the broke list showing the section's notice to readers. Without a notice the
 * header is taken out of the list.
 */
public class BrokeSlideView extends LinearLayout {
    private final TextView noticeView;
    private boolean added;

    public BrokeSlideView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        noticeView = new TextView(activity);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Sides get one and a half times the base padding; with 10dp at 3x density that is 45 px
        // at the sides and 30 px above and below.
        noticeView.setPadding(padding * 3 / 2, padding, padding * 3 / 2, padding);
        noticeView.setTextColor(getResources().getColor(R.color.color_666666));
        addView(noticeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addHeaderView(ListView listView) {
        if (!added) {
            // No data object and not selectable, so taps on the notice are not list item clicks.
            listView.addHeaderView(this, null, false);
            added = true;
        }
    }

    public void bindSlideData(ListView listView, NewsBrokeSettingItem setting) {
        // A null setting is treated like an empty notice.
        String notice = setting == null ? null : setting.getNotify_info();
        if (TextUtils.isEmpty(notice)) {
            if (added) {
                listView.removeHeaderView(this);
                added = false;
            }
            return;
        }
        noticeView.setText(notice);
        addHeaderView(listView);
    }
}
