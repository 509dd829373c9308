/*
 * Stand-in for the Alipay / WeChat Pay / UnionPay payment providers. The app hands the provider an
 * order (channel, order batch number, amount); the provider answers once, asynchronously on the
 * main looper. This is a billing stand-in with no provider behind it: it answers NOT_PAID (the
 * user left the provider's page without paying) for every well-formed order. Only a test's own
 * call to setPaidForTest changes the answer; no setting, system property, date
 * or app code path does. It keeps what it took for each order, which the server stand-in asks (as a
 * provider notifies the merchant's server) before it grants a paid order.
 */
package com.paystub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayProvider {

	/** Channels, numbered as the app's ChoosePayWay numbers its pay ways. */
	public static final int CHANNEL_ALIPAY = 1;
	public static final int CHANNEL_WECHAT = 2;
	public static final int CHANNEL_UNIONPAY = 3;

	/** What the provider reports back for one order. */
	public enum Answer {
		/** The money was taken. */
		PAID,
		/** Nothing was paid: the user cancelled or left the provider's page. */
		NOT_PAID,
		/** The provider refused the order (bad channel, no order number, negative amount). */
		FAILED
	}

	public interface Callback {
		void onPayResult(Answer answer, String orderNo);
	}

	/** Set only by tests; null means the default answer (NOT_PAID). */
	private static volatile Answer answerForTest;

	/** What the provider took for each order (order number -> amount). */
	private static final Map<String, Double> paid = new ConcurrentHashMap<String, Double>();

	private PayProvider() {
	}

	/** For tests only: true makes every well-formed order answer PAID, false restores NOT_PAID. */
	public static void setPaidForTest(boolean paid) {
		answerForTest = paid ? Answer.PAID : null;
	}

	/**
	 * What the provider took for an order, 0 when nothing: the notice the merchant's server gets
	 * from the provider, so that a server checks the payment before it grants an order.
	 */
	public static double paidAmount(String orderNo) {
		Double amount = orderNo == null ? null : paid.get(orderNo);
		return amount == null ? 0 : amount;
	}

	/**
	 * Asks the provider to pay an order. The callback runs later on the main looper, never inside
	 * this call.
	 */
	public static void pay(int channel, final String orderNo, double amount, final Callback callback) {
		final Answer answer;
		if (channel != CHANNEL_ALIPAY && channel != CHANNEL_WECHAT && channel != CHANNEL_UNIONPAY
				|| TextUtils.isEmpty(orderNo) || amount < 0) {
			answer = Answer.FAILED;
		} else {
			Answer a = answerForTest;
			answer = a != null ? a : Answer.NOT_PAID;
			if (answer == Answer.PAID) {
				paid.put(orderNo, amount);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onPayResult(answer, orderNo);
				}
			}
		});
	}
}
