package app.util2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the app database. Subclasses create their tables in onCreate (after calling
 * super.onCreate) and migrate them in onUpgrade.
 */
public abstract class SQLiteHelperBase extends SQLiteOpenHelper {

    public SQLiteHelperBase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
}
