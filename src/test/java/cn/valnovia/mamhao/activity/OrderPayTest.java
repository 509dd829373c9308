/*
 * Drives the order screens under Robolectric against the in-process server that AppTestSupport
 * provides, and checks both what the screens show and the server's state. inCart writes goods
 * straight into a member's cart state. settle opens ConfirmOrder from the cart tab. payWithAlipay
 * plays the pay-way screen and hands its result back to the paying activity, and
 * PayProvider.setPaidForTest decides whether that payment counts. started consumes started intents
 * until the wanted screen's intent appears, so steps must follow the order in which the app starts
 * its screens. The helpers are package-level statics that RefundTest reuses.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.server.CartState;
import cn.valnovia.mamhao.server.ChipsRoutes;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.GoodsState;
import cn.valnovia.mamhao.server.OrderRoutes;
import cn.valnovia.mamhao.utils.Constant;

import com.google.gson.JsonObject;
import com.paystub.PayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends AppTestSupport {

	@Test
	public void settledCartWaitsToPayUntilThePaymentIsMadeThenReachesPaySuccess() {
		// The login comes first because inCart files the line under the member id this returns.
		Db.Member m = loginAs("13900000012");
		inCart(m, "1001", 1);
		// setup() takes the activity through create, start and resume, so it loads as it would on
		// launch.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConfirmOrder order = settle(main);
		// the server's price: 89 and the freight of 10 (under the free-freight 99)
		waitFor("the order's price", () -> shows(order, "实付¥99.00") && shows(order, "收货人：王芳"));

		// the provider is not paid: the order waits in the to-pay list
		tap(order.findViewById(R.id.bt_ok));
		// The provider has not been set to paid yet, so this choice of pay way ends in a cancelled
		// payment and leaves the order unpaid.
		payWithAlipay(order);
		// The button turning clickable again shows the screen has handled the cancelled result;
		// reading the order before that could race the server call.
		waitFor("the screen back after the cancelled payment", () -> order.findViewById(R.id.bt_ok).isClickable());
		// This test has placed only one order, so the first value of the server's map is that
		// order.
		OrderRoutes.Order made = orders().orders.values().iterator().next();
		// The unpaid order keeps status 3; the same object reads 4 further down once it is paid.
		assertEquals(3, made.status);
		// Tab 4 holds the to-pay entry. settle() lets its loads finish before the tap.
		main.changeTab(4);
		settle();
		tap(main.findViewById(R.id.my_headbottom_wait_pay));
		MyOrder toPay = Robolectric.buildActivity(MyOrder.class, nextStarted(main)).setup().get();
		waitFor("the order to pay", () -> shows(toPay, "婴儿纸尿裤 L码 54片") && shows(toPay, "实付：¥99.00"));

		// paid: the lock marks it paid, the goods leave the cart, the success page shows the beans
		PayProvider.setPaidForTest(true);
		// No pay-way screen is played on this second tap. started drops every intent of another
		// screen until PaySuccedActivity's intent arrives.
		tap(order.findViewById(R.id.bt_ok));
		PaySuccedActivity done = Robolectric.buildActivity(PaySuccedActivity.class, started(order, PaySuccedActivity.class)).setup().get();
		// The status moves from 3 to 4 on the very Order object read earlier, and the member's
		// cart lines are emptied.
		assertEquals(4, made.status);
		assertEquals("4", made.payType);
		assertTrue(server.db.state(CartState.class).ofMember(m.memberId).lines.isEmpty());
		// The 89 beans equal the goods' price without the freight of 10 that made up the 99.00
		// paid.
		waitFor("the beans earned", () -> shows(done, "89妈豆"));
	}

	@Test
	public void orderingIsRefusedWithoutAnAddressAndWhenTheStockRanShort() {
		Db.Member m = loginAs("13900000077");
		inCart(m, "1011", 2);
		// ConfirmOrder is built straight from an intent carrying inlet 1, without going through
		// the cart tab.
		ConfirmOrder order = Robolectric.buildActivity(ConfirmOrder.class,
				new Intent(context(), ConfirmOrder.class).putExtra("inlet", 1)).setup().get();
		// Two of item 1011 make 190.00 to pay. This member has no address, so the screen offers to
		// add one.
		waitFor("the order without an address", () -> shows(order, "实付¥190.00") && shows(order, "您还没有收货地址，点击添加"));
		tap(order.findViewById(R.id.bt_ok));
		assertEquals("请选择收货地址", lastToast());
		// The refusal happens in the app: asked returns null because the pay info URL was never
		// requested.
		assertNull(server.asked(Constant.URL_GET_PAY_INFO));

		// one of the two left was sold meanwhile: the order lists it as short and cannot be placed
		server.db.state(GoodsState.class).sku("1011").stock = 1;
		ConfirmOrder again = Robolectric.buildActivity(ConfirmOrder.class,
				new Intent(context(), ConfirmOrder.class).putExtra("inlet", 1)).setup().get();
		// The stock note is a dialog, so the wait polls Robolectric's latest dialog rather than
		// the activity's views.
		waitFor("the stock note", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView shortOnes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(1, shortOnes.getAdapter().getCount());
		// Neither attempt created an order on the server.
		assertTrue(orders().orders.isEmpty());
		again.finish();
	}

	@Test
	public void paidCrowdfundingOrderBacksThePlanAndItsReward() {
		loginAs("13900000012");
		backAndPayTheBedReward();
		JsonObject plan = server.db.state(ChipsRoutes.ChipsState.class).plan("701");
		// The totals come from the server's plan state after the payment, so they include this one
		// backing of reward 7011.
		assertEquals(36399, plan.get("raisingAmount").getAsInt());
		assertEquals(141, plan.get("peopleCount").getAsInt());
		assertEquals(101, plan.getAsJsonArray("rewards").get(0).getAsJsonObject().get("peopleCount").getAsInt());
	}

	private static OrderRoutes.State orders() {
		// The state is looked up again on every call rather than kept in a field.
		return server.db.state(OrderRoutes.State.class);
	}

	/** Goods the member put in her cart (and selected). */
	static void inCart(Db.Member m, String itemId, int count) {
		// The server's sku supplies the template and shop ids, so the line matches the goods the
		// server knows.
		GoodsState.Sku sku = server.db.state(GoodsState.class).sku(itemId);
		CartState.Line line = new CartState.Line();
		line.itemId = itemId;
		line.templateId = sku.templateId();
		// The id joins the template id and the item id with an underscore; a template T and item
		// 1001 give "T_1001".
		line.compoentId = line.templateId + "_" + itemId;
		line.shopId = sku.shopId();
		line.count = count;
		// The line goes straight into the server's cart for the member, with no screen involved.
		server.db.state(CartState.class).ofMember(m.memberId).lines.add(line);
	}

	/** The cart tab's settle button: the order of the selected goods. */
	static ConfirmOrder settle(MainActivity main) {
		// Tab 3 is the cart.
		main.changeTab(3);
		// The wait lasts until the settle price text is longer than one character, so the cart's
		// total has been filled in before the tap.
		waitFor("the cart", () -> shows(main, "结算") && ((android.widget.TextView) main.findViewById(R.id.shopping_cart_settle_price)).getText().length() > 1);
		tap(main.findViewById(R.id.shopping_cart_settle_accounts));
		// ConfirmOrder is built from the intent that the cart tab started.
		return Robolectric.buildActivity(ConfirmOrder.class, started(main, ConfirmOrder.class)).setup().get();
	}

	/** Reward 7011 of plan 701 backed and paid with Alipay, as the plan's rewards page starts its order. */
	static void backAndPayTheBedReward() {
		// The price travels as the text "299.0", while the count is an int and isfree a boolean.
		Intent back = new Intent(context(), ConfirmOrderRaise.class).putExtra("planId", "701").putExtra("rewardId", "7011")
				.putExtra("price", "299.0").putExtra("count", 1).putExtra("isfree", false);
		ConfirmOrderRaise order = Robolectric.buildActivity(ConfirmOrderRaise.class, back).setup().get();
		waitFor("the reward's price", () -> shows(order, "实付¥299.00") && shows(order, "1.2米床"));
		// Paid is set before the tap, so the payment made after the pay-way choice counts.
		PayProvider.setPaidForTest(true);
		tap(order.findViewById(R.id.bt_ok));
		payWithAlipay(order);
		// Reaching PaySuccedActivity means the payment has been made before the caller reads the
		// plan's state.
		started(order, PaySuccedActivity.class);
	}

	/** The pay way screen the payer opened: Alipay picked, its answer handed back. */
	static void payWithAlipay(Activity payer) {
		// This waits for the payer to start ChoosePayWay and keeps that intent so the result can
		// be matched to it.
		Intent toChoose = started(payer, ChoosePayWay.class);
		ChoosePayWay choose = Robolectric.buildActivity(ChoosePayWay.class, toChoose).setup().get();
		((ListView) choose.findViewById(R.id.listview_pay_way)).performItemClick(null, 0, 0);
		// Activities built with Robolectric don't pass results to each other, so the chooser's
		// result code and intent are given to the payer by hand.
		shadowOf(payer).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** The next screen of this type that the activity started. */
	static Intent started(Activity a, Class<?> screen) {
		// A one-element array lets the lambda keep the found intent, since a lambda cannot assign
		// a local variable.
		Intent[] found = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			Intent i;
			// Each poll drains started intents until one matches. Intents for other screens are
			// discarded: on ConfirmOrder, started(order, PaySuccedActivity.class) drops a
			// ChoosePayWay intent still in the queue.
			while (found[0] == null && (i = nextStarted(a)) != null) {
				// An intent without a component never matches.
				found[0] = i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			// False keeps waitFor polling, and the next poll resumes draining.
			return found[0] != null;
		});
		return found[0];
	}
}
