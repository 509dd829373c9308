package cn.valnovia.mamhao.fragment.physicalstore.util;

import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;

import java.util.List;

/**
 * Click callbacks from the store list rows.
 */
public interface StoreListInterface {

	/**
	 * 更多服务关注
	 * @param obj
	 */
	public void onMoreListener(BaseStore obj);
	/***
	 * 点击服务标签
	 * @param serviceLabel
	 */
	public void onServiceLableListener(List<ShopServieLabel> serviceLabel);
	/***
	 * 删除服务商店
	 * @param obj
	 * @param position 对应删除服务门店的下标
	 */
	public void onDelete(BaseStore obj,int position);
}
