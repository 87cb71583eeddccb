package app.article.web;

import android.content.Context;

import app.db.DatabaseManager;
import app.util2.CollectListener;

import com.drabetro.cloud.entities.ZanData;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 点赞表
 */
public class ZanQuery {

    public static boolean hasZanByContent(Context ctx, CollectListener<ZanData> listener, String contentId, String shareSiteId) {
        String where = StringUtils.isEmpty(shareSiteId) ?
                " where contentid = ?" :
                " where contentid = ? and siteid = ?";
        String[] args = StringUtils.isEmpty(shareSiteId) ? new String[]{contentId} :
                new String[]{contentId, shareSiteId};
        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        return dm.hasRecords(listener, ZanData.class, "zans", where, args);
    }


    public static boolean hasZanByUrl(Context ctx, CollectListener<ZanData> listener, String url) {
        String where = " where url = ?";
        String[] args = new String[]{url};

        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        return dm.hasRecords(listener, ZanData.class, "zans", where, args);
    }



}
