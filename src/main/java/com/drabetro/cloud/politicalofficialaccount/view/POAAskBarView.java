/*
 * Header bar of a Q&A block that shows a title from a string resource and opens POAAskBarActivity
 * when its more_qa control is tapped.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

public class POAAskBarView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView titleView;

    public POAAskBarView(Context context) {
        super(context);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAskBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        // Inflates view_public_platform_ask_bar into this view, which then acts as the bar's root.
        inflate(context, R.layout.view_public_platform_ask_bar, this);
        LinearLayout qrListLayout = (LinearLayout) findViewById(R.id.qa_list_ll);
        titleView = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.more_qa).setOnClickListener(this);
    }

    /**
     * titleId must be a string resource id, which setText(int) resolves.
     */
    public void setTitleName(int titleId){
        titleView.setText(titleId);
    }


    @Override
    public void onClick(View view) {
        // Only more_qa registers this listener in initView; other ids fall through with no action.
        if(view.getId() == R.id.more_qa){
            Intent intent = new Intent(context, POAAskBarActivity.class);
            context.startActivity(intent);
            AnimationUtil.setActivityAnimation(context, 0);
        }
    }
}
