/*
 * Shows the signed-in member's consult list through the parent list fragment with the ask area
 * hidden, requesting pages of 15 with the boolean argument true and opening a tapped row's detail.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import app.consult.adapter.ConsultNewsItemHelper;

public class MyConsultListFragment extends PoaConsultListFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        consultKey = "POA_MY_CONSULT_LIST";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        askLayout.setVisibility(View.GONE);
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> cmsSubscriber) {
        // Differs from MyConsultHistoryFragment's request only in passing true here.
        CTMediaCloudRequest.getInstance().requestPOAMyConsultList(AccountUtils.getMemberId(currentActivity),
                true,
                page,
                15,
                ConsultListDataEntity.class,
                cmsSubscriber);
    }

    @Override
    public void onItemClick(int pos, View itemView) {
        // Passes the adapter's item at the tapped position and the tapped row view to the detail
        // opener.
        ConsultNewsItemHelper.openDetail(currentActivity, adapter.getItem(pos), itemView);
    }
}
