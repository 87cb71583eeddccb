/*
 * Reuses all paging, refresh and click handling from ConsultItemView and only replaces
 * requestData, which asks for the logged-in member's own consult list using the member id read
 * from the activity, the page and a page size of 15.
 */
package com.drabetro.cloud.views;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The "my consults" tab: the logged-in user's own questions.
 */
public class ConsultMyItemView extends ConsultItemView {

    public ConsultMyItemView(Activity activity) {
        super(activity);
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestPOAMyConsultList(AccountUtils.getMemberId(activity), true, page, 15,
                ConsultListDataEntity.class, subscriber);
    }
}
