/*
 * Follows orders through their states as a member sees them: unpaid, cancelled, paid, shipped,
 * received, evaluated and bought again, moving between MyOrder's tab lists, MyOrderDetailNew and
 * the screens they start. Steps the app cannot cause itself, shipping and the payment's answer,
 * are made directly on the in-process server (OrderRoutes.State.ship, PayProvider.setPaidForTest).
 * Each check reads either the shown texts or the server's Order objects, whose status field the
 * assertions read again after each step. The second test does the same for a crowdfunding order
 * paid by OrderPayTest.backAndPayTheBedReward.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.activity.OrderPayTest.backAndPayTheBedReward;
import static cn.valnovia.mamhao.activity.OrderPayTest.inCart;
import static cn.valnovia.mamhao.activity.OrderPayTest.payWithAlipay;
import static cn.valnovia.mamhao.activity.OrderPayTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v4.view.ViewPager;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.Gallery;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.server.CartState;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.OrderRoutes;
import cn.valnovia.mamhao.utils.Constant;

import com.paystub.PayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends AppTestSupport {

	@Test
	public void ordersMoveThroughTheirStatesFromTheListsAndTheDetail() throws Exception {
		// The picker later must list exactly one picture, as the gallery wait counts one entry.
		Gallery.picture("IMG_0101");
		Db.Member m = loginAs("13900000012");
		// Two of goods 1007, the purée, go in the cart; their order totals ¥24.00, as the wait
		// below checks.
		inCart(m, "1007", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// two orders left unpaid: the cart's purée, and diapers bought at once from their page
		ConfirmOrder fromCart = OrderPayTest.settle(main);
		waitFor("the purée's order", () -> shows(fromCart, "实付¥24.00"));
		tap(fromCart.findViewById(R.id.bt_ok));
		// The billing answers unpaid at this point (AppTestSupport resets it after every test), so
		// this order stays waiting to pay.
		payWithAlipay(fromCart);
		// The extras mirror a buy-now from the goods page: inlet 2 and a jsonTerm naming shop 301,
		// warehouse 901, item 1001 of template 2001, count 1.
		Intent buyNow = new Intent(context(), ConfirmOrder.class).putExtra("inlet", 2).putExtra("needMadouNum", 0).putExtra("onlyMadou", false)
				.putExtra("jsonTerm", "{\"shopId\":\"301\",\"companyId\":\"1\",\"warehouseId\":\"901\",\"itemId\":\"1001\",\"templateId\":\"2001\",\"count\":1,\"isBindShop\":\"0\"}");
		ConfirmOrder diapers = Robolectric.buildActivity(ConfirmOrder.class, buyNow).setup().get();
		waitFor("the diapers' order", () -> shows(diapers, "实付¥99.00"));
		tap(diapers.findViewById(R.id.bt_ok));
		payWithAlipay(diapers);
		// bt_ok turning clickable again shows the payment attempt has come back before the orders
		// are read.
		waitFor("the screen back after the cancelled payment", () -> diapers.findViewById(R.id.bt_ok).isClickable());
		// The first order in the server's map is taken as the purée's and the second as the
		// diapers', the order in which they were made.
		List<OrderRoutes.Order> made = new ArrayList<>(server.db.state(OrderRoutes.State.class).orders.values());
		OrderRoutes.Order puree = made.get(0), diaper = made.get(1);

		// both wait to pay; the purée's is cancelled from its detail and leaves the list
		ActivityController<MyOrder> toPayScreen = myOrders(main, R.id.my_headbottom_wait_pay);
		MyOrder toPay = toPayScreen.get();
		waitFor("the orders to pay", () -> shows(toPay, "苹果香蕉果泥 100g") && shows(toPay, "婴儿纸尿裤 L码 54片"));
		// The list is paused while the detail covers it and resumed after; the checks after the
		// resume expect its tabs to have refreshed.
		toPayScreen.pause();
		MyOrderDetailNew pureeDetail = detail(toPay, "苹果香蕉果泥 100g");
		tap(pureeDetail.findViewById(R.id.bt_title_right));
		// The cancel confirmation here is a Dialog rather than the CommonSimpleDialog activity, so
		// its yes button is reached through ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		waitFor("the cancel", pureeDetail::isFinishing);
		toPayScreen.resume();
		// out of the to-pay list; the list of all orders, shown now, has it cancelled
		waitFor("the purée's order out", () -> !texts(page(toPay, 1)).contains("苹果香蕉果泥 100g")
				&& texts(page(toPay, 0)).contains("已取消"));
		// Status 2 is what the server's order holds once cancelled.
		assertEquals(2, puree.status);

		// the diapers' detail still offers to cancel; paid meanwhile, the server refuses it
		MyOrderDetailNew diaperDetail = detail(toPay, "婴儿纸尿裤 L码 54片");
		// From here the billing answers paid, so retrying the diapers' payment succeeds and moves
		// the order to status 4 while the detail, loaded before, still offers to cancel.
		PayProvider.setPaidForTest(true);
		tap(diapers.findViewById(R.id.bt_ok));
		started(diapers, PaySuccedActivity.class);
		tap(diaperDetail.findViewById(R.id.bt_title_right));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		// The toast carries the server's refusal, and the status stays 4.
		waitFor("the refusal", () -> "订单已支付，不能取消".equals(lastToast()));
		assertEquals(4, diaper.status);

		// shipped by the warehouse: its trace, then the receipt moves it to evaluate
		server.db.state(OrderRoutes.State.class).ship(diaper.orderNo);
		MyOrder toReceive = myOrders(main, R.id.my_headbottom_wait_shouhuo).get();
		waitFor("the order to receive", () -> shows(toReceive, "婴儿纸尿裤 L码 54片") && shows(toReceive, "确认收货"));
		// On a to-receive row bt_02 opens the logistics trace and bt_01 confirms the receipt; the
		// trace must name this order's waybill.
		tap(row(toReceive, "婴儿纸尿裤 L码 54片").findViewById(R.id.bt_02));
		SingleLogisticsActivity trace = Robolectric.buildActivity(SingleLogisticsActivity.class, started(toReceive, SingleLogisticsActivity.class)).setup().get();
		assertTrue(shows(trace, "顺丰速运 已揽收，运单号 " + diaper.waybill));
		tap(row(toReceive, "婴儿纸尿裤 L码 54片").findViewById(R.id.bt_01));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		started(toReceive, ReceiveGoodsSuccedActivity.class);
		// Status 6 is the received order waiting for its evaluation.
		assertEquals(6, diaper.status);

		// evaluated with a text and a picture from the to-evaluate list
		ActivityController<MyOrder> toEvaluateScreen = myOrders(main, R.id.my_headbottom_wait_evaluation);
		MyOrder toEvaluate = toEvaluateScreen.get();
		waitFor("the order to evaluate", () -> shows(toEvaluate, "评价晒单"));
		toEvaluateScreen.pause();
		tap(row(toEvaluate, "婴儿纸尿裤 L码 54片").findViewById(R.id.bt_01));
		EvaluationShine shine = Robolectric.buildActivity(EvaluationShine.class, started(toEvaluate, EvaluationShine.class)).setup().get();
		waitFor("the goods to evaluate", () -> shows(shine, "婴儿纸尿裤 L码 54片"));
		tap(shine.findViewById(R.id.my_order_detail_goods_bt_01));
		EvaluationGoods evaluate = Robolectric.buildActivity(EvaluationGoods.class, started(shine, EvaluationGoods.class)).setup().get();
		((EditText) evaluate.findViewById(R.id.goods_evaluation_edit)).setText("超薄透气，宝宝一夜不红屁屁");
		GridView photos = (GridView) evaluate.findViewById(R.id.photos_gridview);
		// The first photo cell is the add tile; a click on it starts PickNativePics.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent pick = started(evaluate, PickNativePics.class);
		PickNativePics picker = Robolectric.buildActivity(PickNativePics.class, pick).setup().get();
		GridView gallery = (GridView) grid(picker.getWindow().getDecorView());
		waitFor("the gallery", () -> gallery.getAdapter().getCount() == 1);
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		tap(picker.findViewById(R.id.bt_title_right));
		// The picker's result code and intent are handed back to the evaluation screen by hand.
		shadowOf(evaluate).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// the upload fails (no folder can be made under a file): the picture and the add tile stay for a retry
		String ossDir = System.getProperty("mamhao.oss.dir");
		File notAFolder = File.createTempFile("oss", ".file");
		notAFolder.deleteOnExit();
		System.setProperty("mamhao.oss.dir", new File(notAFolder, "oss").getPath());
		tap(evaluate.findViewById(R.id.goods_evaluation_bottom_button));
		waitFor("the failed upload", () -> "操作失败，请稍后重试".equals(lastToast()));
		// Two cells stay: the picked picture and the add tile.
		assertEquals(2, photos.getAdapter().getCount());
		if (ossDir == null) {
			System.clearProperty("mamhao.oss.dir");
		} else {
			System.setProperty("mamhao.oss.dir", ossDir);
		}
		tap(evaluate.findViewById(R.id.goods_evaluation_bottom_button));
		started(evaluate, EvaluateSuccedActivity.class);
		// Status 0 follows the evaluation.
		assertEquals(0, diaper.status);
		// The evaluation request's pics parameter is a comma-separated list, with one entry for
		// the one picture.
		assertEquals(1, server.asked(Constant.URL_EVALUATION_GOODS).get("pics").split(",").length);
		toEvaluateScreen.resume();
		// Tab 4 is the to-evaluate list, which must drop the evaluated order.
		waitFor("the order evaluated", () -> !texts(page(toEvaluate, 4)).contains("婴儿纸尿裤 L码 54片"));

		// shown first in the goods' evaluations, with its picture
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
				ViewFindUtils.initIntent(context(), 2, "2001", null, "1001", null)).setup().get();
		waitFor("the evaluation", () -> shows(goods, "超薄透气，宝宝一夜不红屁屁"));

		// bought again from the list of all orders: back in the cart
		MyOrder all = myOrders(main, R.id.rela_allorder).get();
		waitFor("the done order", () -> shows(all, "再次购买"));
		tap(row(all, "婴儿纸尿裤 L码 54片").findViewById(R.id.bt_01));
		started(all, ShoppingCartActivity.class);
		// The cart line key is templateId_itemId, here 2001 and 1001; a count of 1 matches the one
		// diaper pack ordered.
		CartState.Line again = server.db.state(CartState.class).ofMember(m.memberId).line("2001_1001");
		assertEquals(1, again.count);
	}

	@Test
	public void aReceivedCrowdfundingOrderIsEvaluatedFromItsDetail() throws Exception {
		loginAs("13900000012");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After the reset before the test this is the member's only order, so iterator().next()
		// takes it.
		backAndPayTheBedReward();
		OrderRoutes.Order raise = server.db.state(OrderRoutes.State.class).orders.values().iterator().next();

		// shipped, received from the list, then its detail's 评价晒单 opens the evaluation
		server.db.state(OrderRoutes.State.class).ship(raise.orderNo);
		MyOrder toReceive = myOrders(main, R.id.my_headbottom_wait_shouhuo).get();
		waitFor("the order to receive", () -> shows(toReceive, "有机棉宝宝床品四件套") && shows(toReceive, "确认收货"));
		// On this row bt_01 is the receipt confirmation.
		tap(row(toReceive, "有机棉宝宝床品四件套").findViewById(R.id.bt_01));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		started(toReceive, ReceiveGoodsSuccedActivity.class);
		MyOrder toEvaluate = myOrders(main, R.id.my_headbottom_wait_evaluation).get();
		waitFor("the order to evaluate", () -> shows(toEvaluate, "有机棉宝宝床品四件套"));
		MyOrderDetailNew detail = detail(toEvaluate, "有机棉宝宝床品四件套");
		waitFor("its evaluate button", () -> shows(detail, "评价晒单"));
		tap(detail.findViewById(R.id.bt_01));
		// The evaluation screen must be started with this crowdfunding order's number.
		assertEquals(raise.orderNo, started(detail, EvaluationShine.class).getStringExtra("orderNo"));
	}

	/** MyOrder opened from the me tab's order row or state icon. */
	private static ActivityController<MyOrder> myOrders(MainActivity main, int entry) {
		// The me tab is shown and settled before the entry is tapped, so its views and data are
		// there.
		main.changeTab(4);
		settle();
		tap(main.findViewById(entry));
		// The controller is returned, not the activity, so callers can pause and resume the list.
		return Robolectric.buildActivity(MyOrder.class, started(main, MyOrder.class)).setup();
	}

	/** The detail of the order shown with these goods, opened from its row. */
	private static MyOrderDetailNew detail(MyOrder list, String goods) {
		// view_content is the row's body, whose tap opens the detail; the wait makes sure the
		// detail loaded this order.
		tap(row(list, goods).findViewById(R.id.view_content));
		MyOrderDetailNew d = Robolectric.buildActivity(MyOrderDetailNew.class, started(list, MyOrderDetailNew.class)).setup().get();
		waitFor("the detail", () -> shows(d, goods));
		return d;
	}

	/** The list of a tab. */
	private static View page(MyOrder list, int tab) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.tag_page_viewpager);
		// Each tab's list is the view of the fragment the pager's adapter holds at that index.
		return ((PageVPAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	/** The row of the tab shown with these goods. */
	private static View row(MyOrder list, String goods) {
		View page = page(list, ((ViewPager) list.findViewById(R.id.tag_page_viewpager)).getCurrentItem());
		// A row is a visible direct child of listview_order with a view showing the goods text;
		// only the tab now shown is searched.
		View found = Taps.find(page, v -> v.getVisibility() == View.VISIBLE && v.getParent() instanceof ViewGroup
				&& ((View) v.getParent()).getId() == R.id.listview_order && Taps.find(v, goods) != null);
		if (found == null) {
			throw new AssertionError("no row " + goods);
		}
		return found;
	}

	private static View grid(View root) {
		// The first visible GridView under root, found depth-first.
		return Taps.find(root, v -> v.getVisibility() == View.VISIBLE && v instanceof GridView);
	}
}
