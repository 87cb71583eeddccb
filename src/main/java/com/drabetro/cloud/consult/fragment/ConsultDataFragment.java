package com.drabetro.cloud.consult.fragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;

import java.util.List;

/**
 * A consult list container that is handed its column menu and the start data before it is shown.
 * ConsultDataReceiver is the implementation; ConsultHomeFragment hands the data over as
 * setListData, ConsultFiveFragment as receiveData.
 */
public abstract class ConsultDataFragment extends BaseFragment {

    public abstract void receiveData(List<ConsultAreaItemEntity> menuList, ConsultStartDataEntity startData);
}
