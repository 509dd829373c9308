/*
 * Covers the promoter's pay password, withdrawal and receiving account against the in-process
 * server. setPayPassword goes through the settings, the SMS code stored on the server, and the two
 * six-digit grids. enterPassword answers whichever pay-password dialog is showing. Withdrawal is
 * reached through the JavaScript bridge of the promotion page, and the server's account object is
 * changed directly to create conditions such as a lowered balance. Wrong passwords come back as a
 * started screen whose first "values" entry holds the message, and the test answers it to try
 * again or stops at the lock.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.WithdrawRoutes;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamPayStutas;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.active.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTestSupport {

	/**
	 * This phone number logs the promoter in and finds the member id under which the server keeps
	 * the SMS code.
	 */
	static final String PROMOTER = "13800000023";

	/** Types into a six-digit grid (its hidden input is the last child). */
	static void type(View grid, String digits) {
		// The grid's last child is its hidden input; setting all the digits at once fills the six
		// boxes.
		ViewGroup g = (ViewGroup) grid;
		((EditText) g.getChildAt(g.getChildCount() - 1)).setText(digits);
	}

	/** The pay password set from the settings, through the SMS code. */
	static void setPayPassword(String pwd) {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// settle() lets the settings screen finish loading before the tap.
		settle();
		tap(setting.findViewById(R.id.setting_pay_pwd));
		SettingPayGetCodeActivity code = Robolectric.buildActivity(SettingPayGetCodeActivity.class, nextStarted(setting)).setup().get();
		tap(code.findViewById(R.id.btn_setting_pay_getcode));
		WithdrawRoutes.State st = server.db.state(WithdrawRoutes.State.class);
		String member = server.db.memberByPhone(PROMOTER).memberId;
		// The code is taken from the server's state once it has been stored for this member.
		waitFor("the SMS code", () -> st.codes.containsKey(member));
		((EditText) code.findViewById(R.id.et_setpwd_code)).setText(st.codes.get(member));
		tap(code.findViewById(R.id.btn_setting_pay_pass));
		waitFor("the password screen", () -> shadowOf(code).peekNextStartedActivity() != null);
		SettingPayPasswordActivity set = Robolectric.buildActivity(SettingPayPasswordActivity.class, nextStarted(code)).setup().get();
		type(set.findViewById(R.id.settting_pwd_pswView_first), pwd);
		type(set.findViewById(R.id.settting_pwd_pswView_second), pwd);
		tap(set.findViewById(R.id.btn_setting_setpwd));
		waitFor("the password set", set::isFinishing);
		// Setting the password also closes the code screen that started it.
		assertTrue(code.isFinishing());
	}

	/** The pay password dialog that the screen opened, with the password typed and OK tapped. */
	static void enterPassword(String pwd) {
		// The dialog has to show the password input, so another dialog that opened later is not
		// mistaken for it.
		waitFor("the pay password dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pwdview_dialog_paypwd_input) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d.findViewById(R.id.pwdview_dialog_paypwd_input), pwd);
		tap(d.findViewById(R.id.btn_dialog_paypwd_ok));
	}

	static String toastText() {
		// The latest toast's view must be a TextView here.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void aWithdrawalGuardedByThePayPasswordLowersTheBalance() throws Exception {
		Db.Member m = loginAs(PROMOTER);
		setPayPassword("246810");
		// The account object is the server's own, so the changes below are what the withdrawal
		// screen later loads.
		WithdrawRoutes.Promoter account = WithdrawRoutes.account(server, m);
		account.alipayAccount = "13800000023";
		account.alipayRealName = "王芳";

		// the me tab's 提现 row opens the promotion page; its bridge opens the withdrawal
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		waitFor("the 提现 row", () -> main.findViewById(R.id.rela_withdrawal).isShown());
		tap(main.findViewById(R.id.rela_withdrawal));
		WebViewActivity spread = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main)).setup().get();
		// The bridge is fetched from the WebView's shadow under BaseWebView.JS_NAME, and toMoney
		// is called as the page's script would call it.
		JSInterface page = (JSInterface) shadowOf((WebView) spread.findViewById(R.id.web)).getJavascriptInterface(BaseWebView.JS_NAME);
		page.toMoney();
		waitFor("the withdrawal screen", () -> shadowOf(spread).peekNextStartedActivity() != null);
		Intent toWithdraw = nextStarted(spread);
		assertEquals(WithdrawalsActivity.class.getName(), toWithdraw.getComponent().getClassName());
		WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, toWithdraw).setup().get();
		// both of its loads answered: the balance and the bound account (without it the button asks for one)
		waitFor("the balance and the account", () -> shows(withdraw, "¥150.0") && shows(withdraw, "13800000023（王芳）"));

		// meanwhile a commission is taken back: the balance shown is more than the server's
		account.balance = new BigDecimal("100.00");
		tap(withdraw.findViewById(R.id.btn_withdraw));
		enterPassword("246810");
		// After the refusal the screen reloads and shows the server's 100.0.
		waitFor("the refusal", () -> withdraw.getString(R.string.alipay_price_noencough).equals(toastText()));
		waitFor("the balance again", () -> shows(withdraw, "¥100.0"));

		// a wrong password
		tap(withdraw.findViewById(R.id.btn_withdraw));
		enterPassword("111111");
		waitFor("the wrong password", () -> shadowOf(withdraw).peekNextStartedActivity() != null);
		Intent wrong = nextStarted(withdraw);
		// A wrong password starts a screen whose first "values" entry is the PWDWRONG name, and
		// the balance stays 100.00.
		assertEquals(MamPayStutas.PWDWRONG.getName(), wrong.getStringArrayExtra("values")[0]);
		assertEquals(new BigDecimal("100.00"), account.balance);
		// Answering with no=true brings the password dialog back, so the next enterPassword needs
		// no new tap.
		shadowOf(withdraw).receiveResult(wrong, Activity.RESULT_OK, new Intent().putExtra("no", true));

		// the right one: withdrawn, the details page follows
		enterPassword("246810");
		waitFor("the withdrawal", withdraw::isFinishing);
		// signum checks for zero whatever the scale, since BigDecimal.equals would tell 0 and 0.00
		// apart.
		assertEquals(0, account.balance.signum());
		// The recorded withdrawal has scale 1, so it equals 100.0 but not 100.00.
		assertEquals(new BigDecimal("100.0"), account.withdrawals.get(0));
		shadowOf(spread).receiveResult(toWithdraw, shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
		// The withdrawal's result, handed to the promotion page, makes its WebView load
		// PAY_DETAILS.
		assertEquals(Constant.PAY_DETAILS, shadowOf((WebView) spread.findViewById(R.id.web)).getLastLoadedUrl());

		// the page's receiving account
		page.setBank();
		waitFor("the account screen", () -> shadowOf(spread).peekNextStartedActivity() != null);
		assertEquals(RecAccManagerActivity.class.getName(), nextStarted(spread).getComponent().getClassName());
	}

	@Test
	public void theAccountIsBoundAfterThePasswordCheckAndWrongPasswordsLockIt() throws Exception {
		Db.Member m = loginAs(PROMOTER);
		setPayPassword("246810");
		RecAccManagerActivity manager = Robolectric.buildActivity(RecAccManagerActivity.class).setup().get();
		// With no account, only the add row is shown and the account row is hidden.
		waitFor("no account yet", () -> manager.findViewById(R.id.tv_account_add).isShown()
				&& !manager.findViewById(R.id.rela_setaply).isShown());
		tap(manager.findViewById(R.id.tv_account_add));
		// The right password must be entered before the add screen is started.
		enterPassword("246810");
		waitFor("the account screen", () -> shadowOf(manager).peekNextStartedActivity() != null);
		Intent toAdd = nextStarted(manager);
		AddReceAccountActivity add = Robolectric.buildActivity(AddReceAccountActivity.class, toAdd).setup().get();
		((EditText) add.findViewById(R.id.et_reaccount)).setText("wangfang@example.com");
		((EditText) add.findViewById(R.id.et_reaccount_name)).setText("王芳");
		tap(add.findViewById(R.id.btn_save_account));
		// Saving starts a confirmation, answered with res=true, after which the add screen
		// finishes.
		shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, new Intent().putExtra("res", true));
		waitFor("the account saved", add::isFinishing);
		assertEquals("wangfang@example.com", WithdrawRoutes.account(server, m).alipayAccount);
		// The add screen's result tells the manager to show the new account.
		shadowOf(manager).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(shows(manager, "wangfang@example.com"));

		// wrong passwords: refused, and the last allowed try locks the pay password
		tap(manager.findViewById(R.id.tv_manager_update));
		// The first two wrong tries show PWDWRONG and are answered so the dialog comes back. The
		// third shows the lock message built with "3", and no answer is given.
		for (int i = 1; i <= 3; i++) {
			enterPassword("111111");
			waitFor("the refusal " + i, () -> shadowOf(manager).peekNextStartedActivity() != null);
			Intent refusal = nextStarted(manager);
			String text = refusal.getStringArrayExtra("values")[0];
			if (i < 3) {
				assertEquals(MamPayStutas.PWDWRONG.getName(), text);
				shadowOf(manager).receiveResult(refusal, Activity.RESULT_OK, new Intent().putExtra("no", true));
			} else {
				assertEquals(manager.getString(R.string.dialog_hint_top_pwdwrong_more, "3"), text);
			}
		}
		// while locked the dialog does not open
		tap(manager.findViewById(R.id.tv_manager_update));
		waitFor("still locked", () -> shadowOf(manager).peekNextStartedActivity() != null);
		// The lock message comes back at once, without another password being typed.
		assertEquals(manager.getString(R.string.dialog_hint_top_pwdwrong_more, "3"),
				nextStarted(manager).getStringArrayExtra("values")[0]);
	}
}
