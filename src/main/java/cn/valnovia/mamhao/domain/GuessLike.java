/*
 * Mutable record for a recommended item, holding as strings its id, picture, name, style and
 * division ids, area, age range, total sales and a hot flag. Getters and setters pass values
 * through unchanged, with no defaults or parsing.
 */
package cn.valnovia.mamhao.domain;

public class GuessLike {
	private String itemId;
	private String pic;
	private String itemName;
	private String styleNumId;
	private String minPrice;
	private String divNumId;
	private String areaId;
	private String applAge;
	private String totalSale;
	/**
	 * The hot marker is kept as a string, and nothing here parses or checks it.
	 */
	private String isHot;
	
	public GuessLike(){
    	
    }
    /**
     * Stores only itemId and pic; the remark, longTitle and promoPrice arguments are not assigned
     * to any field. As a result itemName, minPrice and the other fields stay null until their
     * setters run.
     */
    public GuessLike(String itemId,String remark,String pic,String longTitle,String promoPrice){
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
	public String getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(String minPrice) {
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
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	
}
