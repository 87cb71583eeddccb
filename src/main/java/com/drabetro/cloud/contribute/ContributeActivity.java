/*
 * Shows the contribution entry screen: a header with a back button, plus two rows that open the
 * edit screen for a new contribution and the list of the member's own contributions. BaseActivity
 * drives the setup: getLayoutId supplies the layout, initView looks up the views, and
 * afterViewInit styles them and registers this activity as click listener, so every tap lands in
 * the single onClick switch. Template 5 swaps the theme-colored header for a white one with dark
 * text.
 */
package com.drabetro.cloud.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class ContributeActivity extends BaseActivity {
    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView createIcon;
    private TextView myContributionIcon;
    private TextView arrowView;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute;
    }

    /**
     * Nothing is read from the launching intent; this screen needs no input.
     */
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        headerLayout = findView(R.id.contribute_header);
        createIcon = findView(R.id.create_contribution_icon);
        myContributionIcon = findView(R.id.my_contribution_icon);

        arrowView = findView(R.id.my_contribution_right);
        backView = findView(R.id.tv_back);
        titleView = findView(R.id.tv_title);

    }

    @Override
    protected void afterViewInit() {
        // The theme color is set first so the template 5 branch below can overwrite it with white;
        // reversing the order would undo the white header.
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.contribution_label));
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(this, createIcon, R.string.text_icon_create_contribution, R.color.color_f6a623, true);
        BgTool.setTextColorAndIcon(this, myContributionIcon, R.string.text_icon_my_contribution, R.color.color_bbbbbb, true);
        BgTool.setTextBgIcon(this,arrowView,R.string.txicon_next_dark,R.color.color_40333333);
        // Template 5 uses a white header, so the status bar, header and texts are switched to
        // dark-on-white; -1 is the int form of opaque white (0xFFFFFFFF).
        if (TemplateManager.getTemplates(this)==5){
            StatusBarUtils2.setStatusBarColor(this, -1, true);
            int textColor = getResources().getColor(R.color.color_333333);
            headerLayout.setBackgroundColor(-1);
            backView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            arrowView.setTextColor(textColor);
        }

        // These two rows are registered here; their ids must match the cases in onClick, or taps
        // on them do nothing.
        findView(R.id.create_contribution_ll).setOnClickListener(this);
        findView(R.id.my_contribution).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finishActi(this, 1);
                break;

            case R.id.create_contribution_ll:
                // The animation call follows startActivity so it applies to this launch.
                startActivity(new Intent(this, ContributeEditActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;

            case R.id.my_contribution:
                startActivity(new Intent(this, MyContributionActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }
}
