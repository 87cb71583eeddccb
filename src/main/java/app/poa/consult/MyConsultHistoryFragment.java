/*
 * Shows the signed-in member's consult list through the parent list fragment with the ask area
 * hidden, requesting each page of 15 rows with the request's boolean argument set to false.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class MyConsultHistoryFragment extends PoaConsultListFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Same key string as MyConsultListFragment.
        consultKey = "POA_MY_CONSULT_LIST";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        askLayout.setVisibility(View.GONE);
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> cmsSubscriber) {
        // The member id is read from the current activity's account on every request.
        CTMediaCloudRequest.getInstance().requestPOAMyConsultList(AccountUtils.getMemberId(currentActivity),
                false,
                page,
                15,
                ConsultListDataEntity.class,
                cmsSubscriber);
    }

}
