/*
 * Checks the month tab of MainActivity: its plan list for the chosen month, and from a plan goods'
 * guide page the comment list, a new comment, a refused empty reply and the author's deletion. The
 * plan and the guide come from the test server; the guide's WebView is driven by calling its
 * JavaScript interface directly, as the page would. Each results chain between screens is passed
 * back by hand with receiveResult, from the confirmation to the comment page and from it to the
 * list.
 */
package cn.valnovia.mamhao.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.MHCommentDetailsActivity;
import cn.valnovia.mamhao.activity.MHCommentListActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.fragment.home.customer.WheelView;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.active.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs under Robolectric with the server and helpers from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMonthTest extends AppTestSupport {

	/**
	 * Checks that the next started activity is of the expected class and builds it from that
	 * intent, so an unexpected screen fails here.
	 */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static View monthPage(MainActivity main) {
		// Settling first runs pending fragment transactions, so the month fragment is in the
		// manager before the search.
		settle();
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentMonth) {
				return f.getView();
			}
		}
		// No FragmentMonth among the fragments fails the test.
		throw new AssertionError("no month tab");
	}

	@Test
	public void thePlanOfTheChosenMonthAndCommentsOnItsGoods() {
		// The app starts logged out; the login comes only before the guide is opened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_month).performClick();
		View month = monthPage(main);
		waitFor("the plan of the default month", () -> shows(main, "新生儿纸尿裤怎么选"));
		// The default month lists the newborn plan but not the pregnancy plan.
		assertFalse(shows(main, "孕期补叶酸，从备孕开始"));

		// the month picker of the list's month header: the pregnancy month lists its plan too
		Taps.clickable(month.findViewById(R.id.twolist), "生儿必备  ").performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.timeListView1)).setSeletion(0);
		// tv_data confirms the wheel's choice and reloads the list.
		picker.findViewById(R.id.tv_data).performClick();
		waitFor("the pregnancy month", () -> shows(main, "孕期补叶酸，从备孕开始"));

		// a member reads the plan goods' guide page, whose comment link opens its comments
		loginAs("13800000007");
		((cn.valnovia.mamhao.fragment.home.customer.PullrefreshHomeListView) month.findViewById(R.id.twolist)).getRefreshableView().setSelection(2);
		settle();
		// The cover picture is found through the shown text's parent row, since it has no text of
		// its own to match.
		View guideCover = ((View) Taps.shown(month.findViewById(R.id.twolist), "新生儿纸尿裤怎么选").getParent())
				.findViewById(R.id.month_main_iv_pic);
		guideCover.performClick();
		WebViewActivity guide = open(main, WebViewActivity.class);
		WebView web = guide.findViewById(R.id.web);
		((JSInterface) shadowOf(web).getJavascriptInterface(BaseWebView.JS_NAME)).toComment("{\"purchaseGoodsId\":\"602\"}");
		// The comment list starts a little after the call, so the test waits for the started
		// intent instead of reading it at once.
		waitFor("the comments opened", () -> shadowOf(guide).peekNextStartedActivity() != null);
		MHCommentListActivity comments = open(guide, MHCommentListActivity.class);
		// A seed comment on that goods shows the list has loaded.
		waitFor("the comments", () -> shows(comments, "欢迎分享宝宝用纸尿裤的心得"));

		((EditText) comments.findViewById(R.id.edit_input)).setText("用了一个月，宝宝没有红屁屁");
		comments.findViewById(R.id.btn_send).performClick();
		// The new comment shows up on the list after the send.
		waitFor("the new comment", () -> shows(comments, "用了一个月，宝宝没有红屁屁"));

		// in the comment's page an empty reply is refused; its author deletes it
		android.widget.ListView list = comments.findViewById(R.id.lv_mh_comment);
		// getPositionForView gives the adapter position; minus the first visible position it gives
		// the child index, and the row is passed as both position and id.
		int row = list.getPositionForView(Taps.shown(list, "用了一个月，宝宝没有红屁屁"));
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		Intent toDetails = nextStarted(comments);
		MHCommentDetailsActivity details = Robolectric.buildActivity(MHCommentDetailsActivity.class, toDetails).setup().get();
		settle();
		// lil_bott_text opens the input, so the send runs with an empty text.
		details.findViewById(R.id.lil_bott_text).performClick();
		details.findViewById(R.id.btn_send).performClick();
		// The empty reply is refused with this toast, and no request is made.
		assertEquals("请输入评论内容", lastToast());

		// Tapping the member's own comment in its page opens the confirmation, which is an
		// activity here and not a dialog.
		Taps.clickable(details.findViewById(R.id.lv_mh_comment), "用了一个月，宝宝没有红屁屁").performClick();
		Intent ask = nextStarted(details);
		CommonSimpleDialog confirm = Robolectric.buildActivity(CommonSimpleDialog.class, ask).setup().get();
		confirm.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		// The confirmation's yes is passed back to the details page as RESULT_OK by hand, and the
		// deletion starts from that result.
		shadowOf(details).receiveResult(ask, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
		// The details page closes once the deletion succeeds.
		waitFor("the deletion", details::isFinishing);
		assertEquals("删除成功", lastToast());
		// The details page's result reaches the list by hand, and only then is the comment gone
		// from it while the seed comment stays.
		shadowOf(comments).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		waitFor("the comment out of the list", () -> !shows(comments, "用了一个月，宝宝没有红屁屁") && shows(comments, "欢迎分享宝宝用纸尿裤的心得"));
	}
}
