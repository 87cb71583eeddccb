/*
 * Ties the generic table executor to this app's database: getHelper creates one
 * CacheDatabaseHelper ("androidinject_db", version 23) on first use and reuses it after that.
 */
package app.db;

import android.content.Context;

import app.util2.TableExecutor;
import app.util2.SQLiteHelperBase;

public class DatabaseExecutor<T> extends TableExecutor<T> {
	private CacheDatabaseHelper helper = null;

	public DatabaseExecutor(Context context) {
		super(context);
	}

	@Override
	public SQLiteHelperBase getHelper() {
		if (helper == null) {
			helper = new CacheDatabaseHelper(context, "androidinject_db", 23);
		}
		return helper;
	}

}
