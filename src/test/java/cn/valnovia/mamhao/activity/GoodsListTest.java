/*
 * Drives the goods catalogue for a logged-in member: the category tree opened from home, a
 * category's list sorted by price, then filtered by brand, one goods opened, and a brand's list
 * followed. Robolectric does not launch started activities, so each screen is built from the
 * intent its parent started. names() reads the list's adapter, so every check compares goods names
 * in display order.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.Taps.click;
import static cn.valnovia.mamhao.Taps.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.widget.HeaderFooterGridView;
import cn.valnovia.mamhao.widget.SortNaviBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends AppTestSupport {

	@Test
	public void categoryListSortsFiltersOpensGoodsAndBrandIsFollowed() {
		cn.valnovia.mamhao.server.Db.Member m = loginAs("13800000008");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home", () -> main.findViewById(R.id.home_fl) != null);
		tap(main.findViewById(R.id.home_fl));
		GoodsOfTypesListActivity types = Robolectric.buildActivity(GoodsOfTypesListActivity.class, nextStarted(main)).setup().get();
		waitFor("the first category's groups", () -> shows(types, "纸尿裤") && shows(types, "贝舒"));

		// a category of the tree opens its list: its notice, its three goods
		ViewGroup content = types.findViewById(R.id.ll_typesgoods_content);
		// The tree's first group holds categories; clicking its first cell starts a goods list.
		click(grid(content, 0), 0);
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, nextStarted(types)).setup().get();
		waitFor("the category's goods", () -> names(list).size() == 3);
		assertTrue(shows(list, "按体重选码"));
		assertEquals("[婴儿纸尿裤 L码 54片, 婴儿拉拉裤 XL码 42片, 新生儿纸尿裤 NB码 84片]", names(list).toString());

		// sort by price (high to low), then flip to low to high
		SortNaviBar bar = list.findViewById(R.id.sort_navi_bar);
		((ViewGroup) bar).getChildAt(2).performClick();
		// One tap on the sort bar's third child sorts by price high to low, so the newborn pack
		// leads. A second tap flips the order, so the pull-up pants lead.
		waitFor("by price", () -> names(list).get(0).startsWith("新生儿"));
		((ViewGroup) bar).getChildAt(2).performClick();
		waitFor("by price, low first", () -> names(list).get(0).startsWith("婴儿拉拉裤"));

		// filter by a brand in the screening screen
		tap(list.findViewById(R.id.bt_title_right));
		Intent toScreening = nextStarted(list);
		GoodsScreeningActivity screening = Robolectric.buildActivity(GoodsScreeningActivity.class, toScreening).setup().get();
		waitFor("the brands", () -> shows(screening, "小步走"));
		ViewGroup brands = grid(screening.findViewById(R.id.goods_screening_conditions_list), 0);
		brands.getChildAt(0).performClick();
		tap(screening.findViewById(R.id.goods_screening_bt_ok));
		// The screening result is handed to the list by hand; without it the list never learns the
		// brand and keeps all three goods.
		shadowOf(list).receiveResult(toScreening, shadowOf(screening).getResultCode(), shadowOf(screening).getResultIntent());
		waitFor("the brand's goods", () -> names(list).size() == 2);
		assertEquals("[婴儿纸尿裤 L码 54片, 新生儿纸尿裤 NB码 84片]", names(list).toString());

		// a tap opens the goods tapped
		HeaderFooterGridView grid = list.findViewById(R.id.listview_goods);
		// Item positions count the header rows, each filling numColumns positions. With one header
		// and two columns, first is 2, so first + 1 is the second goods shown.
		int first = grid.getHeaderViewCount() * grid.getNumColumns();
		grid.performItemClick(null, first + 1, 0);
		GoodsInlet inlet = nextStarted(list).getParcelableExtra("goodsInlet");
		assertEquals("2006", inlet.getTemplateId());

		// a brand of the tree: follow it
		click(grid(content, 1), 0);
		GoodsListActivity brand = Robolectric.buildActivity(GoodsListActivity.class, nextStarted(types)).setup().get();
		waitFor("the brand's goods", () -> names(brand).size() == 2);
		tap(brand.findViewById(R.id.bt_title_right_second));
		waitFor("followed", () -> "收藏成功".equals(lastToast()));
		// The follow is checked on the server: the member's collects must hold the key the brand
		// list sent.
		assertTrue(server.db.state(cn.valnovia.mamhao.server.GoodsState.class).collects.get(m.memberId).contains("2:501"));
	}

	/**
	 * A missing adapter yields an empty list, so the size checks inside waitFor keep polling until
	 * the data arrives.
	 */
	static List<String> names(GoodsListActivity list) {
		ListAdapter adapter = ((HeaderFooterGridView) list.findViewById(R.id.listview_goods)).getUserAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((GoodsBasicInfo) adapter.getItem(i)).getItemName());
		}
		return names;
	}
}
