/*
 * Takes one member through the address screens against the in-process server: add an address with
 * the area picker and street search, edit it, make it the default, delete the other one, then pick
 * it as the home tab's delivery area. Each activity is built from the intent its caller started,
 * and its result is handed back with returnTo. ask reads the server's answers over HTTP directly,
 * so the test checks what was saved and not only what the screens show.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestSupport {

	/**
	 * Set at the start of the test; ask uses it for the login headers.
	 */
	private Db.Member member;

	@Test
	public void addEditDefaultDeleteFromTheMeTabThenSwitchTheHomeArea() {
		// The list is later expected to show this member's one stored address.
		member = loginAs("13900000012");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home goods", () -> shows(main, "全部分类"));
		tap(main.findViewById(R.id.tab_me));
		settle();
		tap(main.findViewById(R.id.rela_address));
		// Built from the intent the Me tab started; nextStarted takes that intent off the queue.
		ConfirmAddress list = Robolectric.buildActivity(ConfirmAddress.class, nextStarted(main)).setup().get();
		waitFor("the member's address", () -> shows(list, "湖滨银泰in77   东坡路7号C区2楼"));

		// add one: district through the area picker, street through the street search
		tap(list.findViewById(R.id.bt_title_right));
		Intent addIntent = nextStarted(list);
		EditAddress add = Robolectric.buildActivity(EditAddress.class, addIntent).setup().get();
		((TextView) add.findViewById(R.id.edit_address_name)).setText("李娜");
		((TextView) add.findViewById(R.id.edit_address_phone)).setText("13912345678");
		tap(add.findViewById(R.id.edit_address_location));
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The third wheel (index 2) is turned to its fourth item before confirming.
		find(picker, WheelView.class).get(2).setCurrentItem(3);
		click(picker, "确定");
		// The picked area shows only after the form handles the choice, so the test waits for it.
		waitFor("the district", () -> text(add, R.id.edit_address_location).equals("浙江省杭州市滨江区"));
		// Settles before the tap, so requests made by the picker's choice have finished first.
		settle();
		tap(add.findViewById(R.id.edit_street_location));
		Intent streetIntent = nextStarted(add);
		SearchStreetActivity street = Robolectric.buildActivity(SearchStreetActivity.class, streetIntent).setup().get();
		((TextView) street.findViewById(R.id.et_search_address)).setText("星光");
		waitFor("a street", () -> shows(street, "江南大道228号"));
		ListView places = street.findViewById(R.id.lv_chooseaddress_result);
		// The first result's row is built by the adapter and its clickable part pressed directly.
		places.getAdapter().getView(0, null, places).findViewById(R.id.lil_search_address).performClick();
		// The street screen's result code and intent reach EditAddress through onActivityResult.
		returnTo(add, streetIntent, street);
		((TextView) add.findViewById(R.id.edit_address_detail_address)).setText("3幢501室");
		settle();
		tap(add.findViewById(R.id.bt_title_right));
		// The form finishes only after the server has answered the save.
		waitFor("saved", add::isFinishing);
		returnTo(list, addIntent, add);
		waitFor("the new address listed", () -> shows(list, "浙江省 杭州市 滨江区\n星光大道   3幢501室"));

		// edit it: an empty name is refused as the form says, a new detail is saved
		settle();
		// Row 1 is the added address, listed after the member's first one.
		row(list, 1, R.id.confirm_address_edit).performClick();
		Intent editIntent = nextStarted(list);
		EditAddress edit = Robolectric.buildActivity(EditAddress.class, editIntent).setup().get();
		((TextView) edit.findViewById(R.id.edit_address_name)).setText("");
		tap(edit.findViewById(R.id.bt_title_right));
		// The toast must equal the form's own string resource, and the form stays open.
		assertEquals(edit.getString(R.string.input_name), lastToast());
		assertFalse(edit.isFinishing());
		((TextView) edit.findViewById(R.id.edit_address_name)).setText("李娜");
		((TextView) edit.findViewById(R.id.edit_address_detail_address)).setText("5幢302室");
		settle();
		tap(edit.findViewById(R.id.bt_title_right));
		waitFor("saved", edit::isFinishing);
		returnTo(list, editIntent, edit);
		waitFor("the edit listed", () -> shows(list, "星光大道   5幢302室"));

		// make it the default: the default address ConfirmOrder asks the server for is this one now
		assertTrue(ask(Constant.URL_GET_DEFAULT_DELIVERY_ADDR).contains("东坡路7号C区2楼"));
		row(list, 1, R.id.confirm_address_checkbox).performClick();
		// ask is polled until the server's answer changes, because the checkbox's request runs in
		// the background.
		waitFor("the new default", () -> ask(Constant.URL_GET_DEFAULT_DELIVERY_ADDR).contains("5幢302室"));

		// delete the other one, after the confirmation
		settle();
		// Row 0 is the remaining first address; deleting asks first through CommonSimpleDialog,
		// which is an activity.
		row(list, 0, R.id.confirm_address_delete).performClick();
		Intent confirmIntent = nextStarted(list);
		CommonSimpleDialog confirm = Robolectric.buildActivity(CommonSimpleDialog.class, confirmIntent).setup().get();
		tap(confirm.findViewById(R.id.common_simple_dialog_bt_yes));
		returnTo(list, confirmIntent, confirm);
		waitFor("deleted", () -> !shows(list, "东坡路"));
		// The server no longer lists it either, so the delete reached it and did not only change
		// the screen.
		assertFalse(ask(Constant.URL_GET_ALL_DELIVERY_ADDR).contains("东坡路"));

		// the home tab's store page delivers to the located area until the address is picked there
		list.finish();
		tap(main.findViewById(R.id.tab_home));
		waitFor("the home tab", () -> shows(main, "门店"));
		click(main.getWindow().getDecorView(), "门店");
		// Both the text and a recorded store request are needed before areaId is read, because
		// asked gives nothing until the request is made.
		waitFor("the located area", () -> shows(main, "配送到 杭州市") && server.asked(Constant.QUERYSHOPINFO) != null);
		// Before any address is picked, the store request sends the id of the located area.
		assertEquals("330106", server.asked(Constant.QUERYSHOPINFO).get("areaId"));
		settle();
		tap(main.findViewById(R.id.tv_location));
		waitFor("the area popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView addresses = popup.getContentView().findViewById(R.id.lv_address);
		// The popup lists the member's one remaining address.
		waitFor("the addresses in it", () -> addresses.getAdapter().getCount() == 1);
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		// Both the shown area and the id in the latest store request must follow the picked
		// address.
		waitFor("the picked area asked for", () -> shows(main, "配送到 杭州市 滨江区")
				&& "330108".equals(server.asked(Constant.QUERYSHOPINFO).get("areaId")));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ConfirmAddress list, int position, int id) {
		ListView lv = list.findViewById(R.id.confirm_address_list);
		// The row is built fresh by the adapter at that position, so clicks act through the
		// listeners it sets.
		return lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	/** What the server answers the member for the path (as the app would ask). */
	private String ask(String path) {
		try {
			// Sends the same login headers the app sends, so the answer is this member's.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + path).openConnection();
			c.setRequestProperty("memberId", member.memberId);
			c.setRequestProperty("token", member.token);
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnTo(Activity caller, Intent started, Activity done) {
		// Hands back the result code and intent the finished screen set with setResult.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * Collects every match in pre-order, unlike Taps.find, which stops at the first.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	private static void click(View root, String text) {
		// Clicks the first shown view with exactly this text; if there is none, the test fails.
		for (TextView t : find(root, TextView.class)) {
			if (t.isShown() && text.contentEquals(t.getText())) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}
}
