/*
 * Exercises the goods detail page. The SKU popup's size and count are checked against stock before
 * a goods is added to the cart. Buy now is then tried logged out on a flash-sale goods and logged
 * in on the first goods. cartLines reads the cart straight from the server state, flattening every
 * cart's lines. The first detail page is paused and resumed after the login before its buy now is
 * pressed.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.Taps.find;
import static cn.valnovia.mamhao.Taps.popup;
import static cn.valnovia.mamhao.Taps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.server.CartState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends AppTestSupport {

	@Test
	public void skuChoiceAddsToTheCartWithinStockAndBuyNowNeedsALogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home page's location beans and categories must be loaded before any goods is opened.
		waitFor("the home page", () -> ViewFindUtils.getLoactionBeans(main) != null && shows(main, "全部分类"));
		// a goods of the home page (link type 2), as its banner or floor opens it
		Intent toDetail = ViewFindUtils.initIntent(context(), 2, "2001", null, "1001", null);
		ActivityController<GoodsDetailsActivity> c = Robolectric.buildActivity(GoodsDetailsActivity.class, toDetail).setup();
		GoodsDetailsActivity detail = c.get();
		// the goods and, from a call of their own, their coupons
		waitFor("the goods and their coupons", () -> shows(detail, "婴儿纸尿裤 L码 54片") && shows(detail, "89-95")
				&& shows(detail, "纸尿裤满99减10"));

		// the SKU popup: XL (stock 2) chosen, unchosen, past its stock, then within it
		tap(detail.bt_join_cart);
		View sku = popup();
		waitFor("the SKUs", () -> find(sku, "XL") != null);
		press(find(sku, "XL"));
		waitFor("XL's price", () -> ((TextView) sku.findViewById(R.id.tv_goods_price)).getText().toString().contains("95"));
		// A second press unchooses XL, so OK with no size gives the size prompt.
		press(find(sku, "XL"));
		press(sku.findViewById(R.id.bt_ok));
		assertEquals("请选择尺码", lastToast());
		press(find(sku, "XL"));
		// Two increments from 1 give 3, more than XL's stock of 2, so the add is refused and the
		// cart stays empty.
		press(sku.findViewById(R.id.bt_add_num));
		press(sku.findViewById(R.id.bt_add_num));
		press(sku.findViewById(R.id.bt_ok));
		waitFor("past stock refused", () -> String.valueOf(lastToast()).startsWith("库存不足"));
		assertTrue(cartLines().isEmpty());
		// One decrement brings the count back to 2, equal to the stock, so a line with count 2 is
		// added.
		press(sku.findViewById(R.id.bt_reduce_num));
		press(sku.findViewById(R.id.bt_ok));
		waitFor("the cart count", () -> "2".equals(((TextView) detail.findViewById(R.id.tv_cart_num)).getText().toString()));
		assertEquals("1011", cartLines().get(0).itemId);
		assertEquals(2, cartLines().get(0).count);

		// buy now: logged out, a flash-sale goods asks for a login; logged in, the order is confirmed
		long now = System.currentTimeMillis();
		// Link type 5 with a window from one hour before now to one hour after makes the sale
		// current; 3600000 ms is one hour.
		Intent toSale = ViewFindUtils.initIntent(context(), 5, "2002", null, null, new long[] { now - 3600000, now + 3600000 });
		GoodsDetailsActivity sale = Robolectric.buildActivity(GoodsDetailsActivity.class, toSale).setup().get();
		waitFor("the sale goods", () -> shows(sale, "有机婴幼儿米粉 225g"));
		tap(sale.bt_buy_now);
		assertEquals(LoginActivity.class.getName(), nextStarted(sale).getComponent().getClassName());

		loginAs("13800000009");
		// The pause and resume run the first page's resume path after the login, before buy now is
		// pressed.
		c.pause().resume();
		tap(detail.bt_buy_now);
		// Buy now goes through the popup's OK straight to the order, which carries item 1011 with
		// count 1.
		press(popup().findViewById(R.id.bt_ok));
		Intent order = nextStarted(detail);
		assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
		JSONObject term = new JSONObject(order.getStringExtra("jsonTerm"));
		assertEquals("1011", term.getString("itemId"));
		assertEquals(1, term.getInt("count"));
		// The defaults passed, -1 and true, differ from the expected values, so these checks also
		// prove the extras were put.
		assertEquals(0, order.getIntExtra("needMadouNum", -1));
		assertEquals(false, order.getBooleanExtra("onlyMadou", true));
	}

	static java.util.List<CartState.Line> cartLines() {
		java.util.List<CartState.Line> lines = new java.util.ArrayList<>();
		// Flattens every cart in the server state into one list, in the map's iteration order.
		for (CartState.Cart cart : server.db.state(CartState.class).carts.values()) {
			lines.addAll(cart.lines);
		}
		return lines;
	}
}
