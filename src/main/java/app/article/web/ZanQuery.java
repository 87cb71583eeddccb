/*
 * Answers whether a like has already been recorded in the local "zans" table, looked up either by
 * content id with an optional site id or by URL. Both methods build a parameterized where clause
 * and return whether any matching row exists.
 */
package app.article.web;

import android.content.Context;

import app.db.DatabaseManager;
import app.util2.TableExecutor;

import com.drabetro.cloud.entities.ZanData;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * 点赞表
 */
public class ZanQuery {

    public static boolean hasZanByContent(Context ctx, TableExecutor<ZanData> executor, String contentId, String shareSiteId) {
        // With no site id the lookup matches the content id in any site. With a site id, both
        // columns must match.
        String where = StringUtils.isEmpty(shareSiteId) ?
                " where contentid = ?" :
                " where contentid = ? and siteid = ?";
        String[] args = StringUtils.isEmpty(shareSiteId) ? new String[]{contentId} :
                new String[]{contentId, shareSiteId};
        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        return dm.hasRecords(executor, ZanData.class, "zans", where, args);
    }


    public static boolean hasZanByUrl(Context ctx, TableExecutor<ZanData> executor, String url) {
        // Matching is by exact URL, so the same page under a differently written URL counts as not
        // liked.
        String where = " where url = ?";
        String[] args = new String[]{url};

        DatabaseManager dm = DatabaseManager.getInstance(ctx);
        return dm.hasRecords(executor, ZanData.class, "zans", where, args);
    }



}
