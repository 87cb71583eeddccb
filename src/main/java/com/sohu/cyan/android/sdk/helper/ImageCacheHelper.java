/*
 * Caches bitmaps in a SQLite table, one row per URL, storing each as a lossless PNG blob with its
 * insert time in milliseconds as text. The constructor opens a writable database into a static
 * field, so every instance uses the database of the instance built last. saveBitmap and loadBitmap
 * lock on the class. saveBitmap trims the table first, then inserts only when loadBitmap finds
 * nothing for the URL.
 */
package com.sohu.cyan.android.sdk.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageCacheHelper extends SQLiteOpenHelper {
	
	private static SQLiteDatabase database;
	
	public ImageCacheHelper(Context context){
		super(context, "imagecache.db", null, 1);
		database = getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table cy_image_cache(url TEXT not null ," +
						" bitmap BLOB not null ," +
						"insert_time TEXT);";
		db.execSQL(sql);
	}

	public void saveBitmap(String url, Bitmap bm) {
		synchronized (ImageCacheHelper.class) {
			trimCache();
			// The nested class lock taken by loadBitmap is allowed because Java locks are
			// reentrant. A stored blob that fails to decode also returns null, so a second row is
			// then inserted for that URL.
			if(loadBitmap(url)==null){
				ContentValues cv = new ContentValues();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				cv.put("url", url);
				cv.put("bitmap", os.toByteArray());
				// Times are text, so sorting them matches numeric order only while all values have
				// the same digit count.
				cv.put("insert_time", ""+System.currentTimeMillis());
				database.insert("cy_image_cache",null, cv);
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the first row's decoded bitmap for the URL, or null when there is no row, the blob
	 * is null, or an exception occurs; the cursor is always closed.
	 */
	public Bitmap loadBitmap(String url){
		synchronized (ImageCacheHelper.class) {
		Cursor c = database.rawQuery("select * from cy_image_cache" + " where url= ?",
				new String[] { url });
		try {
			if (c == null || c.getCount() <= 0) {
				return null;
			}
			c.moveToFirst();
			byte[] b = c.getBlob(c.getColumnIndex("bitmap"));
			if(b==null){
				return null;
			}
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			Log.e("databasehelper err", "" + e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return null;
		}
	}
	
	// Once more than 128 images are cached, the oldest entries are removed
	public void trimCache() {
		// Counts rows by fetching all of them. Past 128 rows it deletes those whose insert_time is
		// among the 42 smallest, so 129 rows shrink to 87, or fewer when times tie.
		Cursor c = database.rawQuery("select * from cy_image_cache", new String[0]);
		if(c.getCount()>128){
			String sql = "delete from cy_image_cache" + " where insert_time in (select insert_time from cy_image_cache order by insert_time limit 0,'42')";
			database.execSQL(sql);
		}
		c.close();
	}
	
	public void clear() {
		database.execSQL("delete from cy_image_cache");
	}
	
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		clear();
	}
}
