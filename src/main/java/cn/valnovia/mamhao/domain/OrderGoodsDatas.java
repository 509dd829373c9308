/*
 * Mixes server data with list layout state. The goods fields have only getters, while the four
 * shop fields have setters, so screen code can mark a line as a shop's first and carry that shop's
 * details on it.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;

import java.io.Serializable;
import java.util.List;

/**
 * One goods line of an order. posType, shopName, shopId and warehouseId are also set by the order
 * screens on the first line of each shop so the list can draw the shop header (posType 1).
 */
public class OrderGoodsDatas implements Serializable {

	/**
	 * The fixed UID keeps serialized lines readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;
	private String templateId;
	private String itemName;
	private String itemPic;
	private float itemPrice;
	private int quantity;
	/**
	 * These specs are written out with the line, so ShoppingCartGoodsSpec must be Serializable at
	 * runtime or writing fails.
	 */
	private List<ShoppingCartGoodsSpec> spec;
	/** 是否已申请退款 */
	private boolean refunded;
	private boolean allowBuy;
	private String shopId;
	private String shopName;
	private String warehouseId;
	/**
	 * Reads 0 unless setPosType is called. Only 1 has a stated meaning, so every line not marked
	 * stays 0.
	 */
	private int posType;

	public String getItemId() {
		return itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemPic() {
		return itemPic;
	}

	public float getItemPrice() {
		return itemPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public List<ShoppingCartGoodsSpec> getSpec() {
		return spec;
	}

	public boolean isRefunded() {
		return refunded;
	}

	public boolean isAllowBuy() {
		return allowBuy;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}
}
