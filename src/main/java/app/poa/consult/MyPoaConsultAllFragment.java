/*
 * Pages the signed-in member's consult history for one account. initData sets the refresh-time key
 * and reads accountId from the fragment arguments. requestData asks for that account's list for
 * the current member with the boolean flag set to false, 15 items per page.
 */
package app.poa.consult;

import android.os.Bundle;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class MyPoaConsultAllFragment  extends MyConsultHistoryFragment {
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
                AccountUtils.getMemberId(currentActivity), false, page, 15,
                ConsultListDataEntity.class, subscriber);
    }
}
