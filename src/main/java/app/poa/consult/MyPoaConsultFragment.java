/*
 * Pages the current member's consult list for one account. It uses the same refresh-time key as
 * the history variant and reads accountId from the fragment arguments. It differs only in passing
 * true as the flag to requestMyConsultPOAList, 15 items per page.
 */
package app.poa.consult;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class MyPoaConsultFragment  extends MyConsultListFragment {
    private String accountId;
    @Override
    protected void initData(Bundle savedInstanceState) {
        consultKey = "MY_POA_CONSULT_LIST";
        // Requires arguments to be set on the fragment; a null bundle throws here.
        accountId = getArguments().getString("accountId");
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestMyConsultPOAList(accountId,
                AccountUtils.getMemberId(currentActivity),true,page, 15,
                ConsultListDataEntity.class, subscriber);
    }
}
