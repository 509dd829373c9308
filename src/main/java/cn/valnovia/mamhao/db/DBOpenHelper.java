/*
 * Opens a per-user SQLite database through OrmLite and hands out cached DAOs for three
 * store-related entity classes. The file name is the chat user id followed by "goodboy.db", fixed
 * when the single instance is first built. A new file gets two tables from raw SQL plus the three
 * OrmLite tables. Older files are brought up by running each upgrade step above their version in
 * order. closeDB drops the instance, so the next getInstance opens a file again under the
 * then-current user id.
 */
package cn.valnovia.mamhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.valnovia.mamhao.applib.controller.HXSDKHelper;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStoreActive;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBOpenHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this needs a matching oldVersion branch in onUpgrade.
	 */
	private final static int DATABASE_VERSION = 6;

	private final static String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";

	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";

	/**
	 * Built lazily by getInstance and reset to null by closeDB.
	 */
	private static DBOpenHelper instance;

	private Dao<AttentionStore, Integer> mAttentionStoreDao;
	private Dao<AttentionStoreActive, Integer> mAttentionStroeActiveDao;
	private Dao<ShopServieLabel, Integer> mAttentionStroeLableDao;

	private DBOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * Once an instance exists, the context passed to later calls is ignored.
	 */
	public static DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * For an id "abc" this yields "abcgoodboy.db"; String.valueOf turns a null id into
	 * "nullgoodboy.db".
	 */
	private static String getUserDatabaseName() {
		return new StringBuilder(String.valueOf(HXSDKHelper.getInstance().getHXId()))
				.append("goodboy.db").toString();
	}

	/**
	 * The raw CREATE statements fail if their tables already exist, while the OrmLite calls skip
	 * existing tables. An SQLException there is caught and creation goes on.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					AttentionStore.class);
			TableUtils.createTableIfNotExists(connectionSource,
					AttentionStoreActive.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ShopServieLabel.class);
		} catch (SQLException e) {
		}
	}

	/**
	 * The steps are separate ifs, so they chain: a version 1 file runs all five in order, and a
	 * version 4 file runs only V5 and V6.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			updateToV2(db, connectionSource);
		}

		if (oldVersion < 3) {
			updateToV3(db, connectionSource);
		}

		if(oldVersion < 4){
			updateToV4(db, connectionSource) ;
		}

		if(oldVersion < 5){
			updateToV5(db, connectionSource) ;
		}

		if (oldVersion < 6) {
			updateToV6(db, connectionSource);
		}
	}

	private void updateToV2(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
	}

	private void updateToV3(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					AttentionStore.class);
		} catch (SQLException e) {
		}
	}

	/**
	 * Relies on the table created for AttentionStore in the V3 step already existing.
	 */
	private void updateToV4(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		db.execSQL("ALTER TABLE t_attention_store ADD COLUMN city_name TEXT ;");
	}

	private void updateToV5(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		db.execSQL("ALTER TABLE t_attention_store ADD COLUMN proLabel TEXT ;");
	}

	/**
	 * Tables already present are left as they are, and an SQLException is caught.
	 */
	private void updateToV6(SQLiteDatabase db,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					ShopServieLabel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					AttentionStoreActive.class);
		} catch (SQLException e) {
		}
	}

	/**
	 * The first call fetches the DAO from OrmLite and caches it until close or closeDB clears it.
	 */
	public Dao<AttentionStore, Integer> getAttentionStoreDao()
			throws SQLException {
		if (mAttentionStoreDao != null) {
			return mAttentionStoreDao;
		} else {
			mAttentionStoreDao = getDao(AttentionStore.class);
			return mAttentionStoreDao;
		}
	}

	public Dao<AttentionStoreActive, Integer> getAttentionStoreActiveDao()
			throws SQLException {
		if (mAttentionStroeActiveDao != null) {
			return mAttentionStroeActiveDao;
		} else {
			mAttentionStroeActiveDao = getDao(AttentionStoreActive.class);
			return mAttentionStroeActiveDao;
		}
	}

	public Dao<ShopServieLabel, Integer> getAttentionStoreLableDao()
			throws SQLException {
		if (mAttentionStroeLableDao != null) {
			return mAttentionStroeLableDao;
		} else {
			mAttentionStroeLableDao = getDao(ShopServieLabel.class);
			return mAttentionStroeLableDao;
		}
	}

	/**
	 * Clears the cached DAOs and closes the writable database. It drops the singleton even when
	 * closing throws.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				mAttentionStroeActiveDao = null;
				mAttentionStroeLableDao = null;
				mAttentionStoreDao = null;
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

	/**
	 * After the OrmLite close, the cached DAOs are cleared so the next getter fetches fresh ones;
	 * the singleton itself stays set.
	 */
	@Override
	public void close() {
		super.close();
		mAttentionStroeActiveDao = null;
		mAttentionStoreDao = null;
		mAttentionStroeLableDao = null;
	}

}
