/*
 * Models the confirm-order data: notices, a list of price lines, mail and pay amounts, goods
 * groups, an order number, a free-mail threshold and a suggested coupon. Three nested holders
 * carry the per-order limits, the limits that apply when a coupon is used, and exchange ratios.
 * Because those holders are non-static inner classes, each instance is tied to an enclosing
 * ConfirmOrderDatas, and Java serialization of one also writes that enclosing object.
 * ConfirmOrderRaiseData reuses these three nested types.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.fragment.coupons.domain.OrderCouponsData;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单model
 * */
public class ConfirmOrderDatas implements Serializable {
	/**
	 * 限制条件
	 * */
	public class Limit implements Serializable {
		/**
		 * Limit is an inner class, so an instance can only be made through an existing
		 * ConfirmOrderDatas, as in outer.new Limit().
		 */
		private static final long serialVersionUID = 1L;
		private int gbMaxLimit;
		private int mcMaxLimit;
		private int mbeanMaxLimit;
		/**
		 * Kept as a double, unlike the three int counts above it.
		 */
		private double maxReducePrice;// 最大抵扣金额

		public double getMaxReducePrice() {
			return maxReducePrice;
		}

		public void setMaxReducePrice(double maxReducePrice) {
			this.maxReducePrice = maxReducePrice;
		}

		public int getGbMaxLimit() {
			return gbMaxLimit;
		}

		public void setGbMaxLimit(int gbMaxLimit) {
			this.gbMaxLimit = gbMaxLimit;
		}

		public int getMcMaxLimit() {
			return mcMaxLimit;
		}

		public void setMcMaxLimit(int mcMaxLimit) {
			this.mcMaxLimit = mcMaxLimit;
		}

		public int getMbeanMaxLimit() {
			return mbeanMaxLimit;
		}

		public void setMbeanMaxLimit(int mbeanMaxLimit) {
			this.mbeanMaxLimit = mbeanMaxLimit;
		}
	}

	/**
	 * Same fields as Limit, but a separate type, so a Limit value cannot be stored where a
	 * UseCouponLimit is expected.
	 */
	public class UseCouponLimit implements Serializable {
		private static final long serialVersionUID = 1L;
		private int gbMaxLimit;
		private int mcMaxLimit;
		private int mbeanMaxLimit;
		private double maxReducePrice;// 最大抵扣金额

		public double getMaxReducePrice() {
			return maxReducePrice;
		}

		public void setMaxReducePrice(double maxReducePrice) {
			this.maxReducePrice = maxReducePrice;
		}

		public int getGbMaxLimit() {
			return gbMaxLimit;
		}

		public void setGbMaxLimit(int gbMaxLimit) {
			this.gbMaxLimit = gbMaxLimit;
		}

		public int getMcMaxLimit() {
			return mcMaxLimit;
		}

		public void setMcMaxLimit(int mcMaxLimit) {
			this.mcMaxLimit = mcMaxLimit;
		}

		public int getMbeanMaxLimit() {
			return mbeanMaxLimit;
		}

		public void setMbeanMaxLimit(int mbeanMaxLimit) {
			this.mbeanMaxLimit = mbeanMaxLimit;
		}
	}

	/**
	 * 额外积分兑换比例
	 */
	public class Ratio implements Serializable {
		/**
		 * Ratios are floats here, while DiscountLimit keeps its ratios as ints.
		 */
		private static final long serialVersionUID = 1L;
		private float gbRatio; // 猫豆兑换比例
		private float mcRatio; // 萌宝兑换比例
		private float mbeanRatio; // 麻豆兑换比例

		public float getGbRatio() {
			return gbRatio;
		}

		public void setGbRatio(float gbRatio) {
			this.gbRatio = gbRatio;
		}

		public float getMcRatio() {
			return mcRatio;
		}

		public void setMcRatio(float mcRatio) {
			this.mcRatio = mcRatio;
		}

		public float getMbeanRatio() {
			return mbeanRatio;
		}

		public void setMbeanRatio(float mbeanRatio) {
			this.mbeanRatio = mbeanRatio;
		}

	}

	/**
	 * The outer class and each nested class declare their own serialVersionUID of 1L, so each
	 * keeps a fixed version of its own.
	 */
	private static final long serialVersionUID = 1L;
	private String notice;
	/**
	 * A list of price lines rather than a single amount; payPrice and mailPrice hold the single
	 * totals.
	 */
	private List<ConfirmOrderPrice> price;
	private double mailPrice;
	private double payPrice;
	private Limit limit;
	/**
	 * The field and its accessors spell it useCouponlimit with a lower-case l, unlike the
	 * UseCouponLimit type name.
	 */
	private UseCouponLimit useCouponlimit;
	private List<OrderAllGoodsDatas> data;
	private Ratio ratio;
	private String orderNo;
	/**
	 * The threshold sits beside mailPrice; no code in this class compares the two.
	 */
	private double mailTermPrice; // 满多少免邮单价
	private OrderCouponsData coupon;// 合适的优惠券

	public Ratio getRatio() {
		return ratio;
	}

	public void setRatio(Ratio ratio) {
		this.ratio = ratio;
	}

	public OrderCouponsData getCoupon() {
		return coupon;
	}

	public void setCoupon(OrderCouponsData coupon) {
		this.coupon = coupon;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public List<ConfirmOrderPrice> getPrice() {
		return price;
	}

	public void setPrice(List<ConfirmOrderPrice> price) {
		this.price = price;
	}

	public double getMailPrice() {
		return mailPrice;
	}

	public void setMailPrice(double mailPrice) {
		this.mailPrice = mailPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public Limit getLimit() {
		return limit;
	}

	public UseCouponLimit getUseCouponlimit() {
		return useCouponlimit;
	}

	public void setUseCouponlimit(UseCouponLimit useCouponlimit) {
		this.useCouponlimit = useCouponlimit;
	}

	public void setLimit(Limit limit) {
		this.limit = limit;
	}

	public List<OrderAllGoodsDatas> getData() {
		return data;
	}

	public void setData(List<OrderAllGoodsDatas> data) {
		this.data = data;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getMailTermPrice() {
		return mailTermPrice;
	}

	public void setMailTermPrice(double mailTermPrice) {
		this.mailTermPrice = mailTermPrice;
	}

}
