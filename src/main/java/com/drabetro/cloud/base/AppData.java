/*
 * Process-wide singleton cache of startup configuration and menu data, plus registries of audio
 * players and audio views. The StartEntity and the indicator entity are loaded from local storage
 * through AppUtil on first access and then kept in fields. The splash, apps, update and invite
 * getters all derive from that one StartEntity, so all of them return null when none is stored.
 * The menu maps are reloaded from storage on every get and set, and each setter rewrites the whole
 * stored map. cleanAllData drops the in-memory caches and registries but leaves stored data in
 * place.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeAudioPlayerView;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.ConsultAudioView;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统全局变量
 */
@SuppressLint("UseSparseArrays")
public class AppData {

    private StartEntity startEntity;
    private IndicatorEntity subEntity;
    private static AppData appData = null;
    private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
    private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;

    private Map<String, MediaPlayer> mPlayerMap = new HashMap<>();
    private Map<String, BrokeAudioPlayerView> mBrokeDetailAudioViewMap = new HashMap<>();
    private Map<String, ConsultAudioView> mConsultTwoDetailAudioViewMap = new HashMap<>();

    private AppData() {
    }

    /**
     * Creates the single instance on the first call; all callers share its caches and maps.
     */
    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    /**
     * 获取首页底部菜单
     */
    public SplashMenuEntity getSplashMenuEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        if (null != entity) {
            return new SplashMenuEntity(entity.getMenu());
        }
        return null;
    }

    /**
     * 获取indicators数据
     *
     * @param context
     */
    public IndicatorEntity getSubEntity(Context context) {
        // Only a non-null load is kept. If storage returns null, the field stays null and the next
        // call tries to load again.
        if (subEntity == null) {
            subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(
                    context, AppConfig.Update_Sub);
        }
        return subEntity;
    }

    /**
     * 保存indicators数据
     */
    public void setSubEntity(IndicatorEntity subEntity, Context context) {
        // The field is set before persisting, so getSubEntity returns the new value at once
        // without reading storage.
        this.subEntity = subEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Update_Sub, subEntity);
    }

    /**
     * 获取启动页数据
     */
    public SplashStartEntity getSplashStartEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getStart();
    }

    /**
     * 获取应用推荐
     */
    public List<MenuEntity> getStartAppsEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getApps();
    }

    /**
     * 获取版本更新
     */
    public UpdateAppEntity getUpdateAppEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        return entity == null ? null : entity.getApp();
    }

    //获取咨询数据 Fragment 二级列表
    public ArrayList<IndicatorEntity.Indicator> getMenus(Context context, int menuID) {
        // Re-reads the whole map from storage instead of trusting the field. A missing map or an
        // absent menu id yields null.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(
                context, AppConfig.Update_menuMap);
        return indicatorMap == null ? null : indicatorMap.get(menuID);
    }

    //保存咨询数据 Fragment 二级列表
    public void setMenus(Context context,
                         ArrayList<IndicatorEntity.Indicator> list, int menuID) {
        // Read-modify-write of the whole persisted map. For example, with menus 3 and 7 stored,
        // setMenus(ctx, list, 7) loads both, replaces 7 and saves both back; a null list is stored
        // as that id's value.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(
                context, AppConfig.Update_menuMap);
        if (indicatorMap == null) {
            indicatorMap = new HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>();
        }
        indicatorMap.put(menuID, list);
        AppUtil.saveDataToLocate(context, AppConfig.Update_menuMap, indicatorMap);
    }

    //获取咨询数据 第三级列表
    public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context context, int menuID) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(
                context, AppConfig.Update_SubHash);
        // Unlike getMenus, a missing map or menu id returns a fresh empty map, never null, so
        // callers can iterate it directly. Changes to that empty map are not saved.
        if (menuHM == null || menuHM.get(menuID) == null) {
            return new HashMap<Integer, List<MenuChildEntity>>();
        }
        return menuHM.get(menuID);
    }

    //保存咨询数据 第三级列表
    public void setMenusHashMap(Context context, int menuID,
                                HashMap<Integer, List<MenuChildEntity>> list) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(
                context, AppConfig.Update_SubHash);
        if (menuHM == null) {
            menuHM = new HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>();
        }
        menuHM.put(menuID, list);
        AppUtil.saveDataToLocate(context, AppConfig.Update_SubHash, menuHM);
    }

    //保存问吧菜单数据
    public void setBrokeMenu(Context context, List<BrokeMenuEntity.BrokeMenuItem> list) {

        AppUtil.saveDataToLocate(context, AppConfig.BROKE_MENU, list);
    }


    //获取问吧菜单数据
    public List<BrokeMenuEntity.BrokeMenuItem> getBrokeMenu(Context context) {
        List<BrokeMenuEntity.BrokeMenuItem> list = (List<BrokeMenuEntity.BrokeMenuItem>) AppUtil
                .loadDataFromLocate(context, AppConfig.BROKE_MENU);
        return list;
    }

    /**
     * Returns the live map itself, so changes made by callers act on the shared registry.
     */
    public Map<String, MediaPlayer> getPlayerMap() {
        return mPlayerMap;
    }

    public Map<String, BrokeAudioPlayerView> getBrokeDetailAudioViewMap() {
        return mBrokeDetailAudioViewMap;
    }

    public void addPlayerMap(String key, MediaPlayer player) {
        mPlayerMap.put(key, player);
    }

    public void clearPlayerMap() {
        mPlayerMap.clear();
    }

    public void clearBrokeDetailAudioViewMap() {
        mBrokeDetailAudioViewMap.clear();
    }

    /**
     * Only memory is cleared. The next getStartEntity or getSubEntity call reloads from storage
     * what was saved before.
     */
    public void cleanAllData() {
        subEntity = null;
        startEntity = null;
        clearPlayerMap();
        clearBrokeDetailAudioViewMap();
        clearConsultTwoDetailAudioViewMap();
    }

    public Map<String, ConsultAudioView> getConsultTwoDetailAudioViewMap() {
        return mConsultTwoDetailAudioViewMap;
    }

    public void clearConsultTwoDetailAudioViewMap() {
        mConsultTwoDetailAudioViewMap.clear();
    }

    public void addConsultTwoDetailAudioViewMap(String url, ConsultAudioView consultAudioView) {
        this.mConsultTwoDetailAudioViewMap.put(url, consultAudioView);
    }

    public InviteSettingEntity getInviteSettingEntity(Context mContext) {
        StartEntity entity = getStartEntity(mContext);
        if (null != entity) {
            return entity.getInvited();
        }
        return null;
    }

    public StartEntity getStartEntity(Context mContext) {
        // A null load leaves the field null, so the next call tries storage again.
        if (null == startEntity) {
            startEntity = (StartEntity) AppUtil.loadDataFromLocate(mContext, AppConfig.START_ENTITY_DATA);
        }
        return startEntity;
    }

    /**
     * The field is set synchronously, so getters see the new entity at once. The write to storage
     * happens on a new thread and lags until that thread finishes.
     */
    public void setStartEntity(final StartEntity startEntity, final Context mContext) {
        this.startEntity = startEntity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(mContext, AppConfig.START_ENTITY_DATA, startEntity);
            }
        }).start();
    }
}
