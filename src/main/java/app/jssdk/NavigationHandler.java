/*
 * Turns navigation requests from the JS side into Activity launches. Each open method builds the
 * object its target screen receives: a MenuEntity for the service and link screens, a NewItem for
 * live and news details, or a PropertyEntity for properties. It puts that object in the Intent and
 * starts the screen, usually followed by setActivityAnimation. The news-detail methods also store
 * a one-item NewsItemEntity in the NewsCache singleton before launching. toggleFollow is the one
 * method that reports back, and it does so by running JavaScript in the given web view.
 */
package app.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.article.web.NewsCache;
import app.article.web.PropertyFollowHelper;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailPropertyActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertyFollowEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationHandler {

    private Activity activity;

    /**
     * The Handler argument is not stored. This class never posts messages and answers only through
     * the web view in toggleFollow.
     */
    public NavigationHandler(Activity activity, Handler handler) {
        this.activity = activity;
    }

    /**
     * openServiceApp, openLifeApp and openTwoWeiApp differ only in the fixed appid they write. The
     * menu type is always "app", and the caller's type becomes the page source rather than the
     * menu type.
     */
    public void openServiceApp(String name, String type) {

        MenuEntity mMenu = new MenuEntity();
        mMenu.setName(name);
        mMenu.setType("app");
        mMenu.setAppid(210);
        mMenu.setPageSource(type);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", mMenu);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    public void openLifeApp(String name, String type) {
        MenuEntity mMenu = new MenuEntity();
        mMenu.setName(name);
        mMenu.setType("app");
        mMenu.setAppid(10002);
        mMenu.setPageSource(type);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", mMenu);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    public void openTwoWeiApp(String name, String type) {
        MenuEntity mMenu = new MenuEntity();
        mMenu.setName(name);
        mMenu.setType("app");
        mMenu.setAppid(10018);
        mMenu.setPageSource(type);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", mMenu);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    /**
     * The menu type here is "stream" and no appid is set, unlike the three app openers above.
     */
    public void openStreamServer(String name, int id, String type) {
        MenuEntity mMenu = new MenuEntity();
        mMenu.setName(name);
        mMenu.setType("stream");
        mMenu.setPageSource(type);
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", mMenu);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    /**
     * Picks the target screen by title. A title equal to the localized two_wei string becomes an
     * "app" entry with appid 10018 and opens FindNewsContainersActivity. Any other title, for
     * example "News", becomes a "link" entry and opens LinkActivity.
     */
    public void openLinkOrServer(String title, String url, String type) {
        MenuEntity menuEntity = new MenuEntity();
        if (activity.getString(R.string.two_wei).equals(title)) {
            menuEntity.setAppid(10018);
            menuEntity.setType("app");
        } else {
            menuEntity.setType("link");
        }
        menuEntity.setName(title);
        menuEntity.setUrl(url);
        menuEntity.setPageSource(type);
        Intent intent;
        // Only the container branch attaches the MenuEntity extra; LinkActivity receives just the
        // url and title extras added below.
        if ("link".equals(menuEntity.getType())) {
            intent = new Intent(activity, LinkActivity.class);

        } else {
            intent = new Intent(activity, FindNewsContainersActivity.class);
            intent.putExtra("MenuEntity", menuEntity);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }


    /**
     * The NewItem is built from the given ids with the fixed appid 11, and the caller's type is
     * used as the page source. It travels as the single newItem extra.
     */
    public void openLiveDetail(String id, String title, String siteId, String type) {
        NewItem item = new NewItem();
        item.setContentid(id);
        item.setTitle(title);
        item.setSiteid(siteId);
        item.setAppid(11);
        item.setPageSource(type);
        Intent intent = new Intent(activity, DetailLiveActivity.class);
        intent.putExtra("newItem", item);
        activity.startActivity(intent);
        AnimationUtil
                .setActivityAnimation(activity, 0);
    }

    /**
     * Wraps the item in a one-element list at position 0 and puts it in NewsCache. The cache has
     * to be filled before startNewsDetailActivity, because the launch happens inside that call.
     */
    public void openNewsDetailById(String siteId, String contentId, String type) {
        NewItem newItem = new NewItem();
        newItem.setAppid(2);
        newItem.setSiteid(siteId);
        newItem.setContentid(contentId);
        newItem.setPageSource(type);
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        list.add(newItem);
        entity.setPosition(0);
        entity.setLists(list);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("newItem", newItem);
        NewsCache.getInstance().setNewsItemEntity(entity);
        ActivityUtils.startNewsDetailActivity(activity, intent, bundle,
                newItem, true);
    }

    /**
     * Follows the same caching order as openNewsDetailById, but uses the caller's item as given
     * and passes an empty Bundle.
     */
    public void openNewsDetail(NewItem item) {
        NewsItemEntity mNewsItemEntity = new NewsItemEntity();
        List<NewItem> listCurrentNews = new ArrayList<>();
        listCurrentNews.add(item);
        mNewsItemEntity.setLists(listCurrentNews);
        mNewsItemEntity.setPosition(0);
        NewsCache.getInstance().setNewsItemEntity(mNewsItemEntity);
        Intent intent = new Intent();
        ActivityUtils.startNewsDetailActivity(activity, intent, new Bundle(),
                item, true);
    }

    /**
     * No transition animation is applied here, unlike most of the other openers.
     */
    public void openPropertyDetail(PropertyEntity entity) {
        Intent intent = new Intent(activity, DetailPropertyActivity.class);
        intent.putExtra("property", entity);
        activity.startActivity(intent);
    }


    /**
     * Returns silently when either argument is null. The requested action is the inverse of the
     * current state: a property marked as followed sends "cancelFollow", and an unfollowed one
     * sends "follow".
     */
    public void toggleFollow(final CmsWebView webView, PropertyFollowEntity entity) {
        if (webView == null || entity == null) {
            return;
        }
        String action;
        if (entity.memberFollowProperty) {
            action = "cancelFollow";
        } else {
            action = "follow";
        }
        PropertyFollowHelper.requestFollowAction(activity, action, entity.propertyid, entity.memberFollowProperty, new PropertyFollowHelper.FollowStateCallback() {
            @Override
            public void onResult(boolean isSubscribe) {
                // The page is updated from the state the helper reports, not from the action that
                // was requested: true runs setFollowed() and false runs setUnattended().
                if (isSubscribe) {
                    webView.loadJavascript("javascript:setFollowed()");
                } else {
                    webView.loadJavascript("javascript:setUnattended()");
                }
            }
        });
    }
}
