/*
 * Searches from the home screen under Robolectric: the search box opens the goods-type list, whose
 * title search opens SearchActivity. Typing a word shows the tips, and the search button lists the
 * matching goods. results reads the grid's items, so the default and sales sorts can be compared,
 * and each result opened checks the template id it passes on. A search screen with nothing typed
 * closes on the search button.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.widget.HeaderFooterGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

	@Test
	public void aWordListsItsGoodsAndAnEmptySearchCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home", () -> main.findViewById(R.id.home_search) != null);
		tap(main.findViewById(R.id.home_search));
		// The home search box starts GoodsOfTypesListActivity first, not the search screen itself.
		GoodsOfTypesListActivity types = Robolectric.buildActivity(GoodsOfTypesListActivity.class, nextStarted(main)).setup().get();
		tap(types.findViewById(R.id.title_search));
		Intent toSearch = nextStarted(types);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		waitFor("the hot words", () -> shows(search, "叶酸"));

		// typing shows the tips, the search button lists the goods whose words hold it
		// the field has the focus as a tap gives it (Robolectric keeps the activity's focus apart)
		search.et_title_search.requestFocus();
		shadowOf(search).setCurrentFocus(search.et_title_search);
		search.et_title_search.setText("纸尿");
		waitFor("the tips", () -> shows(search, "新生儿纸尿裤 NB码 84片"));
		tap(search.searchTitle_right);
		// Three goods contain 纸尿 in their words. The order below is the default sort's.
		waitFor("the results", () -> results(search).size() == 3);
		assertEquals("[婴儿纸尿裤 L码 54片, 婴儿拉拉裤 XL码 42片, 新生儿纸尿裤 NB码 84片]", results(search).toString());

		// the default sort tapped again keeps its results, and a result still opens its goods
		tap(search.findViewById(R.id.goods_list_sort_default));
		HeaderFooterGridView grid = search.findViewById(R.id.goods_list_content_gridview);
		grid.performItemClick(null, 0, 0);
		// Position 0 in the default order is template 2001.
		assertEquals("2001", nextStarted(search).<GoodsInlet>getParcelableExtra("goodsInlet").getTemplateId());
		assertEquals(3, results(search).size());

		// sales first, then a result opens its goods
		tap(search.findViewById(R.id.goods_list_sort_sales));
		// Sorting by sales puts the 婴儿拉拉裤 item first while keeping the same three goods.
		waitFor("by sales", () -> results(search).size() == 3 && results(search).get(0).startsWith("婴儿拉拉裤"));
		grid.performItemClick(null, 2, 0);
		GoodsInlet inlet = nextStarted(search).getParcelableExtra("goodsInlet");
		// After the sales sort, position 2 carries template 2006.
		assertEquals("2006", inlet.getTemplateId());

		// an empty search closes the search
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		settle();
		tap(again.searchTitle_right);
		// The search button with nothing typed finishes the screen.
		assertTrue(again.isFinishing());
	}

	static List<String> results(SearchActivity search) {
		HeaderFooterGridView grid = search.findViewById(R.id.goods_list_content_gridview);
		List<String> names = new ArrayList<>();
		// getUserAdapter gives the grid's own adapter. A missing grid or adapter yields an empty
		// list, which keeps the size checks in waitFor polling.
		ListAdapter adapter = grid == null ? null : grid.getUserAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((GoodsBasicInfo) adapter.getItem(i)).getItemName());
		}
		return names;
	}
}
