package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.poa.consult.PoaConsultListFragment;

import com.drabetro.cloud.consult.activity.ConsultEditTabActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

/**
 * One column of the consult (问政) home: the newest questions (list_type 1) or those of one area,
 * with the ask button. It is the POA list with the consult endpoints, ask flow and guide.
 */
public class ConsultMenuItemFragment extends PoaConsultListFragment {
    protected ConsultAreaItemEntity menuItem;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            menuItem = (ConsultAreaItemEntity) getArguments().getSerializable("menuItem");
        }
        // Each column keeps its own refresh time. ConsultHomeFragment listens for this guide
        // action.
        consultKey = "CONSULT_LIST" + (menuItem != null ? menuItem.getList_type() + "_" + menuItem.getSiteid() : "");
        firstConsultAction = "first_consult";
    }

    /**
     * The newest column lists every area; an area column passes its site id as the area.
     */
    protected int getAreaId() {
        if (menuItem == null || menuItem.getList_type() == 1) {
            return 0;
        }
        return menuItem.getSiteid();
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestConsultMainList(15, page, getAreaId(),
                ConsultListDataEntity.class, subscriber);
    }

    /**
     * The consult guide is shown once, independently of the POA one.
     */
    @Override
    protected void handleFirstLaunch() {
        if (XmlUtils.getInstance(currentActivity).getKeyBooleanValue("FIRST_CONSULT", true)) {
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent(firstConsultAction));
            XmlUtils.getInstance(currentActivity).saveKey("FIRST_CONSULT", false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ask_questions_rl) {
            if (checkLogin(LoginType.ADDCONSULT)) {
                openAskActivity();
            }
        }
    }

    /**
     * Every column page hears the login; only the one on screen, whose button asked, goes on.
     */
    @Override
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess && entity.loginType == LoginType.ADDCONSULT && getUserVisibleHint()) {
            openAskActivity();
        }
    }

    @Override
    protected void openAskActivity() {
        startActivity(new Intent(currentActivity, ConsultEditTabActivity.class).putExtra("isConsult", true));
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }
}
