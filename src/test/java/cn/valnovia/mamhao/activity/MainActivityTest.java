package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertTrue;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Test
	public void startShowsTheHomeModulesFromTheServerAndTabsChange() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home modules", () -> shows(main, "全部分类"));
		main.findViewById(R.id.tab_cart).performClick();
		waitFor("the cart page", () -> shows(main, main.getString(R.string.navi_shopping_cart)));
		assertTrue(main.findViewById(R.id.tab_cart).isSelected());
	}
}
