/*
 * Holds one goods entry for home page lists, with prices, ids and sales counts kept as strings.
 * Three price getters return "0.0" in place of a missing value, while every other getter returns
 * its field as stored. The nine-argument constructor covers the descriptive fields but not title,
 * styleNumId, price, pic, activityPic or isShop, which must be set afterwards.
 */
package cn.valnovia.mamhao.domain.home;

/**
 * @FileName:cn.valnovia.mamhao.domain.home.HomeGoods.java
 * 
 */
public class HomeGoods {
	private String itemName;
	/**
	 * The only numeric field besides the isShop flag; it reads 0 if never set.
	 */
	private int checkStatus;
	private String useType;
	private String applyAge;
	private String maxPrice; //商品价格最高值，
	private String itemId;//商品的ID
	private String totalSale;//销售的数字
	private String brandId;
	private String minPrice;
	private String title;
	private String styleNumId;
	private String price;//绵豆价格，
	private String pic;
	private String activityPic;//optional 活动价商品显示，
	private boolean isShop;//唯品购买
	public String getPrice() {
		// Null, empty and the literal text "null" all become "0.0", so parsing this getter's
		// result never fails on those three inputs. Other text, such as "free", still passes
		// through.
		return price==null||"".equals(price)||"null".equals(price)?"0.0":price;
	}
	/**
	 * The accessors drop the is from the field name, so JavaBeans-style tools see the property as
	 * shop.
	 */
	public boolean isShop() {
		return isShop;
	}
	public void setShop(boolean isShop) {
		this.isShop = isShop;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Leaves every string null, so the three price getters report "0.0" until set.
	 */
	public HomeGoods() {
		super();
	}
	/**
	 * Fills the nine listed fields; price, title, styleNumId, pic, activityPic and isShop keep
	 * their defaults.
	 */
	public HomeGoods(String itemName, int checkStatus, String useType,
			String applyAge, String maxPrice, String itemId, String totalSale,
			String brandId, String minPrice) {
		super();
		this.itemName = itemName;
		this.checkStatus = checkStatus;
		this.useType = useType;
		this.applyAge = applyAge;
		this.maxPrice = maxPrice;
		this.itemId = itemId;
		this.totalSale = totalSale;
		this.brandId = brandId;
		this.minPrice = minPrice;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStyleNumId() {
		return styleNumId;
	}
	public void setStyleNumId(String styleNumId) {
		this.styleNumId = styleNumId;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getActivityPic() {
		return activityPic;
	}
	public void setActivityPic(String activityPic) {
		this.activityPic = activityPic;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public int getCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	public String getUseType() {
		return useType;
	}
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getApplyAge() {
		return applyAge;
	}
	public void setApplyAge(String applyAge) {
		this.applyAge = applyAge;
	}
	public String getMaxPrice() {
		// Uses the same defaulting as getPrice: null, "" or "null" read as "0.0".
		return maxPrice==null||"".equals(maxPrice)||"null".equals(maxPrice)?"0.0":maxPrice;
	}
	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getTotalSale() {
		return totalSale;
	}
	public void setTotalSale(String totalSale) {
		this.totalSale = totalSale;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getMinPrice() {
		// Uses the same rule: for example, a minPrice set to "" reads as "0.0", while "12.5" is
		// returned unchanged.
		return minPrice==null||"".equals(minPrice)||"null".equals(minPrice)?"0.0":minPrice;
	}
	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
	
}
