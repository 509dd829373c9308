/*
 * Walks a member through the member centre: the invitation codes that are refused, a cancelled and
 * then a paid opening, the share page, and a code earned by sharing that a second member cannot
 * reuse. The file's own payWithAlipay also asserts that the pay-way screen finishes. Its started
 * only peeks at the next started intent, unlike OrderPayTest's version, which drains the queue.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.VipRoutes;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.onekeyshare.PlatformListFakeActivity;

import com.paystub.PayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestSupport {

	@Test
	public void memberCentreOpensOnlyWhenPaidRefusesSpentCodesAndSharesReport() {
		Db.Member m = loginAs("13900000031");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		waitFor("the me tab", () -> shows(main, m.memberNickName));
		tap(main.findViewById(R.id.iv_user_identity));
		MHMemberCenterActiity centre = Robolectric.buildActivity(MHMemberCenterActiity.class, nextStarted(main)).setup().get();
		// The centre offers opening for 99.0 to a member who has not opened yet.
		waitFor("not a member", () -> shows(centre, "您还不是会员") && shows(centre, "支付99.0元即可开通会员"));

		// an expired and a used code are refused
		tap(centre.findViewById(R.id.btn_codeopen));
		MHInvitationCodeActivity codes = Robolectric.buildActivity(MHInvitationCodeActivity.class, nextStarted(centre)).setup().get();
		// The expired code and the used code are each typed in turn and must produce their own
		// toast.
		for (String[] refused : new String[][] { { "MHOLD1", "邀请码已过期" }, { "MHUSED", "邀请码已被使用" } }) {
			((EditText) codes.findViewById(R.id.et_edit_code)).setText(refused[0]);
			tap(codes.findViewById(R.id.btn_next));
			waitFor(refused[1], () -> refused[1].equals(lastToast()));
		}
		// Neither refused code started any screen.
		assertNull(nextStarted(codes));

		// the provider is not paid: no membership
		tap(centre.findViewById(R.id.btn_payopen));
		payWithAlipay(centre);
		waitFor("the cancelled payment", () -> "支付已取消".equals(lastToast()));
		// The server has not recorded the member, and the centre still shows the not-a-member
		// text.
		assertFalse(VipRoutes.isVip(server, m));
		assertTrue(shows(centre, "您还不是会员"));

		// paid: the lock grants it, the share page shows the member and her own code
		PayProvider.setPaidForTest(true);
		tap(centre.findViewById(R.id.btn_payopen));
		payWithAlipay(centre);
		Intent toShare = started(centre, MHShareInvitationCodeAvtivity.class);
		// asked returns the parameters of the pay-lock request. Its orderPayType is the same "4"
		// that OrderPayTest finds in payType after this pay way.
		assertEquals("4", server.asked(Constant.VIPPAYLOCK).get("orderPayType"));
		MHShareInvitationCodeAvtivity share = Robolectric.buildActivity(MHShareInvitationCodeAvtivity.class, toShare).setup().get();
		// The expected text is today plus twelve months, printed by LocalDate as year-month-day.
		String expiry = "会员有效期至" + LocalDate.now().plusMonths(12);
		waitFor("the member card", () -> shows(share, expiry) && shows(share, "邀请码有效期至"));

		// WeChat is not installed: the share reports its error to the listener
		tap(share.findViewById(R.id.btn_wx));
		waitFor("the share's report", () -> "未安装微信，无法进行分享".equals(lastToast()));

		share.finish();
		// The share screen's result code is handed back without data, and the centre reloads to
		// show the membership.
		shadowOf(centre).receiveResult(toShare, shadowOf(share).getResultCode(), null);
		waitFor("the centre shows the member", () -> shows(centre, expiry) && !shows(centre, "您还不是会员"));
	}

	@Test
	public void shareForACodeOpensWithItOnceAndOnlyOnce() {
		Db.Member m = loginAs("13900000032");
		// With isCanInvite set to 1, the screen's share button is used.
		Intent intent = new Intent(context(), MHInvitationCodeActivity.class).putExtra("isCanInvite", 1);
		MHInvitationCodeActivity codes = Robolectric.buildActivity(MHInvitationCodeActivity.class, intent).setup().get();
		// the share button shares what the server's share settings say (without them it only toasts)
		waitFor("the share settings", () -> !inFlight(Constant.SHAREWECHARTCONF));
		tap(codes.findViewById(R.id.tv_share));
		// The share panel is a Shell activity built from the intent that the code screen started.
		Activity panel = Robolectric.buildActivity(PlatformListFakeActivity.Shell.class, nextStarted(codes)).setup().get();
		GridView targets = (GridView) panel.findViewById(R.id.gv_share);
		waitFor("the share targets", () -> targets.getAdapter() != null && targets.getAdapter().getCount() == 4);
		// SMS: the share completes, the server gives a code and the opening with it is paid
		PayProvider.setPaidForTest(true);
		// Position 2 is the SMS target. Its view comes from the adapter because the grid has not
		// laid out its children.
		targets.performItemClick(targets.getAdapter().getView(2, null, targets), 2, 2);
		payWithAlipay(codes);
		// The code screen finishes once the opening paid with the shared code is done.
		waitFor("the opening", () -> codes.isFinishing());
		// The code is read from the finished screen's field to try it as the second member.
		String code = ((EditText) codes.findViewById(R.id.et_edit_code)).getText().toString();
		assertTrue(VipRoutes.isVip(server, m));

		// A second member logs in and types the first member's code.
		loginAs("13900000033");
		MHInvitationCodeActivity other = Robolectric.buildActivity(MHInvitationCodeActivity.class, intent).setup().get();
		((EditText) other.findViewById(R.id.et_edit_code)).setText(code);
		tap(other.findViewById(R.id.btn_next));
		waitFor("the used code", () -> "邀请码已被使用".equals(lastToast()));
	}

	/** The pay way screen the payer opened: Alipay picked, its answer handed back. */
	private static void payWithAlipay(Activity payer) {
		Intent toChoose = started(payer, ChoosePayWay.class);
		ChoosePayWay choose = Robolectric.buildActivity(ChoosePayWay.class, toChoose).setup().get();
		ListView ways = (ListView) choose.findViewById(R.id.listview_pay_way);
		ways.performItemClick(null, 0, 0);
		// The pay-way screen must close itself right after the click, before its result is handed
		// back.
		assertTrue(choose.isFinishing());
		shadowOf(payer).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** The screen of this type that the activity started (the latest start), once it is started. */
	private static Intent started(Activity a, Class<?> screen) {
		ComponentName name = new ComponentName(a, screen);
		// This only peeks, so it waits until the next started intent is this screen's; another
		// screen's intent in front keeps it waiting. nextStarted then consumes it.
		waitFor(screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null
				&& name.equals(shadowOf(a).peekNextStartedActivity().getComponent()));
		return nextStarted(a);
	}
}
