/*
 * Holds one shopping cart: its id, version, owning company, update time string, template id,
 * coupon info, two float price totals and four item lists. Group-buy entries are
 * ShoppingCartGroupData and plain entries are ShoppingCartItem. The invalid and regular lists both
 * hold ShoppingCartInvalid, so turning one of their entries into a normal item needs a conversion
 * such as ShoppingCartItem.getItemFromInvalid. Every getter returns the stored reference, so lists
 * are shared with callers and stay null if never set.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import cn.valnovia.mamhao.fragment.coupons.domain.LandingDes;

import java.util.List;

public class ShoppingCartNewDada {
	/**
	 * The leading underscore carries into the accessor names get_id and set_id.
	 */
	private String _id;//	string	购物车ID
	private String version;//	版本号
	private String cartBeLongCompanyId;//	string	购物车所属公司ID
	/**
	 * Kept as raw text; nothing in this class parses or checks it as a date.
	 */
	private String updateDateStr;//	string	更新时间
	private String indexItemNo;
	/**
	 * disPrice and totalPrice are plain stored values; nothing here recomputes them from the item
	 * lists.
	 */
	private float disPrice;
	private float totalPrice;
	private List<ShoppingCartGroupData> groupItems;// 拼团商品
	private List<ShoppingCartItem> normalItems;//	json array	普通商品(没有才有组件的)
	private List<ShoppingCartInvalid> invalidItems;// 失效商品(没有或者失效的优惠组件)
	private List<ShoppingCartInvalid> regularItems;//	json array	其他商品(有组件且符合条件的)
	private String templateId;//	string	模板id
	private LandingDes couponExt;//	优惠券信息

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public LandingDes getCouponExt() {
		return couponExt;
	}

	public void setCouponExt(LandingDes couponExt) {
		this.couponExt = couponExt;
	}

	public String get_id() {
		return _id;
	}
	
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getCartBeLongCompanyId() {
		return cartBeLongCompanyId;
	}
	
	public void setCartBeLongCompanyId(String cartBeLongCompanyId) {
		this.cartBeLongCompanyId = cartBeLongCompanyId;
	}
	public String getUpdateDateStr() {
		return updateDateStr;
	}
	public void setUpdateDateStr(String updateDateStr) {
		this.updateDateStr = updateDateStr;
	}
	public String getIndexItemNo() {
		return indexItemNo;
	}
	public void setIndexItemNo(String indexItemNo) {
		this.indexItemNo = indexItemNo;
	}
	
	public float getDisPrice() {
		return disPrice;
	}

	public void setDisPrice(float disPrice) {
		this.disPrice = disPrice;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<ShoppingCartGroupData> getGroupItems() {
		return groupItems;
	}
	
	public void setGroupItems(List<ShoppingCartGroupData> groupItems) {
		this.groupItems = groupItems;
	}

	public List<ShoppingCartItem> getNormalItems() {
		return normalItems;
	}

	public void setNormalItems(List<ShoppingCartItem> normalItems) {
		this.normalItems = normalItems;
	}

	public List<ShoppingCartInvalid> getInvalidItems() {
		return invalidItems;
	}

	public void setInvalidItems(List<ShoppingCartInvalid> invalidItems) {
		this.invalidItems = invalidItems;
	}

	public List<ShoppingCartInvalid> getRegularItems() {
		return regularItems;
	}

	public void setRegularItems(List<ShoppingCartInvalid> regularItems) {
		this.regularItems = regularItems;
	}
}
