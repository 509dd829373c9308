/*
 * A read-only order row filled by reflection. Codes are kept as raw ints with no range check, and
 * any mapping to text or behaviour is done by callers.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;

import java.util.List;

/**
 * One order in the member's order list. orderStatus indexes MyOrder.orderTypeTexts (3 待支付,
 * 4 待发货, ...); orderType 5 is a crowdfunding order (compoentType 2: lottery); deliveryId 1 门店配送,
 * 2 自提; platformSource 2 shows platformName as the seller.
 */
public class MyOrderData {

	private String orderNo;
	/**
	 * Before this value is used as an index into MyOrder.orderTypeTexts, it must lie within that
	 * array's bounds.
	 */
	private int orderStatus;
	private int orderType;
	private int compoentType;
	private String shopId;
	private String shopName;
	private String warehouseId;
	private String warehouseName;
	private int platformSource;
	private String platformName;
	private int deliveryId;
	private int itemCount;
	private boolean haveRefund;
	/**
	 * The goods lines reuse the shopping-cart detail type. itemCount is a separate field and is
	 * not computed from this list's size.
	 */
	private List<ShoppingCartDetails> goodsList;
	/**
	 * Held as float, so an amount such as 0.1 is not stored exactly. Sums and comparisons need
	 * care.
	 */
	private float payPrice;
	/**
	 * Primitive boolean, so it reads false whenever the field was never filled.
	 */
	private boolean allowBuy;
	/** 剩余支付时间(分钟) */
	private int remainMinutes;

	public String getOrderNo() {
		return orderNo;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getOrderType() {
		return orderType;
	}

	public int getCompoentType() {
		return compoentType;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public int getPlatformSource() {
		return platformSource;
	}

	public String getPlatformName() {
		return platformName;
	}

	public int getDeliveryId() {
		return deliveryId;
	}

	public int getItemCount() {
		return itemCount;
	}

	public boolean isHaveRefund() {
		return haveRefund;
	}

	public List<ShoppingCartDetails> getGoodsList() {
		return goodsList;
	}

	public float getPayPrice() {
		return payPrice;
	}

	public boolean isAllowBuy() {
		return allowBuy;
	}

	/**
	 * Whole minutes left to pay. An unfilled field also reads 0, so this alone cannot tell an
	 * expired time from an absent one.
	 */
	public int getRemainMinutes() {
		return remainMinutes;
	}
}
