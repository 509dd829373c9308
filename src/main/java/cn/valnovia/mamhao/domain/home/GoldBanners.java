/*
 * Describes one banner entry and, through goldBanners, a list of child entries of the same type,
 * so instances can nest to any depth. The long constructor sets most fields, and the rest come
 * from individual setters. The purchase window times are strings while currentTime is a long, so
 * comparing them needs a conversion by the caller.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

public class GoldBanners {
	private String title;
	private String subTitle;
	private String pic;
	private int areaType;
	private int linkType;
	private String linkTo;
	private String linkName;
	private String buyBeginTime;//	string	购买开始时间
	private String buyEndTime;//	string	购买结束时间
	private long currentTime;
	/**
	 * An int rather than a boolean, though its accessors use boolean-style names.
	 */
	private int isCountDown;
	private String itemNumId;
	private int stock;
	/**
	 * Child entries of this same class; stays null on a leaf unless setGoldBanners is called.
	 */
	private List<GoldBanners> goldBanners;
	
	
	/**
	 * linkName, itemNumId and stock are not parameters here, so after this constructor they hold
	 * null, null and 0 until their setters run.
	 */
	public GoldBanners(String title, String subTitle, String pic,
			int areaType, int linkType, String linkTo, String buyBeginTime,
			String buyEndTime, long currentTime, int isCountDown,
			List<GoldBanners> goldBanners) {
		super();
		this.title = title;
		this.subTitle = subTitle;
		this.pic = pic;
		this.areaType = areaType;
		this.linkType = linkType;
		this.linkTo = linkTo;
		this.buyBeginTime = buyBeginTime;
		this.buyEndTime = buyEndTime;
		this.currentTime = currentTime;
		this.isCountDown = isCountDown;
		this.goldBanners = goldBanners;
	}	
	
	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getItemNumId() {
		return itemNumId;
	}

	public void setItemNumId(String itemNumId) {
		this.itemNumId = itemNumId;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Leaves every object field null and every numeric field 0.
	 */
	public GoldBanners() {
		super();
	}

	public String getBuyBeginTime() {
		return buyBeginTime;
	}


	public void setBuyBeginTime(String buyBeginTime) {
		this.buyBeginTime = buyBeginTime;
	}


	public String getBuyEndTime() {
		return buyEndTime;
	}


	public void setBuyEndTime(String buyEndTime) {
		this.buyEndTime = buyEndTime;
	}


	public List<GoldBanners> getGoldBanners() {
		return goldBanners;
	}
	public void setGoldBanners(List<GoldBanners> goldBanners) {
		this.goldBanners = goldBanners;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getAreaType() {
		return areaType;
	}
	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}
	public int getLinkType() {
		return linkType;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public String getLinkTo() {
		return linkTo;
	}
	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	/**
	 * Despite the is prefix, this returns the stored int unchanged, so callers compare it against
	 * a value themselves.
	 */
	public int isCountDown() {
		return isCountDown;
	}

	public void setCountDown(int isCountDown) {
		this.isCountDown = isCountDown;
	}
	
	
}
