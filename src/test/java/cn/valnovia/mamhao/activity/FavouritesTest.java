/*
 * Drives the favourites flow against the in-process server of AppTestSupport: a goods is
 * favourited from its detail page, found in the favourites grid reached through the main tabs, and
 * deleted through edit mode and a confirmation screen. The second test seeds twelve favourites
 * straight into the server's GoodsState and checks that paging after a deletion goes on from the
 * list's present length, with no goods skipped or repeated. openFavourites, deleteFirst, names and
 * goodsGrid are the shared steps; Robolectric only records started intents, so each next screen is
 * built from the intent by hand.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.collect.CollectGoods;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.GoodsState;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

	@Test
	public void aGoodsFavouritedOnItsPageIsListedAndDeletedInTheFavourites() {
		Db.Member m = loginAs("13800000025");
		GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class,
				ViewFindUtils.initIntent(context(), 2, "2001", null, "1001", null)).setup().get();
		waitFor("the goods", () -> shows(detail, "婴儿纸尿裤 L码 54片"));
		tap(detail.findViewById(R.id.view_collect_goods));
		// The favourite is checked on the server's own state, not on the screen, so the favourites
		// list opened next is sure to find it.
		waitFor("the favourite", () -> server.db.state(GoodsState.class).follows(m, "1", "2001"));

		MyFavouriteActivity favourites = openFavourites();
		// The price "89" is looked for along with the name, so the row must show its price as well
		// as its title.
		waitFor("the favourite goods", () -> shows(favourites, "婴儿纸尿裤 L码 54片") && shows(favourites, "89"));

		deleteFirst(favourites);
		waitFor("the deletion", () -> !server.db.state(GoodsState.class).follows(m, "1", "2001"));
		// After the server drops the favourite, the grid must show its empty text; the assertion
		// below makes sure the deleted row is not still visible beside it.
		waitFor("the empty list", () -> shows(favourites, "暂无商品"));
		assertFalse(shows(favourites, "婴儿纸尿裤 L码 54片"));
	}

	@Test
	public void pagesLoadedAfterADeletionGoOnWhereTheListStands() {
		Db.Member m = loginAs("13800000025");
		GoodsState st = server.db.state(GoodsState.class);
		// Each of the twelve copies takes the first seeded goods' fields with a new templateId and
		// title, and its collect entry is "1:" plus that id, the form that follows(m, "1", id)
		// checks. The expected list below runs newest first, so the first row deleted is fav12.
		for (int i = 1; i <= 12; i++) {
			JsonObject g = st.goods.values().iterator().next().deepCopy();
			g.addProperty("templateId", "fav" + i);
			g.addProperty("title", "收藏" + i);
			st.goods.put("fav" + i, g);
			st.set(st.collects, m.memberId).add("1:fav" + i);
		}
		MyFavouriteActivity favourites = openFavourites();
		PullToRefreshGridView grid = goodsGrid(favourites.findViewById(R.id.my_favourite_viewpager));
		// A first page holds ten of the twelve seeded goods.
		waitFor("the first page", () -> names(grid).size() == 10);
		deleteFirst(favourites);
		// Deleting the first row removes fav12: nine rows stay in the grid and eleven favourites
		// on the server.
		waitFor("the deletion", () -> names(grid).size() == 9 && !st.follows(m, "1", "fav12"));
		// the next goods is the tenth of the first page now
		grid.setRefreshing();
		waitFor("the next goods", () -> names(grid).contains("收藏2"));
		assertEquals(10, names(grid).size());
		grid.setRefreshing();
		waitFor("the last goods", () -> names(grid).contains("收藏1"));
		// Twelve entries for eleven goods: the adapter reports a last item that is null, an empty
		// slot.
		assertEquals(Arrays.asList("收藏11", "收藏10", "收藏9", "收藏8", "收藏7", "收藏6", "收藏5", "收藏4", "收藏3", "收藏2",
				"收藏1", null), names(grid));
		// in the edit mode, a tap on the last page's empty slot, then a deletion
		GridView goods = grid.getRefreshableView();
		// A tap on that null slot in edit mode must not upset the selection: the deletion after it
		// still removes only 收藏11, leaving ten entries.
		goods.performItemClick(goods.getAdapter().getView(11, null, goods), 11, 11);
		deleteFirst(favourites);
		waitFor("the second deletion", () -> !names(grid).contains("收藏11") && !st.follows(m, "1", "fav11"));
		assertEquals(10, names(grid).size());
	}

	/** From the tabs: "我的", then the favourites. */
	private static MyFavouriteActivity openFavourites() {
		// Tab 4 is the "我的" tab; settle lets its requests finish before the favourites row is
		// tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		settle();
		tap(main.findViewById(R.id.rela_collect));
		return Robolectric.buildActivity(MyFavouriteActivity.class, nextStarted(main)).setup().get();
	}

	/** Edit, choose the first goods, delete it (confirmed). */
	private static void deleteFirst(MyFavouriteActivity favourites) {
		TextView right = (TextView) favourites.findViewById(R.id.bt_title_right);
		// The right title button reads "删除" only in edit mode; otherwise it is tapped once to
		// enter it, so the helper works whether or not an earlier deletion left the screen in edit
		// mode.
		if (!right.getText().toString().equals("删除")) {
			tap(right);
		}
		GridView grid = goodsGrid(favourites.findViewById(R.id.my_favourite_viewpager)).getRefreshableView();
		// The first grid child is chosen, which in the second test is the newest goods.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		tap(right);
		// The delete tap only starts CommonSimpleDialog; the test builds it, presses yes, and
		// hands its result intent back to the favourites screen with RESULT_OK, as
		// onActivityResult would receive it.
		Intent ask = nextStarted(favourites);
		assertEquals(CommonSimpleDialog.class.getName(), ask.getComponent().getClassName());
		CommonSimpleDialog confirm = Robolectric.buildActivity(CommonSimpleDialog.class, ask).setup().get();
		confirm.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		shadowOf(favourites).receiveResult(ask, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
	}

	/** The goods names the grid holds, null for an empty slot. */
	private static List<String> names(PullToRefreshGridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getRefreshableView().getAdapter().getCount(); i++) {
			// Items are cast to CollectGoods, so the grid passed in must be the goods page's grid.
			CollectGoods g = (CollectGoods) grid.getRefreshableView().getAdapter().getItem(i);
			names.add(g == null ? null : g.getITEM_NAME());
		}
		return names;
	}

	/** The goods page's grid (the brands page's grid has the same id). */
	private static PullToRefreshGridView goodsGrid(View v) {
		if (v instanceof PullToRefreshGridView) {
			return (PullToRefreshGridView) v;
		}
		// Depth-first search where the first match wins; the loop ends at once for a view that is
		// not a ViewGroup, and null comes back when no PullToRefreshGridView is found. The first
		// grid met in child order is the one the callers use.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullToRefreshGridView g = goodsGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}
}
