/*
 * Opens the store detail screen for a store of any supported kind, passing its shop id as text and
 * the location-city flag.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;
import android.content.Intent;

import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;

public class StoreUtils {
	
	public static void goStoreDetails(BaseStore baseStore,Context context,boolean isLocationCity){
		// Long.MIN_VALUE stays when storeType matches no case, and the shopId > 0 check then
		// launches nothing; non-positive ids are skipped too.
		long shopId = Long.MIN_VALUE;
		switch(baseStore.storeType){
			case ServiceStore:
				// Each cast relies on storeType matching the object's real class.
				ServiceStore serviceStore = (ServiceStore)baseStore;
				shopId = serviceStore.shopId;
				break;
			case AttentionStore:
				AttentionStore attentionStore = (AttentionStore)baseStore;
				shopId = attentionStore.shopId;
				break;
			case NearStore:
				NearStore nearStore = (NearStore)baseStore;
				shopId = nearStore.shopId;
				break;
			default:
				break;
		}
		
		if(shopId > 0)context.startActivity(new Intent(context,StoreDetailActivity.class).putExtra("shopId", shopId+"").putExtra("isLocaCity", isLocationCity));
	}

}
