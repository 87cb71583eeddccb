/*
 * Base for the personal home page lists, which combine slides, subscription services and
 * subscribed news items. The first page comes from NewsFeedLoader.loadPersonalData; next-page
 * loading is turned off and requestNextPage does nothing. Data arrives by two paths. Cached
 * entities and updateState events pass through applyEntity, which records lastEntity and builds
 * the shown services from the entity's own saved list. Fresh loads go through replaceEntity, which
 * merges the server services with the order saved in lastEntity. Subclasses draw the news items
 * through showNewItems. The is...Empty helpers check every level for null, so callers can then
 * dereference that path.
 */
package app.news.fragments;

import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import app.article.web.NewsFeedLoader;
import app.article.web.ServiceNavigator;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页 Fragment，抽取公共部分
 */
public abstract class PersonalBaseFragment<T extends View> extends NewsListFragment<T, PersonalEntity> implements PersonalServiceView2.PersonalServiceItemClickListener {

    /**
     * These public static prefixes are returned by getRefreshKeyPrefix and getFileKeyPrefix;
     * changing them at run time changes the keys for every instance.
     */
    public static String refreshKeyPrefix = "personal_list_refresh_";
    public static String fileKeyPrefix = "personal_list_file_";

    /**
     * Set by both applyEntity and replaceEntity; onMoreClick passes it to PersonalMoreActivity.
     */
    protected PersonalEntity personalEntity;
    /**
     * The entity last passed to applyEntity. buildServiceLists reads the shown and hidden lists it
     * saved, so the user's local order carries over to the next data set. replaceEntity never
     * updates it.
     */
    private PersonalEntity lastEntity;

    /**
     * Only slides and news items count here; an entity that has services but no slides or items is
     * still treated as empty.
     */
    private boolean isEmpty(PersonalEntity entity) {
        return isSlidesEmpty(entity) && isNewItemsEmpty(entity);
    }

    /**
     * 订阅内容是否为空
     */
    protected boolean isNewItemsEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getPersonalNewItems() == null || entity.getMenu()
                .getPersonalNewItems().size() == 0;
    }

    /**
     * 轮播数据是否为空
     */
    protected boolean isSlidesEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getSlides() == null
                || entity.getMenu().getSlides().getLists() == null
                || entity.getMenu().getSlides().getLists().size() == 0;
    }

    /**
     * 推荐订阅是否为空
     */
    protected boolean isRecommendsEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null || entity.getMenu().getService().getServices()
                .getRecommends() == null || entity.getMenu().getService().getServices().getRecommends().size() == 0;
    }

    /**
     * 全部订阅是否为空
     */
    protected boolean isServiceListEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null || entity.getMenu()
                .getService().getServices().getService() == null
                || entity.getMenu().getService().getServices().getService().size() == 0;
    }

    /**
     * @Description: 已经显示非推荐栏目
     */
    protected boolean isNotRecommendShowEmpty(PersonalEntity entity) {
        // Unlike the other checks, this one treats only a null list as empty. An empty saved show
        // list therefore counts as saved, and buildServiceLists then takes its saved-order branch.
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null || entity.getMenu()
                .getService().getServices().getNotRecommendShowServices() == null;
    }

    /**
     * @Description: 未显示非推荐栏目
     */
    protected boolean isNotRecommendHideEmpty(PersonalEntity entity) {
        return entity == null || entity.getMenu() == null || entity.getMenu().getService() == null
                || entity.getMenu().getService().getServices() == null
                || entity.getMenu().getService().getServices().getNotRecommendHideServices() == null
                || entity.getMenu().getService().getServices().getNotRecommendHideServices().size() == 0;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        // Scroll loading is turned off, which matches the empty requestNextPage and appendEntity.
        refreshView.setScrollLoadEnabled(false);

        refreshView.setScrollLoadEnabled(false);
    }

    @Override
    protected void appendEntity(PersonalEntity entity) {

    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // The event bus finds the handler by the name given here, so updateState must keep that
        // name and its PersonalEntity parameter.
        EventBus.getDefault().register(this, "updateState", PersonalEntity.class);
    }

    public void updateState(PersonalEntity entity) {
        // Events without a menu are dropped before applyEntity, so lastEntity keeps its previous
        // value.
        if (entity == null || entity.getMenu() == null) {
            return;
        }
        applyEntity(entity);
        isNewItemsEmpty(entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void applyEntity(PersonalEntity entity) {
        lastEntity = entity;
        personalEntity = entity;
        // An empty entity still replaces lastEntity and personalEntity, but the shown slides,
        // services and items stay untouched; only the stale-refresh check runs.
        if (isEmpty(entity)) {
            refreshListIfStale(true);
            return;
        }

        if (!isSlidesEmpty(entity)) {
            bindSlideNews(entity.getMenu().getSlides());
        }

        //处理我的订阅数量限制问题
        buildShowServices(entity);

        if (!isNewItemsEmpty(entity)) {
            List<PersonalNewItem> mNewItemList = entity.getMenu().getPersonalNewItems();
            clearItems();
            showNewItems(mNewItemList);
            // The page counter moves only when a full page arrived. For example, with pageSize 20,
            // 20 items advance the page and 19 do not.
            if (mNewItemList.size() >= pageSize) {
                page++;
            }
        }
    }

    @Override
    protected void showCachedEntity(PersonalEntity entity) {
        // A cached entity is shown first, and then refreshListIfStale(false) decides whether a
        // reload follows.
        applyEntity(entity);
        refreshListIfStale(false);
    }

    @Override
    protected void onEntityLoaded(PersonalEntity entity) {
        // The no-data view appears only when both slides and news items are empty.
        if (isEmpty(entity)) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    /**
     * 显示新的内容数据
     */
    protected abstract void showNewItems(List<PersonalNewItem> newItems);

    @Override
    protected void replaceEntity(PersonalEntity entity) {
        // Unlike applyEntity, this path does not change the page counter.
        personalEntity = entity;
        if (!isSlidesEmpty(entity)) {
            bindSlideNews(entity.getMenu().getSlides());
        }
        // Services must be merged before the items are drawn, because buildServiceLists rewrites
        // the entity's show, shown and hidden lists that the views read.
        buildServiceLists(entity);
        if (isNewItemsEmpty(entity)) {
            clearItems();
        } else {
            clearItems();
            List<PersonalNewItem> personalNewItems = entity.getMenu().getPersonalNewItems();
            showNewItems(personalNewItems);
        }

        isNewItemsEmpty(entity);

    }

    /**
     * Example: number 2 gives 2 * 8 - 1 = 15 slots, plus the "more" entry. If there are at least
     * 15 recommends, only the first 15 are shown. Otherwise all the recommends are shown, followed
     * by this entity's own saved shown list.
     */
    private void buildShowServices(PersonalEntity entity) {
        if (isServiceListEmpty(entity) && isRecommendsEmpty(entity)) {
            return;
        }
        //总的推荐
        int recommendSize = 0;
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        if (!isRecommendsEmpty(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
            recommendSize = recommends.size();
        }
        // This local pageSize is the service number from the entity, not the paging field of the
        // same name.
        int pageSize = entity.getMenu().getService().getNumber();

        //首页显示个数 = showSize + 1;  包括更多那个TextView
        int showSize = pageSize * 8 - 1;
        List<PersonalServiceItemEntity> savedShowList = entity.getMenu().getService().getServices().getNotRecommendShowServices();
        if (savedShowList == null) {
            savedShowList = new ArrayList<>();
        }
        List<PersonalServiceItemEntity> showList = new ArrayList<>();
        //当前数据推荐的个数多，只取前showSize个推荐
        if (recommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showList.add(recommends.get(i));
            }
        } else {//当前数据中的推荐数量少
            showList.addAll(recommends);
            showList.addAll(savedShowList);
        }
        entity.getMenu().getService().getServices().setShowServices(showList);
    }

    /**
     * Worked example with number 1 (showSize 7), 3 recommends and 10 services. With no saved list,
     * the first 4 services are shown after the recommends, and services 4 to 9 (total[7..12]) go
     * to "more". With a saved list, the shown entries are taken from the saved list in its saved
     * order, up to the available slots. "More" keeps the saved order from
     * localTotal, starting after those entries.
     */
    private void buildServiceLists(PersonalEntity entity) {
        if (isServiceListEmpty(entity) && isRecommendsEmpty(entity)) {
            return;
        }
        List<PersonalServiceItemEntity> recommends = new ArrayList<>();
        if (!isRecommendsEmpty(entity)) {
            recommends = entity.getMenu().getService().getServices().getRecommends();
        }

        List<PersonalServiceItemEntity> services = new ArrayList<>();
        if (!isServiceListEmpty(entity)) {
            services = entity.getMenu().getService().getServices().getService();
        }
        int recommendSize = recommends.size();
        int pageSize = entity.getMenu().getService().getNumber();
        int serviceSize = recommends.size() + services.size();
        //首页显示个数 = showSize + 1;  包括更多那个TextView
        int showSize = pageSize * 8 - 1;
        //从后台加载时的顺序
        List<PersonalServiceItemEntity> total = new ArrayList<>();
        total.addAll(recommends);
        total.addAll(services);
        //本地保存的顺序
        List<PersonalServiceItemEntity> localTotal = new ArrayList<>();
        //已显示订阅
        List<PersonalServiceItemEntity> savedShowList = null;
        // On the first load lastEntity is null, so there is no saved order. savedShowList then
        // stays null, and the latest server order is used.
        if (!isNotRecommendShowEmpty(lastEntity)) {
            savedShowList = lastEntity.getMenu().getService().getServices().getNotRecommendShowServices();
        }
        List<PersonalServiceItemEntity> savedHideServices = new ArrayList<>();
        if (!isNotRecommendHideEmpty(lastEntity)) {
            savedHideServices = lastEntity.getMenu().getService().getServices().getNotRecommendHideServices();
        }

        if (savedShowList != null) {
            // localTotal is the saved shown entries followed by the saved hidden ones. The "more"
            // list is filled from it in that order.
            localTotal.addAll(savedShowList);
        }
        localTotal.addAll(savedHideServices);
        //首页要显示的列表
        List<PersonalServiceItemEntity> showServices = new ArrayList<>();
        //非推荐中更多要显示的列表
        List<PersonalServiceItemEntity> notShowSerices = new ArrayList<>();
        //当前数据推荐的个数多，只取前showSize个推荐
        if (recommendSize >= showSize) {
            for (int i = 0; i < showSize; i++) {
                showServices.add(recommends.get(i));
            }
            for (int i = showSize; i < serviceSize; i++) {
                notShowSerices.add(total.get(i));
            }
        } else {//当前数据中的推荐数量少
            showServices.addAll(recommends);
            //保存的为null时，直接取最新数据
            if (savedShowList == null) {
                savedShowList = new ArrayList<>();
                for (int i = 0; i < showSize - recommendSize && i < services.size(); i++) {
                    savedShowList.add(services.get(i));
                }
                for (int i = showSize; i < serviceSize; i++) {
                    notShowSerices.add(total.get(i));
                }
            } else {//不为null
                List<PersonalServiceItemEntity> temp = new ArrayList<>();
                // The number of entries kept is limited by the free slots, the saved list size and
                // the current service count. So a shrinking server list also shortens the shown
                // part.
                for (int i = 0; i < showSize - recommendSize && i < savedShowList.size() && i < services.size(); i++) {
                    temp.add(savedShowList.get(i));
                }
                for (int i = temp.size(); i < localTotal.size(); i++) {
                    notShowSerices.add(localTotal.get(i));
                }
                savedShowList = temp;
                List<PersonalServiceItemEntity> newServices = new ArrayList<>();
                // Services that are in neither the kept shown list nor the "more" list are new,
                // and they are added at the end of "more".
                for (int i = 0; i < services.size(); i++) {
                    if (!containsServiceItem(notShowSerices, services.get(i))) {
                        if (!containsServiceItem(savedShowList, services.get(i))) {
                            newServices.add(services.get(i));
                        }
                    }
                }
                notShowSerices.addAll(newServices);
                // Entries whose id the server no longer sends are dropped. Entries that remain get
                // fresh server fields, while the saved order is kept.
                removeMissingServices(entity, savedShowList);
                removeMissingServices(entity, notShowSerices);
            }

            showServices.addAll(savedShowList);

        }
        if (!isRecommendsEmpty(entity) || !isServiceListEmpty(entity)) {
            entity.getMenu().getService().getServices().setNotRecommendShowServices(savedShowList);
            entity.getMenu().getService().getServices().setNotRecommendHideServices(notShowSerices);
            entity.getMenu().getService().getServices().setShowServices(showServices);
        }
    }

    private void removeMissingServices(PersonalEntity entity,
                                       List<PersonalServiceItemEntity> list) {
        if (isRecommendsEmpty(entity) && isServiceListEmpty(entity)) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        List<PersonalServiceItemEntity> recommendList = entity.getMenu().getService()
                .getServices().getRecommends();
        List<PersonalServiceItemEntity> serviceList = entity.getMenu().getService().getServices()
                .getService();
        List<PersonalServiceItemEntity> deleteTempList = new ArrayList<>();
        // Matching is by id. The loops do not stop at the first match, so every matching server
        // item is copied into the entry, and the last match wins.
        for (int i = 0; i < list.size(); i++) {
            boolean isExist = false;
            for (int j = 0; recommendList != null && j < recommendList.size(); j++) {
                if (syncServiceItem(list.get(i), recommendList.get(j))) {
                    isExist = true;
                }
            }
            for (int k = 0; serviceList != null && k < serviceList.size(); k++) {
                if (syncServiceItem(list.get(i), serviceList.get(k))) {
                    isExist = true;
                }
            }
            if (!isExist) {
                deleteTempList.add(list.get(i));
            }
        }
        // Entries are collected first and removed after the loop, so removal cannot shift the
        // indexes the loop is walking.
        list.removeAll(deleteTempList);
    }

    /**
     * 更新我的订阅中个人模块的东西
     */
    private boolean syncServiceItem(PersonalServiceItemEntity entry, PersonalServiceItemEntity serverItem) {
        // Only ids are compared. On a match, the saved entry is changed in place to take the
        // server's name, icons, source and recommend flag.
        if (entry.getId() == serverItem.getId()) {
            entry.setName(serverItem.getName());
            entry.setIco(serverItem.getIco());
            entry.setFrom(serverItem.getFrom());
            entry.setBig_ico(serverItem.getBig_ico());
            entry.setRecommend(serverItem.getRecommend());
            entry.setFrom(serverItem.getFrom());
            return true;
        }
        return false;
    }

    /**
     * 服务集合是否包含对应的服务对象
     *
     * @return 是否包含
     */
    private boolean containsServiceItem(List<PersonalServiceItemEntity> itemEntityList, PersonalServiceItemEntity entity) {
        if (itemEntityList == null) {
            return false;
        }
        for (int i = 0; i < itemEntityList.size(); i++) {
            // Null elements are skipped rather than failing, and a null list holds nothing.
            if (itemEntityList.get(i) != null && (itemEntityList.get(i).getId() == entity.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    @Override
    protected String getFileKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    protected void requestFirstPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {
        NewsFeedLoader.getInstance().loadPersonalData(currentActivity, menuId, newsListDataInterface);
    }

    @Override
    protected void requestNextPage(NewsFeedLoader.NewsListCallback newsListDataInterface) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick2(View v, int postion, PersonalServiceItemEntity entity) {
        // Nothing opens for a null entry. Otherwise the service screen is opened with the entry's
        // name, source, local field and this page's source.
        if (entity == null) {
            return;
        }
        ServiceNavigator.startServiceActivity(currentActivity, entity.getName(), entity.getFrom(), entity.getLocal(), pageSource);
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        // putExtra compiles only for Serializable or Parcelable values, so PersonalEntity must
        // stay one of them for this to build.
        intent.putExtra("entity", personalEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }
}
