package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Picks how a report is published: under the member's name or anonymously. The choice comes in
 * and goes back as the "isPublic" extra.
 */
public class BrokeEditTypeActivity extends BaseActivity {
    private TextView publicCheck;
    private TextView anonymityCheck;
    private boolean isPublic;

    @Override
    protected int getLayoutId() {
        return R.layout.broke_edit_type_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Public is the editor's default, so a missing extra selects it.
        isPublic = getIntent().getBooleanExtra("isPublic", true);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_publish_type);
        findView(R.id.broke_type_public).setOnClickListener(this);
        findView(R.id.broke_type_anonymity).setOnClickListener(this);
        publicCheck = (TextView) findView(R.id.broke_type_public_check);
        anonymityCheck = (TextView) findView(R.id.broke_type_anonymity_check);
        BgTool.setTextColorAndIcon(this, publicCheck, R.string.text_icon_check);
        BgTool.setTextColorAndIcon(this, anonymityCheck, R.string.text_icon_check);
        publicCheck.setTextColor(ActivityUtils.getThemeColor(this));
        anonymityCheck.setTextColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected void afterViewInit() {
        showChecked();
    }

    private void showChecked() {
        publicCheck.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
        anonymityCheck.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_type_public:
                select(true);
                break;
            case R.id.broke_type_anonymity:
                select(false);
                break;
        }
    }

    /**
     * A tap on either row is the answer: it is returned at once and the screen closes.
     */
    private void select(boolean isPublic) {
        this.isPublic = isPublic;
        showChecked();
        Intent data = new Intent();
        data.putExtra("isPublic", isPublic);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }
}
