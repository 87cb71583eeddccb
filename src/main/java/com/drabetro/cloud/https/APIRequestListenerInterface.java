package com.drabetro.cloud.https;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;

/**
 * Callbacks of APIRequestService, one per result type. Each request ends in exactly one of
 * onSuccess or onFailure, on the main thread; onFailure gets a message fit to show.
 */
public interface APIRequestListenerInterface {

    interface NewsListRequestInterface {
        void onSuccess(MenuListEntity entity);

        void onFailure(String errorSr);
    }

    interface NewsBrokeItemEntityListInterface {
        void onSuccess(NewsBrokeItemEntity entity);

        void onFailure(String errorSr);
    }

    interface NewsBrokeSettingItemListInterface {
        void onSuccess(NewsBrokeSettingItem entity);

        void onFailure(String errorSr);
    }

    interface AccountRequestInterface {
        void onSuccess(AccountEntity entity);

        void onFailure(String errorSr);
    }

    interface BaseMemberRequestInterface {
        void onSuccess(BaseMemberEntity entity);

        void onFailure(String errorSr);
    }
}
