/*
 * Walks the login flow: a gated row on the logged-out me tab opens login, which refuses an empty
 * phone and a wrong SMS code, then logs in with the right code; settings later logs out. The sent
 * code and the new member are read straight from the server's state. started() and find() gather
 * every intent the login screen fires, so the prompt, the chat login and the red packet can be
 * picked out in any order.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.LoginRoutes;
import cn.valnovia.mamhao.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

	static final String PHONE = "13900000005";

	/** The screens an activity started so far, in order. */
	static List<Intent> started(Activity a) {
		List<Intent> all = new ArrayList<>();
		for (Intent i; (i = nextStarted(a)) != null;) {
			all.add(i);
		}
		return all;
	}

	/**
	 * Matches by component class name and skips intents with no component; fails with the class
	 * and the whole list when nothing matches.
	 */
	static Intent find(List<Intent> intents, Class<?> screen) {
		for (Intent i : intents) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + screen.getSimpleName() + " in " + intents);
	}

	@Test
	public void aGatedRowOpensLoginWhichRefusesMistakesThenLogsInAndSettingsLogsOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		settle();
		tap(main.findViewById(R.id.rela_collect));
		Intent toLogin = nextStarted(main);
		assertTrue(toLogin.getBooleanExtra("isPerfect", false));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// an empty phone number, then a wrong code
		tap(login.findViewById(R.id.bt_check_code));
		assertEquals(login.getString(R.string.input_phone), lastToast());
		((EditText) login.findViewById(R.id.et_login_account)).setText(PHONE);
		tap(login.findViewById(R.id.bt_check_code));
		LoginRoutes.State sms = server.db.state(LoginRoutes.State.class);
		// the code is sent, and the screen counts down before one is typed
		waitFor("the SMS code", () -> sms.codes.containsKey(PHONE) && !login.findViewById(R.id.bt_check_code).isClickable());
		String code = sms.codes.get(PHONE);
		((EditText) login.findViewById(R.id.et_login_check_code)).setText(code.equals("123456") ? "654321" : "123456");
		tap(login.findViewById(R.id.bt_login_now));
		waitFor("the refusal", () -> login.getString(R.string.error_check_code).equals(lastToast()));
		// A refused code stores no memberId.
		assertEquals("", SharedPreference.getString(login, "memberId"));

		// the right code: the member is made, the keys kept, the profile prompt and the red packet shown
		((EditText) login.findViewById(R.id.et_login_check_code)).setText(code);
		tap(login.findViewById(R.id.bt_login_now));
		List<Intent> after = new ArrayList<>();
		// started drains the queue on every poll, so each poll's intents are kept in after; that
		// is what lets find below still see the prompt and the chat login fired before the red
		// packet.
		waitFor("the red packet", () -> {
			after.addAll(started(login));
			return after.stream().anyMatch(i -> i.getComponent().getClassName().equals(SpreeDialog.class.getName()));
		});
		Db.Member m = server.db.memberByPhone(PHONE);
		assertEquals(m.token, MamaHaoApi.getInstance().getToken().getToken());
		find(after, PerfectDialog.class);
		// The chat login screen is run from its own intent so the chat helper actually logs in.
		Robolectric.buildActivity(ChatLoginActivity.class, find(after, ChatLoginActivity.class)).setup();
		waitFor("the chat login", () -> DemoHXSDKHelper.getInstance().isLogined());
		// Answering the red packet with res true lets the login screen finish.
		shadowOf(login).receiveResult(find(after, SpreeDialog.class), Activity.RESULT_OK, new Intent().putExtra("res", true));
		assertTrue(login.isFinishing());

		// back on the tab, the gated row opens its screen
		waitFor("the member's name", () -> shows(main, m.memberNickName));
		tap(main.findViewById(R.id.rela_collect));
		assertEquals(MyFavouriteActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// logout from the settings
		tap(main.findViewById(R.id.bt_title_right));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
		settle();
		tap(setting.findViewById(R.id.btn_logout));
		// The logout confirmation the button starts is answered with res true; only then does
		// settings finish.
		shadowOf(setting).receiveResult(nextStarted(setting), Activity.RESULT_OK, new Intent().putExtra("res", true));
		waitFor("the logout", setting::isFinishing);
		// The server drops the member's token on logout.
		assertNull(m.token);
		assertEquals("", SharedPreference.getString(setting, "memberId"));
		waitFor("the chat logout", () -> !DemoHXSDKHelper.getInstance().isLogined());
		waitFor("the logged-out tab", () -> main.findViewById(R.id.btn_login).isShown());
	}
}
