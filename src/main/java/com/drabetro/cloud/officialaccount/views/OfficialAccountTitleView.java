package com.drabetro.cloud.officialaccount.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Title bar of the official account lists: back arrow, centred title and an optional text button
 * on the right (tv_right), whose clicks go to the listener given with its label.
 */
public class OfficialAccountTitleView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView rightView;

    public OfficialAccountTitleView(Context context) {
        this(context, null);
    }

    public OfficialAccountTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialAccountTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.official_account_title_view, this);
        TextView backView = (TextView) findViewById(R.id.tv_back);
        BgTool.setTextColorAndIcon(context, backView, R.string.text_icon_back, R.color.color_333333, true);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setVisibility(GONE);
    }

    public void setHeadTitle(String title) {
        titleView.setText(title);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
        rightView.setOnClickListener(listener);
    }

    /**
     * The back arrow closes the hosting activity, which the context must be.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            ((Activity) getContext()).finish();
            AnimationUtil.setActivityAnimation(getContext(), 1);
        }
    }
}
