/*
 * A read-only record of one plan entry, filled from the answer and exposed only through getters.
 * Numeric codes (month, pushType, state) are ints, while ids and the VIP terms are strings, so a
 * caller compares those as text.
 */
package cn.valnovia.mamhao.domain.month;

/**
 * One entry of the monthly purchase plan: the baby's month it is for, its kind (pushType 1 normal,
 * 2 goods, 3 crowdfunding with state 0..5), title and cover, the category it leads to
 * (goodsTypeId "0" none), the guide page, the plan and the goods, and the VIP terms ("-1" none).
 */
public class PurchaseGoodsDtoNew {
	private int month;
	private int pushType;
	private int state;
	private String pushTitle;
	private String coverPic;
	/**
	 * Compare as text: the no-category marker is the string "0", so null or empty is a different
	 * case from "0".
	 */
	private String goodsTypeId;
	private String goodsTypeName;
	private String goodsTypeRealName;
	private String guideUrl;
	private String planId;
	private String itemId;
	private String templateId;
	private String vipDiscount;
	/**
	 * Sent as text, so a multiple such as "2" must be parsed before use, after the "-1" check.
	 */
	private String mbeanMultiple;

	public int getMonth() {
		return month;
	}

	public int getPushType() {
		return pushType;
	}

	public int getState() {
		return state;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public String getGoodsTypeId() {
		return goodsTypeId;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public String getGoodsTypeRealName() {
		return goodsTypeRealName;
	}

	public String getGuideUrl() {
		return guideUrl;
	}

	public String getPlanId() {
		return planId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	/** VIP 折扣, "-1": 无 */
	public String getVipDiscount() {
		return vipDiscount;
	}

	/** VIP 妈豆倍数, "-1": 无 */
	public String getMbeanMultiple() {
		return mbeanMultiple;
	}
}
