/*
 * Tracks how many service and followed stores the page has, and persists locally followed store
 * ids. The instance counters drive the "more" checks and where followed stores are inserted; the
 * static methods read and write one SharedPreference entry holding a serialized ShopIds whose map
 * is keyed by shop id with the id as string value.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopIds;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.SharedPreference;

public class StoreManager {
	
	public int totalServiceShopNumber;  //服务门店数量
	public int totalFollowShopNumber;	//关注门店数量
	private final static String storeIdsTag = "attenShopIds";
	public StoreManager(int totalServiceShopNumber, int totalFollowShopNumber) {
		super();
		this.totalServiceShopNumber = totalServiceShopNumber;
		this.totalFollowShopNumber = totalFollowShopNumber;
	}
	
	public void reduceServiceNumber(){
		this.totalServiceShopNumber -= 1;
		// Counts are clamped at zero, so extra reductions cannot make them negative.
		if(totalServiceShopNumber < 0)totalServiceShopNumber = 0;
	}
	public void reduceServiceNumber(int number){
		this.totalServiceShopNumber -= number;
		if(totalServiceShopNumber < 0)totalServiceShopNumber = 0;
	}
	
	public void addAttenStoreNumber(){
		this.totalFollowShopNumber += 1;
	}
	
	public void reduceAttenStoreNumber(){
		totalFollowShopNumber -= 1;
		if(totalFollowShopNumber < 0)totalFollowShopNumber = 0;
	}
	public void reduceAttenStoreNumber(int number){
		totalFollowShopNumber -= number;
		if(totalFollowShopNumber < 0)totalFollowShopNumber = 0;
	}
	
	/***
	 * 是否可以显示更多关注门店
	 */
	public boolean isHasMoreAttenStore(){
		return totalFollowShopNumber > 2;
	}
	
	public boolean isHasMoreServiceStore(){
		return totalServiceShopNumber > 2;
	}
	/**
	 * 计算关注门店的应该插入的下标
	 * @return
	 */
	public int getAttenStoreIndexof(){
		// No service stores gives 3; one or two give count+1 (2 or 3); more than two gives 4, e.g.
		// 5 service stores gives index 4.
		return totalServiceShopNumber==0?3:totalServiceShopNumber > 2?4:totalServiceShopNumber + 1;
	}
	
	public static void attenStoreWhenLoginOut(Context mContext,int shopId){
		// Putting by shop id means following the same shop again overwrites its entry rather than
		// adding a duplicate.
		ShopIds shopIds = getShopIds(mContext);
		if(shopIds == null || shopIds.ids == null || shopIds.ids.size() == 0){
			shopIds = new ShopIds();
			shopIds.ids = new ArrayMap<Integer, String>();
			shopIds.ids.put(shopId, shopId+"");
			SharedPreference.saveToSP(mContext, storeIdsTag, shopIds.toString());
		}else{
			shopIds.ids.put(shopId, shopId+"");
			SharedPreference.saveToSP(mContext, storeIdsTag, shopIds.toString());
		}
	}
	
	/***
	 * 判断是否已经关注该店
	 */
	public static boolean isAttentionStore(Context mContext,int shopId){
		ShopIds shopIds = getShopIds(mContext);
		// Membership is checked on the string values, so the int overload converts the id to text
		// first.
		if(shopIds == null || shopIds.ids == null || shopIds.ids.size() <= 0) return false;
		else return shopIds.ids.containsValue(shopId+"");
	}
	public static boolean isAttentionStore(Context mContext,String shopId){
		ShopIds shopIds = getShopIds(mContext);
		if(shopIds == null || shopIds.ids == null || shopIds.ids.size() <= 0) return false;
		else return shopIds.ids.containsValue(shopId);
	}
	
	/**
	 * 
	 * @param mContext
	 * @param shopId
	 * @return true 有数据，false 没数据
	 */
	public static boolean deleteAttenStoreWhenLoginOut(Context mContext,int shopId){
		ShopIds shopIds = getShopIds(mContext);
		if(shopIds == null || shopIds.ids == null || shopIds.ids.size() <= 0)return false;
		else{
			// The int id is boxed to match the Integer keys used on insert; the result is true
			// only when at least two ids remain afterwards, e.g. three stored and one removed
			// gives true.
			shopIds.ids.remove(shopId);
			SharedPreference.saveToSP(mContext, storeIdsTag, shopIds.toString());
			return shopIds.ids.size()>=2;
		}
	}
	
	public static ShopIds getShopIds(Context mContext){
		// Parses the stored string back into ShopIds; a null parse becomes a new ShopIds, and
		// callers still check its ids map for null.
		ShopIds shopIds = (ShopIds)CommonUtils.getString(getShopIdS(mContext), ShopIds.class);
		if(shopIds == null) shopIds = new ShopIds();
		return shopIds;
	}
	
	private static String getShopIdS(Context mContext){
		return SharedPreference.getString(mContext , storeIdsTag);
	}
	
	/**
	 * 清除未登录的关注id
	 */
	public static void clearShopIds(Context mContext){
		SharedPreference.saveToSP(mContext, storeIdsTag, "");
	}
}
