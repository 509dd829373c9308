/*
 * Tests refunds of a paid order: applying from the detail's goods button, cancelling, applying
 * again, the shop's agreement, sending the goods back with a waybill, the money paid out, and the
 * refusal once the paid amount is all refunded. The shop's audit and payment are made on the
 * server's RefundRoutes.State, and the checks read the Refund object the server keeps on the
 * order's first line. The second test covers a paid order not yet shipped, where the refund is
 * applied as soon as its page opens, with no form filled. Helpers build each screen from the
 * intent the app would start and hand results of the picker and confirmation screens back by hand.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.activity.OrderPayTest.inCart;
import static cn.valnovia.mamhao.activity.OrderPayTest.payWithAlipay;
import static cn.valnovia.mamhao.activity.OrderPayTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.Gallery;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.OrderRoutes;
import cn.valnovia.mamhao.server.RefundRoutes;

import com.paystub.PayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RefundTest extends AppTestSupport {

	@Test
	public void refundIsAppliedCancelledAppliedAgainSentBackAndRefundedNeverAboveThePaid() throws Exception {
		Gallery.picture("IMG_0201");
		OrderRoutes.Order o = paidOrder();
		server.db.state(OrderRoutes.State.class).ship(o.orderNo);
		// The state passed is the one the order's list would use: 3 to receive here, 6 once
		// received, 4 paid.
		MyOrderDetailNew shipped = detail(o, 3);
		waitFor("the order to receive", () -> shows(shipped, "确认收货"));
		tap(shipped.findViewById(R.id.bt_01));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		started(shipped, ReceiveGoodsSuccedActivity.class);

		// the goods' refund button of the received order: a reason, a note, a picture
		MyOrderDetailNew received = detail(o, 6);
		waitFor("the goods' refund button", () -> shows(received, "退款"));
		tap(goodsButton(received));
		Intent toRefund = started(received, MyOrderRefund.class);
		MyOrderRefund refund = Robolectric.buildActivity(MyOrderRefund.class, toRefund).setup().get();
		apply(refund, "宝宝用了红屁屁，要求退款");
		waitFor("the audit page", () -> shows(refund, "退款申请已提交，等待审核"));
		// The reason "商品质量问题" is the form's first reason, which apply leaves chosen; status 1 is
		// the application waiting for audit.
		RefundRoutes.Refund first = o.lines.get(0).refund;
		assertEquals(1, first.status);
		assertEquals(89.0, first.amount, 0.001);
		assertEquals("商品质量问题", first.cause);
		assertEquals(1, first.pics.size());

		// cancelled: the refund is closed
		tap(refund.findViewById(R.id.btn_cancel_refund_money));
		confirmDialog(refund);
		waitFor("the closed refund", () -> shows(refund, "重新申请"));
		// Status 6 is the closed refund; the page then offers 重新申请.
		assertEquals(6, first.status);

		// applied again; agreed by the shop, the goods go back by courier, then the money
		tap(refund.findViewById(R.id.btn_refund_retime));
		apply(refund, "尺码不合适");
		waitFor("the audit page again", () -> shows(refund, "退款申请已提交，等待审核"));
		// The line's refund is read again after the new application, and the new one must carry
		// its own picture.
		RefundRoutes.Refund second = o.lines.get(0).refund;
		assertEquals(1, second.pics.size());
		// audit with true is the shop agreeing; a freshly opened refund page then shows the return
		// address and the courier.
		server.db.state(RefundRoutes.State.class).audit(second.refundLineId, true);
		MyOrderRefund sendBack = watch(received, o);
		waitFor("the return address", () -> shows(sendBack, "妈妈好售后服务中心") && shows(sendBack, "顺丰速运"));
		((EditText) sendBack.findViewById(R.id.ev_refund_money_logisticNum)).setText("SF1234567890");
		tap(sendBack.findViewById(R.id.btn_gathering));
		waitFor("the waybill sent", sendBack::isFinishing);
		// Status 3 follows the sent waybill, which the server keeps as typed.
		assertEquals(3, second.status);
		assertEquals("SF1234567890", second.waybillNumber);
		// Once the server pays, the refund page shows success with the 89.0 refunded.
		server.db.state(RefundRoutes.State.class).pay(second.refundLineId);
		MyOrderRefund done = watch(received, o);
		waitFor("the refunded money", () -> shows(done, "退款成功") && shows(done, "89.0"));

		// nothing paid is left to refund: a new application is refused
		tap(goodsButton(received));
		MyOrderRefund again = Robolectric.buildActivity(MyOrderRefund.class, started(received, MyOrderRefund.class)).setup().get();
		// Opened again, the refund page shows the refusal toast and finishes itself.
		waitFor("the refusal", () -> "该商品的实付金额已全部退款".equals(lastToast()) && again.isFinishing());
	}

	@Test
	public void aPaidOrderNotShippedIsRefundedAtOnceAtItsPriceAndAgainAfterACancel() throws Exception {
		OrderRoutes.Order o = paidOrder();
		MyOrderDetailNew paid = detail(o, 4);
		waitFor("the goods' refund button", () -> shows(paid, "申请退款"));
		tap(goodsButton(paid));
		MyOrderRefund refund = Robolectric.buildActivity(MyOrderRefund.class, started(paid, MyOrderRefund.class)).setup().get();
		waitFor("the audit page", () -> shows(refund, "退款申请已提交，等待审核"));
		// refundType 2 is the refund of the paid, unshipped order, at the same 89.0.
		assertEquals(2, o.lines.get(0).refund.refundType);
		assertEquals(89.0, o.lines.get(0).refund.amount, 0.001);

		tap(refund.findViewById(R.id.btn_cancel_refund_money));
		confirmDialog(refund);
		waitFor("the closed refund", () -> shows(refund, "重新申请"));
		tap(refund.findViewById(R.id.btn_refund_retime));
		// 重新申请 here applies again at once: the status returns to 1 with the amount unchanged.
		waitFor("the refund applied again", () -> o.lines.get(0).refund.status == 1);
		assertEquals(89.0, o.lines.get(0).refund.amount, 0.001);
	}

	/** One goods (1001) bought and paid with Alipay: its order. */
	private static OrderRoutes.Order paidOrder() {
		Db.Member m = loginAs("13900000012");
		inCart(m, "1001", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConfirmOrder confirm = OrderPayTest.settle(main);
		waitFor("the order's price", () -> shows(confirm, "实付¥99.00"));
		// Paid is set before the pay tap, so the payment succeeds and PaySuccedActivity starts.
		PayProvider.setPaidForTest(true);
		tap(confirm.findViewById(R.id.bt_ok));
		payWithAlipay(confirm);
		started(confirm, PaySuccedActivity.class);
		return server.db.state(OrderRoutes.State.class).orders.values().iterator().next();
	}

	/** The order's detail as its list row opens it (the list of the order's state). */
	private static MyOrderDetailNew detail(OrderRoutes.Order o, int state) {
		// orderType and queryType both carry the state, as the list row's intent does.
		Intent intent = new Intent(context(), MyOrderDetailNew.class).putExtra("orderType", state).putExtra("orderNo", o.orderNo)
				.putExtra("queryType", state).putExtra("isRaiseOrder", false).putExtra("isLottery", false);
		return Robolectric.buildActivity(MyOrderDetailNew.class, intent).setup().get();
	}

	/** The refund page of the goods as the detail's button opens it once a refund exists. */
	private static MyOrderRefund watch(MyOrderDetailNew detail, OrderRoutes.Order o) {
		// A fresh detail in state 6 is built each time, so the goods button shows the refund's
		// present state.
		MyOrderDetailNew fresh = detail(o, 6);
		waitFor("the goods' refund button", () -> shows(fresh, "查看退款"));
		tap(goodsButton(fresh));
		return Robolectric.buildActivity(MyOrderRefund.class, started(fresh, MyOrderRefund.class)).setup().get();
	}

	/** The apply form: the first reason, the note, a picture from the gallery; submitted. */
	private static void apply(MyOrderRefund refund, String note) {
		// The amount ￥89.0元 shown means the form's refund data has loaded.
		waitFor("the apply form", () -> shows(refund, "￥89.0元"));
		((EditText) refund.findViewById(R.id.et_refund_remind)).setText(note);
		GridView photos = (GridView) refund.findViewById(R.id.photos_gridview);
		// The last photo cell is the add tile, the only cell before any picture is picked.
		photos.performItemClick(photos.getChildAt(photos.getChildCount() - 1), photos.getChildCount() - 1, 0);
		Intent pick = started(refund, PickNativePics.class);
		PickNativePics picker = Robolectric.buildActivity(PickNativePics.class, pick).setup().get();
		GridView gallery = Taps.find(picker.getWindow().getDecorView(), GridView.class);
		waitFor("the gallery", () -> gallery.getAdapter().getCount() == 1);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		tap(picker.findViewById(R.id.bt_title_right));
		shadowOf(refund).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Two cells: the picked picture and the add tile.
		waitFor("the picture", () -> photos.getAdapter().getCount() == 2);
		tap(refund.findViewById(R.id.btn_refund_money_commit));
	}

	/** The confirmation the refund page asked for, answered yes. */
	private static void confirmDialog(MyOrderRefund refund) {
		// Here the confirmation is an activity, unlike the detail's dialogs, so its result code
		// and intent are handed back to the refund page.
		Intent ask = started(refund, CommonSimpleDialog.class);
		CommonSimpleDialog dialog = Robolectric.buildActivity(CommonSimpleDialog.class, ask).setup().get();
		dialog.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		shadowOf(refund).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** The refund button of the detail's goods row. */
	private static View goodsButton(MyOrderDetailNew detail) {
		ViewGroup goods = (ViewGroup) detail.findViewById(R.id.listview_goods);
		// The first goods row's bt_01 is the button that shows 退款, 申请退款 or 查看退款, as the waits in
		// the tests check.
		return goods.getChildAt(0).findViewById(R.id.bt_01);
	}
}
