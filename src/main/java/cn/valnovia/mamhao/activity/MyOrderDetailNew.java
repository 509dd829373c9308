/*
 * Shows the detail screen for one order, picked by the "orderNo" intent extra, in one of two forms
 * chosen by the "isRaiseOrder" extra, each with its own endpoint and data class. A load starts
 * from initData, from reQueryHttp, or from onResume when the static refreshData flag is set.
 * onResponseSuccess then fills the title, the shop or receiver block, the goods list, the price
 * and order info, and last the bottom button. All of these read the shared orderDetail field, so
 * it is stored first. Clicks go through processClick to the actions of MyOrderBase. For status 3
 * the bottom button fetches pay info and starts payment, and the pay callbacks then lock the
 * payment and open the success screen. A Timer counts seconds down on a background thread and
 * posts text changes to the UI thread.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CustomAdapter;
import cn.valnovia.mamhao.adapter.OrderGoodsAdapter;
import cn.valnovia.mamhao.adapter.PriceAdapter;
import cn.valnovia.mamhao.adapter.RaiseGoodsAdapter;
import cn.valnovia.mamhao.db.SPDAO;
import cn.valnovia.mamhao.domain.ConfirmOrderRaiseData;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.MyOrderDetailBaseData;
import cn.valnovia.mamhao.domain.MyOrderDetailNewData;
import cn.valnovia.mamhao.domain.MyOrderDetailRaiseData;
import cn.valnovia.mamhao.domain.OrderAllGoodsDatas;
import cn.valnovia.mamhao.domain.OrderGoodsDatas;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderDetailNew extends MyOrderBase {
	/**
	 * Set from outside this screen; onResume reads it, clears it, and reloads once for each time
	 * it is set.
	 */
	public static boolean refreshData = false;

	/**
	 * Every request carries this tag, and both response callbacks ignore any response whose tag
	 * differs.
	 */
	private final String REQUEST_TAG = "MyOrderDetailNew";
	/**
	 * Request ids. REQUEST_FRESH_DATAS redraws only the goods list, while REQUEST_ORDER_DATAS and
	 * REQUEST_RAISE_DATAS rebuild the whole page.
	 */
	private final int REQUEST_ORDER_DATAS = 0;
	private final int REQUEST_FRESH_DATAS = 1;
	private final int REQUEST_PAYINFO = 2;
	private final int REQUEST_RAISE_DATAS = 3;
	private final int REQUEST_LOCK_PAY = 4;

	/**
	 * Passed to setPriceAndOrderInfo to pick a suffix for the state text; 0 means no suffix.
	 */
	private final int WINNING_STATE_YES = 1;
	private final int WINNING_STATE_NO = 2;

	private OrderGoodsAdapter goodsAdapter;

	private String orderNo;

	private MyOrderDetailBaseData orderDetail;
	private String phone;
	/**
	 * The flattened goods list. The same instance is refilled on each refresh, so the adapter
	 * built on it sees the new rows.
	 */
	private ArrayList<OrderGoodsDatas> newSortedGoods;
	private boolean isRaiseOrder;

	/**
	 * Created only in setCountDwon, and cancelled and nulled when the count reaches zero or in
	 * onDestroy.
	 */
	private Timer timer;
	private Button bt_01;
	private TextView tv_time;
	/**
	 * Seconds left, decremented once per timer tick on the timer thread.
	 */
	private int countDown;
	/**
	 * Written on the timer thread and read by the runnable posted to the UI thread.
	 */
	private int currentLeftMinute;

	@Override
	protected void initView() {
		setContentView(R.layout.my_order_detail_new);
	}

	@Override
	protected void initData() {
		super.initData();

		// Also sent as "orderBatchNo" when pay info is requested.
		orderNo = getIntentExtra("orderNo");
		// Fixes for the life of the screen which endpoint and data class every later load uses.
		isRaiseOrder = getIntentExtra("isRaiseOrder", false);

		if (isRaiseOrder) {
			requestRaiseDatas();
		} else {
			requestOrderDatas(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshData) {
			// Cleared before the request, so a second onResume does not send it again.
			refreshData = false;
			if (isRaiseOrder) {
				requestRaiseDatas();
			} else {
				// Ordinary orders reload only the goods list here; the title, address and price
				// views keep their first values.
				requestOrderDatas(true);
			}
		}
	}

	@Override
	protected void reQueryHttp() {
		// A retry repeats the first full load, not the goods-only refresh.
		super.reQueryHttp();
		if (isRaiseOrder) {
			requestRaiseDatas();
		} else {
			requestOrderDatas(false);
		}
	}

	/**
	 * 普通订单
	 */
	private void requestOrderDatas(boolean isRefresh) {
		showProgressBar(null);
		BeanRequest<MyOrderDetailNewData, DefaultMamahaoServerError> req = new BeanRequest<MyOrderDetailNewData, DefaultMamahaoServerError>(context, Constant.URL_QUERY_ORDER_DETAIL, this,
				MyOrderDetailNewData.class);

		req.setParam("orderNo", orderNo);

		// -2 marks the extra as absent, so "queryType" is sent only when the caller supplied one.
		int queryType = getIntentExtra("queryType", -2);
		if (queryType != -2) {
			req.setParam("queryType", String.valueOf(queryType));
		}

		// The id chosen from isRefresh decides in onResponseSuccess whether the whole page or only
		// the goods list is redrawn.
		addRequestQueue(req, isRefresh ? REQUEST_FRESH_DATAS : REQUEST_ORDER_DATAS, new ReqTag.Builder().handleSimpleRes(true).handleNetworkError(true).tag(REQUEST_TAG));
	}

	/**
	 * 众筹订单
	 */
	private void requestRaiseDatas() {
		showProgressBar(null);
		BeanRequest<MyOrderDetailRaiseData, DefaultMamahaoServerError> req = new BeanRequest<MyOrderDetailRaiseData, DefaultMamahaoServerError>(context, Constant.URL_QUERY_RAISE_ORDER_DETAIL, this,
				MyOrderDetailRaiseData.class);

		req.setParam("orderNo", orderNo);

		int queryType = getIntentExtra("queryType", -2);
		if (queryType != -2) {
			req.setParam("queryType", String.valueOf(queryType));
		}

		// Raise orders have no goods-only refresh, so every load of them redraws the full page.
		addRequestQueue(req, REQUEST_RAISE_DATAS, new ReqTag.Builder().handleSimpleRes(true).handleNetworkError(true).tag(REQUEST_TAG));
	}

	private void requestPayInfos() {
		showProgressBar(null);
		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<PayInfo, DefaultMamahaoServerError>(context, Constant.URL_GET_PAY_AGAIN_INFO, this, PayInfo.class);

		// The order number is sent as the batch number.
		req.setParam("orderBatchNo", orderNo);
		addRequestQueue(req, REQUEST_PAYINFO, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	private void requestLockPay() {
		showProgressBar(null);
		// The reply body is not bound to a bean; only whether the call succeeded or failed is
		// used.
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, Constant.URL_ORDER_CALLBACK, this);

		// Reads the payInfo field, so it must run after a payment has been started; onPaySuccess
		// is its only caller here.
		req.setParam("orderBatchNo", payInfo.getOrderBatchNo());
		req.setParam("orderPayType", payInfo.getPayWay());

		addRequestQueue(req, REQUEST_LOCK_PAY, new ReqTag.Builder().tag(REQUEST_TAG));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);

		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS:
				// Stored before any setter runs, because setGoodsDatas, setPriceAndOrderInfo and
				// setBottomView all read orderDetail.
				orderDetail = (MyOrderDetailNewData) data;
				// setTitleType returns false only for status 8; in that case nothing but the title
				// and delete notice is drawn.
				if (setTitleType(orderDetail.getOrderStatus())) {
					setShopAndReceiverInfo(orderDetail);

					setGoodsDatas(((MyOrderDetailNewData) orderDetail).getData(), orderDetail.getOrderStatus());

					setPriceAndOrderInfo(0);

					setBottomView();
				}
				break;
			case REQUEST_FRESH_DATAS:
				// orderDetail is not replaced here, so setGoodsDatas still reads platform fields
				// from the earlier full load.
				setGoodsDatas(((MyOrderDetailNewData) data).getData(), ((MyOrderDetailNewData) data).getOrderStatus());
				break;
			case REQUEST_PAYINFO:
				// The button stays disabled while payment runs; onPayFail and onPayCancel enable
				// it again.
				setBtUnable(true);
				startPay((PayInfo) data);
				break;
			case REQUEST_RAISE_DATAS:
				orderDetail = (MyOrderDetailRaiseData) data;
				if (setTitleType(orderDetail.getOrderStatus())) {
					setShopAndReceiverInfo(orderDetail);

					setRaiseInfo((MyOrderDetailRaiseData) data);

					if (orderDetail.getOrderStatus() == 0) {
						// Example: status 0, "isLottery" true and isWinning() true gives 1, which
						// adds has_winning; with "isLottery" false it gives 0 and no suffix.
						setPriceAndOrderInfo(getIntentExtra("isLottery", false) ? (((MyOrderDetailRaiseData) data).isWinning() ? WINNING_STATE_YES : WINNING_STATE_NO) : 0);
					} else {
						setPriceAndOrderInfo(0);
					}
					setBottomView();
				}
				break;
            case REQUEST_LOCK_PAY:
                // Records the batch number under "orders" in SPDAO; setBottomView and processClick
                // check that record and stop offering payment.
                MobclickAgent.onEvent(context, "Pay_Success");
                SPDAO.getInstance().insert(context, "orders", payInfo.getOrderBatchNo());
                startActivity(new Intent(context, PaySuccedActivity.class).putExtra("orderBatchNo", orderNo));
                // Finishes every activity tracked by AppManager except MainActivity and
                // PaySuccedActivity, which includes this screen.
                for (Activity act : AppManager.getInstance().getAllActivity()) {
                    if ((act instanceof MainActivity) || (act instanceof PaySuccedActivity)) {
                    } else {
                        act.finish();
                    }
                }
                break;
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);

		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS:
				// A failed first load still draws a title bar with a back button, so the user can
				// leave the screen.
				initTitleBar(null, Constant.DEFAULT_LEFT_BACK, null);
				break;
			case REQUEST_RAISE_DATAS:
				initTitleBar(null, Constant.DEFAULT_LEFT_BACK, null);
				break;

            case REQUEST_LOCK_PAY:
                // The failure branch repeats the success steps: it logs the same event, records
                // the order and opens the same success screen.
                MobclickAgent.onEvent(context, "Pay_Success");
                SPDAO.getInstance().insert(context, "orders", payInfo.getOrderBatchNo());
                startActivity(new Intent(context, PaySuccedActivity.class).putExtra("orderBatchNo", orderNo));
                for (Activity act : AppManager.getInstance().getAllActivity()) {
                    if ((act instanceof MainActivity) || (act instanceof PaySuccedActivity)) {
                    } else {
                        act.finish();
                    }
                }
                break;
			}
		}
	}

	/**
	 * Returns whether the rest of the page should be drawn. Example: status 8 shows tv_delete,
	 * sets the have_del title and returns false; status 3 adds a right title button with
	 * cancel_order text; any other status returns true.
	 */
	private boolean setTitleType(int orderType) {
		boolean isReturnData = false;
		if (orderType == 8) {
			findTextView(R.id.tv_delete).setVisibility(View.VISIBLE);
			initTitleBar(getString(R.string.have_del), Constant.DEFAULT_LEFT_BACK, null);
		} else {
			if (orderType == 3) {
				initTitleBar(null, Constant.DEFAULT_LEFT_BACK, getString(R.string.cancel_order));
			} else {
				initTitleBar(null, Constant.DEFAULT_LEFT_BACK, null);
			}
			// Negative statuses keep the default title text. Any other status is used as an index
			// into MyOrderBase.orderTypeTexts and must be within its length.
			if(orderType >= 0){
				title_name.setText(MyOrderBase.orderTypeTexts[orderType]);
			}
			isReturnData = true;
		}
		return isReturnData;
	}

	private void setShopAndReceiverInfo(MyOrderDetailBaseData baseData) {
		// deliveryId 2 shows only the shop block. Any other value shows the user address, and
		// deliveryId 1 also shows distribution info in the same shop layout with its labels
		// changed.
		if (baseData.getDeliveryId() == 2) {
			if (baseData.getShopInfo() != null) {
				inflateView(R.id.vs_receiver_info);

				findTextView(R.id.tv_shop_name).setText(baseData.getShopInfo().getShopName());
				findTextView(R.id.tv_shop_addr).setText(baseData.getShopInfo().getAddr());
				findTextView(R.id.tv_shop_time).setText(new StringBuilder(getString(R.string.work_day)).append(baseData.getShopInfo().getWorkTime()));
				findTextView(R.id.tv_shop_time02).setText(new StringBuilder(getString(R.string.rest_day)).append(baseData.getShopInfo().getHoliday()));

				TextView tv_phone = findTextView(R.id.tv_shop_phone);
				// Kept for processClick, which dials this number when tv_shop_phone is tapped.
				phone = baseData.getShopInfo().getTelephone();
				tv_phone.setText(phone);
				tv_phone.setOnClickListener(this);
			}
		} else {
			if (baseData.getDeliveryInfo() != null) {
				inflateView(R.id.vs_user_addr);
				// iv_folder is hidden in this read-only view of the address.
				findViewById(R.id.iv_folder).setVisibility(View.INVISIBLE);

				findTextView(R.id.tv_user_name).setText(baseData.getDeliveryInfo().getDeliveryName());
				findTextView(R.id.tv_user_phone).setText(baseData.getDeliveryInfo().getDeliveryPhone());
				findTextView(R.id.tv_user_addr).setText(baseData.getDeliveryInfo().getDeliveryAddr());
			}

			if (baseData.getDeliveryId() == 1) {
				if (baseData.getDistributionInfo() != null) {
					inflateView(R.id.vs_receiver_info);

					findTextView(R.id.tv_shop_name).setText(baseData.getDistributionInfo().getShopName());
					// The labels of the reused shop layout are changed to fit the delivery staff
					// and arrival time fields.
					findTextView(R.id.tv_shop_addr_label).setText(R.string.shop_people);
					findTextView(R.id.tv_shop_addr).setText(baseData.getDistributionInfo().getDeliveryStaff());
					findTextView(R.id.tv_shop_time_label).setText(R.string.shop_arrivetime);
					findTextView(R.id.tv_shop_time).setText(baseData.getDistributionInfo().getArriveTime());
					// Distribution info has no second time line, so it is hidden.
					findTextView(R.id.tv_shop_time02).setVisibility(View.GONE);

					TextView tv_phone = findTextView(R.id.tv_shop_phone);
					phone = baseData.getDistributionInfo().getPhone();
					tv_phone.setText(phone);
					tv_phone.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * Flattens shop groups into one list. The first item of each group takes posType 1 and the
	 * shop name, and the last item of a group of two or more takes posType 2. Example: groups A
	 * with 1 item and B with 3 items give A0=1, B0=1, B1 unchanged, B2=2.
	 */
	private void setGoodsDatas(List<OrderAllGoodsDatas> goodsData, final int orderType) {
		// A null or empty list leaves the current rows and adapter untouched.
		if (goodsData != null && goodsData.size() != 0) {
			if (newSortedGoods == null) {
				newSortedGoods = new ArrayList<OrderGoodsDatas>();
			} else {
				newSortedGoods.clear();
			}
			for (OrderAllGoodsDatas shopData : goodsData) {
				// A group with one item gets posType 1 only and never 2.
				if (shopData.getGoodsList().size() == 1) {

					String shopName = shopData.getShopName();
					// The name falls back first to the warehouse name and then to the mam_platform
					// string, so the header never gets an empty name.
					if(TextUtils.isEmpty(shopName)){
						shopName = shopData.getWarehouseName();
					}
					if(TextUtils.isEmpty(shopName)){
						shopName = getString(R.string.mam_platform);
					}
					OrderGoodsDatas positionData = shopData.getGoodsList().get(0);
					positionData.setPosType(1);
					positionData.setShopName(shopName);

					// The shop and warehouse ids are copied onto each item because the row click
					// reads them from the item itself.
					positionData.setShopId(shopData.getShopId());
					positionData.setWarehouseId(shopData.getWarehouseId());

					newSortedGoods.add(positionData);

				} else {
					int size = shopData.getGoodsList().size();
					for (int i = 0; i < size; i++) {
						OrderGoodsDatas positionData = shopData.getGoodsList().get(i);

						positionData.setShopId(shopData.getShopId());
						positionData.setWarehouseId(shopData.getWarehouseId());

						if (i == 0) {

							String shopName = shopData.getShopName();
							if(TextUtils.isEmpty(shopName)){
								shopName = shopData.getWarehouseName();
							}
							if(TextUtils.isEmpty(shopName)){
								shopName = getString(R.string.mam_platform);
							}
							positionData.setShopName(shopName);

							positionData.setPosType(1);

						} else if (i == size - 1) {
							positionData.setPosType(2);
						}
						newSortedGoods.add(positionData);
					}
				}
			}

			// Read from orderDetail, so a full load must have set it before any goods-only
			// refresh.
			final int platformSource = orderDetail.getPlatformSource();

			// On refresh the same list object is refilled, so the existing adapter shows the new
			// goods when notifyDataSetChanged redraws it.
			if (goodsAdapter != null) {
				goodsAdapter.notifyDataSetChanged();
			} else {
				// A platform name is passed only when platformSource is 2; otherwise the adapter
				// gets null.
				String platName = null;
				if(orderDetail.getPlatformSource() == 2){
					platName = orderDetail.getPlatformName();
				}
				goodsAdapter = new OrderGoodsAdapter(context, newSortedGoods, false, platName, platformSource) {
					@Override
					public void handleButton(Button bt_01, Button bt_02, OrderGoodsDatas itemData) {
						// For orderType 4 the buttons are not touched, so they keep whatever state
						// the adapter's row view already has.
						if (orderDetail.getOrderType() != 4) {
							// orderType is the status captured when the adapter was first built.
							// Later refreshes reuse this adapter, so the button rules keep that
							// first status.
							switch (orderType) {
							case -1:
								bt_02.setVisibility(View.GONE);

								// For -1 and 9 only the watch_refund button can appear, and only
								// for a refunded item when the order allows refunds.
								if (itemData.isRefunded() && orderDetail.isAllowRefund()) {
									bt_01.setVisibility(View.VISIBLE);
									bt_01.setText(R.string.watch_refund);
								} else {
									bt_01.setVisibility(View.GONE);
								}
								break;
							case 4:
								bt_02.setVisibility(View.GONE);

								// Status 4 offers a refund only when refunds are allowed and
								// orderType is not 2.
								if (orderDetail.isAllowRefund() && orderDetail.getOrderType() != 2) {
									bt_01.setVisibility(View.VISIBLE);
									bt_01.setText(itemData.isRefunded() ? R.string.watch_refund : R.string.apply_money_refund);
								} else {
									bt_01.setVisibility(View.GONE);
								}
								break;
							case 0:
								// Status 0 shows buy_again per item when the item allows it and
								// orderType is not 2, next to the refund button.
								if ((itemData.isAllowBuy()) && (orderDetail.getOrderType() != 2)) {
									bt_02.setText(R.string.buy_again);
									bt_02.setVisibility(View.VISIBLE);
								} else {
									bt_02.setVisibility(View.GONE);
								}

								if (orderDetail.isAllowRefund()) {
									bt_01.setVisibility(View.VISIBLE);
									bt_01.setText(itemData.isRefunded() ? R.string.watch_refund : R.string.refund);
								} else {
									bt_01.setVisibility(View.GONE);
								}
								break;
							case 9:
								if (itemData.isRefunded() && orderDetail.isAllowRefund()) {
									bt_01.setVisibility(View.VISIBLE);
									bt_01.setText(R.string.watch_refund);
								} else {
									bt_01.setVisibility(View.GONE);
								}
								bt_02.setVisibility(View.GONE);
								break;
							case 6:
								if (orderDetail.isAllowRefund()) {
									bt_01.setVisibility(View.VISIBLE);
									bt_01.setText(itemData.isRefunded() ? R.string.watch_refund : R.string.refund);
								} else {
									bt_01.setVisibility(View.GONE);
								}
								bt_02.setVisibility(View.GONE);
								break;
							default:
								bt_01.setVisibility(View.GONE);
								bt_02.setVisibility(View.GONE);
								break;
							}
						}
					}

					@Override
					public void processClick(int viewId, final OrderGoodsDatas itemData) {
						switch (viewId) {
						case R.id.bt_01:
							// Example: an item not yet refunded in status 0 sends 1; a refunded
							// item sends 2; status 4 always sends 2.
							int refundFlag = 1; // 申请退款
							if (itemData.isRefunded()) {
								refundFlag = 2; // 退款申请/处理情况
							}
							if (orderType == 4) {
								refundFlag = 2;// 仅退款申请/处理情况
							}
							startActivity(new Intent(MyOrderDetailNew.this, MyOrderRefund.class).putExtra("orderNo", orderNo).putExtra("refundFlag", refundFlag)
									.putExtra("itemId", itemData.getItemId()).putExtra("applyOrAudit", itemData.isRefunded() ? 1 : 0));
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
							break;
						case R.id.bt_02:
							// Buys this single item again, with a count of 1.
							buyAgain(orderNo, 1, itemData.getItemId());

							break;
						case R.id.tv_contact_customer:
							chatToCustomer(null);
							break;
						}
					}
				};
				ListView listview_goods = (ListView) findViewById(R.id.listview_goods);
				listview_goods.setAdapter(goodsAdapter);
				// No row click is set for orderType 3. Inside the click, rows open only when
				// platformSource is not 2 and orderType is not 2.
				if(orderDetail.getOrderType() != 3){
					listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if((orderDetail.getPlatformSource() != 2) && (orderDetail.getOrderType() != 2)){
								// The click position indexes newSortedGoods because the adapter
								// was built on that same list.
								OrderGoodsDatas data = newSortedGoods.get(position);
								Intent i = new Intent(context, GoodsDetailsActivity.class);
								GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder().templateId(data.getTemplateId());
								i.putExtra("inlet", 4);
								goodsInlet.itemId(data.getItemId());
								if (!TextUtils.isEmpty(data.getShopId())) {
									goodsInlet.shopId(data.getShopId());
								}
								if (!TextUtils.isEmpty(data.getWarehouseId())) {
									goodsInlet.warehouseId(data.getWarehouseId());
								}
								i.putExtra("goodsInlet", goodsInlet.build());
								startActivity(i);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * The list of goods is optional. The spec is read from getData().get(0) only when the data is
	 * not empty or null.
	 */
	private void setRaiseInfo(final MyOrderDetailRaiseData raiseData) {

		// The goods adapter is set only when there is at least one raise item; the raise block
		// below is shown in either case.
		if (raiseData.getData() != null && raiseData.getData().size() > 0) {
			ListView listview_goods = (ListView) findViewById(R.id.listview_goods);
			listview_goods.setAdapter(new RaiseGoodsAdapter(context, raiseData.getData(), true) {
				@Override
				public void processClick(int viewId, ConfirmOrderRaiseData.RaiseGoodsData itemData) {
					// The parent handles the other view ids first; only the customer contact is
					// added here.
					super.processClick(viewId, itemData);

					switch (viewId) {
					case R.id.tv_contact_customer:
						chatToCustomer(null);
						break;
					}
				}
			});
			
			// When enabled, every row opens the same plan detail page, keyed by the order's
			// planId.
			if(raiseData.isToPlanDetail()){
				listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						startActivity(new Intent(context, ChipGoodDetails.class).putExtra("planId", raiseData.getPlanId()));
					}
				});
			}
		}

		// The raise view is inflated even when there are no goods, so the reward and risk texts
		// always show.
		inflateView(R.id.vs_raise_view);

		findTextView(R.id.tv_return_content).setText(raiseData.getRewardContent());

		findTextView(R.id.tv_risk_tip).setText(raiseData.getRiskHit());

		// 规格取自第一件商品
		List<ShoppingCartGoodsSpec> spec = (raiseData.getData() != null && raiseData.getData().size() > 0) ? raiseData.getData().get(0).getSpec() : null;
		// The SKU line appears only for a non-empty spec list; otherwise view_sku keeps its layout
		// visibility.
		if (spec != null && spec.size() > 0) {
			findViewById(R.id.view_sku).setVisibility(View.VISIBLE);

			findTextView(R.id.tv_sku).setText(CommonUtils.getFormatSKUStr(spec));
		}
		// The customized list is shown only when present and non-empty.
		if (raiseData.getCustomized() != null && raiseData.getCustomized().size() > 0) {
			findViewById(R.id.view_custom).setVisibility(View.VISIBLE);
			((ListView) findViewById(R.id.listview_custom)).setAdapter(new CustomAdapter(context, raiseData.getCustomized(), false));
		}
	}

	private void setPriceAndOrderInfo(int winningState) {
		((ListView) findViewById(R.id.listview_price)).setAdapter(new PriceAdapter(context, orderDetail.getPrice()));
		findTextView(R.id.tv_pay_actual).setText(CommonUtils.getPriceFormat(orderDetail.getPayPrice()));

		findTextView(R.id.tv_order_no).setText(new StringBuilder(getString(R.string.order_no)).append(orderNo));
		findTextView(R.id.tv_order_time).setText(new StringBuilder(getString(R.string.order_time)).append(orderDetail.getCreateTime()));

        // Status -1 borrows the text at index 9. Example: a raise order with status 9 shows that
        // text plus raise_fail, which wins over any winning state.
        StringBuilder state = new StringBuilder(MyOrder.orderTypeTexts[orderDetail.getOrderStatus() == -1 ? 9 : orderDetail.getOrderStatus()]);
        if(isRaiseOrder && orderDetail.getOrderStatus()==9){
            state.append(getString(R.string.raise_fail));
        }
        else if(winningState == WINNING_STATE_YES){
            state.append(getString(R.string.has_winning));
        }
        else if(winningState == WINNING_STATE_NO){
            state.append(getString(R.string.no_winning));
        }
		findTextView(R.id.tv_order_state).setText(state);

		// Orders with platformSource 2 also show the name of the pick-up shop.
		if (orderDetail.getPlatformSource() == 2) {
			TextView tv_order_resouce = findTextView(R.id.tv_order_resouce);
			tv_order_resouce.setVisibility(View.VISIBLE);
			tv_order_resouce.setText(getString(R.string.order_recourse) + orderDetail.getPickShopName());
		}

		// The hint line stays hidden unless the hint has text.
		if (!TextUtils.isEmpty(orderDetail.getHint())) {
			TextView order_hint = findTextView(R.id.tv_order_hint);
			order_hint.setVisibility(View.VISIBLE);
			order_hint.setText(orderDetail.getHint());
		}
	}

	/**
	 * Chooses the single bottom button by status. Setting isShowBottom to false hides ll_bottom,
	 * and statuses not listed leave the bottom bar as the layout defines it.
	 */
	private void setBottomView() {
		boolean isShowBottom = true;
		switch (orderDetail.getOrderStatus()) {
		case 0:
			// Buy again is offered only for ordinary orders whose orderType is neither 4 nor 2 and
			// that allow buying.
			if (!isRaiseOrder && (orderDetail.getOrderType() != 4) && (orderDetail.getOrderType() != 2) && orderDetail.isAllowBuy()) {
                setBottomBt(getString(R.string.buy_again), false, true);
            } else {
				isShowBottom = false;
			}
			break;
		case 1:
			setBottomBt(getString(R.string.delete_order), true, false);
			break;
		case 2:
			setBottomBt(getString(R.string.delete_order), true, false);
			break;
		case 3:
			// The pay button and countdown appear only when this order is not recorded as paid and
			// more than 1 is left. The value is used as seconds, since the timer takes one away
			// per second.
			if (!SPDAO.getInstance().judgeExists(context, "orders", orderNo) && orderDetail.getFailureMillisecond() > 1) {
				setBottomBt(getString(R.string.pay_at_once), false, false);
				countDown = orderDetail.getFailureMillisecond();
				tv_time = (TextView) findViewById(R.id.tv_time);
				tv_time.setVisibility(View.VISIBLE);
				setCountDwon();
			} else {
				// No click listener is set in this branch; setWaitOrderUnabled makes bt_01
				// unclickable and hides the cancel button.
				bt_01 = (Button) findViewById(R.id.bt_01);
				bt_01.setText(R.string.pay_at_once);
				setWaitOrderUnabled();
			}
			break;
		case 4:
			// deliveryId 2 has no delivery reminder, so the bottom bar is hidden.
			if (orderDetail.getDeliveryId() != 2) {
				setBottomBt(getString(R.string.warm_deliver), true, false);
			} else {
				isShowBottom = false;
			}
			break;
		case 5:
			setBottomBt(getString(R.string.ensure_receive), false, true);
			break;
		case 6:
			// Orders with orderType 4 get no review button.
			if (orderDetail.getOrderType() == 4) {
				isShowBottom = false;
			} else {
                setBottomBt(getString(R.string.evaluation_shine), false, true);
			}
			break;
		case -1:
		case 9:
			// Only raise orders show a refund button for -1 and 9; ordinary orders hide the bar.
			if(isRaiseOrder){
                setBottomBt(getString(R.string.watch_refund_money), true, false);
			}
			else{
                isShowBottom = false;
			}
			break;
		default:
			break;
		}
		if (!isShowBottom) {
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
	}

    /**
     * Assigns bt_01 for later use by setBtUnable. isGray switches to the grey style, and bt_02
     * appears only when lookDeliver is set and deliveryId is 3.
     */
    private void setBottomBt(String bt_text, boolean isGray, boolean lookDeliver){
        bt_01 = (Button) findViewById(R.id.bt_01);
        bt_01.setOnClickListener(this);
        bt_01.setText(bt_text);
        if(isGray){
            bt_01.setBackgroundResource(R.drawable.bt_bottom_gray);
            bt_01.setTextColor(getResources().getColor(R.color.common_color_gray));
        }

        if(lookDeliver && (orderDetail.getDeliveryId() == 3)){
            Button bt_02 = (Button) findViewById(R.id.bt_02);
            bt_02.setVisibility(View.VISIBLE);
            bt_02.setOnClickListener(this);
        }
    }

    /**
     * true shows the grey style and blocks clicks; false restores the pink style and allows them.
     */
    private void setBtUnable(boolean isUnable){
        if(isUnable){
            bt_01.setBackgroundResource(R.drawable.bt_gray);
            bt_01.setClickable(false);
        }
        else{
            bt_01.setBackgroundResource(R.drawable.bt_bottom_pink);
            bt_01.setClickable(true);
        }
    }

    /**
     * Needs bt_01 to be assigned. Both of its callers run after setBottomView has set bt_01.
     */
    private void setWaitOrderUnabled(){
        setBtUnable(true);
        bt_01.setText(getString(R.string.have_invalid));
        bt_title_right.setVisibility(View.GONE);
    }

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_01:
			// Each status here matches the button text that setBottomView chose for it.
			switch (orderDetail.getOrderStatus()) {
                case -1:
                case 9: // 众筹失败
                    // setBottomView shows this button for -1 and 9 only on raise orders, so
                    // orderDetail holds raise data here and its planId is sent as the item id.
                    startActivity(new Intent(MyOrderDetailNew.this, MyOrderRefund.class).putExtra("orderNo", orderNo).putExtra("refundFlag", 2)
                            .putExtra("itemId", ((MyOrderDetailRaiseData)orderDetail).getPlanId()).putExtra("applyOrAudit", 1));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case 0:
                    // Reached only for ordinary orders. It uses the first shop group, with the
                    // group's item count and its first item id.
                    List<OrderGoodsDatas> details = (((MyOrderDetailNewData) orderDetail).getData()).get(0).getGoodsList();
                    if(details != null && details.size() > 0){
                        buyAgain(orderNo, details.size(), details.get(0).getItemId());
                    }

                    break;
                case 1:
                    deleteOrder(orderNo);
                    break;
                case 2:
                    deleteOrder(orderNo);
                    break;
                case 3:
                    // The paid record is checked again here, so a tap cannot request payment for
                    // an order already recorded as paid.
                    if (!SPDAO.getInstance().judgeExists(context, "orders", orderNo)) {
                        requestPayInfos();
                    }
                    break;
                case 4:
                    warmDelivery(orderNo);
                    break;
                case 5:
                    confirmReceive(orderNo, orderDetail);
                    break;
                case 6:
                    // Reuses this screen's own intent, so its extras, such as "isRaiseOrder",
                    // travel on to the review screen.
                    Intent i = getIntent();
                    i.setClass(MyOrderDetailNew.this, EvaluationShine.class);
                    i.putExtra("orderNo", orderNo);

                    // The shop id comes from the first group of an ordinary order. Raise orders
                    // give null and skip the warehouse fallback as well.
                    String shopId = (orderDetail instanceof MyOrderDetailNewData) ? ((MyOrderDetailNewData)orderDetail).getData().get(0).getShopId() : null;
                    if(!TextUtils.isEmpty(shopId)){
                        i.putExtra("shopId", shopId);
                    }
                    else if(orderDetail instanceof MyOrderDetailNewData){
                        String warehouseId = ((MyOrderDetailNewData)orderDetail).getData().get(0).getWarehouseId();
                        if(!TextUtils.isEmpty(warehouseId)){
                            i.putExtra("warehouseId", warehouseId);
                        }
                    }

                    startActivity(i);

                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                default:
                    break;
            }
			break;
		case R.id.bt_02:
			lookDeliveyInfo(3, orderNo, null);
			break;
		case R.id.bt_title_right:
			cancelOrder(orderNo);
			break;
		case R.id.tv_shop_phone:
			// ACTION_CALL starts the call at once, without the dialer, using the phone number
			// saved by setShopAndReceiverInfo.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			break;
		}
	}

	@Override
	public void operateRes(boolean isSuccess, int toItem, Object object) {
		super.operateRes(isSuccess, toItem, object);

		// Passes toItem to the order list through its static field. The screen then finishes,
		// whatever isSuccess is.
		MyOrder.refreshData = toItem;

		// Only a MyOrderDetailNewData object leads to the received-goods screen, which takes the
		// first group's shop id or else its warehouse id.
		if (object != null && object instanceof MyOrderDetailNewData) {
			Intent i = getIntent();
			i.setClass(MyOrderDetailNew.this, ReceiveGoodsSuccedActivity.class);
			i.putExtra("orderNo", orderNo);

			String shopId = ((MyOrderDetailNewData) orderDetail).getData().get(0).getShopId();
			if (!TextUtils.isEmpty(shopId)) {
				i.putExtra("shopId", shopId);
			} else {
				String warehouseId = ((MyOrderDetailNewData) orderDetail).getData().get(0).getWarehouseId();
				if (!TextUtils.isEmpty(warehouseId)) {
					i.putExtra("warehouseId", warehouseId);
				}
			}

			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
		finish();
	}

	/**
	 * Ticks once a second, first after one second. Example: countDown 125 drops to 124, so the
	 * minute is ceil(124/60)=3 and the second is 4; when it reaches 0 the order is shown as
	 * invalid and the timer stops.
	 */
	protected void setCountDwon() {
		// The null check keeps a second call from starting a second timer.
		if (timer == null) {
			timer = new Timer();

			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					countDown--;

					if (countDown < 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setWaitOrderUnabled();
								tv_time.setText(getString(R.string.order_reproduck));
							}
						});

						// The timer is cancelled from inside its own task and then nulled, so
						// onDestroy finds nothing to cancel.
						timer.cancel();
						timer = null;
					} else {
						// ceil rounds partial minutes up: 60 gives 1 and 61 gives 2.
						int leftMinute = (int) Math.ceil((countDown / 60.0));
						final int second = countDown % 60;
						// Kept in a field so the UI runnable can read it; the seconds value goes
						// in as a final local.
						currentLeftMinute = leftMinute;

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv_time.setText(String.format(getString(R.string.unable_count_down_sec), new StringBuilder(String.valueOf(currentLeftMinute)).toString(),
										new StringBuilder(String.valueOf(second)).toString()));
							}
						});
					}
				}
			}, 1000, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps it from posting UI updates after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    @Override
    protected void onPaySuccess() {
        super.onPaySuccess();
        // Marks the cart as changed, then sends the payment confirmation through requestLockPay.
        ShoppingCartPage.CartChangeFlagHome = true;

        //支付成功回调
        requestLockPay();
    }

    @Override
    protected void onPayFail() {
        super.onPayFail();
        ShoppingCartPage.CartChangeFlagHome = true;
        showToast(getString(R.string.fail_pay));
        // Enables the button again so the user can retry the payment.
        setBtUnable(false);
    }

    @Override
    protected void onPayCancel() {
        super.onPayCancel();
        setBtUnable(false);
    }

    @Override
    protected void onPayInvalid() {
        super.onPayInvalid();
        // An invalid payment leaves the button disabled.
        setBtUnable(true);
    }
}
