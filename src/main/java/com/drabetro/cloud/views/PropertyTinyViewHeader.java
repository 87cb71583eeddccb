/*
 * Inflates a horizontal bar with back, name and follow views, and fades the white background, the
 * name and the follow button together through setAlphaStatus, which starts at 0. bindData stores
 * the summary and fills in the name and follow state. onClick finishes the host activity for the
 * back view and passes any other click to PropertyViewHeader.toggleFollow with the stored summary.
 * Follow binding and both click actions run only when the view's context is an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.entities.PropertySummaryEntity;

/**
 * Bar above a property page: the back button always, and the name and follow button fading in as
 * the list header scrolls away.
 */
public class PropertyTinyViewHeader extends LinearLayout implements View.OnClickListener {
    private PropertySummaryEntity summary;
    private TextView nameView;
    private TextView subscribeView;

    public PropertyTinyViewHeader(Context context) {
        this(context, null);
    }

    public PropertyTinyViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.property_tiny_view_header, this);
        TextView backView = (TextView) findViewById(R.id.property_tiny_back);
        BgTool.setTextBgIcon(context, backView, R.string.txicon_top_back_48, R.color.color_333333);
        backView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.property_tiny_name);
        subscribeView = (TextView) findViewById(R.id.property_tiny_subscribe);
        subscribeView.setOnClickListener(this);
        // Starting at 0 leaves the bar transparent, with the name and follow button hidden and
        // unclickable until the host raises the alpha.
        setAlphaStatus(0);
    }

    public void bindData(PropertySummaryEntity summary) {
        this.summary = summary;
        if (summary == null) {
            // With null, the stored summary is cleared but the name and follow views keep their
            // old content.
            return;
        }
        nameView.setText(summary.propertyName);
        if (getContext() instanceof Activity) {
            PropertyViewHeader.bindFollowButton((Activity) getContext(), subscribeView, summary.memberFollowProperty);
        }
    }

    /**
     * alpha from 0 (only the back button) to 255 (white bar with name and follow button).
     */
    public void setAlphaStatus(int alpha) {
        // Out-of-range values are clamped, so 300 becomes 255 and -10 becomes 0; 128 gives
        // half-transparent white and a view alpha of about 0.5.
        int value = Math.max(0, Math.min(255, alpha));
        setBackgroundColor(Color.argb(value, 255, 255, 255));
        nameView.setAlpha(value / 255f);
        subscribeView.setAlpha(value / 255f);
        // The follow button takes taps whenever any of it shows, so a fully hidden button can't be
        // tapped.
        subscribeView.setClickable(value > 0);
    }

    @Override
    public void onClick(View v) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        // Only the back and follow views send clicks here, so any click that is not from the back
        // view comes from the follow button.
        if (v.getId() == R.id.property_tiny_back) {
            ((Activity) getContext()).finish();
        } else {
            PropertyViewHeader.toggleFollow((Activity) getContext(), summary);
        }
    }
}
