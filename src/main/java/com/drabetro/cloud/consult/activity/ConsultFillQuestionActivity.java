/*
 * Hosts only the fill-question fragment for a department given by the intent's accountId, then
 * opens ConsultSubmitActivity with the filled entity. Next is enabled through onResult. Pressing
 * it with a valid form runs the sensitive-word check, whose onUpload callback launches the submit
 * screen. This activity stays open underneath and finishes when an afterSubmit String event
 * arrives over EventBus. It registers in initData and unregisters in onDestroy.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import app.consult.callback.ConsultActionCallback;
import app.consult.callback.UploadFileCallback;
import de.greenrobot.event.EventBus;

/**
 * 填写问题
 */
public class ConsultFillQuestionActivity extends BaseFragmentActivity implements ConsultActionCallback, UploadFileCallback {

    private TitleView titleView;
    private TextView rightButton;

    private ConsultFillQuestionFragment fillFragment;//填写问题

    private String accountId;//部门id

    @Override
    protected int getLayoutId() {
        return R.layout.consult_fill_question_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers by method name with a String event type, so afterSubmit must keep that name
        // and signature; onDestroy undoes this.
        EventBus.getDefault().register(this, "afterSubmit",
                String.class);
        // Null if the extra is missing; it becomes the entity's group id in afterViewInit.
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        rightButton = (TextView) findView(R.id.title_right);
        titleView.setRightButton(R.string.nextstep, this);
        // Next stays disabled until the fragment reports a valid form through onResult.
        setNextEnabled(false);

        fillFragment = new ConsultFillQuestionFragment();
        fillFragment.setFillQuestionListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The entity gets its group id before the fragment is placed in the container.
        ConsultUploadFileEntity entity = fillFragment.getUploadEntity();
        if (entity == null) {
            entity = new ConsultUploadFileEntity();
        }
        entity.setGroupId(accountId);
        fillFragment.setUploadEntity(entity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fillFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Next acts only on a valid form; navigation happens later in onUpload, once the
                // check passes.
                if (fillFragment.formValid) {
                    fillFragment.checkSensitiveWords(this);
                }
                break;
        }
    }

    @Override
    public void onResult(boolean canTurnNextPage) {
        setNextEnabled(canTurnNextPage);
    }

    private void setNextEnabled(boolean able) {
        if (able) {
            rightButton.setEnabled(true);
            rightButton.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    @Override
    public void onUpload(ConsultUploadFileEntity entity) {
        // The argument is not read; goToSubmit takes the entity from the fragment.
        goToSubmit();
    }

    /**
     * 进入提交
     */
    private void goToSubmit() {
        Intent intent = new Intent(this, ConsultSubmitActivity.class);
        // The entity must be Serializable or Parcelable for putExtra to accept it. This activity
        // is not finished here, so the user can come back to edit.
        intent.putExtra("ConsultUploadFileEntity", fillFragment.getUploadEntity());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Any String event posted to afterSubmit closes this screen; the value is not read.
     */
    public void afterSubmit(String success) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same forwarding as the tab wizard: only request code 100 reaches the fragment, and only
        // after it has been created.
        if (fillFragment == null) return;
        switch (requestCode) {
            case 100: {
                fillFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            default:
                break;
        }
    }
}
