/*
 * Carries one home-page item of any kind in a single flat class, so only the fields of that kind
 * are filled and the rest stay null, or 0 for isMore. Items nest: a block holds its items in
 * goods, and a block of heights holds SizeBean entries in list. Numbers, prices and times are kept
 * as text, and converting them is left to the caller. It is Serializable, and its nested lists go
 * with it when serialized, so their element types must be serializable too.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import cn.valnovia.mamhao.domain.home.Brand;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a home block. Depending on the block it is a banner or icon (pic, title and the link:
 * linkType as text, linkTo, linkName, itemNumId), a goods (price, retailPrice, status "1" on sale,
 * stock, the flash-sale times as epoch milliseconds in text, isMore 1 for the "more" tile), a
 * store (shopId, name, onlineName, cityName, gps [lng, lat], brands, outPageLogoPic), a navigation
 * tab (bannerId, lastModifyTime, secondChannlLayoutList) or the heights of the blocks (list).
 */
public class MainBeans implements Serializable {
	/**
	 * Fixed at 1 so that data serialized earlier can still be read after compatible fields are
	 * added; changing it makes old serialized items unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor or setter fills most of these fields, so they are set only by reflection or
	 * by code in this package.
	 */
	String pic;
	String title;
	String linkType;
	String linkTo;
	String linkName;
	String itemNumId;

	String price;
	String retailPrice;
	String status;
	String stock;
	String isCountDown;
	String currentTime;
	String buyBeginTime;
	String buyEndTime;
	/**
	 * Kept as an int, so an item whose data lacks it reads as 0, the same as an ordinary tile.
	 */
	int isMore;
	/**
	 * Children of a block, each itself a MainBeans; the field is null until filled, so callers
	 * must check it before iterating.
	 */
	List<MainBeans> goods;

	String shopId;
	String name;
	String onlineName;
	String cityName;
	String[] gps;
	List<Brand> brands;
	String outPageLogoPic;

	String bannerId;
	String lastModifyTime;
	List<SecondChannlLayoutListBeans> secondChannlLayoutList;

	List<SizeBean> list;

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	/** 跳转类型, e.g. "3" 网址, "5" 活动, "10" 门店 */
	public String getLinkType() {
		return linkType;
	}

	public String getLinkTo() {
		return linkTo;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getItemNumId() {
		return itemNumId;
	}

	public String getPrice() {
		return price;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public String getStatus() {
		return status;
	}

	public String getStock() {
		return stock;
	}

	/** "1": 开抢前显示倒计时 */
	public String getIsCountDown() {
		return isCountDown;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * currentTime and goods are the only values that can be replaced after filling; the flash-sale
	 * begin and end times stay as received.
	 */
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getBuyBeginTime() {
		return buyBeginTime;
	}

	public String getBuyEndTime() {
		return buyEndTime;
	}

	public int getIsMore() {
		return isMore;
	}

	public List<MainBeans> getGoods() {
		return goods;
	}

	public void setGoods(List<MainBeans> goods) {
		this.goods = goods;
	}

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getOnlineName() {
		return onlineName;
	}

	public String getCityName() {
		return cityName;
	}

	public String[] getGps() {
		return gps;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	public String getOutPageLogoPic() {
		return outPageLogoPic;
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public List<SecondChannlLayoutListBeans> getSecondChannlLayoutList() {
		return secondChannlLayoutList;
	}

	public List<SizeBean> getList() {
		return list;
	}
}
