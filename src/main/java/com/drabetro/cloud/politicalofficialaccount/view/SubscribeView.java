/*
 * Provides two tappable areas, each with a text icon, that open the more-subscriptions list and
 * the user's own subscriptions. initView inflates the layout, registers this view as click
 * listener on both areas and styles the two icon text views. onClick dispatches by view id to
 * start the matching activity and apply the transition animation.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Entry bar for "my subscriptions" and "subscribe more".
 */
public class SubscribeView extends LinearLayout implements View.OnClickListener
{
    protected TextView moreIcon;
    protected TextView subscriptionIcon;

    public SubscribeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SubscribeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context)
    {
        inflate(context, R.layout.poa_subscribe_view, this);
        // Listeners go on the my_subscription_ll and subscribe_more_ll container views rather than
        // on the icon text views, so both areas report taps to onClick.
        findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        moreIcon = (TextView) findViewById(R.id.subscribe_more_icon);
        subscriptionIcon = (TextView) findViewById(R.id.my_subscription_icon);
        // Both icons are set from text icon string resources in the color_555555 color.
        BgTool.setTextColorAndIcon(getContext(), moreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_555555, true);
        BgTool.setTextColorAndIcon(getContext(), subscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_555555, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.subscribe_more_ll:
                // Activities are started from the view's own context, and each launch is followed
                // by the same animation call used in the other branch.
                getContext().startActivity(new Intent(getContext(), POAMoreActivity.class));
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            case R.id.my_subscription_ll:
                getContext().startActivity(new Intent(getContext(), POAMySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
        }
    }
}
