/*
 * Stores the in-app browser's visits in a SQLite table through a private SQLiteOpenHelper, one row
 * per loaded address with its typed address and visit time.
 */
package cn.valnovia.mamhao.widget.webview.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Browsing history of the in-app browser, kept in its own small database. Visiting an address
 * again moves it to the newest visit instead of listing it twice.
 */
public class HistoryDao {

	private static final String DB_NAME = "surface_history.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "surface_history";

	private final Helper helper;

	public HistoryDao(Context context) {
		// The helper keeps the application context when there is one, not the caller's context, so
		// the DAO can outlive the screen that made it.
		helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Records a visit. */
	public synchronized void saveSurfaceHistroy(SurfaceHistroy histroy) {
		// synchronized keeps another call on this instance from running between the delete and the
		// insert; the database is opened and closed on every call.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Deleting earlier rows for the same address keeps one row per address; the new row
			// gets a higher _id, since AUTOINCREMENT never reuses ids, so the repeat visit is
			// newest by _id as well as by time.
			db.delete(TABLE, "real_address = ?", new String[] { String.valueOf(histroy.getRealAddress()) });
			ContentValues values = new ContentValues();
			values.put("dzmc", histroy.getDzmc());
			values.put("real_address", histroy.getRealAddress());
			values.put("time", histroy.getTime());
			db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dzmc TEXT, real_address TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so all history is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
