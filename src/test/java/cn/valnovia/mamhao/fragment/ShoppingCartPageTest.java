/*
 * Checks the shopping-cart tab against the test server's cart: goods are added from their own
 * pages, then the cart changes quantities, selection and lines and starts the order. The screen's
 * total and rows are checked on the UI, while the line counts and the selection are read from the
 * server's CartState for the logged-in member. Each cart step is checked against the previous one,
 * so they must run in this order.
 */
package cn.valnovia.mamhao.fragment;

import static cn.valnovia.mamhao.Taps.find;
import static cn.valnovia.mamhao.Taps.popup;
import static cn.valnovia.mamhao.Taps.press;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ConfirmOrder;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.server.CartState;
import cn.valnovia.mamhao.server.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Runs under Robolectric with the in-process server and helpers from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartPageTest extends AppTestSupport {

	/**
	 * The totals follow from the seed prices: 1 of item 1001 (diapers) at 89 plus 2 of item 1007
	 * (purée) at 12 each make ¥113.00, and the badge reads 3.
	 */
	@Test
	public void cartChangesQuantitySelectionAndGoodsAndSettlesTheSelected() {
		Db.Member m = loginAs("13800000010");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home page is loaded before goods are added, since both checks wait for the home's
		// own views and data.
		waitFor("the home page", () -> ViewFindUtils.getLoactionBeans(main) != null && shows(main, "全部分类"));
		addThroughDetail("2001", "1001", 1, "1");
		// The purée is added second, with 2 units, so the cart count becomes 1 + 2 = 3.
		addThroughDetail("2007", "1007", 2, "3");

		tap(main.findViewById(R.id.tab_cart));
		waitFor("the cart", () -> shows(main, "苹果香蕉果泥 100g") && price(main).equals("¥113.00"));
		assertEquals("3", ((TextView) main.findViewById(R.id.tv_cart_num)).getText().toString());

		// quantity up, an unselected goods leaves the total, below 1 is not asked for
		tap(row(main, "苹果香蕉果泥 100g").findViewById(R.id.bt_add_num));
		// One more purée adds 12: 113 + 12 = 125.
		waitFor("3 purées", () -> price(main).equals("¥125.00"));
		tap(row(main, "婴儿纸尿裤 L码 54片").findViewById(R.id.shopping_cart_listitem_checkbox));
		// With the diapers unselected only the 3 purées count: 3 × 12 = 36.
		waitFor("the diapers unselected", () -> price(main).equals("¥36.00"));
		tap(row(main, "婴儿纸尿裤 L码 54片").findViewById(R.id.bt_reduce_num));
		// The diapers are already at 1, so the reduce tap leaves the first line at 1 instead of 0.
		waitFor("the quantity lowered", () -> lines(m).get(0).count == 1);

		// delete after the confirmation
		tap(row(main, "婴儿纸尿裤 L码 54片").findViewById(R.id.shopping_cart_delete));
		// The delete button asks first; only the dialog's yes button removes the line.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		// Deleting is checked both on the screen and in the server's cart, which keeps one line.
		waitFor("the diapers deleted", () -> !shows(main, "婴儿纸尿裤 L码 54片") && lines(m).size() == 1);

		// settle: the order is confirmed from the cart's selected goods
		tap(main.findViewById(R.id.shopping_cart_settle_accounts));
		Intent order = nextStarted(main);
		assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
		// The inlet extra marks that the order starts from the cart.
		assertEquals(1, order.getIntExtra("inlet", 0));
		// The server's selection holds only the purée with its 3 units, so only selected goods go
		// to the order.
		List<CartState.Line> selected = server.db.state(CartState.class).selected(m.memberId);
		assertEquals("1007", selected.get(0).itemId);
		assertEquals(3, selected.get(0).count);
	}

	/** Adds the goods from their page; the page's cart badge then shows the cart's new count. */
	private static void addThroughDetail(String templateId, String itemId, int count, String cartCount) {
		// Builds the intent the app uses for a goods page from the template and item ids.
		Intent toDetail = ViewFindUtils.initIntent(context(), 2, templateId, null, itemId, null);
		GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, toDetail).setup().get();
		// goodsDeatils is set once the page's goods data has loaded, and only then is the cart
		// button tapped.
		waitFor("the goods", () -> detail.goodsDeatils != null);
		tap(detail.bt_join_cart);
		// The cart button opens the SKU popup, whose quantity starts at 1.
		View sku = popup();
		// The quantity starts at 1, so count - 1 taps give the count; with count 2 the loop taps
		// once.
		for (int i = 1; i < count; i++) {
			press(sku.findViewById(R.id.bt_add_num));
		}
		press(sku.findViewById(R.id.bt_ok));
		// (the page's first badge already shows the goods added before: the count of the cart after this one)
		waitFor("added", () -> cartCount.equals(((TextView) detail.findViewById(R.id.tv_cart_num)).getText().toString()));
	}

	private static String price(MainActivity main) {
		// The settle bar's price text, such as "¥113.00"; only selected lines count.
		return ((TextView) main.findViewById(R.id.shopping_cart_settle_price)).getText().toString();
	}

	/** The cart row that shows the goods. */
	private static View row(MainActivity main, String name) {
		// Searches only the list's laid-out rows, so a row scrolled out of the list is not found.
		ViewGroup list = main.findViewById(R.id.shopping_cart_shop_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), name) != null) {
				return list.getChildAt(i);
			}
		}
		// A missing row fails the test at once, instead of a null failing later.
		throw new AssertionError("no row " + name);
	}

	private static List<CartState.Line> lines(Db.Member m) {
		// The member's cart lines on the server, in its order; index 0 is the first goods added.
		return server.db.state(CartState.class).ofMember(m.memberId).lines;
	}
}
