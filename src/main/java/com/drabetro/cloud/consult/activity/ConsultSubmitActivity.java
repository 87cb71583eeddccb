package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.consult.callback.ConsultActionCallback;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultSubmitQuestionFragment;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

/**
 * 提交问题: second step after ConsultFillQuestionActivity. It previews the question passed as
 * "ConsultUploadFileEntity" and collects the asker's details; the commit button is enabled while
 * the form is valid. The question goes to an official account, so the fragment runs in POA mode.
 */
public class ConsultSubmitActivity extends BaseFragmentActivity implements ConsultActionCallback {

    private TextView rightButton;
    private ConsultSubmitQuestionFragment submitFragment;//预览
    private ConsultUploadFileEntity questionEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_submit_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        questionEntity = (ConsultUploadFileEntity) getIntent().getSerializableExtra("ConsultUploadFileEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        rightButton = (TextView) findView(R.id.title_right);
        titleView.setRightButton(R.string.commit, this);
        setCommitEnabled(false);

        submitFragment = new ConsultSubmitQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConsult", false);
        bundle.putBoolean("isPOA", true);
        submitFragment.setArguments(bundle);
        submitFragment.setFillQuestionListener(this);
        submitFragment.setQuestionEntity(questionEntity);
    }

    @Override
    protected void afterViewInit() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, submitFragment);
        transaction.commit();
    }

    /**
     * The fragment's views exist from here on, so the form is checked and the agreement row
     * shown or hidden for the question it was given.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        submitFragment.onTabResumeFragment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // Uploads the attachments, then submits; on success the fragment opens the
            // completion page and closes this screen.
            submitFragment.prepareUploads();
        }
    }

    @Override
    public void onResult(boolean canSubmit) {
        setCommitEnabled(canSubmit);
    }

    private void setCommitEnabled(boolean able) {
        rightButton.setEnabled(able);
        if (able) {
            rightButton.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }
}
