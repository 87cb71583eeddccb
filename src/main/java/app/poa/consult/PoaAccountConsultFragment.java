/*
 * Pages the public consult list of one account, using its own refresh-time key. accountId comes
 * from the fragment arguments and goes to requestPOAConsultList with no member id, 15 items per
 * page.
 */
package app.poa.consult;

import android.os.Bundle;

import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

public class PoaAccountConsultFragment  extends MyConsultListFragment {
    private String accountId;
    @Override
    protected void initData(Bundle savedInstanceState) {
        consultKey = "POA_ACCOUNT_CONSULT_LIST";
        // Requires arguments to be set on the fragment; a null bundle throws here.
        accountId = getArguments().getString("accountId");
    }

    @Override
    protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
        CTMediaCloudRequest.getInstance().requestPOAConsultList(accountId,page, 15,
                ConsultListDataEntity.class, subscriber);
    }
}
