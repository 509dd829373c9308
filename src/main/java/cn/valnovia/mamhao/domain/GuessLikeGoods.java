/*
 * Holds a recommended goods entry: ids, name, picture, lowest price, area, age range, sales total
 * and a hot marker, all with getters and setters.
 */
package cn.valnovia.mamhao.domain;

public class GuessLikeGoods {
	private String itemId;
    private String itemName;
	private String pic;
	private String styleNumId;
	/**
	 * The only numeric field; it is a float, so prices are approximate.
	 */
	private float minPrice;
	private String divNumId;
	private String areaId;
	private String applAge;
	/**
	 * The sales total and hot marker are strings, so callers must parse them before comparing.
	 */
	private String totalSale;
	private String isHot;

	/**
	 * The no-argument constructor leaves every field null or 0 until the setters fill them.
	 */
	public GuessLikeGoods() {

	}

	public GuessLikeGoods(String itemId, String itemNo, String pic, String title, String subtitle) {
		this.itemId = itemId;
		this.pic = pic;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getStyleNumId() {
		return styleNumId;
	}

	public void setStyleNumId(String styleNumId) {
		this.styleNumId = styleNumId;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public String getDivNumId() {
		return divNumId;
	}

	public void setDivNumId(String divNumId) {
		this.divNumId = divNumId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getApplAge() {
		return applAge;
	}

	public void setApplAge(String applAge) {
		this.applAge = applAge;
	}

	public String getTotalSale() {
		return totalSale;
	}

	public void setTotalSale(String totalSale) {
		this.totalSale = totalSale;
	}

	/**
	 * Returns the raw string; nothing here turns it into a boolean.
	 */
	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

}
