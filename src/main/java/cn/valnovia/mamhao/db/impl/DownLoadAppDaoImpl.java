/*
 * Stores per-thread resume points for a download. saveInfos writes the initial ranges, updataInfos
 * moves one thread's completed size, getInfos reads them back in thread order, and the delete
 * methods drop them once a url or thread is done. Every method runs under one static lock around a
 * lazily built shared SQLiteOpenHelper.
 */
package cn.valnovia.mamhao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valnovia.mamhao.db.DownLoadAppDao;
import cn.valnovia.mamhao.domain.downloadapp.DownloadAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Download progress of the app update in SQLite (database "download.db", table download_info):
 * one row per download thread with its byte range, the bytes done and the url. All instances
 * share one helper and one lock, so a download thread may close the database while others
 * still write: the next call opens it again.
 */
public class DownLoadAppDaoImpl implements DownLoadAppDao {

	private static final String TABLE = "download_info";
	/**
	 * Static, so work from every instance and thread is serialised on the one shared helper and
	 * database.
	 */
	private static final Object LOCK = new Object();
	private static DBHelper sHelper;
	/**
	 * The context the helper was built with; db() compares it by identity to decide whether to
	 * rebuild.
	 */
	private static Context sHelperContext;

	private final Context context;

	public DownLoadAppDaoImpl(Context context) {
		Context app = context.getApplicationContext();
		// Keeps the application context, so the shared helper does not hold an Activity. Falls
		// back to the given context when there is none.
		this.context = app != null ? app : context;
	}

	/** The shared helper, made anew when the application context has changed. */
	private SQLiteDatabase db() {
		if (sHelper == null || sHelperContext != context) {
			sHelper = new DBHelper(context);
			sHelperContext = context;
		}
		return sHelper.getWritableDatabase();
	}

	@Override
	public void saveInfos(List<DownloadAppInfo> appInfos) {
		synchronized (LOCK) {
			SQLiteDatabase db = db();
			// All thread rows go in as one transaction. If the loop throws, endTransaction runs
			// without setTransactionSuccessful and every insert is rolled back.
			db.beginTransaction();
			try {
				for (DownloadAppInfo info : appInfos) {
					ContentValues values = new ContentValues();
					values.put("thread_id", info.getThreadId());
					values.put("start_pos", info.getStartPos());
					values.put("end_pos", info.getEndPos());
					values.put("compelete_size", info.getCompeleteSize());
					values.put("url", info.getUrl());
					// SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so one
					// bad row does not stop the others.
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public List<DownloadAppInfo> getInfos(String url) {
		synchronized (LOCK) {
			List<DownloadAppInfo> list = new ArrayList<DownloadAppInfo>();
			Cursor cursor = db().query(TABLE,
					new String[] { "thread_id", "start_pos", "end_pos", "compelete_size", "url" },
					"url=?", new String[] { url }, null, null, "thread_id");
			try {
				while (cursor.moveToNext()) {
					// Column indexes 0 to 4 follow the projection order above.
					list.add(new DownloadAppInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
							cursor.getInt(3), cursor.getString(4)));
				}
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	@Override
	public void updataInfos(int threadId, int compelteSize, String urlstr) {
		synchronized (LOCK) {
			ContentValues values = new ContentValues();
			values.put("compelete_size", compelteSize);
			// Only the matching thread row of that url changes; with no match nothing is updated
			// and no row is inserted.
			db().update(TABLE, values, "thread_id=? and url=?",
					new String[] { String.valueOf(threadId), urlstr });
		}
	}

	@Override
	public void delete(String url) {
		synchronized (LOCK) {
			db().delete(TABLE, "url=?", new String[] { url });
		}
	}

	@Override
	public void delete(String url, int threadId) {
		synchronized (LOCK) {
			db().delete(TABLE, "url=? and thread_id=?", new String[] { url, String.valueOf(threadId) });
		}
	}

	@Override
	public void deleteTable() {
		synchronized (LOCK) {
			// Removes every row but keeps the table.
			db().delete(TABLE, null, null);
		}
	}

	@Override
	public void closeDb() {
		synchronized (LOCK) {
			if (sHelper != null) {
				// The helper object stays in sHelper, so the next db() call reopens the database
				// through it.
				sHelper.close();
			}
		}
	}

	/**
	 * True when nothing is stored for the url yet, i.e. its download is new (ServiceHandler then
	 * sizes the file and saves the threads' ranges; otherwise it resumes from the stored ones).
	 */
	@Override
	public boolean isHasInfors(String urlstr) {
		synchronized (LOCK) {
			Cursor cursor = db().rawQuery("select count(*) from " + TABLE + " where url=?",
					new String[] { urlstr });
			try {
				// count(*) always returns one row. For example, three stored thread rows give 3
				// and so false; zero rows give true.
				return !cursor.moveToFirst() || cursor.getInt(0) == 0;
			} finally {
				cursor.close();
			}
		}
	}

	/** The urls that have stored progress. */
	@Override
	public List<String> url() {
		synchronized (LOCK) {
			List<String> urls = new ArrayList<String>();
			Cursor cursor = db().rawQuery("select distinct url from " + TABLE, null);
			try {
				while (cursor.moveToNext()) {
					urls.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			return urls;
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {
		private static final String NAME = "download.db";
		/**
		 * Version 1: onUpgrade runs only if this number is raised.
		 */
		private static final int VERSION = 1;

		DBHelper(Context context) {
			super(context, NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, "
					+ "thread_id integer, start_pos integer, end_pos integer, compelete_size integer, url text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade throws away all stored progress, so downloads start again from the
			// beginning.
			db.execSQL("drop table if exists " + TABLE);
			onCreate(db);
		}
	}
}
