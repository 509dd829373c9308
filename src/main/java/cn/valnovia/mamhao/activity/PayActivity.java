/*
 * Takes a PayInfo from the server, settles the pay way and hands the order to PayProvider, then
 * reports the outcome to the subclass through one of four abstract callbacks. startPay and
 * startMHpay check the input. pay then stores the order in payInfo and either calls the provider
 * at once or first opens ChoosePayWay, whose answer comes back through onActivityResult. payInfo
 * and payWay hold the state of the current payment, and destroyed keeps late provider answers from
 * reaching a finished screen.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.PayInfo;

import com.paystub.PayProvider;

/**
 * 支付基类: 拿到服务器的支付信息(PayInfo)后交给支付渠道(支付宝/微信/银联), 结果回调给子类。
 * <p>
 * The pay way is the one the PayInfo names (the server's orderPayType code); when it names none,
 * ChoosePayWay is opened for the user to pick one, and the choice is written back into the
 * PayInfo, so the later lock request (orderPayType = payInfo.getPayWay()) sends it.
 */
public abstract class PayActivity extends BaseActivity {

	/** 本地支付方式, ChoosePayWay 的编号 */
	public static final int PAY_WAY_ALIPAY = 1;
	public static final int PAY_WAY_WECHAT = 2;
	public static final int PAY_WAY_UNION = 3;

	/**
	 * Request code that marks the ChoosePayWay answer in onActivityResult; results with any other
	 * request code are ignored here.
	 */
	private static final int REQUEST_CHOOSE_PAY_WAY = 0x5041;

	/** 当前支付的订单信息 */
	protected PayInfo payInfo;
	/** 当前支付方式(本地编号 1 支付宝, 2 微信, 3 银联), 未选时为 0 */
	protected int payWay;
	/**
	 * Set in onDestroy; the provider callback checks it and drops any answer that arrives after
	 * the screen has gone.
	 */
	private boolean destroyed;

	/**
	 * 默认的数据初始化(ConfirmOrderRaise 等不覆盖它): 还没有在付的订单。
	 */
	@Override
	protected void initData() {
		payInfo = null;
		payWay = 0;
	}

	/**
	 * 订单支付。An empty success_code means the server gave no pay info: a failure toast, and the
	 * screen is handed back as after a cancel.
	 */
	protected void startPay(PayInfo info) {
		if (info == null || TextUtils.isEmpty(info.getSuccess_code())) {
			showToast(getString(R.string.fail_get_pay_info));
			onPayCancel();
			return;
		}
		// Both entry points end here, and only with a non-null info.
		pay(info);
	}

	/** 会员(开通/续费/邀请码)支付: the VIP pay info carries no success_code. */
	protected void startMHpay(PayInfo info) {
		if (info == null) {
			showToast(getString(R.string.fail_get_pay_info));
			onPayCancel();
			return;
		}
		pay(info);
	}

	private void pay(PayInfo info) {
		payInfo = info;
		// No order batch left to pay: the order has expired or been closed.
		if (TextUtils.isEmpty(info.getOrderBatchNo())) {
			onPayInvalid();
			return;
		}
		// A server type of "4", "2" or "1" maps to 1, 2 or 3; null or any other string gives 0,
		// which sends the user to choose.
		int way = toLocalPayWay(info.getPayWay());
		if (way == 0) {
			startActivityForResult(new Intent(this, ChoosePayWay.class).putExtra("payMoney", (float) info.getPrice()),
					REQUEST_CHOOSE_PAY_WAY);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {
			callProvider(way);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHOOSE_PAY_WAY) {
			// ChoosePayWay answers 100 with payWay; -1 (back) or no answer means none was chosen.
			int way = data == null ? -1 : data.getIntExtra("payWay", -1);
			// Both guards are needed: payInfo is null when no payment has started, and a way
			// outside 1..3 has no server type. For example, way 2 writes "2" into payInfo and then
			// calls the provider with 2.
			if (payInfo != null && toServerPayType(way) != null) {
				payInfo.setPayWay(toServerPayType(way));
				callProvider(way);
			} else {
				onPayCancel();
			}
		}
	}

	private void callProvider(int way) {
		// Recorded before the call, so it already names the channel when any result callback runs.
		payWay = way;
		PayProvider.pay(way, payInfo.getOrderBatchNo(), payInfo.getPrice(), new PayProvider.Callback() {
			@Override
			public void onPayResult(PayProvider.Answer answer, String orderNo) {
				if (destroyed) {
					return;
				}
				switch (answer) {
				case PAID:
					onPaySuccess();
					break;
				case NOT_PAID:
					onPayCancel();
					break;
				default:
					onPayFail();
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * The server's orderPayType for a local pay way (1 支付宝 -> "4", 2 微信 -> "2", 3 银联 -> "1"),
	 * the mapping the VIP pay lock uses; null for any other value.
	 */
	public static String toServerPayType(int localPayWay) {
		switch (localPayWay) {
		case PAY_WAY_ALIPAY:
			return "4";
		case PAY_WAY_WECHAT:
			return "2";
		case PAY_WAY_UNION:
			return "1";
		default:
			return null;
		}
	}

	/** The local pay way of a server orderPayType, 0 when it names none. */
	public static int toLocalPayWay(String serverPayType) {
		if ("4".equals(serverPayType)) {
			return PAY_WAY_ALIPAY;
		} else if ("2".equals(serverPayType)) {
			return PAY_WAY_WECHAT;
		} else if ("1".equals(serverPayType)) {
			return PAY_WAY_UNION;
		}
		return 0;
	}

	/** 支付成功 */
	protected abstract void onPaySuccess();

	/** 支付失败 */
	protected abstract void onPayFail();

	/** 取消支付(未付款) */
	protected abstract void onPayCancel();

	/** 订单已失效 */
	protected abstract void onPayInvalid();
}
