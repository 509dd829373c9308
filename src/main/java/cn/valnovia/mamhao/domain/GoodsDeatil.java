/*
 * The single object behind the goods detail page. Descriptive fields such as title, pictures and
 * specs are read-only. Fields that depend on the chosen SKU, the seller or the area have setters,
 * so the page can overwrite them in place instead of replacing the object. Times and price ranges
 * arrive as text, and single prices as floats.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * Goods detail page data: the goods, the chosen SKU's price and stock, who sells it, delivery,
 * service tags and the beans (妈豆) terms. The SKU part is replaced when another SKU is chosen.
 */
public class GoodsDeatil {

	/**
	 * itemId, shopId, companyId and warehouseId are settable so that a new SKU or seller can be
	 * pointed to; templateId has no setter.
	 */
	private String templateId;
	private String itemId;
	private String shopId;
	private String companyId;
	private String warehouseId;
	private String warehouseName;
	/** 销售方名称 */
	private String shop;
	/** 2: 仓库发货, other: 门店 */
	private int shopType;
	private ShopInfo shopInfo;

	private String title;
	private String subtitle;
	private String itemPic;
	private List<String> pic;
	private String graphicDetails;
	private List<String> qualityPic;
	private String formartTotalSale;
	private List<GoodsSpec> specs;

	/**
	 * Single prices are floats with setters; the two Section fields hold price ranges as text and
	 * have none.
	 */
	private float price;
	private float originalPrice;
	private String priceSection;
	private String originalPriceSection;
	/**
	 * stock has no setter, while purchaseQuantity does, so a chosen quantity can be written back
	 * here.
	 */
	private int stock;
	private int purchaseQuantity;
	private float mailPrice;
	/**
	 * A threshold for the order amount: with a term of 99, an order of 100 meets it.
	 */
	private float mailPriceTerm;

	/** 兑换所需妈豆 */
	private int mBeanPay;
	/** 会员现有妈豆 */
	private int mBean;
	/** 购买可得妈豆 */
	private int getmBean;
	/**
	 * All three times are text, so callers parse them before comparing.
	 */
	private String buyBeginTime;
	private String buyEndTime;
	private String actEndTime;

	private boolean inStock;
	private boolean viewCart;
	private boolean viewDirect;
	private boolean collect;

	/**
	 * Area-dependent together with shop and deliveryTime; all three have setters, so the fields of
	 * a DetailAreaChange can overwrite them.
	 */
	private List<GoodsTag> goodsTag;
	private DeliveryTime deliveryTime;
	private Vip vipDesc;

	private String mamCare;
	private String specialistPhoto;
	private String specialistName;

	public String getTemplateId() {
		return templateId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getWarehouseName() {
		return warehouseName;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getItemPic() {
		return itemPic;
	}

	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}

	public List<String> getPic() {
		return pic;
	}

	/** 图文详情页地址 */
	public String getGraphicDetails() {
		return graphicDetails;
	}

	public List<String> getQualityPic() {
		return qualityPic;
	}

	public String getFormartTotalSale() {
		return formartTotalSale;
	}

	public List<GoodsSpec> getSpecs() {
		return specs;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getPriceSection() {
		return priceSection;
	}

	public String getOriginalPriceSection() {
		return originalPriceSection;
	}

	public int getStock() {
		return stock;
	}

	public int getPurchaseQuantity() {
		return purchaseQuantity;
	}

	public void setPurchaseQuantity(int purchaseQuantity) {
		this.purchaseQuantity = purchaseQuantity;
	}

	public float getMailPrice() {
		return mailPrice;
	}

	/** 满多少包邮 */
	public float getMailPriceTerm() {
		return mailPriceTerm;
	}

	public int getmBeanPay() {
		return mBeanPay;
	}

	public void setmBeanPay(int mBeanPay) {
		this.mBeanPay = mBeanPay;
	}

	public int getmBean() {
		return mBean;
	}

	public void setmBean(int mBean) {
		this.mBean = mBean;
	}

	public int getGetmBean() {
		return getmBean;
	}

	/** epoch milliseconds as text */
	public String getBuyBeginTime() {
		return buyBeginTime;
	}

	public String getBuyEndTime() {
		return buyEndTime;
	}

	public String getActEndTime() {
		return actEndTime;
	}

	public boolean isInStock() {
		return inStock;
	}

	public boolean isViewCart() {
		return viewCart;
	}

	public boolean isViewDirect() {
		return viewDirect;
	}

	public boolean isCollect() {
		return collect;
	}

	public List<GoodsTag> getGoodsTag() {
		return goodsTag;
	}

	public void setGoodsTag(List<GoodsTag> goodsTag) {
		this.goodsTag = goodsTag;
	}

	public DeliveryTime getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(DeliveryTime deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public Vip getVipDesc() {
		return vipDesc;
	}

	/** 妈妈说 */
	public String getMamCare() {
		return mamCare;
	}

	public String getSpecialistPhoto() {
		return specialistPhoto;
	}

	public String getSpecialistName() {
		return specialistName;
	}

	/**
	 * What a VIP (粉丝) gets on these goods, and the dialog offered to others.
	 */
	public static class Vip {
		private String des;
		private String mbeanDes;
		private String alertDes;
		private String button_cancel;
		private String button_link;

		public String getDes() {
			return des;
		}

		public String getMbeanDes() {
			return mbeanDes;
		}

		public String getAlertDes() {
			return alertDes;
		}

		public String getButton_cancel() {
			return button_cancel;
		}

		public String getButton_link() {
			return button_link;
		}
	}
}
