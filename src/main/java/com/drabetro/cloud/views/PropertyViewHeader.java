/*
 * Fills a list header with a property's picture, name and description and a follow button, and
 * fades that button as the list scrolls. bindData fills the views and, on a first bind, posts a
 * read of the button's screen top into originSubscribeY. onListScrolled then divides the button's
 * current top by that stored value to get its alpha. A tap on the button goes through
 * toggleFollow, which sends logged-out users to log in and otherwise asks the follow helper for
 * the opposite of the current state. bindFollowButton and toggleFollow are static and take the
 * activity as a parameter, so they work without a header instance.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.article.web.PropertyFollowHelper;

import com.calnolor.cj_yun.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.PropertySummaryEntity;
import com.drabetro.cloud.listener.LoginType;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List header of a property page: picture, name, description and the follow button. As the list
 * scrolls up, the follow button fades out while the tiny header takes over.
 */
public class PropertyViewHeader extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private PropertySummaryEntity summary;
    private ImageView thumbView;
    private TextView nameView;
    private TextView descView;
    private TextView subscribeView;
    /**
     * Screen top of the follow button after the first layout; it stays 0 until the posted read
     * runs, which keeps onListScrolled idle until then.
     */
    private int originSubscribeY;

    public PropertyViewHeader(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.property_view_header, this);
        thumbView = (ImageView) findViewById(R.id.property_header_thumb);
        nameView = (TextView) findViewById(R.id.property_header_name);
        descView = (TextView) findViewById(R.id.property_header_desc);
        subscribeView = (TextView) findViewById(R.id.property_header_subscribe);
        subscribeView.setOnClickListener(this);
    }

    /**
     * On the first bind the follow button's place on screen is remembered, once it is laid out.
     */
    public void bindData(PropertySummaryEntity summary, boolean firstBind) {
        this.summary = summary;
        // A null summary is still stored, so isEmpty reports true and taps do nothing, but the
        // views keep whatever they showed before.
        if (summary == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(summary.propertyThumb, thumbView, ImageOptionsUtils.getHeadOptions());
        nameView.setText(summary.propertyName);
        descView.setText(summary.propertyDesc);
        // An empty description is hidden rather than left as a blank line.
        descView.setVisibility(TextUtils.isEmpty(summary.propertyDesc) ? GONE : VISIBLE);
        bindFollowButton(activity, subscribeView, summary.memberFollowProperty);
        if (firstBind) {
            // Posted so the read happens after the pending layout; read at once, the button would
            // not yet have its place on screen.
            subscribeView.post(new Runnable() {
                @Override
                public void run() {
                    originSubscribeY = getCategorySubscribeY();
                }
            });
        }
    }

    public boolean isEmpty() {
        // The picture is not considered: a header with only a thumbnail still counts as empty.
        return summary == null || (TextUtils.isEmpty(summary.propertyName) && TextUtils.isEmpty(summary.propertyDesc));
    }

    /**
     * The follow button's current top on screen.
     */
    public int getCategorySubscribeY() {
        int[] location = new int[2];
        subscribeView.getLocationOnScreen(location);
        return location[1];
    }

    public int getOriginSubscribeLocation() {
        return originSubscribeY;
    }

    public void onListScrolled() {
        // Skips until originSubscribeY has a positive value, which also guards the division below
        // against zero.
        if (originSubscribeY <= 0) {
            return;
        }
        // For example, an origin of 600 and a current top of 300 give 0.5. A top above the screen
        // gives a negative ratio and a top below the origin gives one over 1, so the clamp keeps
        // alpha within 0 to 1.
        float alpha = (float) getCategorySubscribeY() / originSubscribeY;
        subscribeView.setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }

    @Override
    public void onClick(View v) {
        toggleFollow(activity, summary);
    }

    static void bindFollowButton(Activity activity, TextView button, boolean followed) {
        // Followed shows grey and unfollowed shows the theme color, on a rectangle drawable built
        // with the 15dp dimension and that color.
        int color = followed ? activity.getResources().getColor(R.color.color_999999) : ActivityUtils.getThemeColor(activity);
        button.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(
                activity.getResources().getDimension(R.dimen.DIMEN_15DP), color));
        button.setText(followed ? R.string.attentioned_label : R.string.attention_label);
    }

    /**
     * Logged-out users are sent to log in. The helper announces the new state, and the page then
     * reloads both headers.
     */
    static void toggleFollow(Activity activity, PropertySummaryEntity summary) {
        if (summary == null) {
            return;
        }
        if (!AccountUtils.isLogin(activity)) {
            ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
            return;
        }
        // The action follows the current state: followed asks for cancelFollow, unfollowed for
        // follow. summary.memberFollowProperty is not changed here, so the button keeps showing
        // the old state until bindData runs again.
        PropertyFollowHelper.requestFollowAction(activity, summary.memberFollowProperty ? "cancelFollow" : "follow",
                summary.propertyid, summary.memberFollowProperty, new PropertyFollowHelper.FollowStateCallback() {
                    @Override
                    public void onResult(boolean isSubscribe) {
                        // Nothing to do here: the page reloads both headers on the posted event.
                    }
                });
    }
}
