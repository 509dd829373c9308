/*
 * Checks the store page among the home tab's navigation tabs: nearby stores by distance, service
 * stores, the followed group and a store's detail and evaluations. A logged-out follow is checked
 * to survive a restart, and a member's follows and deletions are checked on the store page after
 * they are made elsewhere. The helpers read the page's single list by the kind of each adapter
 * item, NearStore, ServiceStore, AttentionStore or TitleStore, and scroll a row into view when it
 * is needed.
 */
package cn.valnovia.mamhao.fragment.physicalstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.activity.StoreListActivity;
import cn.valnovia.mamhao.activity.StroeEvaluationActivity;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.TitleStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs under Robolectric with the test server and helpers from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomePageTest extends AppTestSupport {

	/**
	 * Logged out, the page lists nearby stores nearest first; the follow made here is checked
	 * again after a restart.
	 */
	@Test
	public void nearbyStoresByDistanceFollowWhileLoggedOutAndTheStoreDetail() {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = openStorePage(start.get());
		waitFor("nearby stores", () -> near(list).size() == 4);
		// The order is the distance order, so a store out of place fails the test.
		assertEquals(Arrays.asList("妈妈好文化广场店", "妈妈好黄龙店", "妈妈好湖滨店", "妈妈好星光大道店"), near(list));
		View row = rowOf(list, NearStore.class, "妈妈好黄龙店");
		// A nearby row shows its name and its distance.
		assertTrue(texts(row).containsAll(Arrays.asList("妈妈好黄龙店", "1.8km")));

		// a nearby store's row opens its detail: goods, activities, evaluations
		row.findViewById(R.id.realy).performClick();
		// The intent carries the store's id as a string extra; 9502 is 黄龙店.
		Intent toDetail = nextStarted(start.get());
		assertEquals("9502", toDetail.getStringExtra("shopId"));
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, toDetail).setup().get();
		waitFor("the store's goods", () -> shows(detail, "有机婴幼儿米粉") && shows(detail, "满199减20"));
		assertTrue(shows(detail, "妈妈好黄龙店"));
		// click() waits a second first, since taps on one screen close together are ignored.
		click(detail.findViewById(R.id.rela_store_eval));
		StroeEvaluationActivity evaluation = Robolectric.buildActivity(StroeEvaluationActivity.class,
				nextStarted(detail)).setup().get();
		waitFor("the evaluations", () -> shows(evaluation, "店员很耐心") && shows(evaluation, "米粉很细腻"));

		// following it (logged out: kept on the device) puts it in the followed group
		click(detail.findViewById(R.id.tv_store_attention));
		// With no login the follow succeeds at once with this toast, without a server request.
		assertEquals("关注成功", lastToast());
		// The store page shows the followed group with just this store.
		waitFor("the followed group", () -> followed(list).equals(Arrays.asList("妈妈好黄龙店")));

		// and so it stays after a restart
		start.pause().stop().destroy();
		ListView again = openStorePage(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor("the followed group after a restart", () -> followed(again).equals(Arrays.asList("妈妈好黄龙店")));
	}

	/**
	 * With a login, follows and service stores come from the server for the member.
	 */
	@Test
	public void aMembersFollowsAndServiceStoresAreKeptByTheServer() {
		loginAs("13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openStorePage(main);
		// The page shows two of the member's three service stores; "more" lists all three.
		waitFor("two of three service stores", () -> service(list).equals(Arrays.asList("妈妈好黄龙店", "妈妈好湖滨店")));

		// a label's icon tells what it stands for
		click(rowOf(list, ServiceStore.class, "妈妈好黄龙店").findViewById(R.id.iv_two));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("配送范围内由店员送货上门"));
		// The dialog is closed so later taps reach the page.
		ShadowDialog.getLatestDialog().dismiss();

		// following a store while logged in is the member's, on the server
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
				new Intent().putExtra("shopId", "9503").putExtra("isLocaCity", true)).setup().get();
		waitFor("the store", () -> shows(detail, "妈妈好文化广场店") && shows(detail, "关注"));
		click(detail.findViewById(R.id.tv_store_attention));
		// The follow shows up in the page's followed group.
		waitFor("the followed group", () -> followed(list).equals(Arrays.asList("妈妈好文化广场店")));

		// "more" lists all service stores; the chosen ones are deleted
		list.setSelection(0);
		// Scrolling to the top then idling the main looper lays out the title rows.
		shadowOf(Looper.getMainLooper()).idle();
		// The title row of type 1 is found by its TitleStore as the view's tag, and its tap opens
		// the full service-store list.
		click(list.findViewWithTag(titleOf(list, 1)));
		StoreListActivity all = Robolectric.buildActivity(StoreListActivity.class, nextStarted(main)).setup().get();
		waitFor("all service stores", () -> shows(all, "妈妈好星光大道店"));
		// The first title-bar tap starts selecting, and the second deletes the checked stores.
		click(all.findViewById(R.id.bt_title_right));
		ListView rows = (ListView) all.findViewById(R.id.refresh_root);
		((CheckBox) rowOf(rows, ServiceStore.class, "妈妈好湖滨店").findViewById(R.id.cb_selected)).setChecked(true);
		click(all.findViewById(R.id.bt_title_right));
		waitFor("the list without it", () -> !shows(all, "妈妈好湖滨店"));
		// The store page drops the deleted store too, and the third store, 星光大道店, takes its place.
		waitFor("the store page without it", () -> service(list).equals(Arrays.asList("妈妈好黄龙店", "妈妈好星光大道店")));
	}

	/** Opens the home tab's store page (its navigation tab) and gives its list. */
	private static ListView openStorePage(MainActivity main) {
		// The store tab is a clickable TextView labelled 门店, which appears once the home page has
		// built its tabs.
		waitFor("the store tab", () -> tab(main.getWindow().getDecorView(), "门店") != null);
		tab(main.getWindow().getDecorView(), "门店").performClick();
		// Waits until the fragment exists and has a view.
		waitFor("the store page", () -> storePage(main) != null && storePage(main).getView() != null);
		// The page's list has the platform list id.
		return (ListView) storePage(main).getView().findViewById(android.R.id.list);
	}

	private static StoreHomePage storePage(MainActivity main) {
		// StoreHomePage is a child of one of MainActivity's fragments, so each fragment's child
		// manager is searched.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment child : f.getChildFragmentManager().getFragments()) {
					if (child instanceof StoreHomePage) {
						return (StoreHomePage) child;
					}
				}
			}
		}
		// Null until the store page is added, which lets waitFor retry.
		return null;
	}

	/**
	 * Depth-first search for a clickable TextView with exactly this text; the first match wins.
	 */
	private static View tab(View v, String text) {
		// The clickable test skips TextViews that show the same text but take no taps.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = tab(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> near(ListView list) {
		return names(list, NearStore.class);
	}

	private static List<String> followed(ListView list) {
		return names(list, AttentionStore.class);
	}

	private static List<String> service(ListView list) {
		return names(list, ServiceStore.class);
	}

	/**
	 * Each store kind keeps its name in its own field; any other item gives null.
	 */
	private static String name(Object store) {
		return store instanceof NearStore ? ((NearStore) store).shapName
				: store instanceof ServiceStore ? ((ServiceStore) store).name
				: store instanceof AttentionStore ? ((AttentionStore) store).name : null;
	}

	/** The names of the stores of a kind in the list, in its order. */
	private static List<String> names(ListView list, Class<?> kind) {
		// Empty when the list has no adapter yet, so waits can retry.
		List<String> names = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// isInstance keeps only this kind, skipping titles and the other groups.
			if (kind.isInstance(a.getItem(i))) {
				names.add(name(a.getItem(i)));
			}
		}
		return names;
	}

	/**
	 * Finds the first section title of this type in the adapter.
	 */
	private static TitleStore titleOf(ListView list, int titleType) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TitleStore && ((TitleStore) item).titleType == titleType) {
				return (TitleStore) item;
			}
		}
		// A missing title fails the test.
		throw new AssertionError("no title " + titleType);
	}

	/** The row of the list showing this store, scrolled into sight. */
	private static View rowOf(ListView list, Class<?> kind, String name) {
		// Rows are matched on both kind and name, since a store can appear in more than one group.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (kind.isInstance(item) && name.equals(name(item))) {
				// Selecting the item scrolls it to the top, and idling the main looper lays it
				// out.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				// The child index is the adapter position minus the first visible position.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		// A missing row fails the test.
		throw new AssertionError("no row " + name);
	}

	/** A tap, a while after the last one (the app ignores taps within half a second). */
	private static void click(View v) {
		// idleFor moves the clock one second, more than the half-second gap, and runs tasks due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		// Runs what the tap has posted before the next check.
		settle();
	}
}
