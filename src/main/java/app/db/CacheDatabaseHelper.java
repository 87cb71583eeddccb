/*
 * Defines the local SQLite schema and how older installs catch up to it. There are seven tables:
 * collected news, menu children, read news, platform praise, likes, cached request responses and
 * video positions. onCreate builds all of them on a fresh install. onUpgrade has no break until
 * default, so it starts at the old version's case and runs every later step, adding each table and
 * column introduced after that version in one pass. columnExists guards each ALTER TABLE so a
 * column that is already present is skipped.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util2.SQLiteHelperBase;
import app.util2.TableHelper;

public class CacheDatabaseHelper extends SQLiteHelperBase {

    /**
     * name and version go straight to the base helper; DatabaseExecutor passes "androidinject_db"
     * and 23, and that version drives which onUpgrade cases run.
     */
    public CacheDatabaseHelper(Context context, String name, int version) {
        super(context, name, version);
    }


    /**
     * 收藏新闻表
     */
    private String createCollectsSql = "create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT,contentid int,appid int,title varchar,summary varchar,thumb varchar,images varchar,url varchar,palytime varchar,comments int,menuID int,siteid varchar,type int,created varchar,poster_id int,source varchar,live_stat int,live_starttime varchar,live_is_start int,video varchar,thumb_ratio int,audio_url varchar)";

   /**
     * 菜单子子表
     */
    private String createMenuChildsSql = "create table menuchilds(menuchildsid INTEGER PRIMARY KEY AUTOINCREMENT,sort int,listid int,type varchar,menuid int,parentid int,categoryid int)";

    /**
     * 已读新闻表
     */
    private String createReadedSql = "create table newsReadedTable(readid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,readed int)";

    /**
     * 平台赞过的新闻ID表
     */
    private String createPraiseSql = "create table platformpraise(newsid INTEGER PRIMARY KEY AUTOINCREMENT, contentid varchar)";

    /**
     *赞过的
     */
    private String createZansSql = "create table zans(zanid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,url varchar,siteid varchar,poster_id int)";

    /**
     * 请求缓存表
     */
    private String createRequestCachesSql = "create table request_caches(request_id integer primary key autoincrement, created_date integer, url varchar, content varchar)";

    /**
     *视频记录
     */
    private String createVideoRecordSql = "create table video_record(url varchar primary key,pos int)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base class's own setup runs first, before any app table is created.
        super.onCreate(db);
        // All seven tables are created here, so a fresh install is already at the latest schema
        // and never passes through onUpgrade.
        TableHelper.createTable(db, createCollectsSql, "collects");
        TableHelper.createTable(db, createMenuChildsSql, "menuchilds");
        TableHelper.createTable(db, createReadedSql, "newsReadedTable");
        TableHelper.createTable(db, createPraiseSql, "platformpraise");
        TableHelper.createTable(db, createZansSql, "zans");
        TableHelper.createTable(db, createRequestCachesSql, "request_caches");
        TableHelper.createTable(db, createVideoRecordSql, "video_record");

    }

    /**
     * Example: oldVersion 12 enters case 12, adds type, created and poster_id to collects, then
     * falls through to create zans, add the live and media columns, and create request_caches and
     * video_record. oldVersion 22 only creates video_record.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 从旧版本号对应的case开始依次向下执行，补建缺少的表和列
        switch (oldVersion) {
            // Version 1 is the only version that lacks newsReadedTable, so only this case creates
            // it.
            case 1:
                //版本一添加 已读表
                TableHelper.createTable(db, createReadedSql, "newsReadedTable");
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // SQLite rejects ADD COLUMN for a name that already exists, so each column is
                // checked before it is added.
                if (!columnExists(db, "collects", "siteid")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN siteid varchar");
                }
            case 10:
            case 11:
                // Versions up to 11 lack platformpraise; an install from version 1 also reaches
                // this line after the siteid step.
                TableHelper.createTable(db, createPraiseSql, "platformpraise");
            case 12:
                if (!columnExists(db, "collects", "type")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN type int");
                }
                if (!columnExists(db, "collects", "created")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN created varchar");
                }
                if (!columnExists(db, "collects", "poster_id")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN poster_id int");
                }
            case 13:
            case 14:
            case 15:
                TableHelper.createTable(db, createZansSql, "zans");
            case 16:
            case 17:
            case 18:
                // Seven media and live columns are checked one at a time, so a table that already
                // has some of them gains only the missing ones.
                if (!columnExists(db, "collects", "source")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN source varchar");
                }
                if (!columnExists(db, "collects", "live_stat")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_stat int");
                }
                if (!columnExists(db, "collects", "live_starttime")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_starttime varchar");
                }
                if (!columnExists(db, "collects", "live_is_start")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN live_is_start int");
                }
                if (!columnExists(db, "collects", "thumb_ratio")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN thumb_ratio int");
                }
                if (!columnExists(db, "collects", "audio_url")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN audio_url varchar");
                }
                if (!columnExists(db, "collects", "video")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN video varchar");
                }
            case 19:
            case 20:
            case 21:
                TableHelper.createTable(db, createRequestCachesSql, "request_caches");
            case 22:
                TableHelper.createTable(db, createVideoRecordSql, "video_record");
            // Any oldVersion outside 1 to 22 matches no case, and the upgrade changes nothing.
            default:
                break;
        }
    }

    /**
     * @param db        数据存储类实例
     * @param tableName 表名称
     * @param column    列名称
     * @return 判断column是否存在tableName表任的列名
     * @Description 避免跨版本更新时，某些旧版本数据库表缺少对应的列异常
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String column) {
        Cursor cursor = null;
        boolean exist;
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names, which is
        // all getColumnIndex needs.
        try {
            //只取列信息，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            //getColumnIndex()获取某一列在所有列中的位置，位置是从0开始的，返回-1时表明这一列不存在
            exist = (null != cursor && cursor.getColumnIndex(column) != -1);
        } catch (Exception e) {
            e.printStackTrace();
            // If the query throws, for example because the table is missing, the method returns
            // false, and the caller then attempts the ALTER TABLE.
            exist = false;
        } finally {
            // The cursor is closed on both the success path and the failure path.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }
}
