/*
 * Routes local database calls through one shared instance. Each operation is synchronized on that
 * instance and forwards to the given TableExecutor. Every method except dropTable catches
 * exceptions, so callers see a null list, a false result or a skipped write instead of an error.
 * Reads build their SQL as "select * from " plus the table name plus the caller's where text.
 */
package app.db;

import android.content.Context;

import app.util2.TableExecutor;

import java.util.List;

/**
 * 类描述：本地数据库管理
 * 
 * 
 *         <br>
 *         使用前需要调用 using {@link #getInstance(Context)}
 */
public class DatabaseManager {

	/**
	 * 单例实例
	 */
	public static DatabaseManager instance = null;
	public synchronized static DatabaseManager getInstance(Context con) {
        // The application context is used so the lock and any later use never hold an Activity; a
        // null con throws here.
        con = con.getApplicationContext();
        if (DatabaseManager.instance == null) { //当实例化对象存在时，不需要等待
        	synchronized (con) { //此处加上锁，防止对此处多线程操作代码块进行多线程访问
    			if (DatabaseManager.instance == null) { //其他线程可能在等待该线程实例化DatabaseManager，在该线程实例化DatabaseManager后，要进行第二次空判断，使其他阻塞在外的线程不再进行实例化
        			DatabaseManager.instance = new DatabaseManager();
        		}
    		}
        }

        return instance;
    }

	public synchronized <T> void update(TableExecutor<T> ex, T obj) {
		try {
			if (ex != null) {
				ex.update(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized <T> List<T> queryList(TableExecutor<T> ex, Class<T> clazz, String tabname, String where,
			String[] whereArgs) {
		try {
			// where is appended after a space, so it must be empty or begin with "where", as
			// ReadedNewsHelper passes " where contentid = ?".
			return ex.queryBySql("select * from " + tabname + " " + where, whereArgs, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized <T> void insert(TableExecutor<T> ex, T obj) {
		try {
			ex.insert(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized <T> void delete(TableExecutor<T> ex, T obj) {
		try {
			ex.delete(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized <T> void deleteById(TableExecutor<T> ex, int id) {
		try {
			ex.deleteById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized <T> void deleteWhere(TableExecutor<T> ex, Class<T> clazz, String whereClause, String[] whereArgs) {
		try {
			ex.deleteWhere(clazz, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized <T> boolean hasRecords(TableExecutor<T> ex, Class<T> clazz, String tabname, String where,
			String[] whereArgs) {
		try {
			// Returns true whenever queryBySql gives a non-null result, and false on any
			// exception, which is swallowed without logging.
			return ex.queryBySql("select * from " + tabname + " " + where, whereArgs, clazz) != null ? true : false;
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * description ：删除整张表
	 * @param ex
	 * @param tabname
	 */
	public synchronized <T> void dropTable(TableExecutor<T> ex,String tabname){
		// Unlike the other methods, this one has no try, so a failure reaches the caller.
		ex.dropTable(tabname);
	}



}
