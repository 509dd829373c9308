/*
 * Models confirm-order data for a raise-style order. It holds reward and risk strings, a sale
 * percent, plan goods, limits, ratios, price lines, a suggested coupon, delivery ways, goods specs
 * and a list of customized fields. The limit, coupon-limit and ratio types come from
 * ConfirmOrderDatas. Customized and RaiseGoodsData are non-static inner classes, so they can only
 * be created through an instance of this class, which getIns provides for Customized.
 */
package cn.valnovia.mamhao.domain;

import android.text.TextUtils;

import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.fragment.coupons.domain.OrderCouponsData;

import java.util.List;

/**
 * 确认订单model
 * */
public class ConfirmOrderRaiseData {

	private String riskHit;
	private String rewardId;
	private String rewardContent;
	private float salePercent;
	private List<RaiseGoodsData> data;
	/**
	 * These nested types are inner classes of ConfirmOrderDatas, so constructing one directly
	 * needs a ConfirmOrderDatas instance.
	 */
	private ConfirmOrderDatas.Limit limit;
	private ConfirmOrderDatas.UseCouponLimit useCouponlimit;
	private List<ConfirmOrderPrice> price;
	private ConfirmOrderDatas.Ratio ratio;
	private OrderCouponsData coupon;// 合适的优惠券
	private String orderNo;
	private double mailPrice;
	private double payPrice;
	/**
	 * Entries are inner Customized objects; build new ones with getIns so the enclosing instance
	 * is supplied.
	 */
	private List<Customized> customized;

	private List<DeliveryWay> delivery;

	private List<GoodsSpec> specs;

	public OrderCouponsData getCoupon() {
		return coupon;
	}

	public void setCoupon(OrderCouponsData coupon) {
		this.coupon = coupon;
	}

	public ConfirmOrderDatas.UseCouponLimit getUseCouponlimit() {
		return useCouponlimit;
	}

	public float getSalePercent() {
		return salePercent;
	}

	public void setSalePercent(float salePercent) {
		this.salePercent = salePercent;
	}

	public void setUseCouponlimit(ConfirmOrderDatas.UseCouponLimit useCouponlimit) {
		this.useCouponlimit = useCouponlimit;
	}

	public ConfirmOrderDatas.Limit getLimit() {
		return limit;
	}

	public void setLimit(ConfirmOrderDatas.Limit limit) {
		this.limit = limit;
	}

	public ConfirmOrderDatas.Ratio getRatio() {
		return ratio;
	}

	public void setRatio(ConfirmOrderDatas.Ratio ratio) {
		this.ratio = ratio;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(float payPrice) {
		this.payPrice = payPrice;
	}

	public double getMailPrice() {
		return mailPrice;
	}

	public void setMailPrice(double mailPrice) {
		this.mailPrice = mailPrice;
	}

	public List<ConfirmOrderPrice> getPrice() {
		return price;
	}

	public void setPrice(List<ConfirmOrderPrice> price) {
		this.price = price;
	}

	public String getRiskHit() {
		return riskHit;
	}

	public void setRiskHit(String riskHit) {
		this.riskHit = riskHit;
	}

	public String getRewardId() {
		return rewardId;
	}

	public void setRewardId(String rewardId) {
		this.rewardId = rewardId;
	}

	public String getRewardContent() {
		return rewardContent;
	}

	public void setRewardContent(String rewardContent) {
		this.rewardContent = rewardContent;
	}

	public List<Customized> getCustomized() {
		return customized;
	}

	public void setCustomized(List<Customized> customized) {
		this.customized = customized;
	}

	/**
	 * The accessors are named goodsDatas while the field is data, so tools that map by field see
	 * data and tools that map by getter and setter see goodsDatas.
	 */
	public List<RaiseGoodsData> getGoodsDatas() {
		return data;
	}

	public void setGoodsDatas(List<RaiseGoodsData> goodsDatas) {
		this.data = goodsDatas;
	}

	public List<DeliveryWay> getDelivery() {
		return delivery;
	}

	public void setDelivery(List<DeliveryWay> delivery) {
		this.delivery = delivery;
	}

	public List<GoodsSpec> getSpecs() {
		return specs;
	}

	public void setSpecs(List<GoodsSpec> specs) {
		this.specs = specs;
	}

	/**
	 * Factory for the inner Customized class: callers outside this class cannot write new
	 * Customized, so they call raiseData.getIns(id, name, value).
	 */
	public Customized getIns(String id, String name, String value) {
		return new Customized(id, name, value);
	}

	public class Customized {
		private String id;
		private String name;
		private String value;

		/**
		 * Stores the three values as given, with no checks; null or empty strings are kept.
		 */
		public Customized(String id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			// Returns the placeholder 请选择 when value is null or empty, so callers never get null
			// here; for example, a Customized built with value "" reports 请选择, while one built
			// with "L" reports L.
			return TextUtils.isEmpty(value) ? "请选择" : value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Inner class, so each instance is bound to the ConfirmOrderRaiseData that created it.
	 */
	public class RaiseGoodsData {
		private String planPic;
		private String planTitle;
		private String planDes;
		/**
		 * The count is kept as a string, so callers must parse it before doing any arithmetic.
		 */
		private String count;
		private List<ShoppingCartGoodsSpec> spec;

		public String getPlanPic() {
			return planPic;
		}

		public void setPlanPic(String planPic) {
			this.planPic = planPic;
		}

		public String getPlanTitle() {
			return planTitle;
		}

		public void setPlanTitle(String planTitle) {
			this.planTitle = planTitle;
		}

		public String getPlanDes() {
			return planDes;
		}

		public void setPlanDes(String planDes) {
			this.planDes = planDes;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public List<ShoppingCartGoodsSpec> getSpec() {
			return spec;
		}

		public void setSpec(List<ShoppingCartGoodsSpec> spec) {
			this.spec = spec;
		}

	}
}
