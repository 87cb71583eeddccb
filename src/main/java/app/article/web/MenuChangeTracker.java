/*
 * Keeps a snapshot of the indicator and splash menu from AppData and compares newer versions
 * against it. reset must run first: it takes the snapshot, creates an empty changedMap and clears
 * changed. checkIndicator then sets changed when the flattened indicator items differ.
 * checkSplashMenu, only while changed is false, records for each parent menu id whether its
 * submenu differs. Items are matched by site id and menu id alone.
 */
package app.article.web;

import android.content.Context;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuChangeTracker {

    private static MenuChangeTracker instance;
    private boolean changed = false;
    private IndicatorEntity indicator;
    private SplashMenuEntity splashMenu;
    private HashMap<Integer, Boolean> changedMap;

    /**
     * Lazily created single instance, so the state below is shared by every caller.
     */
    public static MenuChangeTracker getInstance() {
        if (instance == null) {
            instance = new MenuChangeTracker();
        }
        return instance;
    }

    public void reset(Context context) {
        indicator = AppData.getInstance().getSubEntity(context);
        splashMenu = AppData.getInstance().getSplashMenuEntity(context);
        changedMap = new HashMap<>();
        changed = false;
    }

    public void resetUpdateFlag(MenuEntity menuEntity, Context context) {
        if (menuEntity != null && menuEntity.isHaschild() && menuEntity.getSubmenu() != null) {
            // Clears the stored "<menuid>_indicator_update" flag, but only for menus that have a
            // submenu.
            XmlUtils.getInstance(context).saveKey(menuEntity.getMenuid() + "_indicator_update", false);
        }
    }

    public void checkIndicator(IndicatorEntity newIndicatorEntity) {
        // Before reset has run, indicator is null and the call does nothing.
        if (indicator == null || newIndicatorEntity == null) {
            return;
        }
        List<MenuChildEntity> allOldShareItem = collectIndicatorItems(indicator);
        List<MenuChildEntity> allNewShareItem = collectIndicatorItems(newIndicatorEntity);
        changed = !isSameMenuList(allOldShareItem, allNewShareItem);
    }

    public void checkSplashMenu(SplashMenuEntity newMenuEntity) {
        if (splashMenu == null || newMenuEntity == null) {
            return;
        }
        // Once changed is true, the per-menu comparison is skipped and changedMap keeps whatever
        // it already held.
        if (!changed) {
            HashMap<Integer, List<MenuChildEntity>> oldMenuMap = buildMenuMap(splashMenu);
            HashMap<Integer, List<MenuChildEntity>> newMenuMap = buildMenuMap(newMenuEntity);
            // Only ids in the new menu are visited. An id missing from the old snapshot gets true,
            // because a null old list counts as different, and ids found only in the old menu get
            // no entry.
            for (Integer integer : newMenuMap.keySet()) {
                if (!isSameMenuList(oldMenuMap.get(integer), newMenuMap.get(integer))) {
                    changedMap.put(integer, true);
                } else {
                    changedMap.put(integer, false);
                }
            }
        }

    }

    /**
     * Order does not matter: old [(1,10),(1,11)] matches new [(1,11),(1,10)]. Each old item only
     * has to appear somewhere in the new list, so with equal sizes old [(1,10),(1,10)] also
     * matches new [(1,10),(1,11)].
     */
    private boolean isSameMenuList(List<MenuChildEntity> oldMenuList, List<MenuChildEntity> newMenuList) {
        if (oldMenuList == null) {
            return false;
        }
        if (oldMenuList.size() != newMenuList.size()) {
            return false;
        }
        for (MenuChildEntity oldChild : oldMenuList) {
            boolean found = false;
            for (MenuChildEntity newChild : newMenuList) {
                if (isSameMenuChild(oldChild, newChild)) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private boolean isSameMenuChild(MenuChildEntity oldMenuChildEntity, MenuChildEntity newMenuChildEntity) {
        return oldMenuChildEntity.getSiteid() == newMenuChildEntity.getSiteid() &&
                oldMenuChildEntity.getMenuid() == newMenuChildEntity.getMenuid();
    }

    /**
     * Menus without children, or with a null submenu, are left out and so are never compared.
     */
    private HashMap<Integer, List<MenuChildEntity>> buildMenuMap(SplashMenuEntity splashMenuEntity) {
        HashMap<Integer, List<MenuChildEntity>> newMenu = new HashMap<>();
        if (splashMenuEntity == null || splashMenuEntity.getMenu() == null) {
            return newMenu;
        }
        for (MenuEntity menuEntity : splashMenuEntity.getMenu()) {
            if (menuEntity.isHaschild() && menuEntity.getSubmenu() != null) {
                newMenu.put(menuEntity.getMenuid(), menuEntity.getSubmenu());
            }
        }
        return newMenu;
    }

    /**
     * Recommended items come first, then each indicator's children in list order. The order does
     * not affect the comparison.
     */
    private List<MenuChildEntity> collectIndicatorItems(IndicatorEntity indicatorEntity) {
        List<MenuChildEntity> allShareItem = new ArrayList<>();
        if (indicatorEntity != null) {
            if (indicatorEntity.getRecommend() != null) {
                allShareItem.addAll(indicatorEntity.getRecommend());
            }
            if (indicatorEntity.getList() != null) {
                for (IndicatorEntity.Indicator indicator : indicatorEntity.getList()) {
                    allShareItem.addAll(indicator.getChildren());
                }
            }
        }
        return allShareItem;
    }
}
