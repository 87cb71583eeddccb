package app.util2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TableHelper {

    /**
     * Runs createSql only when no table named tableName exists yet, so it is safe on every start
     * and on every upgrade step.
     */
    public static void createTable(SQLiteDatabase db, String createSql, String tableName) {
        if (!tableExists(db, tableName)) {
            db.execSQL(createSql);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
