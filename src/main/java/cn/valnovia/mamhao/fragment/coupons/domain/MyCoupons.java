package cn.valnovia.mamhao.fragment.coupons.domain;

/**
 * One coupon as sent by the server. Status codes 1, 2 and 4 map to CouponsType; any other code is
 * treated as unused.
 */
public class MyCoupons
{
	/**
	 * couponId: 优惠券id; templateId: 优惠券模板id; type: 优惠券类型 0：预绑定优惠券 1：优惠券;
	 * denominationAmount: 面额; effectiveStartTime / effectiveEndTime: 有效期起止时间;
	 * status: 0已删除 1未使用 2已使用 3锁定 4已过期;
	 * colorType: 适用商品类型 0：红色 1：紫色 2：绿色 3：其他;
	 * scopeDes: 适用范围文案; discountType: 折扣方式 0：满减 1：无门槛;
	 * discountTypeTitle: 折扣方式描述; consumptionAmount: 消费金额（discountType = 0时）
	 */

	public String couponId;
	public String templateId;
	public int type;
	public float denominationAmount;
	public String effectiveStartTime;
	public String effectiveEndTime;
	public int status;
	public int colorType;
	public int scopeType;
	public String scopeDes;
	public int discountType;
	public String discountTypeTitle;
	public float consumptionAmount;
	public int landingType;
	public String landingDetail;
	public String landingDesc;
	
	/**
	 * Preformatted dates that the adapter prefers over the raw effective times.
	 */
	public String effectiveStartTimeFormat;
	public String effectiveEndTimeFormat;
	

}
