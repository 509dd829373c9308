/*
 * Confirms and pays for an order on a plan reward, with the plan, reward, price and count taken
 * from intent extras. For non-free orders the user address loads first and onAddrInit then
 * requests order data; free orders request it at once. The order-data response fills the goods,
 * SKU, customization, delivery/fee and discount sections in that order. couponsMoney,
 * madouLimitNum, limitPrice, customStylePrice and isPayMail are shared between those steps, the
 * coupon, madou and customization callbacks, and getPayActually. getPayRequest then sends the
 * chosen SKU, customizations, coupons and madou count, with a Gson-built planJson whose price is
 * in cents.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CustomAdapter;
import cn.valnovia.mamhao.adapter.RaiseGoodsAdapter;
import cn.valnovia.mamhao.dialog.ChoiceCouponsDialog;
import cn.valnovia.mamhao.dialog.sku.SKUUtils;
import cn.valnovia.mamhao.domain.ConfirmOrderPrice;
import cn.valnovia.mamhao.domain.ConfirmOrderRaiseData;
import cn.valnovia.mamhao.domain.CustomStyle;
import cn.valnovia.mamhao.domain.GoodsSpec;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.fragment.SelectReturnFragment;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.ArithmeticUtil;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.CustomStyleUtils;
import cn.valnovia.mamhao.widget.DisCountView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfirmOrderRaise extends ConfirmOrderBase {

	/**
	 * Intent extra keys; requestOrderDatas reuses the same strings as request parameter names, and
	 * the plan id is also passed to the SKU popup.
	 */
	public static final String INTENT_TAG_STRING_PLANID = "planId";
	public static final String INTENT_TAG_STRING_PRICE = "price";
	public static final String INTENT_TAG_STRING_REWARDID = "rewardId";
	public static final String INTENT_TAG_INT_COUNT = "count";
	public static final String INTENT_TAG_IS_FREE = "isfree";

	/**
	 * Every request made here carries this tag; the response handlers ignore anything tagged
	 * differently and leave it to the base class.
	 */
	private final String REQUEST_TAG = "ConfirmOrderRaise";
	/**
	 * Request ids told apart inside REQUEST_TAG by the switch statements in the response handlers.
	 */
	private final int REQUEST_ORDER_DATAS = 1;
	private final int REQUEST_CUSTOM_STYLES = 2;
	private final int REQUEST_CODE_GET_COUPON = 2;

	/**
	 * 订单初始化数据
	 */
	private ConfirmOrderRaiseData orderDatas;

	/**
	 * 客制化样式集合,根据客制化id来一一对应
	 */
	private ArrayMap<String, CustomStyle> customStyles;

	/**
	 * 当前显示的客制化对象
	 */
	private List<ConfirmOrderRaiseData.Customized> customs;

	/**
	 * 其他费用集合
	 */
	private List<ConfirmOrderPrice> priceDatas;

	/**
	 * 是否邮费
	 */
	private boolean isPayMail;

	/**
	 * 优惠券id集合
	 */
	private String couponsIds;

	/**
	 * 我们券可抵扣价格
	 */
	private double couponsMoney;

	/**
	 * 当前sku
	 */
	private String skuItemId;

	/**
	 * 麻豆限制
	 */
	private int madouLimitNum;

	/**
	 * 确认支付页面总价限制
	 */
	private double limitPrice;

	/**
	 * Looked up lazily in showMaskView; the popup callbacks hide it again, and they only fire
	 * after showMaskView has run.
	 */
	private View view_mask;

	/**
	 * Exists only when the order has customizations; refreshed after a customization is settled.
	 */
	private CustomAdapter customAdapter;

	/**
	 * 当前客制化费用
	 */
	private double customStylePrice;

	/**
	 * Built on the first showSKUPop and fed the spec data only then, so the user's selection
	 * survives closing and reopening the popup.
	 */
	private SKUUtils skuUtils;

	private InputMethodManager manager;

	private ChoiceCouponsDialog mDialog;

	/**
	 * Id of the first delivery option, sent as deliveryWay with the pay request; stays 0 when no
	 * delivery list is returned.
	 */
	private int deliveryWay;

	/**
	 * Built once in showCustomPop; its listener reads the fields at call time, so it always sees
	 * the current totals.
	 */
	private CustomStyleUtils customUtils;

	@Override
	protected void initView() {
		// The base views are set up first, then the part identified by vs_order_raise is inflated
		// for this screen.
		super.initView();

		// 加载微店信息
		inflateView(R.id.vs_order_raise);
	}

	@Override
	protected void reQueryHttp() {
		// After the base class reloads its own data, the order data is fetched again, which
		// redraws every section.
		super.reQueryHttp();

		requestOrderDatas();
	}

	@Override
	protected void initReqData() {
		// Free orders hide the address block and load order data immediately; otherwise the
		// address is requested and onAddrInit loads order data afterwards.
		if (getIntentExtra(INTENT_TAG_IS_FREE, false)) {
			findViewById(R.id.view_user_addr).setVisibility(View.GONE);
			requestOrderDatas();
		} else {
			requestUserAddr();
		}
	}

	@Override
	protected void onAddrInit() {
		requestOrderDatas();
	}

	/**
	 * 请求订单数据
	 */
	private void requestOrderDatas() {
		showProgressBar(null);
		BeanRequest<ConfirmOrderRaiseData, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, Constant.URL_RAISE_ORDERV3, this, ConfirmOrderRaiseData.class);

		// count defaults to 1 when the extra is absent; the other extras are sent as they are.
		req.setParam("memberId", memberId);
		req.setParam(INTENT_TAG_STRING_PLANID, getIntentExtra(INTENT_TAG_STRING_PLANID));
		req.setParam(INTENT_TAG_STRING_REWARDID,
				getIntentExtra(INTENT_TAG_STRING_REWARDID));
		req.setParam(INTENT_TAG_STRING_PRICE, getIntentExtra(INTENT_TAG_STRING_PRICE));
		req.setParam(INTENT_TAG_INT_COUNT, String.valueOf(getIntentExtra(INTENT_TAG_INT_COUNT, 1)));

		// A failure of this request is also handled in onResponseFailure, which disables the
		// screen via setUnabled(true).
		addRequestQueue(req,
				REQUEST_ORDER_DATAS,
				new ReqTag.Builder().handleNetworkError(true).handleSimpleRes(true)
						.tag(REQUEST_TAG));
	}

	/**
	 * 根据订单定制商品的id去查询该商品的定制样式数据
	 * 
	 * @param customId
	 */
	private void requestCustomStyles(String customId) {
		showProgressBar(null);

		BeanRequest<CustomStyle, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, Constant.URL_CUSTOM_STYLE, this, CustomStyle.class);

		// The custom id is passed as the request's identify value so the response can cache the
		// style under the same key the list click looks up.
		req.setParam("customId", customId);

		addRequestQueue(req, REQUEST_CUSTOM_STYLES,
				new ReqTag.Builder().identify(customId).handleSimpleRes(true)
						.tag(REQUEST_TAG));
	}

	@Override
	protected BeanRequest<PayInfo, DefaultMamahaoServerError> getPayRequest() {
		SelectReturnFragment.isSupportPay = true;
		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, Constant.URL_GET_RAISE_PAY_INFO, this, PayInfo.class);

		// Reads orderDatas, so this may only run after the order-data response has arrived.
		req.setParam("orderBatchNo", orderDatas.getOrderNo());
		req.setParam("deliveryAddrId", deliveryAddrId);
		req.setParam("voucherIds", couponsIds);
		req.setParam("madouCount", String.valueOf(view_use_madou.getDiscountUsedNum()));
		req.setParam("deliveryWay", String.valueOf(deliveryWay));

		// 组装json
		List<ShoppingCartGoodsSpec> specs = null;
		// Picks the spec list whose item id equals the current selection; item ids are the index
		// strings set in setSKUDatas, so "1" picks the second spec. specs stays null when the
		// order has no specs.
		if (orderDatas.getSpecs() != null)
		for (GoodsSpec goodsSpec : orderDatas.getSpecs()) {
			if (skuItemId.equals(goodsSpec.getItemId())) {
				specs = goodsSpec.getSpec();
				break;
			}
		}

		List<Compoents> compoents = null;
		// Only styles with a chosen style id become components. compoents is null if no style was
		// ever fetched, and an empty list if styles were fetched but none is chosen.
		if (customStyles != null && customStyles.size() > 0) {
			compoents = new ArrayList<>();
			Iterator<String> iterator = customStyles.keySet().iterator();
			while (iterator.hasNext()) {
				CustomStyle style = customStyles.get(iterator.next());
				if (TextUtils.isEmpty(style.getChoosedStyleId())) {
					continue;
				} else {
					compoents.add(new Compoents(style.getCustomId(), style
							.getChoosedStyleId(), style.getLettering()));
				}
			}
		}

		// Payable amount is converted to cents, e.g. 12.5 becomes 1250.0; count again defaults to
		// 1.
		PlanJson planJson = new PlanJson(ArithmeticUtil.mul(
				getPayActually(), 100.0),
				getIntentExtra(INTENT_TAG_STRING_PLANID), getIntentExtra(INTENT_TAG_STRING_REWARDID),
				getIntentExtra(INTENT_TAG_INT_COUNT, 1), specs, compoents);

		req.setParam("planJson", planJson.toString());
		return req;
	}
	

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);

		// The base handler runs first; only this screen's tagged responses are dispatched here.
		if (tag.getTag().equals(REQUEST_TAG))
			switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS: {
				// The madou unit value is 1 / mbeanRatio, e.g. a ratio of 100 gives 0.01 per
				// madou. It is written to the static DisCountView field. The sections after it are
				// filled in order, so isPayMail is already set when setDiscountData recomputes the
				// payable amount.
				orderDatas = (ConfirmOrderRaiseData) data;
				if(orderDatas.getLimit() != null){
					DisCountView.DISCOUNT_UNIT_MADOU = ArithmeticUtil.div(1, orderDatas.getRatio().getMbeanRatio());
				}
				// 设置商品名和价格等最基础的信息
				setBasicDatas();

				// 设置sku
				setSKUDatas();

				// 设置客制化
				setCustomDatas();

				// 向底部添加一个其他费用列表
				setDeliverysAndPrice();

				// 设置优惠折扣
				setDiscountData();
			}
				break;

			case REQUEST_CUSTOM_STYLES:
				// Each fetched style is cached under its request's custom id, so later clicks on
				// the same row open the popup without a new request.
				if (customStyles == null) {
					customStyles = new ArrayMap<>();
				}

				CustomStyle style = (CustomStyle) data;
				customStyles.put((String) tag.getIdentify(), style);

				showCustomPop(style);
				break;
			}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);

		if (tag.getTag().equals(REQUEST_TAG))
			switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS:
				// Only a failed order-data load disables the screen; a failed style request gets
				// no extra handling here.
				setUnabled(true);
				break;
			}
	}

	/**
	 * 设置我们券和麻豆相关数据
	 */
	private void setDiscountData() {
		if(view_use_madou.getVisibility() == View.GONE){
			view_use_madou.setVisibility(View.VISIBLE);
		}
		
		// With coupons available the order starts out using their full discount, with ids taken
		// from discountList, and the madou limit comes from the with-coupon limit.
		if (orderDatas.getCoupon() != null) { // 设置我们券信息
			findTextView(R.id.tv_coupons_num).setText(String.format(getString(R.string.coupons_able_money),
					CommonUtils.getPriceFormatNo¥(orderDatas.getCoupon().discount)));

			View view_use_coupons = findViewById(R.id.view_use_coupons);
			view_use_coupons.setEnabled(true);
			view_use_coupons.setOnClickListener(this);

			couponsMoney = orderDatas.getCoupon().discount;
			couponsIds = ChoiceCouponsDialog.getCouponIds(orderDatas.getCoupon().discountList).toString();
			// The dialog is created once; on a reload the existing one is switched back to the
			// "use" state instead.
			if(mDialog == null){
				mDialog = new ChoiceCouponsDialog(this, orderDatas.getCoupon(),
						true, new ChoiceCouponsDialog.ChoiceCouponResult() {
							@Override
							public void callBack(boolean isUse, String ids) {
								// Using coupons restores the full discount, the dialog's ids and
								// the with-coupon madou limit; not using them zeroes the money and
								// ids and switches to the plain limit. Either way the payable
								// amount is recomputed and the new limit is pushed to the madou
								// view.
								if(isUse){
									couponsMoney = orderDatas.getCoupon().discount;
									findTextView(R.id.tv_use_coupons).setText(couponsMoney > 0 ? 
											String.format(getString(R.string.used_coupons_money),couponsMoney):
												getString(R.string.not_use));
									couponsIds = ids;
									madouLimitNum = orderDatas.getUseCouponlimit().getMbeanMaxLimit();
								}else{
									findTextView(R.id.tv_use_coupons).setText(getString(R.string.coupons_no_use));
									couponsMoney = 0;
									couponsIds = "";
									madouLimitNum = orderDatas.getLimit().getMbeanMaxLimit();
								}
								setPayActually();
								view_use_madou.updateLimitNumber(madouLimitNum);
							}
						});
			}else{
				mDialog.changeUseStatus(true);
			}

			madouLimitNum = orderDatas.getUseCouponlimit().getMbeanMaxLimit();

		} else {// 不可用我们券
			findTextView(R.id.tv_coupons_num).setText(
					getString(R.string.no_useful_coupons));
			findViewById(R.id.view_use_coupons).setEnabled(false);

			madouLimitNum = orderDatas.getLimit().getMbeanMaxLimit();
		}

		// 预先计算麻豆值
		limitPrice = ArithmeticUtil.mul(orderDatas.getPayPrice(),
				ArithmeticUtil.div(orderDatas.getSalePercent(), 100.0));

		// Caps the madou count at how many units fit into limitPrice: 60 / 0.01 = 6000, so a limit
		// of 8000 becomes 6000. Limits that are already 0 or below skip this and disable madou
		// below.
		if (madouLimitNum > 0)
			madouLimitNum = Math.min(madouLimitNum, (int)ArithmeticUtil.div(limitPrice, DisCountView.DISCOUNT_UNIT_MADOU));

		if (madouLimitNum <= 0) {
			view_use_madou.setUnabled(0, 0, false);
			setPayActually();

		} else {
			view_use_madou.configParams(0, false, madouLimitNum,
					new DisCountView.OnDisCountChangeListener() {

						@Override
						public void onStateChange(boolean isOpen) {
							// When the switch is toggled, the count is recomputed against
							// limitPrice minus the coupon money, e.g. (60 − 10) / 0.01 = 5000, and
							// never exceeds madouLimitNum.
							double price = limitPrice - couponsMoney;
							int num = (int) ArithmeticUtil.div(price, DisCountView.DISCOUNT_UNIT_MADOU);

							view_use_madou.setStateChange(isOpen, Math.min(madouLimitNum, num));
						}

						@Override
						public void onNumChange() {
							setPayActually();
						}
					});
		}
	}

	private void setBasicDatas() {
		findTextView(R.id.tv_return_content)
				.setText(orderDatas.getRewardContent());
		findTextView(R.id.tv_risk_tip).setText(orderDatas.getRiskHit());

		// Without goods the list gets no adapter, but the reward and risk texts above are still
		// shown.
		if (orderDatas.getGoodsDatas() == null
				|| orderDatas.getGoodsDatas().size() == 0)
			return;

		ListView listview_goods = (ListView) findViewById(R.id.listview_goods);
		listview_goods.setAdapter(new RaiseGoodsAdapter(context, orderDatas
				.getGoodsDatas(), false));
	}

	private void setSKUDatas() {
		// Without specs the SKU row keeps its layout default and skuItemId stays unset.
		if (orderDatas.getSpecs() == null || orderDatas.getSpecs().size() == 0)
			return;
		View skuView = findViewById(R.id.view_sku);
		skuView.setVisibility(View.VISIBLE);
		skuView.setOnClickListener(this);

		StringBuilder skuStr = new StringBuilder();

		int size = orderDatas.getSpecs().size();
		// Only the first spec's values build the label, and each spec's item id is overwritten
		// with its index. Values "Red" and "L" give "Red,L," and the trailing comma is dropped
		// when the label is set.
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				List<ShoppingCartGoodsSpec> firstSku = orderDatas.getSpecs()
						.get(0).getSpec();

				for (ShoppingCartGoodsSpec spec : firstSku) {
					skuStr.append(spec.getValue()).append(",");
				}
			}

			orderDatas.getSpecs().get(i).setItemId(String.valueOf(i));// 设置每一个GoodsSpec的序号
		}

		// The first spec is preselected, matching the label built above.
		skuItemId = "0";
		findTextView(R.id.tv_sku).setText(skuStr.subSequence(0, skuStr.length() - 1));
	}

	private void setCustomDatas() {
		if (orderDatas.getCustomized() == null
				|| orderDatas.getCustomized().size() == 0)
			return;

		orderDatas.setCustomized(orderDatas.getCustomized());
		customs = orderDatas.getCustomized();

		findViewById(R.id.view_custom).setVisibility(View.VISIBLE);
		ListView lv = (ListView) findViewById(R.id.listview_custom);
		customAdapter = new CustomAdapter(context, customs, true);
		lv.setAdapter(customAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String customId = customs.get(position).getId();
				// Uses the cached style for this custom id if one exists; otherwise fetches it,
				// and the response opens the popup.
				if (customStyles != null && customStyles.containsKey(customId)) {
					showCustomPop(customStyles.get(customId));
				} else {
					requestCustomStyles(customId);
				}

			}
		});
	}

	/**
	 * 设置配送方式和其他费用，我们券和麻豆数据在接下来的setDiscountData中设置
	 */
	private void setDeliverysAndPrice() {
		// setPriceAdapter receives -1 when there is no delivery list, 0 when no mail fee applies,
		// and otherwise the order's mail price.
		float mailPrice = -1f;

		if (orderDatas.getDelivery() == null
				|| orderDatas.getDelivery().size() == 0) {
			// 没有查到配送方式，则不显示配送方式，也不加运费
			findViewById(R.id.view_delivery_mode).setVisibility(View.GONE);
			isPayMail = false;

		} else {
			deliveryWay = orderDatas.getDelivery().get(0).getId();
			// 配送方式为2时不收运费
			isPayMail = deliveryWay != 2;
			mailPrice = isPayMail ? (float)orderDatas.getMailPrice() : 0;

			TextView tv_delivery_mode = findTextView(R.id.tv_delivery_mode);
			tv_delivery_mode.setCompoundDrawables(null, null, null, null);
			tv_delivery_mode
					.setText(orderDatas.getDelivery().get(0).getName());
		}

		priceDatas = orderDatas.getPrice();
		// The price adapter is only created on the first load, while the payable amount is
		// refreshed on every load.
		if (priceAdapter == null) {
			setPriceAdapter(priceDatas, mailPrice);
		}
		setPayActually();
	}

	@Override
	protected double getPayActually() {
		// Payable = payPrice − coupons − madou discount + customization fees + mail fee, floored
		// at 0. For example 100 − 10 − 5 + 8 + 6 = 99, while 100 − 120 with no additions gives 0.
		double shouPay = orderDatas.getPayPrice();
		if (couponsMoney > 0)
			shouPay = ArithmeticUtil.sub(shouPay, couponsMoney);
		if (view_use_madou.getDiscountMoney() > 0)
			shouPay = ArithmeticUtil.sub(shouPay, view_use_madou.getDiscountMoney());

		// 用户选择的客制化价格
		if (customStylePrice > 0) {
			shouPay = ArithmeticUtil.add(shouPay, customStylePrice);
		}

		// 需要支付运费时加上运费
		if (isPayMail)
			shouPay = ArithmeticUtil.add(shouPay, orderDatas.getMailPrice());

		// 防止动态价格出现负数
		if (shouPay < 0)
			shouPay = 0;

		return shouPay;
	}

	/**
	 * 显示客制化样式菜单
	 * 
	 * @param customStyle
	 */
	private void showCustomPop(CustomStyle customStyle) {
		if (customUtils == null) {
			customUtils = new CustomStyleUtils(this,
					new CustomStyleUtils.OnCustomChangeListener() {

				@Override
				public void onCustomSettled(CustomStyle style, String value) {

					boolean isDataChange = true; // 客制化有数据改变

					// 对其他费用进行处理
					boolean isExits = false;
					// Finds the fee row whose name equals the style title. If the style is no
					// longer chosen, its price is taken off customStylePrice and the row is
					// removed.
					for (int i = 0, size = priceDatas.size(); i < size; i++) {
						if (priceDatas.get(i).getName()
								.equals(style.getTitle())) {
							isExits = true;

							if (TextUtils.isEmpty(style.getChoosedStyleId())) {
								// 用户选择不要该制品，则删除该费用
								customStylePrice -= style.getPrice();
								priceDatas.remove(i);
							}
							break;
						}
					}

					// Returns early, without updating the shown value or totals, when a choice was
					// cleared and no fee row existed, or when a style was chosen and its fee row
					// already existed.
					if(TextUtils.isEmpty(style.getChoosedStyleId()) ^ isExits)
						isDataChange = false;
					
					// A newly chosen style adds its price and inserts its fee row before the
					// current last row, so that row stays last.
					if (!isExits && !TextUtils.isEmpty(style.getChoosedStyleId())) {// 不包含该费用
						// 则需要加上该费用
						limitPrice = ArithmeticUtil.mul(
								orderDatas.getPayPrice() + style.getPrice(),
								ArithmeticUtil.div(orderDatas.getSalePercent(), 100.0));
						customStylePrice += style.getPrice();
						priceDatas.add(priceDatas.size() - 1,
								new ConfirmOrderPrice(style.getTitle(), style
										.getPrice()));
					}

					if (!isDataChange)
						return;

					// 根据id设置相关客制化的选择值
					for (int i = 0, size = customs.size(); i < size; i++) {

						if (customs.get(i).getId().equals(style.getCustomId())) {

							// 显示具体内容
							customs.get(i).setValue(value);

							break;
						}
					}

					customAdapter.notifyDataSetChanged();

					priceAdapter.notifyDataSetChanged();

					// 上面对价格进行了改变，下面要对麻豆和价格进行重置
					limitPrice = ArithmeticUtil.mul(orderDatas.getPayPrice()
							+ customStylePrice, ArithmeticUtil.div(orderDatas.getSalePercent(), 100.0));
					
					// The madou limit rises by the style's mbean limit when it is chosen and falls
					// when it is cleared. It is then capped by (limitPrice − couponsMoney) / unit,
					// e.g. (66 − 10) / 0.01 = 5600.
					madouLimitNum += TextUtils.isEmpty(style.getChoosedStyleId()) ? -style.getMbeanLimit() : style.getMbeanLimit();
					if(madouLimitNum > 0)
						madouLimitNum = Math.min(madouLimitNum, (int)ArithmeticUtil.div(limitPrice - couponsMoney, DisCountView.DISCOUNT_UNIT_MADOU));
					// Pushes the new limit to the madou view and closes its checkbox, then
					// recomputes the payable amount and hides the mask.
					view_use_madou.setLimitNum(madouLimitNum);
					view_use_madou.closeCheckBox(madouLimitNum);
					setPayActually();
					view_mask.setVisibility(View.GONE);
				}

				@Override
				public void onCustomDismiss() {
					view_mask.setVisibility(View.GONE);
				}
			});
		}

		// The popup is anchored to the title bar's root view and the mask is shown behind it.
		customUtils.showCustomPopWin(customStyle, title_bar.getRootView());
		showMaskView();
	}

	@Override
	protected void handleOnclick(View view) {
		switch (view.getId()) {
		case R.id.view_use_coupons:// 选择我们券
			// Coupons cannot be chosen when the madou discount already covers limitPrice, e.g. a
			// limit of 60 with a madou discount of 60 only shows a toast.
			if((limitPrice - view_use_madou.getDiscountMoney())<=0){
				showToast(getString(R.string.no_useful_coupons));
				return;
			}
			if(mDialog != null)
				mDialog.show();
			break;

		case R.id.view_sku:// 显示sku选择
			showSKUPop();
			break;
		}
	}

	@Override
	protected boolean canPayNow() {
		// Only non-free orders need a delivery address before paying.
		if (!getIntentExtra(INTENT_TAG_IS_FREE, false)
				&& TextUtils.isEmpty(deliveryAddrId)) {
			showToast(getString(R.string.please_choose_addr));
			return false;
		}

		return true;
	}

	private void showSKUPop() {
		// The SKU data is loaded only when the helper is created, starting from the current
		// skuItemId.
		if (skuUtils == null) {
			skuUtils = new SKUUtils(this, new SKUUtils.OnSKUChangeListener() {

				@Override
				public void onSKUSettled(String itemId) {
					// The stored item id is what getPayRequest uses to pick the spec list sent
					// with payment.
					skuItemId = itemId;

					findTextView(R.id.tv_sku).setText(skuUtils.getChoosedSKUStr());
					skuUtils.dismissSKU();
				}

				@Override
				public void onSKUFinishInit() {
					// The popup shows a 90dp square image of the first goods item and the order's
					// pay price, not a per-SKU price.
					int imgWidth = CommonUtils.dip2px(context, 90);
					ImageCacheUtils.showImage(ImageOptionsConfiger.getCompressImgUrl(
							context,
							orderDatas.getGoodsDatas().get(0).getPlanPic(),
							imgWidth, imgWidth, 70), skuUtils.iv_goods_img,
							ImageOptionsConfiger.imgOptionsMiddle);

					skuUtils.tv_goods_price.setText(CommonUtils
							.getPriceFormat(orderDatas.getPayPrice()));
				}

				// Intermediate SKU changes are ignored; only a settled choice updates the screen.
				@Override
				public void onSKUChange(String itemId) {

				}

				@Override
				public void onSKUDismiss() {
					view_mask.setVisibility(View.GONE);
				}
			});
			skuUtils.resetSKUDatas(getIntentExtra(INTENT_TAG_STRING_PLANID), skuItemId, orderDatas.getSpecs());
		}
		skuUtils.showSKUPopWin(title_bar.getRootView(), false);

		showMaskView();
	}

	private void showMaskView() {
		// Looked up on first use and reused afterwards.
		if (view_mask == null) {
			view_mask = findViewById(R.id.view_mask);
		}

		view_mask.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Acts only when the window's soft input mode isn't the hidden state and some view has
		// focus; the input manager is fetched once and cached.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				if (manager == null)
					manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 封装客制化数据
	private class Compoents {
		private String customId;// 客制化条件id
		private String styleId;// 所选择客制化样式的id
		private String value;// 客制化所填值

		public Compoents(String customId, String styleId, String value) {
			this.customId = customId;
			this.styleId = styleId;
			this.value = value;
		}
	}

	/**
	 * Gson turns its field names into the planJson keys; price is in cents, and specs or compoents
	 * left null are left out by Gson's default settings.
	 */
	private class PlanJson {
		private int count = 1;// 赞助数
		private double price;// 总价格,单位为分
		private String planId;// 商品id
		private String rewardId;// 赞助档位id

		private List<ShoppingCartGoodsSpec> specs;// sku的类型
		private List<Compoents> compoents;// 选择的客制化样式

		public PlanJson(double price, String planId, String rewardId, int count,
				List<ShoppingCartGoodsSpec> specs, List<Compoents> compoents) {
			super();
			this.price = price;
			this.planId = planId;
			this.rewardId = rewardId;
			this.count = count;

			this.specs = specs;
			this.compoents = compoents;
		}

		@Override
		public String toString() {
			// A new Gson is built for each call; the output is the JSON sent as the planJson
			// parameter.
			Gson gson = new Gson();
			return gson.toJson(this);
		}
	}
}
