/*
 * Favourites a goods on its page and checks that the server records the follow. It then finds the
 * goods in the member's favourites and deletes it through edit mode and a confirmation. The
 * confirmation is a separate activity whose result is passed back by hand, after which both the
 * server state and the empty list are awaited. goodsGrid searches depth first for the first
 * pull-to-refresh grid, because the brands page uses the same id.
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

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.GoodsState;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

	@Test
	public void aGoodsFavouritedOnItsPageIsListedAndDeletedInTheFavourites() {
		// The returned member is needed to query the server's GoodsState for its follows.
		Db.Member m = loginAs("13800000025");
		GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class,
				ViewFindUtils.initIntent(context(), 2, "2001", null, "1001", null)).setup().get();
		waitFor("the goods", () -> shows(detail, "婴儿纸尿裤 L码 54片"));
		tap(detail.findViewById(R.id.view_collect_goods));
		// Polls the server state directly instead of the screen, until the member's follow of
		// goods 2001 is recorded.
		waitFor("the favourite", () -> server.db.state(GoodsState.class).follows(m, "1", "2001"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		settle();
		tap(main.findViewById(R.id.rela_collect));
		MyFavouriteActivity favourites = Robolectric.buildActivity(MyFavouriteActivity.class, nextStarted(main)).setup().get();
		waitFor("the favourite goods", () -> shows(favourites, "婴儿纸尿裤 L码 54片") && shows(favourites, "89"));

		// edit, choose it, delete it (confirmed)
		tap(favourites.findViewById(R.id.bt_title_right));
		GridView grid = goodsGrid(favourites.findViewById(R.id.my_favourite_viewpager)).getRefreshableView();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		tap(favourites.findViewById(R.id.bt_title_right));
		Intent ask = nextStarted(favourites);
		assertEquals(CommonSimpleDialog.class.getName(), ask.getComponent().getClassName());
		CommonSimpleDialog confirm = Robolectric.buildActivity(CommonSimpleDialog.class, ask).setup().get();
		confirm.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		// The confirmation's result goes back to the favourites screen as RESULT_OK, which starts
		// the deletion.
		shadowOf(favourites).receiveResult(ask, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
		waitFor("the deletion", () -> !server.db.state(GoodsState.class).follows(m, "1", "2001"));
		waitFor("the empty list", () -> shows(favourites, "暂无商品"));
		assertFalse(shows(favourites, "婴儿纸尿裤 L码 54片"));
	}

	/** The goods page's grid (the brands page's grid has the same id). */
	private static PullToRefreshGridView goodsGrid(View v) {
		// Depth first: returns the view itself if it is the grid, otherwise the first match among
		// its children in order, otherwise null.
		if (v instanceof PullToRefreshGridView) {
			return (PullToRefreshGridView) v;
		}
		// A leaf view fails the ViewGroup check, so the loop ends at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullToRefreshGridView g = goodsGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}
}
