/*
 * Holds one shopping cart line as a mutable bean. It carries the item's identity and shop binding,
 * its display name and picture, the chosen spec list, and the component id, type and count, along
 * with several float prices and status flags. The constructor fills only the basic fields.
 * posType, the two group prices, isSeparet, compoent and isGroup keep Java defaults until their
 * setters are called. getItemFromInvalid builds an item by copying a ShoppingCartInvalid field by
 * field through the same constructor.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.util.List;

public class ShoppingCartItem {
	private String itemId;
	private String templateId;//	String	模板id
	private String shopId;//	string	门店id
	private boolean isBindShop;//	boolean	是否绑定门店
	private String itemName;//	string	商品名
	private String itemPic;//	string	商品图片
	/**
	 * The constructor and setSpec store the list reference itself, so the caller's later changes
	 * to that list also show through getSpec.
	 */
	private List<ShoppingCartGoodsSpec> spec;//	json array	sku规格组成
	private String compoentId;//	string	化妆品商品组件id(拼团组合商品组件id)
	/**
	 * Any int is stored as given; nothing in this class limits it to the codes listed beside it,
	 * or checks it against compoentCount.
	 */
	private int compoentType;//	int	组件类型（0：普通商品 1：拼团）
	private int compoentCount;//	int	组件数量（拼团组合商品组件数量）or（普通商品数量）
	/**
	 * The three prices are set independently; nothing here derives one from another or sums
	 * component prices.
	 */
	private float price;//	float	商品价格(价格将是所有选择组件的价格的总和)
	private float pmtPrice;//	float	商品促销价格(将是所有选择组件的促销价格的总和)
	private float discountPrice;//	float	销售优惠价
	/**
	 * invalid and invalidStatus are stored separately, and changing one through its setter leaves
	 * the other as it was.
	 */
	private boolean invalid;//	boolean	是否失效（是否已经下架 true：已下架 false：未下架）
	private boolean selected;//	boolean	是否选中（是否已选择跨境商品）
	private int pmtType;//	int	促销类型（0：正常价 1：秒杀价 2：惠物价）
	/**
	 * groupDiscountPrice and groupPmtPrice are not constructor parameters, so items built by the
	 * constructor or getItemFromInvalid start with 0.0f for both until the setters run.
	 */
	private float groupDiscountPrice;// 拼团价格
	private float groupPmtPrice;// 拼团优惠价
	/**
	 * Not a constructor parameter, so a newly built item holds 0 here until setPosType is called.
	 */
	private int posType;//	int	0秒杀 1惠物
	private String vipDesc;//	string	vip描述
	private int invalidStatus;// 失效类型 0失效 1正常
	private int isSeparet;
	/**
	 * Stays null unless setCompoent is called, so code reading getCompoent on a freshly built item
	 * has to allow for null.
	 */
	private ShoppingCartCompoent compoent;// 拼团组件
	/**
	 * Starts false for every constructed item; only setGroup(true) changes it.
	 */
	private boolean isGroup;// 判断是否是拼团

	public String getItemId() {
		return itemId;
	}

	/**
	 * Takes eighteen values in the exact order getItemFromInvalid passes them. Several neighbours
	 * share a type, such as price, pmtPrice and discountPrice, or invalid and selected. Swapping
	 * them still compiles but stores each value in the wrong field.
	 */
	public ShoppingCartItem(String itemId, String templateId, String shopId, boolean isBindShop, String itemName, String itemPic, List<ShoppingCartGoodsSpec> spec, String compoentId, int compoentType, int compoentCount, 
			float price, float pmtPrice, float discountPrice, boolean invalid, boolean selected, int pmtType, String vipDesc, int invalidStatus) {
		super();
		this.itemId = itemId;
		this.templateId = templateId;
		this.shopId = shopId;
		this.isBindShop = isBindShop;
		this.itemName = itemName;
		this.itemPic = itemPic;
		this.spec = spec;
		this.compoentId = compoentId;
		this.compoentType = compoentType;
		this.compoentCount = compoentCount;
		this.price = price;
		this.pmtPrice = pmtPrice;
		this.discountPrice = discountPrice;
		this.invalid = invalid;
		this.selected = selected;
		this.pmtType = pmtType;
		this.vipDesc = vipDesc;
		this.invalidStatus = invalidStatus;
	}
	
	/**
	 * Reads each value through the source's getters in constructor parameter order, with the
	 * source's own isInvalid result going into the invalid slot. A null argument throws
	 * NullPointerException on the first getter call.
	 */
	public static ShoppingCartItem getItemFromInvalid(ShoppingCartInvalid invalid) {
		return new ShoppingCartItem(invalid.getItemId(), invalid.getTemplateId(), invalid.getShopId(), invalid.isBindShop(), 
				invalid.getItemName(), invalid.getItemPic(), invalid.getSpec(), invalid.getCompoentId(),
				invalid.getCompoentType(), invalid.getCompoentCount(), invalid.getPrice(), invalid.getPmtPrice() ,invalid.getDiscountPrice() , 
				invalid.isInvalid(), invalid.isSelected(), invalid.getPmtType(), invalid.getVipDesc(), invalid.getInvalidStatus());
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public boolean isBindShop() {
		return isBindShop;
	}

	public void setBindShop(boolean isBindShop) {
		this.isBindShop = isBindShop;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPic() {
		return itemPic;
	}

	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}

	public List<ShoppingCartGoodsSpec> getSpec() {
		return spec;
	}

	public void setSpec(List<ShoppingCartGoodsSpec> spec) {
		this.spec = spec;
	}

	public String getCompoentId() {
		return compoentId;
	}

	public void setCompoentId(String compoentId) {
		this.compoentId = compoentId;
	}

	public int getCompoentType() {
		return compoentType;
	}

	public void setCompoentType(int compoentType) {
		this.compoentType = compoentType;
	}

	public int getCompoentCount() {
		return compoentCount;
	}

	public void setCompoentCount(int compoentCount) {
		this.compoentCount = compoentCount;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getPmtPrice() {
		return pmtPrice;
	}

	public void setPmtPrice(float pmtPrice) {
		this.pmtPrice = pmtPrice;
	}

	public float getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}

	public boolean isInvalid() {
		return !invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getPmtType() {
		return pmtType;
	}

	public void setPmtType(int pmtType) {
		this.pmtType = pmtType;
	}

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public float getGroupDiscountPrice() {
		return groupDiscountPrice;
	}

	public void setGroupDiscountPrice(float groupDiscountPrice) {
		this.groupDiscountPrice = groupDiscountPrice;
	}

	public float getGroupPmtPrice() {
		return groupPmtPrice;
	}

	public void setGroupPmtPrice(float groupPmtPrice) {
		this.groupPmtPrice = groupPmtPrice;
	}

	public int getIsSeparet() {
		return isSeparet;
	}

	public void setIsSeparet(int isSeparet) {
		this.isSeparet = isSeparet;
	}

	public ShoppingCartCompoent getCompoent() {
		return compoent;
	}

	public void setCompoent(ShoppingCartCompoent compoent) {
		this.compoent = compoent;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getVipDesc() {
		return vipDesc;
	}

	public void setVipDesc(String vipDesc) {
		this.vipDesc = vipDesc;
	}

	public int getInvalidStatus() {
		return invalidStatus;
	}

	public void setInvalidStatus(int invalidStatus) {
		this.invalidStatus = invalidStatus;
	}

}
