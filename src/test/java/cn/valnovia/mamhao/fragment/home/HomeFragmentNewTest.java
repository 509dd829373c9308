/*
 * Checks the home page of MainActivity: its server-built modules, a pull refresh that picks up a
 * change made on the test server, a goods row that opens its detail, and a channel tab that loads
 * a section when asked. The home data lives in the server's HomeState, so the test can change it
 * between loads. Views are found by their texts through AppTestSupport's texts and Taps'
 * clickable.
 */
package cn.valnovia.mamhao.fragment.home;

import static cn.valnovia.mamhao.Taps.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.fragment.home.customer.PullrefreshHomeListView;
import cn.valnovia.mamhao.server.HomeRoutes;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric with the test server from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest extends AppTestSupport {

	/**
	 * The steps share the home list and the channel page, so they run in this order.
	 */
	@Test
	public void homeShowsTheModulesRefreshesOpensAChannelAndAGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list exists only once the home fragment is laid out, and "全部分类" shows that its
		// modules have loaded.
		waitFor("the home modules", () -> main.findViewById(R.id.list) != null && shows(main, "全部分类"));
		PullrefreshHomeListView home = main.findViewById(R.id.list);

		// the operators open a store in the area: a pull reloads the page
		JsonObject store = server.db.state(HomeRoutes.HomeState.class).home.getAsJsonArray("stores").get(0).getAsJsonObject().deepCopy();
		store.addProperty("shopId", "803");
		store.addProperty("onlineName", "妈妈好 文二路新店");
		// The extra store is added on the server only, so only a reload can show it.
		server.db.state(HomeRoutes.HomeState.class).home.getAsJsonArray("stores").add(store);
		home.setRefreshing();
		// isRefreshing turns false when the reload has finished.
		waitFor("the reload", () -> !home.isRefreshing());
		((ListView) home.getRefreshableView()).setSelection(4);
		waitFor("the new store", () -> texts(home).contains("妈妈好 文二路新店"));

		// a goods of the row under the stores opens its detail
		waitFor("the goods row", () -> clickable(home, "有机婴幼儿米粉 225g") != null);
		clickable(home, "有机婴幼儿米粉 225g").performClick();
		Intent detail = nextStarted(main);
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The GoodsInlet parcel carries the item and template ids of the tapped goods.
		GoodsInlet inlet = detail.getParcelableExtra("goodsInlet");
		assertEquals("1002", inlet.getItemId());
		assertEquals("2002", inlet.getTemplateId());
		// Setting up the detail from that intent checks that it opens with these extras.
		Robolectric.buildActivity(GoodsDetailsActivity.class, detail).setup();

		// the channel tab of the navigation lists its modules and loads a section when asked
		clickable(main.findViewById(R.id.tabs), "精选").performClick();
		// The channel's list is a new twolist, which exists once its page has loaded the modules
		// and the goods.
		waitFor("the channel page", () -> main.findViewById(R.id.twolist) != null
				&& texts(main.findViewById(R.id.twolist)).contains("宝宝吃的")
				&& texts(main.findViewById(R.id.twolist)).contains("有机婴幼儿米粉 225g"));
		View channel = main.findViewById(R.id.twolist);
		// The 宝宝穿的 section's goods are absent until the section is asked for.
		assertTrue(!texts(channel).contains("宝宝纯棉连体衣 73cm"));
		clickable(channel, "宝宝穿的").performClick();
		waitFor("the section's goods", () -> texts(channel).contains("宝宝纯棉连体衣 73cm"));
	}
}
