/*
 * Exposes one shared instance through getInstance, which creates it on first use. Each request
 * method builds an anonymous CmsSubscriber bound to the given Context or Activity and passes it
 * with the entity class that matches its type parameter. The subscriber relays onSuccess and
 * onFailure unchanged to the caller's listener. No per-request state is kept. getSignStr is static
 * and stands apart: it computes a sorted-parameter MD5 signature without touching the instance.
 */
package com.drabetro.cloud.https;

import android.app.Activity;
import android.content.Context;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The older request layer. Each request goes through CTMediaCloudRequest and its result is handed
 * to the matching APIRequestListenerInterface callback.
 */
public class APIRequestService {

    /**
     * Created by getInstance on first use and kept from then on; the class has no other fields.
     */
    private static APIRequestService instance;

    private APIRequestService() {
    }

    /**
     * synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized APIRequestService getInstance() {
        if (instance == null) {
            instance = new APIRequestService();
        }
        return instance;
    }

    /**
     * Signature of the legacy upload requests: the MD5 (lowercase hex) of the parameters sorted by
     * name as "name=value" joined with "&", followed by the time. A null value counts as "".
     */
    public static String getSignStr(HashMap<String, String> params, String time) {
        // A copy of the keys, so sorting leaves the map alone; a null key would make the sort
        // throw NullPointerException.
        List<String> names = new ArrayList<String>(params.keySet());
        // Natural String order is case-sensitive: "B" sorts before "a" because uppercase letters
        // come first in UTF-16.
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            // Puts '&' between pairs but none before the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(name);
            sb.append(name).append('=').append(value == null ? "" : value);
        }
        // time is appended with no separator: params {b=2, a=1} with time "100" give "a=1&b=2100",
        // which is then hashed. An empty map hashes the time alone.
        sb.append(time);
        try {
            // Hashes the UTF-8 bytes, so non-ASCII values sign the same whatever the device's
            // default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x pads it to two digits:
                // byte -1 gives "ff" and byte 5 gives "05". The 16-byte digest therefore always
                // yields 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown as unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of a menu's news list. The request goes through CTMediaCloudRequest, so no
     * AsyncHttpClient is made: this returns null and there is nothing for cancelApiRequest to
     * cancel.
     */
    public AsyncHttpClient requestNewsListData(Context context, String catId, int page, int pageSize,
                                               final APIRequestListenerInterface.NewsListRequestInterface listener) {
        // listener is called without a null check, so it must be non-null. The five arguments
        // after pageSize are passed as null.
        CTMediaCloudRequest.getInstance().requestNewsListData(catId, page, pageSize, null, null, null, null, null,
                MenuListEntity.class, new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.onFailure(msg);
                    }
                });
        return null;
    }

    /**
     * One page of the news tips of every brand.
     */
    public void requestAllBrokeListData(Activity activity, int page, int pageSize,
                                        final APIRequestListenerInterface.NewsBrokeItemEntityListInterface listener) {
        // The activity goes only to the CmsSubscriber. The listener gets the parsed entity or the
        // failure message, and it must be non-null.
        CTMediaCloudRequest.getInstance().requestBrokeListData(page, pageSize, null, NewsBrokeItemEntity.class,
                new CmsSubscriber<NewsBrokeItemEntity>(activity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.onFailure(msg);
                    }
                });
    }

    /**
     * Requests the NewsBrokeSettingItem data and forwards the outcome to listener, which must be
     * non-null because it is called unchecked.
     */
    public void requestBrokeSettingData(Activity activity,
                                        final APIRequestListenerInterface.NewsBrokeSettingItemListInterface listener) {
        CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class,
                new CmsSubscriber<NewsBrokeSettingItem>(activity) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.onFailure(msg);
                    }
                });
    }

    /**
     * Asks the server whether this device can log in quickly; the account it offers comes back.
     */
    public void requestQuickLogin(Activity activity, final APIRequestListenerInterface.AccountRequestInterface listener) {
        // The result is passed on as it arrives; this method stores nothing about the account.
        CTMediaCloudRequest.getInstance().memberQuicklogin(AccountEntity.class,
                new CmsSubscriber<AccountEntity>(activity) {
                    @Override
                    public void onSuccess(AccountEntity entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.onFailure(msg);
                    }
                });
    }

    public void requestLoginout(Activity activity, String memberid,
                                final APIRequestListenerInterface.BaseMemberRequestInterface listener) {
        // The BaseMemberEntity reply is passed on as it arrives; no local session state is changed
        // here.
        CTMediaCloudRequest.getInstance().loginOut(memberid, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(activity) {
                    @Override
                    public void onSuccess(BaseMemberEntity entity) {
                        listener.onSuccess(entity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.onFailure(msg);
                    }
                });
    }
}
