/*
 * Shared base for order screens: it shows order status texts and runs the order actions (view
 * logistics, delete, cancel, confirm receipt, remind delivery, buy again). Each public action
 * either opens another screen directly or, for destructive ones, asks through a YesOrNoDialog
 * first and then calls a private request method. Every request method shows a progress bar and
 * queues a request tagged with REQUEST_TAG and its own request id. onResponseSuccess sorts the
 * replies by that id, then reports finished operations to subclasses through the empty operateRes
 * hook.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.GetLogistic;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;

import java.io.Serializable;

/**
 * 订单操作基类
 *
 */
public class MyOrderBase extends PayActivity {
	/**
	 * Status and category codes; values repeat across the two groups (2, 3, 4 and 5 each appear
	 * twice), so an int alone does not show which constant was meant.
	 */
	public final static int ORDER_TYPE_REFUND = -1;// 退款订单
	public final static int ORDER_TYPE_ALL = -2;// 全部
	public final static int ORDER_TYPE_FINISH = 0;// 完成(已收货)
	public final static int ORDER_TYPE_UNABLE = 1;// 关闭
	public final static int ORDER_TYPE_CANCEL = 2;// 取消
	public final static int ORDER_TYPE_MADOU = 2;// 马豆订单
	public final static int ORDER_TYPE_WAIT_PAY = 3;// 代付款
	public final static int ORDER_TYPE_POS = 3;// 到店支付(pos)
	public final static int ORDER_TYPE_WAIT_DELIVER = 4;// 代发货
	public final static int ORDER_TYPE_WAIT_RECEIVE = 5;// 代收货
	public final static int ORDER_TYPE_ONE_BUY = 4;// 一元众筹
	public final static int ORDER_TYPE_RAISE = 5;// 积分订单
	public final static int ORDER_TYPE_WAIT_EVALUATION = 6;// 代评价
	public final static int ORDER_TYPE_DELETE = 8;// 已删除
	public final static int ORDER_TYPE_REFUND2 = 9;// 退款

	/** 自定义抽签 */
	public final static int RAISE_TYPE_CUSTOM = 1;
	/** 幸运大抽签 */
	public final static int RAISE_TYPE_LOTTERY = 2;
	/** 一元抽签 */
	public final static int RAISE_TYPE_FREE = 3;
	/**
	 * Filled by initData; index by status code, e.g. ORDER_TYPE_DELETE (8) gives the have_del text
	 * and ORDER_TYPE_REFUND2 (9) the refund text. Null until initData runs, and static, so the
	 * last screen to initialise sets it for all.
	 */
	public static String[] orderTypeTexts = null;
	/**
	 * Marks replies that belong to this class so onResponseSuccess can ignore requests queued
	 * elsewhere with other tags.
	 */
	private final String REQUEST_TAG = "MyOrderBase";
	/**
	 * Request ids 0 to 5, one per action, read back through tag.getReqId() to pick the branch in
	 * onResponseSuccess.
	 */
	private final int REQUEST_LOGISTIC_DATAS = 0;
	private final int REQUEST_DELETE_ORDER = 1;
	private final int REQUEST_WARM_DELIVER = 2;
	private final int REQUEST_CONFIRM_RECEIVE = 3;
	private final int REQUEST_JOIN_CART = 4;
	private final int REQUEST_CANCEL_ORDER = 5;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		orderTypeTexts = new String[] { context.getString(R.string.have_finished), context.getString(R.string.have_unabled),
				context.getString(R.string.have_cancel), context.getString(R.string.wait_pay), context.getString(R.string.wait_deliver),
				context.getString(R.string.wait_receive), context.getString(R.string.wait_evaluation),
				context.getString(R.string.init_state), context.getString(R.string.have_del),
				context.getString(R.string.refund) };
	}

	@Override
	protected void processClick(View v) {
	}

	// 查看物流
	public void lookDeliveyInfo(int deliveryId, String orderNo, String shopId) {
		// 1 and 2 open the same dialog screen but pass different keys (orderNo for shop delivery,
		// shopId for self pickup); 3 goes to the network; any other id does nothing.
		switch (deliveryId) {
		case 1:// 店铺配送
			startActivity(new Intent(this, LookShopInfoDialog.class).putExtra("orderNo", orderNo).putExtra("deliveryId", deliveryId));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;

		case 2:// 自提
			startActivity(new Intent(this, LookShopInfoDialog.class).putExtra("shopId", shopId).putExtra("deliveryId", deliveryId));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;

		case 3:// 快递
			requestLogisticDatas(orderNo);
			break;

		}

	}

	// 删除订单
	public void deleteOrder(final String orderNo) {
		YesOrNoDialog del = new YesOrNoDialog(context,
				new YesOrNoDialogEntity(getString(R.string.alert_del_confirm), getString(R.string.cancel), getString(R.string.delete)),
				new YesOrNoDialog.OnYesOrNoDialogClickListener() {

					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {

						// Only the OK button triggers the request; any other button just closes
						// the dialog.
						switch (yesOrNoType) {
						case BtnOk:
							requestDeleteOrder(orderNo);
							break;
						}
					}
				});
		del.show();
	}

	// 取消订单
	public void cancelOrder(final String orderNo) {
		YesOrNoDialog del = new YesOrNoDialog(context,
				new YesOrNoDialogEntity(getString(R.string.alert_cancel_order), getString(R.string.cancel), getString(R.string.ok)),
				new YesOrNoDialog.OnYesOrNoDialogClickListener() {

					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {

						switch (yesOrNoType) {
						case BtnOk:
							requestCancelOrder(orderNo);
							break;
						}
					}
				});
		del.show();
	}

	// 确认收货
	public void confirmReceive(final String orderNo, final Object object) {
		// The object is passed through unchanged so the caller gets it back in operateRes once the
		// server confirms.
		YesOrNoDialog del = new YesOrNoDialog(context,
				new YesOrNoDialogEntity(getString(R.string.alert_receive), getString(R.string.no), getString(R.string.yes)),
				new YesOrNoDialog.OnYesOrNoDialogClickListener() {

					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {

						switch (yesOrNoType) {
						case BtnOk:
							requestConfirmReceive(orderNo, object);
							break;
						}
					}
				});
		del.show();
	}

	// 再次购买
	public void buyAgain(String orderNo, int goodsNum, String itemId) {
		// A single item goes straight into the cart by its itemId; any other count opens
		// MyOrderBuyAgain so the user picks which items to add.
		if (goodsNum == 1)
			requestJoinCart(orderNo, itemId);
		else
			startActivity(new Intent(this, MyOrderBuyAgain.class).putExtra("orderNo", orderNo));
	}

	// 提醒发货
	public void warmDelivery(String orderNo) {
		requestWarmDelivery(orderNo);
	}

	/** 查看物流 */
	private void requestLogisticDatas(String orderNo) {
		showProgressBar(null);
		BeanRequest<GetLogistic, DefaultMamahaoServerError> req = new BeanRequest<>(context,
				Constant.GET_ORDERLOGISTIC_LIST, this, GetLogistic.class);
		req.setParam("orderNo", orderNo);
		this.addRequestQueue(req, REQUEST_LOGISTIC_DATAS, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** 删除我的订单 */
	private void requestDeleteOrder(String orderNo) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, Constant.URL_MY_ORDER_DEL_ORDER,
				this);
		req.setParam("orderNo", orderNo);
		this.addRequestQueue(req, REQUEST_DELETE_ORDER, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** 取消我的订单 */
	private void requestCancelOrder(String orderNo) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				Constant.URL_MY_ORDER_CANCEL_ORDER, this);
		req.setParam("orderNo", orderNo);
		this.addRequestQueue(req, REQUEST_CANCEL_ORDER, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** 提醒发货 */
	private void requestWarmDelivery(String orderNo) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				Constant.URL_MY_ORDER_WARM_DELIVER, this);
		req.setParam("orderNo", orderNo);
		this.addRequestQueue(req, REQUEST_WARM_DELIVER, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** 确认收货 */
	private void requestConfirmReceive(String orderNo, Object object) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				Constant.URL_MY_ORDER_CONFIRM_RECELIVE, this);
		req.setParam("orderNo", orderNo);
		// identify(object) stores the caller's object in the tag, which is how onResponseSuccess
		// can hand it to operateRes via tag.getIdentify().
		this.addRequestQueue(req, REQUEST_CONFIRM_RECEIVE, new ReqTag.Builder().identify(object).handleSimpleRes(true).tag(REQUEST_TAG));

	}

	/** 加入购物车 */
	private void requestJoinCart(String orderNo, String items) {
		showProgressBar(null);
		BeanRequest<ShoppingCartAdd, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.URL_BUY_AGAIN_ADD_SHOPPINGCART,
				this, ShoppingCartAdd.class);
		req.setParam("orderNo", orderNo);
		// items is passed as given; MyOrderBuyAgain sends a comma-separated list in the same
		// field.
		req.setParam("items", items);
		this.addRequestQueue(req, REQUEST_JOIN_CART, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		// The superclass runs first for every reply; only replies tagged with REQUEST_TAG go on to
		// the switch.
		super.onResponseSuccess(tag, data);
		if (!REQUEST_TAG.equals(tag.getTag()))
			return;

		switch (tag.getReqId()) {
		case REQUEST_LOGISTIC_DATAS:
			final GetLogistic logis = (GetLogistic) data;
			// An empty or null list opens nothing; one entry opens the single view with just that
			// entry, two or more open the multiple view with the whole result.
			if (logis.getLogistics() != null && logis.getLogistics().size() > 0) {
				if (logis.getLogistics().size() == 1) {
					startActivity(new Intent(this, SingleLogisticsActivity.class).putExtra("logis", (Serializable) logis.getLogistics().get(0)));
				} else
					startActivity(new Intent(this, MultipleLogisticsActivity.class).putExtra("logis", logis));
			}

			break;
		case REQUEST_DELETE_ORDER:
			showToast(getString(R.string.delete_success));
			// Delete shows a toast before the hook; cancel below calls the same hook with the same
			// arguments but no toast.
			operateRes(true, 0, null);
			break;
		case REQUEST_WARM_DELIVER:
			// The dialog has no cancel text (null) and its OK branch does nothing, so it only
			// acknowledges the reminder.
			YesOrNoDialog suc = new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.alert_warm_success), null,
					getString(R.string.i_see)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
				@Override
				public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {

					switch (yesOrNoType) {
					case BtnOk:
						break;
					}
				}
			});
			suc.show();
			break;
		case REQUEST_CONFIRM_RECEIVE:
			// Passes 4 as afterOperate along with the object stored by requestConfirmReceive.
			operateRes(true, 4, tag.getIdentify());
			break;
		case REQUEST_JOIN_CART:
			jumpToNextActivity(ShoppingCartActivity.class, false);
			break;
		case REQUEST_CANCEL_ORDER:
			operateRes(true, 0, null);
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// Failures from other tags are ignored; for this tag nothing is added beyond the
		// superclass handling.
		if (!REQUEST_TAG.equals(tag.getTag()))
			return;
	}

	/**
	 * Empty hook; subclasses override it to react after delete or cancel (afterOperate 0, obj
	 * null) or confirm receipt (afterOperate 4, obj from the caller).
	 */
	public void operateRes(boolean isResult, int afterOperate, Object obj) {
	}

	@Override
	protected void onPaySuccess() {
	}

	@Override
	protected void onPayFail() {
	}

	@Override
	protected void onPayCancel() {
	}

	@Override
	protected void onPayInvalid() {
	}
}
