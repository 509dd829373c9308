/*
 * Covers two start-up paths of MainActivity. On a first start it finishes and hands over to the
 * guide, then the home modules and tab switching follow. In an area whose config carries a flash
 * banner, an ad screen covers the whole screen. Preferences are set or cleared first because they
 * choose the path.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Test
	public void firstStartShowsTheGuideThenTheHomeModulesAndTabsChange() {
		// Clearing isFirst makes this a first start, so the guide is started and the main activity
		// finishes.
		context().getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent guide = nextStarted(first);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(first.isFinishing());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pages = (ViewPager) guideActivity.findViewById(R.id.guide_viewpager);
		// Moved to the last page before tapping the guide's button, which then starts the main
		// activity.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		tap(guideActivity.findViewById(R.id.bt_guide));
		Intent home = nextStarted(guideActivity);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		waitFor("the home modules", () -> shows(main, "全部分类"));
		tap(main.findViewById(R.id.tab_cart));
		assertTrue(main.findViewById(R.id.tab_cart).isSelected());
		waitFor("the cart page", () -> main.findViewById(R.id.shopping_cart_settle_accounts) != null);

		// a second start goes straight to the tabs
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No intent is started this time: the guide is not shown again.
		assertNull(nextStarted(again));
		waitFor("the home modules", () -> shows(again, "全部分类"));
	}

	@Test
	public void aStartInAnAreaWithAFlashBannerShowsTheAdOverTheScreen() {
		context().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("areaId", "330106").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// peekNextStartedActivity only looks, leaving the intent for nextStarted below to consume.
		waitFor("the ad", () -> shadowOf(main).peekNextStartedActivity() != null);
		ADSplashActivity ad = Robolectric.buildActivity(ADSplashActivity.class, nextStarted(main)).setup().get();
		// The width stays 0 until layout has run, so the size checks wait for it.
		waitFor("its layout", () -> ad.findViewById(R.id.iv_spalsh).getWidth() > 0);
		View screen = ad.getWindow().getDecorView();
		assertEquals(screen.getWidth(), ad.findViewById(R.id.iv_spalsh).getWidth());
		assertEquals(screen.getHeight(), ad.findViewById(R.id.iv_spalsh).getHeight());
		assertTrue(ad.findViewById(R.id.btn_splash).isShown());
		assertEquals(ad.getString(R.string.ad_look_detail), ((TextView) ad.findViewById(R.id.btn_splash)).getText().toString());
	}
}
