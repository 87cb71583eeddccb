/*
 * Sends a member's favourites to the media cloud service and queries or removes them there, using
 * a local "collects" table as a holding area for favourites not yet uploaded. A single item is
 * serialized and wrapped into a one-element JSON array, and a list of stored rows is serialized as
 * a whole array; both end in addCollectData, which attaches the member id from the context.
 * uploadLocalCollects reads every stored row on a new thread and hands them to uploadCollects.
 * Only a successful upload drops the table, so a failed upload leaves the rows in place for a
 * later call.
 */
package app.article.web;

import android.content.Context;

import app.db.DatabaseExecutor;
import app.db.DatabaseManager;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

import rx.Subscriber;

public class CollectManager {


    /**
     * 删除collect表
     */
    public static void initCollectTable(Context ctx) {
        // Removes the whole table rather than deleting rows. Callers rely on this running only
        // after a successful upload.
        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        dm.dropTable(new DatabaseExecutor(ctx), "collects");
    }

    /**
     * 添加收藏，以JSON数组格式的字符串上传
     */
    public static void addCollect(Context ctx, NewItem item, Subscriber subscriber) {
        // A null item sends nothing, and the subscriber is never called.
        if (item == null) {
            return;
        }
        try {
            String model = FastJsonTools.createJsonString(item);
            // The upload endpoint takes an array, so one object becomes an array of length one,
            // for example {"a":1} becomes [{"a":1}].
            String json = "[" + model + "]";
            addCollectData(ctx, json, subscriber);
        } catch (Exception e) {
            // A serialization failure is only printed; no request is made and the subscriber hears
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * 发起线程执行上传收藏
     */
    public static void uploadLocalCollects(final Context ctx) {

        // The database read runs on its own thread, so the caller's thread is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {

                DatabaseManager dm = DatabaseManager.getInstance(ctx);
                // An empty where clause with no arguments selects every stored row.
                List<CollectData> list = dm.queryList(new DatabaseExecutor(ctx),
                        CollectData.class,
                        "collects",
                        "",
                        new String[]{});
                uploadCollects(ctx, list);
            }
        }).start();
    }




    /**
     * 上传收藏，成功后删除collect表
     */
    public static void uploadCollects(final Context ctx, List<CollectData> list) {
        // A null list is ignored. An empty list still goes on to be serialized and sent.
        if (list == null) {
            return;
        }
        for (CollectData collect : list) {
            // Rows whose siteid is empty or "0" get the fixed default value written into their
            // sharesiteid before serialization.
            if (StringUtils.isEmpty(collect.getSiteid()) || "0".equals(collect.getSiteid())) {
                collect.setSharesiteid("12163");//默认的站点
            }
        }
        Subscriber subscriber = new CmsBackgroundSubscriber(ctx) {
            @Override
            public void onSuccess(Object obj) {
                // The table is dropped only after the server accepts the batch. A failure leaves
                // the rows so the next upload retries them.
                initCollectTable(ctx);
            }

            @Override
            public void onFailure(String msg) {
            }

        };

        try {
            String json = FastJsonTools.createJsonString(list);
            addCollectData(ctx, json, subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addCollectData(Context ctx, String json, Subscriber subscriber) {
        // The member id is read from the logged-in account at call time, not stored by this class.
        CTMediaCloudRequest.getInstance().addCollectData(json,
                AccountUtils.getMemberId(ctx),
                subscriber);
    }

    public static void cancelCollect(String memberid,
                                     String sharesiteid,
                                     int appid,
                                     String contentid,
                                     String url, Subscriber subscriber){
        CTMediaCloudRequest.getInstance().cancelCollected(memberid,sharesiteid,appid,contentid,url,subscriber);
    }

    public static void loadMyCollections(String memberid,int page, int pagesize,CmsSubscriber<NewsItemEntity> subscriber){
        CTMediaCloudRequest.getInstance().myCollections(memberid,page,pagesize,NewsItemEntity.class
                , subscriber);
    }

    public static void isCollected(String memberid,
                                    String sharesiteid,
                                    int appid,
                                    String contentid,
                                    String url, Subscriber<Collection> subscriber) {
        CTMediaCloudRequest.getInstance().isCollected(memberid,sharesiteid,appid,contentid,url,
                Collection.class,subscriber);
    }

}
