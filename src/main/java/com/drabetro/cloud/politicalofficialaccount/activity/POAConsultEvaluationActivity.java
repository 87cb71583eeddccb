/*
 * Collects a service evaluation for one reply through three radio groups (worker attitude, whether
 * the matter was solved, and satisfaction with the result) plus a free-text suggestion. A change
 * in any group reruns updateCommitState, which styles the commit button as enabled only when every
 * group has a choice. Committing maps each group to a rate of 1 to 3 and sends the rates with the
 * reply id. On success it returns a ConsultEvaluationEntity in the "evaluation" result extra
 * before finishing, and POAConsultDetailActivity reads that extra to refresh its evaluation row.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

/**
 * 类说明：评价页
 */
public class POAConsultEvaluationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private TitleView titleView;
    private RadioGroup attitudeGroup, solveGroup, resultGroup;
    private RadioButton attitudeSatisfied, attitudeCommon, attitudeDissatisfied;
    private RadioButton solveSatisfied, solveCommon, solveDissatisfied;
    private RadioButton resultSatisfied, resultCommon, resultDissatisfied;
    private EditText suggestionEdit;
    private Button commitButton;
    /**
     * Id of the reply being rated, read from the "replyid" intent extra and sent with the
     * evaluation.
     */
    private String replyId;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_evaluation_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        replyId = getIntent().getStringExtra("replyid");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_evaluation_service);

        attitudeGroup = findView(R.id.worker_attitude_radio_group);
        attitudeGroup.setOnCheckedChangeListener(this);
        attitudeSatisfied = findView(R.id.worker_attitude_satisfied);
        attitudeCommon = findView(R.id.worker_attitude_common);
        attitudeDissatisfied = findView(R.id.worker_attitude_dissatisfied);
        styleRadionButton(attitudeSatisfied);
        styleRadionButton(attitudeCommon);
        styleRadionButton(attitudeDissatisfied);

        solveGroup = findView(R.id.is_solve_radio_group);
        solveGroup.setOnCheckedChangeListener(this);
        solveSatisfied = findView(R.id.solve_satisfied);
        solveCommon = findView(R.id.solve_common);
        solveDissatisfied = findView(R.id.solve_dissatisfied);
        styleRadionButton(solveSatisfied);
        styleRadionButton(solveCommon);
        styleRadionButton(solveDissatisfied);

        resultGroup = findView(R.id.result_satisfy_radio_group);
        resultGroup.setOnCheckedChangeListener(this);
        resultSatisfied = findView(R.id.result_satisfied);
        resultCommon = findView(R.id.result_satisfy_common);
        resultDissatisfied = findView(R.id.result_dissatisfied);
        styleRadionButton(resultSatisfied);
        styleRadionButton(resultCommon);
        styleRadionButton(resultDissatisfied);

        suggestionEdit = findView(R.id.et_suggestion);

        commitButton = findView(R.id.commit_evaluation);
        commitButton.setOnClickListener(this);
    }

    /**
     * Gives one option a look that depends on its state. The checked state uses a drawable built
     * by ShapeUtils from the theme color, white and the 2dp and 1dp dimensions, and the other
     * entry uses the dedede rectangle resource. Text is drawn in the theme color when checked and
     * grey otherwise. StateListDrawable uses the first state set that matches, so the checked
     * entry is added first.
     */
    private void styleRadionButton(RadioButton radioButton) {
        StateListDrawable backgroundDrawable = new StateListDrawable();
        Drawable image_checked = ShapeUtils.createRectangleGradientDrawableWithBorder(getResources().getDimension(R.dimen.DIMEN_2DP), ActivityUtils.getThemeColor(this),
                getResources().getColor(R.color.color_ffffff), (int) getResources().getDimension(R.dimen.DIMEN_1DP));
        Drawable image_selected = getResources().getDrawable(R.drawable.shape_rectangle_dedede_corners_2);
        backgroundDrawable.addState(new int[]{android.R.attr.state_checked}, image_checked);
        backgroundDrawable.addState(new int[]{-android.R.attr.state_checkable}, image_selected);
        radioButton.setBackground(backgroundDrawable);

        int[] colors = new int[]{ActivityUtils.getThemeColor(this), getResources().getColor(R.color.color_666666)};
        int[][] states = new int[][]{
                {android.R.attr.state_checked}, // 选中状态
                {-android.R.attr.state_checked} // 未选中状态
        };

        ColorStateList textColorSelector = new ColorStateList(states, colors);
        radioButton.setTextColor(textColorSelector);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit_evaluation) {
            commitEvaluation();
        }
    }

    private void commitEvaluation() {
        final String suggestion = suggestionEdit.getText().toString().trim();
        // The rates are read at tap time and captured as finals, so the callback returns exactly
        // the values that were sent.
        final int attitudeRate = getAttitudeRate(), solveRate = getSolveRate(), resultRate = getResultRate();
        CTMediaCloudRequest.getInstance().commitPOAConsultEvaluation(replyId, suggestion, attitudeRate, solveRate, resultRate, new CmsBackgroundSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(activity, R.string.evaluation_success);
                // The returned entity carries only the three rates and the trimmed suggestion, and
                // the caller copies it into its last list row.
                ConsultEvaluationEntity consultReply = new ConsultEvaluationEntity();
                consultReply.setRate1(attitudeRate);
                consultReply.setRate2(solveRate);
                consultReply.setRate3(resultRate);
                consultReply.setText(suggestion);
                // POAConsultDetailActivity checks for RESULT_OK with the "evaluation" extra before
                // replacing its evaluation row.
                setResult(Activity.RESULT_OK, new Intent().putExtra("evaluation", consultReply));
                finishActi(activity, 1);
            }

            @Override
            public void onFailure(String errStr) {
                // On failure the screen stays open with the entered choices, so the user can tap
                // commit again.
                ToastUtils.show(activity, R.string.evaluation_fail);
            }
        });
    }

    /**
     * Maps the checked attitude button to 1 for satisfied, 2 for common and 3 for dissatisfied.
     * With nothing checked, getCheckedRadioButtonId returns -1, which matches no case, so the rate
     * defaults to 1.
     */
    private int getAttitudeRate() {
        int rate = 1;
        switch (attitudeGroup.getCheckedRadioButtonId()) {
            case R.id.worker_attitude_satisfied:
                rate = 1;
                break;
            case R.id.worker_attitude_common:
                rate = 2;
                break;
            case R.id.worker_attitude_dissatisfied:
                rate = 3;
                break;
        }
        return rate;
    }

    /**
     * Uses the same mapping for the solved group: checking solve_common yields 2, and no choice
     * yields 1.
     */
    private int getSolveRate() {
        int rate = 1;
        switch (solveGroup.getCheckedRadioButtonId()) {
            case R.id.solve_satisfied:
                rate = 1;
                break;
            case R.id.solve_common:
                rate = 2;
                break;
            case R.id.solve_dissatisfied:
                rate = 3;
                break;
        }
        return rate;
    }

    /**
     * Uses the same mapping for the result group, where the common option has the id
     * result_satisfy_common.
     */
    private int getResultRate() {
        int rate = 1;
        switch (resultGroup.getCheckedRadioButtonId()) {
            case R.id.result_satisfied:
                rate = 1;
                break;
            case R.id.result_satisfy_common:
                rate = 2;
                break;
            case R.id.result_dissatisfied:
                rate = 3;
                break;
        }
        return rate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateCommitState();
    }

    /**
     * A group counts as answered when any of its three buttons is checked, and a single unanswered
     * group is enough to style the button as disabled.
     */
    public void updateCommitState() {
        boolean isCanSend = true;
        if (!attitudeCommon.isChecked() && !attitudeSatisfied.isChecked() && !attitudeDissatisfied.isChecked()) {
            isCanSend = false;
        }
        if (!solveCommon.isChecked() && !solveSatisfied.isChecked() && !solveDissatisfied.isChecked()) {
            isCanSend = false;
        }
        if (!resultCommon.isChecked() && !resultSatisfied.isChecked() && !resultDissatisfied.isChecked()) {
            isCanSend = false;
        }
        ViewStyleHelper.setButtonEnabledStyle(this, commitButton, isCanSend);
    }
}
