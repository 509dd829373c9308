/*
 * Stores followed stores and their activities through ORMLite DAOs from the shared DBOpenHelper.
 * Each write method wraps its work in a savepoint on an AndroidDatabaseConnection and turns off
 * auto-commit on the DAOs, so all its changes commit or roll back together. An activity is tied to
 * its store by attentionStoreId = store id; reads rebuild store.activities by querying
 * attention_id. Deletes remove activities before their stores. A SQLException is logged and
 * swallowed, so callers get no signal that a write failed.
 */
package cn.valnovia.mamhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStoreActive;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public abstract class StoreDao {

	/**
	 * 添加关注的门店到数据库
	 */
	public static void addAttentionStore(AttentionStore attentionStore,Context context){
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The second argument opens the connection read-write.
		AndroidDatabaseConnection conn = new AndroidDatabaseConnection(db, true);
		Savepoint savePoint = null;
		String pointName = "attentionStore";
		try{
			// Everything up to commit belongs to this savepoint; on error, rollback undoes it as
			// one unit.
			savePoint = conn.setSavePoint(pointName);
			Dao<AttentionStore, Integer> dao = helper.getAttentionStoreDao();
			// With auto-commit off, each createOrUpdate stays inside the savepoint instead of
			// committing on its own.
			dao.setAutoCommit(conn, false);
			dao.createOrUpdate(attentionStore);
			// A store without activities writes only its own row.
			if(attentionStore.activities!=null&&!attentionStore.activities.isEmpty()){
				Dao<AttentionStoreActive, Integer> attentionActiveDao = helper.getAttentionStoreActiveDao();
				attentionActiveDao.setAutoCommit(conn, false);
				for(AttentionStoreActive active:attentionStore.activities){
					// The store is written first so that its id is known before each activity is
					// linked to it.
					active.attentionStoreId = attentionStore.id;
					attentionActiveDao.createOrUpdate(active);
				}
			}
			conn.commit(savePoint);
		}catch(SQLException e){
			Log.d("StoreDao update", "SQL异常！", e);
			e.printStackTrace();
			// Rollback is tried only if the savepoint was actually set; if setSavePoint itself
			// failed, there is nothing to undo.
			if(conn != null && savePoint != null){
				try {
					conn.rollback(savePoint);
				} catch (SQLException e1) {
					Log.d("StoreDao update", "SQL异常！", e1);
				}
			}
		}
	}
	
	/**
	 * Same steps as addAttentionStore, but for a whole list under one savepoint, so a failure on
	 * any store rolls back every store in the list.
	 */
	public static void addAttentionStoreButch(
			List<AttentionStore> attentionStores, Context context){
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		AndroidDatabaseConnection conn = new AndroidDatabaseConnection(db, true);
		Savepoint savePoint = null;
		String pointName = "attentionStore";
		try{
			savePoint = conn.setSavePoint(pointName);
			Dao<AttentionStore, Integer> dao = helper.getAttentionStoreDao();
			dao.setAutoCommit(conn, false);
			QueryBuilder<AttentionStore, Integer> qb = dao.queryBuilder();
			Dao<AttentionStoreActive, Integer> attentionActiveDao = helper.getAttentionStoreActiveDao();
			attentionActiveDao.setAutoCommit(conn, false);
			for(AttentionStore attentionStore:attentionStores){
				qb.reset();
				qb.where().eq("shop_id", attentionStore.shopId);
				// createOrUpdate inserts or updates depending on the store's id.
				dao.createOrUpdate(attentionStore);
				if(attentionStore.activities!=null&&!attentionStore.activities.isEmpty()){
					for(AttentionStoreActive active:attentionStore.activities){
						active.attentionStoreId = attentionStore.id;
						attentionActiveDao.createOrUpdate(active);
					}
				}
			}
			conn.commit(savePoint);
		}catch(SQLException e){
			Log.d("StoreDao update", "SQL异常！", e);
			e.printStackTrace();
			if(conn != null && savePoint != null){
				try {
					conn.rollback(savePoint);
				} catch (SQLException e1) {
					Log.d("StoreDao update", "SQL异常！", e1);
				}
			}
		}
		
	}
	/**
	 * 清空所有关注
	 */
	public static void clearAttentionStore(Context context){
		// Deletes every row of both tables in one savepoint; a DeleteBuilder with no where clause
		// matches all rows.
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		AndroidDatabaseConnection conn = new AndroidDatabaseConnection(db, true);
		Savepoint savePoint = null;
		String pointName = "attentionStore";
		try{
			savePoint = conn.setSavePoint(pointName);
			Dao<AttentionStoreActive, Integer> attentionActiveDao = helper.getAttentionStoreActiveDao();
			attentionActiveDao.setAutoCommit(conn, false);
			DeleteBuilder<AttentionStoreActive, Integer> attentionActiveDeleteBuilder = attentionActiveDao.deleteBuilder();
			// Activities go first, so no activity is left pointing at a store that is already
			// deleted.
			attentionActiveDeleteBuilder.delete();
			
			Dao<AttentionStore, Integer> attentionStoreDao = helper.getAttentionStoreDao();
			attentionStoreDao.setAutoCommit(conn, false);
			DeleteBuilder<AttentionStore, Integer> attentionStoreDeleteBuilder = attentionStoreDao.deleteBuilder();
			attentionStoreDeleteBuilder.delete();
			
			conn.commit(savePoint);
		}catch(SQLException e){
			Log.d("StoreDao clear", "SQL异常！", e);
			e.printStackTrace();
			if(conn != null && savePoint != null){
				try {
					conn.rollback(savePoint);
				} catch (SQLException e1) {
					Log.d("StoreDao clear", "SQL异常！", e1);
				}
			}
		}
	}
	
	/**
	 * 获取关注的门店列表，包含门店活动
	 */
	public static List<AttentionStore> getAttentionStroeList(Context context,
			String cityName) {
		// Stays null if a SQLException is thrown before the store query returns. A failure while
		// loading activities returns the list with only some stores filled in.
		List<AttentionStore> attentionStores = null;
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		try {
			Dao<AttentionStore, Integer> storeDao = helper.getAttentionStoreDao();
			QueryBuilder<AttentionStore, Integer> storeBuilder = storeDao.queryBuilder();
			storeBuilder.where().eq("city_name", cityName);
			// Ascending _id, so stores come back in the order of their row ids.
			storeBuilder.orderBy("_id", true);
			attentionStores = storeBuilder.query();
			if(!attentionStores.isEmpty()){
				Dao<AttentionStoreActive, Integer> activeDao = helper.getAttentionStoreActiveDao();
				QueryBuilder<AttentionStoreActive, Integer> activeBuilder = activeDao.queryBuilder();
				for(AttentionStore store:attentionStores){
					// reset drops the previous store's condition. Without it, where() would add to
					// the earlier eq, and the second store would look for attention_id matching
					// both ids.
					activeBuilder.reset();
					activeBuilder.where().eq("attention_id", store.id);
					List<AttentionStoreActive> activities = activeBuilder.query();
					store.activities = activities;
				}
			}
		} catch (SQLException e) {
		}
		return attentionStores;
	}
	
	/**
	 * True when any row has this shop_id; a SQLException also gives false.
	 */
	public static boolean isContainAttentionStore(Context context,long shopId){
		boolean ret = false;
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		try {
			Dao<AttentionStore, Integer> storeDao = helper.getAttentionStoreDao();
			QueryBuilder<AttentionStore, Integer> storeBuilder = storeDao.queryBuilder();
			storeBuilder.where().eq("shop_id", shopId);
			// queryForFirst returns null when no row matches, which leaves ret false.
			AttentionStore attentionActive = storeBuilder.queryForFirst();
			if(attentionActive!=null){
				ret = true;
			}
			
		} catch (SQLException e) {
		}
		return ret;
	}
	
	
	/**
	 * Removes every store row with this shopId, together with its activities, inside one
	 * savepoint.
	 */
	public static void delAttentionStoreByShopId(Context context,long shopId){
		DBOpenHelper helper = DBOpenHelper.getInstance(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		AndroidDatabaseConnection conn = new AndroidDatabaseConnection(db, true);
		Savepoint savePoint = null;
		String pointName = "attentionStore";
		try{
			savePoint = conn.setSavePoint(pointName);
			Dao<AttentionStoreActive, Integer> attentionActiveDao = helper.getAttentionStoreActiveDao();
			attentionActiveDao.setAutoCommit(conn, false);
			Dao<AttentionStore, Integer> attentionStoreDao = helper.getAttentionStoreDao();
			attentionStoreDao.setAutoCommit(conn, false);
			List<AttentionStore> attentionStores= attentionStoreDao.queryForEq("shop_id", shopId);
			if(attentionStores!=null||!attentionStores.isEmpty()){
				DeleteBuilder<AttentionStoreActive, Integer> attentionActiveDeleteBuilder = attentionActiveDao.deleteBuilder();
				DeleteBuilder<AttentionStore, Integer> attentionStoreDeleteBuilder = attentionStoreDao.deleteBuilder();
				for(AttentionStore attentionStore:attentionStores){
					// Both builders are reused across stores, so reset keeps each delete limited
					// to the current store's id.
					attentionActiveDeleteBuilder.reset();
					attentionActiveDeleteBuilder.where().eq("attention_id", attentionStore.id);
					attentionActiveDeleteBuilder.delete();
					attentionStoreDeleteBuilder.reset();
					attentionStoreDeleteBuilder.where().eq("_id", attentionStore.id);
					// i is the number of store rows removed for this id, normally 1.
					int i = attentionStoreDeleteBuilder.delete();
					Log.i("delAttentionStoreByShopId", new StringBuilder().append(i).toString());
				}
			}
			conn.commit(savePoint);
		}catch(SQLException e){
			Log.d("StoreDao clear", "SQL异常！", e);
			e.printStackTrace();
			if(conn != null && savePoint != null){
				try {
					conn.rollback(savePoint);
				} catch (SQLException e1) {
					Log.d("StoreDao clear", "SQL异常！", e1);
				}
			}
		}
	}
}
