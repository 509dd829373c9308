/*
 * Builds the confirm-order screen: once the base class has the delivery address, it requests order
 * data and fills goods, delivery mode, price lines and the coupon and deduction controls from the
 * reply. Intent extras choose one of three request variants: ordinary checkout, code payment, or
 * one-yuan code payment. Shared fields such as orderDatas, deliveryMap, couponIds, couponsMoney,
 * isPayMail and the three limit counts carry reply state into getPayActually and getPayRequest, so
 * an order reply must have arrived before either runs. A stock-out reply disables the screen and
 * shows a dialog instead of the data.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.OrderGoodsAdapter;
import cn.valnovia.mamhao.adapter.PriceAdapter;
import cn.valnovia.mamhao.dialog.ChoiceCouponsDialog;
import cn.valnovia.mamhao.dialog.OutofStockDialog;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.ConfirmOrderDatas;
import cn.valnovia.mamhao.domain.ConfirmOrderPrice;
import cn.valnovia.mamhao.domain.Delivery;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.OrderAllGoodsDatas;
import cn.valnovia.mamhao.domain.OrderGoodsDatas;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.domain.ShopWarehouse;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.ArithmeticUtil;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.DisCountView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrder extends ConfirmOrderBase {
	/**
	 * Flattened goods list given to the adapter; setGoodsDatas clears and refills this same
	 * instance, so the adapter keeps pointing at it.
	 */
	private ArrayList<OrderGoodsDatas> newSortedGoods = new ArrayList<OrderGoodsDatas>(); // 重新处理后的商品列表
	private OrderGoodsAdapter goodsAdapter;
	/**
	 * Chosen Delivery per group, written only when setDeliverysAndPrice rebuilds delivery;
	 * getDeliveryWays reads it back when the payment request is built.
	 */
	private ArrayMap<String, Delivery> deliveryMap = new ArrayMap<String, Delivery>();
	/**
	 * Holds the reply's price lines plus one appended freight line, reused across refreshes like
	 * newSortedGoods.
	 */
	private List<ConfirmOrderPrice> priceDatas = new ArrayList<ConfirmOrderPrice>();
	
	private ChoiceCouponsDialog mDialog;
	/**
	 * Set when the chosen delivery bits include 1 or 4; it adds the mail price both to the freight
	 * line and to getPayActually.
	 */
	private boolean isPayMail;// 是否支付邮费
	private ConfirmOrderDatas orderDatas;
	private String counponType;
	private String couponIds;//使用的优惠券id
	public String couponsId;
	/**
	 * Coupon amount subtracted in getPayActually; it is 0 when no coupon is offered or the user
	 * declines it.
	 */
	private double couponsMoney;//优惠券可用金额
	/**
	 * Taken from the "inlet" extra; value 4 sends setDiscountData down the madou-only path and
	 * keeps madou out of getPayActually.
	 */
	private int inlet;// 入口
	private String areaId;
	private TextView tv_use_coupons;

	private DisCountView view_use_gb, view_use_mc;
	/**
	 * Caps for the gb, madou and mc deduction views, reloaded by changeCouponUseStatus from
	 * whichever limit block matches the coupon state.
	 */
	private int gbLimitNum;//gb最大使用数量
	private int madouLimitNum;
	private int mcLimitNum;
	/**
	 * Maximum combined deduction money; changeLimit turns what the other two views leave of it
	 * into a count cap for each view.
	 */
	private double limitPrice;
	/**
	 * Set only when the "identify" extra is non-empty, and isOneMoneyPay can only become true
	 * inside that case, so isOneMoneyPay implies isCodePay.
	 */
	private boolean isCodePay;// 是否有码支付
	private boolean isOneMoneyPay;// 是否为一元购支付
	private int cardCouponSource;
	private String cardCouponVoucherId;
	public String cardCouponsCode;
	private final String REQUEST_TAG = "ConfirmOrder";
	/**
	 * Request id used under REQUEST_TAG so that onResponseSuccess and onResponseFailure can pick
	 * out the order-data reply.
	 */
	private final int REQUEST_ORDER_DATAS = 1;
	private final int REQUEST_CODE_GET_DELIVERY_MODE = 1;
	
	
	@Override
	protected void initView() {
		super.initView();

		// The delivery-mode row is handled in handleOnclick, which opens SelDeAddressActivity.
		findViewById(R.id.view_delivery_mode).setOnClickListener(this);
		
		view_use_gb = (DisCountView) findViewById(R.id.view_use_gb);
		view_use_mc = (DisCountView) findViewById(R.id.view_use_mc);
		// Both deduction views get the activity here, before initCouponDatas configures them.
		view_use_gb.initActivity(this);
		view_use_mc.initActivity(this);
		
		tv_use_coupons = (TextView) findViewById(R.id.tv_use_coupons);
	}

	@Override
	protected void initReqData() {
		// Order data is not requested here; onAddrInit starts that request once the address is
		// resolved, so deliveryAddrId can be sent.
		requestUserAddr();
	}
	
	@Override
	protected void onAddrInit() {
		requestOrderDatas(null);
	}

	@Override
	protected void initData() {
		// 地址信息
		DeliveryAddr addr=ViewFindUtils.getLoactionBeans(this);
		// areaId stays null when no location is stored; only the ordinary request path sends it.
		if(addr!=null){
			areaId = addr.getAreaId();
		}
		Intent intent = getIntent();
		inlet = intent.getIntExtra("inlet", 0);

		// Code payment hides the address row, which is why canPayNow skips the address check for
		// it. A "type" of 3 (default 2 when absent) marks one-yuan payment.
		if (!TextUtils.isEmpty(intent.getStringExtra("identify"))) {//有码支付
			isCodePay = true;
			findViewById(R.id.view_user_addr).setVisibility(View.GONE);
			if(intent.getIntExtra("type", 2)==3){// 一元购支付
				isOneMoneyPay=true;
			}
		}
	}

	@Override
	protected void reQueryHttp() {
        // The retry path requests order data again without an order number.
        super.reQueryHttp();
        requestOrderDatas(null);
    }

	/**
	 * 获取订单数据
	 */
	private void requestOrderDatas(String orderNo) {
		// The URL, and then the parameter set, depend on isOneMoneyPay and isCodePay as set in
		// initData.
		showProgressBar(null);
		String url;
		// One-yuan is tested first because it is a subset of code payment; otherwise it would go
		// to the code-order URL.
		if(isOneMoneyPay){
			url=Constant.URL_SCAN_CODEV3;
		}else if(isCodePay){
			url=Constant.URL_QRCODE_ORDERV3;
		}else{
			url=Constant.URL_CONFIRM_ORDERV3;
		}
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,url, this);
		req.setParam("memberId", memberId);
		req.setParam("ticketId", "");
		// orderNo is sent only when given; every call shown here passes null.
		if (orderNo != null) {
			req.setParam("orderNo", orderNo);
		}
		if(isCodePay){//有码支付
			Intent intent = getIntent();
			// Here the "type" default is 1, unlike the default of 2 that initData uses for the
			// same extra.
			req.setParam("type", String.valueOf(intent.getIntExtra("type", 1)));
			req.setParam("identify", intent.getStringExtra("identify"));
			req.setParam("phone", SharedPreference.getString(context, "phoneNum"));
			
			if(isOneMoneyPay){
				req.setParam("moType", intent.getStringExtra("moType"));
				req.setParam("code", intent.getStringExtra("code"));
			}else{
				req.setParam("tmlNumId", intent.getStringExtra("tmlNumId"));
			}
		}else{//普通支付
			req.setParam("inlet", String.valueOf(inlet));
			// The ordinary path sends the entry value, the terms JSON from the intent, the chosen
			// address and the area.
			req.setParam("jsonTerm", getIntent().getStringExtra("jsonTerm"));
			req.setParam("deliveryAddrId", deliveryAddrId);
			req.setParam("areaId", areaId);
		}
		req.setParam("stockTip", "1");

		// The reply comes back tagged with REQUEST_TAG and REQUEST_ORDER_DATAS, which both
		// response callbacks match on.
		addRequestQueue(req, REQUEST_ORDER_DATAS, new ReqTag.Builder().handleNetworkError(true).handleSimpleRes(true).tag(REQUEST_TAG));
	}

	@Override
	protected BeanRequest<PayInfo, DefaultMamahaoServerError> getPayRequest() {
		// Reads the order number from the last order reply, so orderDatas must already be set; the
		// deduction counts are read from the three views at call time.
		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<PayInfo, DefaultMamahaoServerError>(context,Constant.URL_GET_PAY_INFO, this, PayInfo.class);
		
		req.setParam("memberId", memberId);
		req.setParam("orderBatchNo", orderDatas.getOrderNo());
		req.setParam("deliveryAddrId", deliveryAddrId);
		req.setParam("dealingType", "1"); // 1：确认订单
		
		req.setParam("voucherIds", couponIds);// 使用优惠券的id
		req.setParam("madouCount", String.valueOf(view_use_madou.getDiscountUsedNum()));
		req.setParam("gbCount", String.valueOf(view_use_gb.getDiscountUsedNum() ));
		req.setParam("mothercareCount", String.valueOf(view_use_mc.getDiscountUsedNum() ));
		// Carries one entry per shop or warehouse group, built from deliveryMap by
		// getDeliveryWays.
		req.setParam("deliveryWays", getDeliveryWays().toString());

		// Card-coupon fields are added only when counponType is "1", and discountId only when
		// cardCouponSource is 1.
		if (!TextUtils.isEmpty(counponType)) {
			if (counponType.equals("1")) {
				if(cardCouponSource==1){
					req.setParam("discountId",cardCouponVoucherId);//代金券id
				}
				req.setParam("cardCouponSource",cardCouponSource+"");//优惠券类型
				req.setParam("weChatCardCouponQrcode",cardCouponsCode);//微信优惠码
			}
		}
		return req;
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
		if(tag.getTag().equals(REQUEST_TAG)){
			switch (tag.getReqId()) {
				case REQUEST_ORDER_DATAS:
					// A reply with a stockOut field disables the screen, flags the cart for
					// refresh and returns before any parsing, so orderDatas keeps its previous
					// value.
					if(((JsonElement) data).getAsJsonObject().has("stockOut")){//库存不足

						setUnabled(true);
						// 库存不足时，通知购物车刷新库存
						ShoppingCartPage.CartChangeFlagHome = true;
                        String stockOut=((JsonElement)data).getAsJsonObject().get("stockOut").getAsString();
                        // For "-10001" a YesOrNoDialog appears: cancel finishes every activity
                        // except MainActivity and opens GoodsOfTypesListActivity, while ok returns
                        // to MainActivity on page 0 with CLEAR_TOP.
                        if("-10001".equals(stockOut)){
                            new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.all_out_stock),getString(R.string.find_other),getString(R.string.i_see)),new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                                @Override
                                public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                                    switch (yesOrNoType) {
                                        case BtnCancel:
                                            for (Activity act : AppManager.getInstance().getAllActivity()) {
                                                if(!(act instanceof MainActivity)){
                                                    act.finish();
                                                }
                                            }
                                            startActivity(new Intent(context,GoodsOfTypesListActivity.class));
                                            break;
                                        case BtnOk:
                                            MainActivity.pageselection=0;
                                            Intent intent=new Intent(context, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                        }else if("-10002".equals(stockOut)){
                            // For "-10002" an OutofStockDialog lists the items parsed into
                            // StockOutDatas, and its ok button re-enables the screen and
                            // re-requests order data. Any other stockOut value shows nothing but
                            // still returns.
                            OutofStockDialog.OnYesOrNoDialogClickListener mDefaultDialogClickListener=new OutofStockDialog.OnYesOrNoDialogClickListener() {
                                @Override
                                public void onYesOrNoDialogClick(OutofStockDialog.YesOrNoType yesOrNoType) {
                                    switch (yesOrNoType) {
                                        case BtnCancel:
                                            for (Activity act : AppManager.getInstance().getAllActivity()) {
                                                if(!(act instanceof MainActivity)){
                                                    act.finish();
                                                }
                                            }
                                            startActivity(new Intent(context,GoodsOfTypesListActivity.class));
                                            break;
                                        case BtnOk:
											setUnabled(false);
											reQueryHttp();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            StockOutDatas stockOutDatas=new Gson().fromJson((JsonElement)data,StockOutDatas.class);
                            new OutofStockDialog(context,mDefaultDialogClickListener,stockOutDatas.getData()).show();
                        }
						return;
					}
					
					ConfirmOrderDatas confirmOrderDatas = new Gson().fromJson((JsonElement) data, ConfirmOrderDatas.class);
					
					// The madou unit is the reciprocal of the ratio, so a ratio of 100 gives 0.01
					// per madou. It is a static on DisCountView, so every view reads the new
					// value, and it is set only when a Limit block is present.
					if(confirmOrderDatas.getLimit()!=null){
						DisCountView.DISCOUNT_UNIT_MADOU=ArithmeticUtil.div(1, confirmOrderDatas.getRatio().getMbeanRatio());
					}
					
					// 判断商家是否相同,相同则不需要重新加载支付方式
					if(orderDatas != null && isSameShopData(orderDatas.getData(), confirmOrderDatas.getData())){// 刷新下默认配送方式
						// When the shop/warehouse set is unchanged, each new group inherits the
						// default delivery of the old group with the same pair, and the delivery
						// map and text are not rebuilt. For example, old {A,W1},{B,W2} and new
						// {B,W2},{A,W1} count as the same set.
						List<OrderAllGoodsDatas> goodsDatasNew = confirmOrderDatas.getData();
						List<OrderAllGoodsDatas> goodsDatasOld = orderDatas.getData();
						int size = goodsDatasNew.size();
						for (int i = 0; i < size; i++) {
							OrderAllGoodsDatas goodsData = goodsDatasNew.get(i);
							ShopWarehouse sw = new ShopWarehouse(goodsData.getShopId(), goodsData.getWarehouseId());
							for (OrderAllGoodsDatas goodsDataOld : goodsDatasOld) {
								if (sw.equals(new ShopWarehouse(goodsDataOld.getShopId(), goodsDataOld.getWarehouseId()))) {
									goodsData.setDefaultDelivery(goodsDataOld.getDefaultDelivery());
									break;
								}
							}
						}
						// orderDatas must be replaced before setDeliverysAndPrice runs, because
						// that method reads prices from it.
						orderDatas = confirmOrderDatas;
						setDeliverysAndPrice(false);
					} else {
						// The first reply, or a changed set, rebuilds the delivery choices from
						// each group's server default.
						orderDatas = confirmOrderDatas;
						setDeliverysAndPrice(true);
					}
					
					// 设置订单信息
					if(orderDatas.getData() !=null&& orderDatas.getData().size()>0){
						// A reply with no groups leaves the goods list as it was.
						setGoodsDatas(orderDatas.getData());
					}

					if(!TextUtils.isEmpty(orderDatas.getNotice())){
						showNotice(orderDatas.getNotice());
					}
					// Coupons and deductions come last, once orderDatas holds the new reply.
					setDiscountData();
					
					break;
				default:
					break;
			}
		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if(tag.getTag().equals(REQUEST_TAG)) {
			switch (tag.getReqId()) {
				case REQUEST_ORDER_DATAS:
					// A failed order-data request disables the screen, as a stock-out does.
					setUnabled(true);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Compares the two lists as multisets of shop/warehouse pairs: sizes first, then both lists
	 * are sorted and compared element by element, so order does not matter but duplicates do. It
	 * relies on ShopWarehouse's ordering and equals. For example, [A,A,B] and [A,B,B] have equal
	 * size but differ after sorting.
	 */
	private boolean isSameShopData(List<OrderAllGoodsDatas> datas1, List<OrderAllGoodsDatas> datas2) {
		List<ShopWarehouse> shopWarehouse1 = new ArrayList<ShopWarehouse>();
		for (OrderAllGoodsDatas data : datas1)
			shopWarehouse1.add(new ShopWarehouse(data.getShopId(), data.getWarehouseId()));
		List<ShopWarehouse> shopWarehouse2 = new ArrayList<ShopWarehouse>();
		for (OrderAllGoodsDatas data : datas2)
			shopWarehouse2.add(new ShopWarehouse(data.getShopId(), data.getWarehouseId()));
		boolean same;
		if (shopWarehouse1.size() != shopWarehouse2.size())
			same = false;
		else {
			Collections.sort(shopWarehouse1);
			Collections.sort(shopWarehouse2);
			same = shopWarehouse1.equals(shopWarehouse2);
		}
		return same;
	}

	/**
	 * 设置订单信息
	 */
	private void setGoodsDatas(List<OrderAllGoodsDatas> goodsDatas) {
		// Flattens the groups into newSortedGoods in reply order; a group with no items adds
		// nothing.
		newSortedGoods.clear();
		// 将返回的数据重新排序,头部添加商家名称
		for (OrderAllGoodsDatas goodsData : goodsDatas) {
			OrderGoodsDatas detail;
			String shopId = goodsData.getShopId();// 店鋪ID
			String shopName;
			// The header label falls back from shop name to warehouse name, then to a fixed string
			// resource.
			if(!TextUtils.isEmpty(goodsData.getShopName())){
				shopName=goodsData.getShopName();
			}else if(!TextUtils.isEmpty(goodsData.getWarehouseName())){
				shopName=goodsData.getWarehouseName();
			}else{
				shopName=getString(R.string.good_mam);
			}

			List<OrderGoodsDatas> details = goodsData.getGoodsList();
			for (int i = 0; i < details.size(); i++) {
				detail = details.get(i);
				// A group of three items yields posType 1, 0, 0, and only the first item carries
				// the shop name and id.
				if (i == 0) {
					detail.setPosType(1);// 店铺名称的标志，添加该标志,便于处理背景
					detail.setShopName(shopName);// 店鋪名称
					detail.setShopId(shopId);// 店鋪Id
				} else {
					detail.setPosType(0);
				}
				newSortedGoods.add(detail);
			}
		}

		// The adapter is created only once; later calls depend on newSortedGoods staying the same
		// list instance.
		if (goodsAdapter == null) {
			goodsAdapter = new OrderGoodsAdapter(context, newSortedGoods, true);
			((ListView) findViewById(R.id.listview_goods)).setAdapter(goodsAdapter);
		} else {
			goodsAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 设置配送方式和价格
	 */
	private void setDeliverysAndPrice(boolean isSetDelivery) {

		// With isSetDelivery false, deliveryMap, the delivery text and isPayMail keep their
		// earlier values and only the prices are refreshed.
		if (isSetDelivery) {
			// 设置每一个商家对应的配送方式
			int choosedWay = 0;
			for (OrderAllGoodsDatas confir : orderDatas.getData()) {
				for (Delivery delivery : confir.getDelivery()) {
					//  有码支付的配送方式默认为到店自提
					int i = isCodePay ? 2 : confir.getDefaultDelivery();
					// i is 2 for every group under code payment and the group's server default
					// otherwise; the Delivery whose id matches is stored in deliveryMap under the
					// group id.
					if (delivery.id == i) {
						deliveryMap.put(confir.getId(), delivery);
						// Id 3 is remapped to bit 4 so that ids 1, 2 and 3 occupy separate bits.
						// For example, groups defaulting to 1 and 3 give 1|4 = 5, shown as shop
						// delivery plus express, with mail paid.
						if(i==3){i=4;}
						choosedWay |= i;
					}
				}
			}

			// 配送方式设置
			isPayMail = false;
			// isPayMail was reset just above and is set again only by bits 1 and 4.
			StringBuilder deliverWay = new StringBuilder();
			if ((choosedWay & 1) != 0) {
				deliverWay.append(getString(R.string.delivery_shop) + "+");
				isPayMail = true;
			}
			if ((choosedWay & 2) != 0) {
				deliverWay.append(getString(R.string.delivery_self) + "+");
			}
			if ((choosedWay & 4) != 0) {
				deliverWay.append(getString(R.string.delivery_express) + "+");
				isPayMail = true;
			}
			// The substring drops the trailing "+"; when no bit is set, the text view keeps its
			// old text.
			if (deliverWay.length() > 1)
				findTextView(R.id.tv_delivery_mode).setText(deliverWay.substring(0, deliverWay.length() - 1));
		}

		// 价格设置
		double mailPrice = 0;
		// The freight line is 0 unless a chosen delivery mode sets isPayMail.
		if (isPayMail) {
			mailPrice = orderDatas.getMailPrice();
		}
		priceDatas.clear();
		priceDatas.addAll(orderDatas.getPrice());
		// Appended after the server's price lines, so freight is always the last line.
		priceDatas.add(new ConfirmOrderPrice("运费", mailPrice));
		((ListView) findViewById(R.id.listview_price)).setAdapter(priceAdapter);
		if (priceAdapter == null) {
			priceAdapter = new PriceAdapter(context, priceDatas);
			((ListView) findViewById(R.id.listview_price)).setAdapter(priceAdapter);
		} else {
			priceAdapter.notifyDataSetChanged();
		}

	}

	// 设置圈麦进货和优惠券
	private void setDiscountData() {

		ConfirmOrderDatas.Limit limit = orderDatas.getLimit();
		// Entry 4 hides the coupon row and shows only madou, passing the Limit block's madou
		// maximum to setUnabled; couponIds and couponsMoney are not touched on this path.
		if(inlet==4){// 圈麦进货
			findViewById(R.id.view_use_coupons).setVisibility(View.GONE);
			view_use_madou.setVisibility(View.VISIBLE);
			view_use_madou.setUnabled(0, limit.getMbeanMaxLimit(), true);
			setPayActually();
		}else{//优惠券
			if(orderDatas.getCoupon()!=null){
				// When a coupon is offered, the row shows its discount and becomes clickable, and
				// the default ids come from the coupon's discount list.
				tv_use_coupons.setText(String.format(getString(R.string.coupons_able_money), CommonUtils.getPriceFormatNo¥(orderDatas.getCoupon().discount)));

				View view_use_coupons= findViewById(R.id.view_use_coupons);
				view_use_coupons.setEnabled(true );
				view_use_coupons.setOnClickListener(this);
				couponsMoney=orderDatas.getCoupon().discount;
				couponIds=ChoiceCouponsDialog.getCouponIds(orderDatas.getCoupon().discountList).toString();

				// The dialog is built once and keeps its callback; later replies only switch its
				// use state. Using a coupon restores the full discount with the dialog's ids,
				// declining zeroes both, and then the pay amount and deduction caps are
				// recomputed.
				if(mDialog==null){
					mDialog=new ChoiceCouponsDialog(ConfirmOrder.this,orderDatas.getCoupon(),true,new ChoiceCouponsDialog.ChoiceCouponResult() {
						@Override
						public void callBack(boolean isUse, String ids) {

							if(isUse){
								couponsMoney=orderDatas.getCoupon().discount;
								tv_use_coupons.setText(String.format(getString(R.string.coupons_able_money), CommonUtils.getPriceFormatNo¥(orderDatas.getCoupon().discount)));

								couponIds=ids;
							}else {
								tv_use_coupons.setText(getString(R.string.coupons_no_use));
								couponsMoney = 0;
								couponIds = "";
							}
							setPayActually();

							changeCouponUseStatus(isUse);
						}
					});
				}else{
					mDialog.changeUseStatus(true);
				}


			}else{// 没优惠券
				// With no coupon, the row is disabled and the coupon money and ids are cleared, so
				// getPayActually and getPayRequest see no coupon.
				findTextView(R.id.tv_coupons_num).setText(getString(R.string.no_useful_coupons));
				findViewById(R.id.view_use_coupons).setEnabled(false );
				tv_use_coupons.setText(getString(R.string.not_use));
				couponsMoney = 0;
				couponIds = "";
				if(mDialog!=null){
					mDialog.changeUseStatus(false);
				}
			}

			// The caps are chosen by whether a coupon is offered, before initCouponDatas
			// configures the views with them.
			changeCouponUseStatus(orderDatas.getCoupon() == null ? false : true);

			initCouponDatas();
		}

	}

	// 初始化各抵扣项
	private void initCouponDatas() {
		// A view whose cap is 0 or less is hidden and the pay amount refreshed at once; otherwise
		// the view is configured with its cap and a listener.
		if (madouLimitNum <= 0) {
			view_use_madou.setVisibility(View.GONE);
			setPayActually();
		} else {
			view_use_madou.setVisibility(View.VISIBLE);
			view_use_madou.configParams(0, false, madouLimitNum, new DisCountView.OnDisCountChangeListener() {
				@Override
				public void onNumChange() {
					setPayActually();

					// 剩余可支持额外优惠的金额
					double remainPrice = limitPrice- view_use_gb.getDiscountMoney() - view_use_mc.getDiscountMoney();
					// After any count change the pay amount is recomputed and all three caps are
					// derived again in changeLimit.
					changeLimit(view_use_madou);
				}

				@Override
				public void onStateChange(final boolean isOpen) {
					// On opening, the madou cap is the money left after gb and mc divided by the
					// madou unit; 5.00 left at 0.01 gives 500, then madouLimitNum caps it.
					double price = limitPrice - view_use_gb.getDiscountMoney() - view_use_mc.getDiscountMoney();
					int num = (int) ArithmeticUtil.div(price, DisCountView.DISCOUNT_UNIT_MADOU);

					view_use_madou.setStateChange(isOpen, Math.min(madouLimitNum, num));
				}
			});
		}

		if (gbLimitNum <= 0) {
			view_use_gb.setVisibility(View.GONE);
			view_use_gb.setUnabled(1, 0, false);
			setPayActually();

		} else {
			view_use_gb.setVisibility(View.VISIBLE);
			view_use_gb.configParams(1, false, gbLimitNum, new DisCountView.OnDisCountChangeListener() {
				@Override
				public void onNumChange() {
					setPayActually();

					// 剩余可支持额外优惠的金额
					double remainPrice = limitPrice - view_use_madou.getDiscountMoney() - view_use_mc.getDiscountMoney();
					changeLimit(view_use_gb);
				}

				@Override
				public void onStateChange(final boolean isOpen) {
					// The gb count is the remaining money divided by 0.01; 3.50 left gives 350,
					// then gbLimitNum caps it.
					int gbnum = (int) ArithmeticUtil.div((limitPrice - view_use_madou.getDiscountMoney() - view_use_mc.getDiscountMoney()), 0.01);

					view_use_gb.setStateChange(isOpen, Math.min(gbLimitNum, gbnum));
				}
			});
		}

		if (mcLimitNum <= 0) {
			view_use_mc.setVisibility(View.GONE);

			view_use_mc.setUnabled(2, 0, false);
			setPayActually();

		} else {
			view_use_mc.setVisibility(View.VISIBLE);
			view_use_mc.configParams(2, false, mcLimitNum, new DisCountView.OnDisCountChangeListener() {
				@Override
				public void onNumChange() {
					setPayActually();

					// 剩余可支持额外优惠的金额
					double remainPrice = limitPrice - view_use_madou.getDiscountMoney() - view_use_gb.getDiscountMoney();
					changeLimit(view_use_mc);
				}

				@Override
				public void onStateChange(final boolean isOpen) {
					// The cast truncates before the multiply, so mc moves in steps of 300 per
					// whole 100; 250.50 left gives (int) 2.505 = 2, so 600.
					int mcnum = (int) ((limitPrice - view_use_madou.getDiscountMoney() - view_use_gb.getDiscountMoney()) / 100.0) * 300;
					view_use_mc.setStateChange(isOpen, Math.min(mcLimitNum, mcnum));
				}
			});
		}
	}

	/**
	 * 优惠额度受到限制时,变更其他项目的数量,来保持不超过限制
	 * 
	 */
	private void changeLimit(DisCountView view_use) {

		// madou
		double price = limitPrice- view_use_gb.getDiscountMoney() - view_use_mc.getDiscountMoney();
		// Each view's cap is the smaller of its own limit and what limitPrice, minus the other two
		// views' money, allows, using the same formulas as the onStateChange handlers; raising one
		// deduction lowers the others' caps.
		int num = (int) ArithmeticUtil.div(price, DisCountView.DISCOUNT_UNIT_MADOU);
		if (view_use_madou != null) {
			view_use_madou.updateLimitNumber(Math.min(madouLimitNum, num));
		}

		// gb
		int gbnum = (int) ArithmeticUtil.div((limitPrice- view_use_madou.getDiscountMoney() - view_use_mc.getDiscountMoney()), 0.01);
		if (view_use_gb != null) {
			view_use_gb.updateLimitNumber(Math.min(gbLimitNum, gbnum));
		}

		// mc
		int mcnum = (int) ((limitPrice- view_use_madou.getDiscountMoney() - view_use_gb.getDiscountMoney()) / 100.0) * 300;
		if (view_use_mc != null) {
			view_use_mc.updateLimitNumber(Math.min(mcLimitNum, mcnum));
		}
	}
	
	/**
	 * 使用优惠券状态改变
	 */
	private void changeCouponUseStatus(boolean isUse){
		// A coupon in use takes caps from the UseCouponLimit block, otherwise from Limit; if the
		// chosen block is null, the previous caps and limitPrice stay. All three views are then
		// reset to closed with the new caps.
		if(isUse){
			// 使用优惠券的优惠额度
			ConfirmOrderDatas.UseCouponLimit limit = orderDatas.getUseCouponlimit();
			if (limit != null) {
				limitPrice = orderDatas.getUseCouponlimit().getMaxReducePrice();
				madouLimitNum = limit.getMbeanMaxLimit();
				gbLimitNum = limit.getGbMaxLimit();
				mcLimitNum = limit.getMcMaxLimit();
			}
		}else{
			ConfirmOrderDatas.Limit limit = orderDatas.getLimit();
			if (limit != null) {
				limitPrice = limit.getMaxReducePrice();
				madouLimitNum = limit.getMbeanMaxLimit();
				gbLimitNum = limit.getGbMaxLimit();
				mcLimitNum = limit.getMcMaxLimit();
			}
		}

		view_use_madou.setStateChange(false, madouLimitNum, false);
		view_use_gb.setStateChange(false, gbLimitNum, false);
		view_use_mc.setStateChange(false, mcLimitNum, false);
	}
	
	/**
	 * 计算实际支付金额,包括运费
	 */
	@Override
	protected double getPayActually() {
		// Example: pay price 100, coupon 10, madou 5, gb 2, mc 0, mail 8 paid gives 100-10-5-2-0+8
		// = 91. The result is floored at 0, so deductions above the price never give a negative
		// amount.
		double shouPay = orderDatas.getPayPrice() - couponsMoney- (inlet==4?0:view_use_madou.getDiscountMoney()) - view_use_gb.getDiscountMoney()- view_use_mc.getDiscountMoney();
		if (isPayMail) {
			shouPay += orderDatas.getMailPrice();
		}
		if (shouPay < 0) {
			shouPay = 0.00;
		}
		return shouPay;
	}

	/**
	 * 订单配送参数
	 * 
	 * @return
	 */
	private String getDeliveryWays() {
		// Returns null when there is no order data; otherwise it builds one entry per group.
		if (orderDatas != null && orderDatas.getData() != null) {
			List<DeliveryWays> deliveryWays = new ArrayList<DeliveryWays>();
			for (OrderAllGoodsDatas data : orderDatas.getData()) {
				DeliveryWays deliver = new DeliveryWays();
				// Groups with a shop id are sent as type 1 with that id, and the rest as type 2
				// with the warehouse id; the delivery id comes from deliveryMap looked up by that
				// id.
				if (!TextUtils.isEmpty(data.getShopId())) {// 实体店
					deliver.type = "1";
					deliver.sid = data.getShopId();
					deliver.deliveryWay = deliveryMap.get(data.getShopId()).id + "";
				} else {// 仓库
					deliver.type = "2";
					deliver.sid = data.getWarehouseId();
					deliver.deliveryWay = deliveryMap.get(data.getWarehouseId()).id + "";
				}
				deliveryWays.add(deliver);
			}
			// The list string is made from each entry's ObjectAnalyzer-based toString.
			return deliveryWays.toString();
		} else {
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data leaves the order unchanged.
		if(data == null)
		return;
		switch (requestCode) {
			// Code 1 comes from the delivery-mode row; the returned orderDatas replaces the
			// current one, and delivery, price and pay amount are rebuilt from its defaults.
			case 1:
				orderDatas = (ConfirmOrderDatas) data.getSerializableExtra("orderDatas");
				setDeliverysAndPrice(true);
				setPayActually();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onAddrChanged() {
		super.onAddrChanged();
		// One-yuan orders keep their data when the address changes; others clear couponsId and
		// couponsMoney and request order data again.
		if(!isOneMoneyPay){
			couponsId = null;
			couponsMoney = 0;
			requestOrderDatas(null);
		}
	}

	@Override
	protected void lockOrder() {
		super.lockOrder();
		// Locks the gb and mc views after the base class's lock.
		view_use_gb.setLocked();
		view_use_mc.setLocked();
	}
	@Override
	protected void handleOnclick(View view) {
		switch (view.getId()) {
		case R.id.view_delivery_mode:
			// Passes the current order data; the result returns through onActivityResult with code
			// 1.
			startActivityForResult(new Intent(this, SelDeAddressActivity.class).putExtra( "orderDatas",orderDatas),1);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
			case R.id.view_use_coupons:
				// Opening the coupon dialog is refused when the price minus the three deductions
				// is 0 or less; the dialog exists only once a coupon has been offered.
				if ((orderDatas.getPayPrice()- view_use_madou.getDiscountMoney() - view_use_gb.getDiscountMoney()- view_use_mc.getDiscountMoney()) <= 0 ) {
					showToast(getString(R.string.no_useful_coupons));
					return;
				}
				if(mDialog!=null)
				mDialog.show();

				break;
		}
	}

	
	@Override
	protected boolean canPayNow() {
		// Ordinary checkout needs a chosen address; code payment hides that row in initData and
		// skips the check.
		if(!isCodePay && TextUtils.isEmpty(deliveryAddrId)){
			showToast(getString(R.string.please_choose_addr));
			return false;
		}
		return true;
	}
	
	/**
	 * One item of the deliveryWays parameter; getDeliveryWays depends on toString delegating to
	 * ObjectAnalyzer for the list string.
	 */
	public class DeliveryWays {
		public String type; // 1：实体店，2：仓库
		public String sid; // 配送方ID
		public String deliveryWay; // 配送方式id

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);

		}
	}

	/**
	 * One item from a stock-out reply, filled by Gson when onResponseSuccess parses StockOutDatas.
	 */
	public class StockOutData{
        private String itemId;
        private float showPrice;
        private String itemTitle;
        private String itemPic;
        private List<ShoppingCartGoodsSpec> spec;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public float getShowPrice() {
            return showPrice;
        }

        public void setShowPrice(float showPrice) {
            this.showPrice = showPrice;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemPic() {
            return itemPic;
        }

        public void setItemPic(String itemPic) {
            this.itemPic = itemPic;
        }

        public List<ShoppingCartGoodsSpec> getSpec() {
            return spec;
        }

        public void setSpec(List<ShoppingCartGoodsSpec> spec) {
            this.spec = spec;
        }

    }

    /**
     * Wrapper whose data list is handed to OutofStockDialog in the "-10002" case.
     */
    public class StockOutDatas{
        private List<StockOutData> data;

        public List<StockOutData> getData() {
            return data;
        }

        public void setData(List<StockOutData> data) {
            this.data = data;
        }

    }
}
