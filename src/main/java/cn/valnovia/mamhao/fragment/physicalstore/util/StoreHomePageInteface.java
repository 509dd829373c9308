package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.content.Context;

import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.GetStoreHome;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;

import java.util.List;

/**
 * Callbacks the store home page implements to receive results from StoreHomePageAction.
 */
public interface StoreHomePageInteface {
	
	public void updateShopList(GetStoreHome storeHome,boolean isSuccess);
	/**
	 * 删除关注门店返回
	 * @param nextStore 为空则没有下一个，不为空，则需要替换下一个门店数据
	 * @param position 对应移除的门店下标
	 */
	public void deleteAttenShopCallBack(AttentionStore nextStore,int position,boolean isSuccess);
	
	/***
	 * 删除服务门店
	 * @param nextStore 为空则没有下一个，不为空，则需要替换下一个门店数据
	 * @param position 对应移除的门店下标
	 * @param isSuccess
	 */
	public void deleteServiceShopCallBack(ServiceStore nextStore,int position,boolean isSuccess);
	
	/**
	 * Checked before every callback; false means results are discarded.
	 */
	public boolean isAdded();
	
	/**
	 * serverStore is null when the request failed or returned no shops.
	 */
	public void attenStoreCallBack(List<AttentionStore> serverStore,boolean isSuccess,boolean isUpdateNumber);
	
	public Context getContext();
	
	/***
	 * 重新加载已经服务的门店
	 * @param serverStore 服务门店列表
	 * @param isSuccess 是否成功
	 */
	public void serviceStoreCallBack(List<ServiceStore> serverStore,boolean isSuccess);
}
