/*
 * Aggregates a month's goods page: paging numbers, a goods list, banners, month choices, a bless
 * entry, bean and discount text, and a default month. It is a plain holder, and no method derives
 * one field from another.
 */
package cn.valnovia.mamhao.domain.month;

import java.util.ArrayList;
import java.util.List;

public class MonthGoodsZuHe {
	private MbeanActDto mbean;
	private String discountDes;
	/**
	 * This is a package-visible String, unlike the Long blessMbeanCount in MonthBless, so code in
	 * the same package can read it without the getter.
	 */
	String mbeanCount;
	private int total;
	private int page;
	/**
	 * Starts as an empty list, so getData never returns null unless setData(null) is called.
	 * banners follows the same rule, while months starts as null.
	 */
	private List<PurchaseGoodsDtoNew> data = new ArrayList<PurchaseGoodsDtoNew>();
	private MonthBless bless;
	int defaultMonth;
	private List<MonthBanner> banners = new ArrayList<>();
	private List<Months> months;

	public int getDefaultMonth() {
		return defaultMonth;
	}

	public void setDefaultMonth(int defaultMonth) {
		this.defaultMonth = defaultMonth;
	}

	public List<Months> getMonths() {
		return months;
	}

	public void setMonths(List<Months> months) {
		this.months = months;
	}

	public String getMbeanCount() {
		return mbeanCount;
	}

	public void setMbeanCount(String mbeanCount) {
		this.mbeanCount = mbeanCount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getDiscountDes() {
		return discountDes;
	}

	public void setDiscountDes(String discountDes) {
		this.discountDes = discountDes;
	}

	public List<PurchaseGoodsDtoNew> getData() {
		return data;
	}

	public void setData(List<PurchaseGoodsDtoNew> data) {
		this.data = data;
	}

	public MonthBless getBless() {
		return bless;
	}

	public void setBless(MonthBless bless) {
		this.bless = bless;
	}

	public MbeanActDto getMbean() {
		return mbean;
	}

	public void setMbean(MbeanActDto mbean) {
		this.mbean = mbean;
	}

	public List<MonthBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<MonthBanner> banners) {
		this.banners = banners;
	}
}
