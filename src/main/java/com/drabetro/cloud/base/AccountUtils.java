/*
 * Keeps the logged-in user as an AccountEntity serialized to JSON under the ACCOUNT_INFO key in
 * XmlUtils storage, and reads it back for login checks and profile fields. Every getter goes
 * through getAccountEntity, which re-reads and re-parses the stored string on each call and caches
 * nothing, so setAccountEntity and clearAccount take effect at once. Storage and parse exceptions
 * are caught and printed, so callers get null or an empty string, not an exception. getToken is
 * the exception: it reads a different AccountEntity type through AccountUtil.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.util.AccountUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class AccountUtils {

    /**
     * 判断用户是否登陆
     */
    public static boolean isLogin(Context context) {
        AccountEntity entity = getAccountEntity(context);
        // A parse exception leaves the entity null, so corrupt stored data counts as logged out,
        // the same as a missing member id.
        return entity != null && !TextUtils.isEmpty(entity.getMemberid());
    }

    /**
     * 获取用户ID
     */
    public static String getMemberId(Context context) {
        AccountEntity entity = getAccountEntity(context);
        return entity != null && !TextUtils.isEmpty(entity.getMemberid())?entity.getMemberid():"";
    }

    /**
     * 获取用户name
     */
    public static String getNickName(Context context) {
        AccountEntity entity = getAccountEntity(context);
        return entity != null && !TextUtils.isEmpty(entity.getNickname())?entity.getNickname():"";
    }

    /**
     * 获取用户信息实体
     * @param context
     * @return
     */
    public static AccountEntity getAccountEntity(Context context){
        AccountEntity entity = null;
        try {
            String accountInfo = XmlUtils.getInstance(context).getKeyStringValue(AppConfig.ACCOUNT_INFO, "");
            entity = FastJsonTools.createJsonBean(accountInfo, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 保存用户信息实体
     * @param context
     * @param entity
     */
    public static void setAccountEntity(Context context, AccountEntity entity) {
        AccountEntity oldEntity = getAccountEntity(context);
        // If the incoming entity is for the same member and has no encode info, the stored encode
        // info is copied onto it so the overwrite below does not lose it. A null old entity, a
        // different member id or an incoming entity that already has encode info skips the copy.
        if (oldEntity != null && entity != null && entity.getEncodeInfo() == null && oldEntity.getEncodeInfo() != null && oldEntity.getMemberid().equals(entity.getMemberid())) {
            entity.setEncodeInfo(oldEntity.getEncodeInfo());
        }

        try {
            XmlUtils.getInstance(context).saveKey(AppConfig.ACCOUNT_INFO, FastJsonTools.createJsonString(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理用户信息实体
     * @param context
     */
    public static void clearAccount(Context context) {
        try {
            XmlUtils.getInstance(context).removeKey(AppConfig.ACCOUNT_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCertHtml(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        if(accountEntity != null) {
            return accountEntity.getCert_html();
        }
        return null;
    }

    public static String getToken(Context context){
        com.drabetro.ctmediacloud.entity.AccountEntity accountEntity = AccountUtil.getAccountEntity(context);
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.getToken())?accountEntity.getToken():"";
    }
}
