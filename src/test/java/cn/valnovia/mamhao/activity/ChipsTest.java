/*
 * Covers the crowdfunding plan screens. It follows the home module to the plan list and a plan's
 * details, then its rewards, comments, favourite and raise order. It also covers a free support
 * amount typed with no member logged in. tapRow climbs from the view showing a text to its list
 * item so it can click that item by position. open takes the next started intent, checks its class
 * and builds that activity. Results of sub-screens are passed back through the shadows, and the
 * server's recorded requests show what was or was not sent.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.Taps.clickable;
import static cn.valnovia.mamhao.Taps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.onekeyshare.PlatformListFakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChipsTest extends AppTestSupport {

	/** A tap on the list's (or grid's) item that shows this text. */
	static void tapRow(View root, String text) {
		// Fails when no view shows the text.
		View v = shown(root, text);
		// Climbs until v is a direct child of an AbsListView. A text outside any list makes the
		// climb fail once it passes the window's root.
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		AbsListView list = (AbsListView) v.getParent();
		// The adapter position is used as both position and id for the item click.
		int row = list.getPositionForView(v);
		list.performItemClick(v, row, row);
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		// Fails when nothing was started, and fails the class assertion when the next intent is
		// for another class. Unlike a skipping search, it never passes over intents.
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void plansFromHomeCommentFavouriteAndBackAReward() {
		loginAs("13800000017");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the home modules", () -> shows(main, "众筹"));
		tapRow(main.findViewById(R.id.list), "众筹");
		ChipsListActivity chips = open(main, ChipsListActivity.class);
		waitFor("the selected plans", () -> shows(chips, "有机棉宝宝床品四件套") && shows(chips, "孕妈护腰枕"));
		// The 72% progress must be among the texts of the plan pager.
		assertTrue(texts(chips.findViewById(R.id.my_chip_viewpager)).contains("72%"));

		// a plan's detail, its rewards (a full one can't be backed)
		tapRow(chips.findViewById(R.id.my_chip_viewpager), "有机棉宝宝床品四件套");
		ChipGoodDetails details;
		synchronized (server) { // the plan comes after the screen's first layout, as it does on a device
			details = open(chips, ChipGoodDetails.class);
			// Settling inside the block finishes the screen's first layout before the lock is
			// released.
			settle();
		}
		waitFor("the plan", () -> shows(details, "3.61万") && shows(details, "140人"));
		tap(details.findViewById(R.id.bt_title_right));
		// The share button starts the share shell activity.
		assertEquals(PlatformListFakeActivity.Shell.class.getName(), nextStarted(details).getComponent().getClassName());
		tap(details.findViewById(R.id.tv_chip_support));
		waitFor("the rewards", () -> shows(details, "有机棉床品四件套一套（被套、床单、枕套两只）"));
		// Goes from the reward's text to its row's support button. A full reward's button must not
		// be clickable.
		View full = ((View) shown(details.getWindow().getDecorView(), "四件套一套，另送有机棉枕芯两只").getParent()).findViewById(R.id.btn_support);
		assertFalse(full.isClickable());

		// comments: an empty one is not sent, a blank one the server refuses, a comment is listed
		clickable(details.findViewById(R.id.tab_page_indicator), "评论").performClick();
		waitFor("the comments", () -> shows(details, "面料摸起来怎么样？会起球吗？"));
		View comments = details.findViewById(R.id.lil_bottoms);
		comments.findViewById(R.id.btn_send).performClick();
		settle();
		// An empty input must not reach the server, so no ADD_COMMENT request is recorded.
		assertNull(server.asked(Constant.ADD_COMMENT));
		((EditText) comments.findViewById(R.id.edit_input)).setText("   ");
		comments.findViewById(R.id.btn_send).performClick();
		// A blank comment is sent to the server, and its refusal comes back as a toast.
		waitFor("the refusal", () -> "评论失败".equals(lastToast()));
		((EditText) comments.findViewById(R.id.edit_input)).setText("什么时候发货？");
		comments.findViewById(R.id.btn_send).performClick();
		waitFor("the new comment", () -> shows(details, "什么时候发货？"));

		// its author deletes it in the comment's page
		tapRow(details.findViewById(R.id.lv_chip_comment), "什么时候发货？");
		// The intent is kept so that the comment page's result can later be returned to the
		// details screen.
		Intent toComment = nextStarted(details);
		ChipCommentActivity comment = Robolectric.buildActivity(ChipCommentActivity.class, toComment).setup().get();
		settle();
		clickable(comment.findViewById(R.id.lv_chip_comment), "什么时候发货？").performClick();
		Intent ask = nextStarted(comment);
		assertEquals(CommonSimpleDialog.class.getName(), ask.getComponent().getClassName());
		CommonSimpleDialog confirm = Robolectric.buildActivity(CommonSimpleDialog.class, ask).setup().get();
		confirm.findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		// The confirmation's result goes to the comment page as RESULT_OK. Once that page
		// finishes, its own result goes back to the details screen, which must drop the comment.
		shadowOf(comment).receiveResult(ask, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
		waitFor("the deletion", comment::isFinishing);
		shadowOf(details).receiveResult(toComment, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		waitFor("the comment out of the list", () -> !shows(details, "什么时候发货？") && shows(details, "面料摸起来怎么样？会起球吗？"));

		// the favourite, then a reward chosen goes to the raise order
		tap(details.findViewById(R.id.lil_collect));
		// After the favourite tap, the shown collection count must read 27.
		waitFor("the favourite", () -> "27".equals(((TextView) details.findViewById(R.id.tv_chip_collection)).getText().toString()));
		clickable(details.findViewById(R.id.tab_page_indicator), "回报").performClick();
		waitFor("the rewards tab", () -> shown(details.getWindow().getDecorView(), "有机棉床品四件套一套（被套、床单、枕套两只）") != null);
		((View) shown(details.getWindow().getDecorView(), "有机棉床品四件套一套（被套、床单、枕套两只）").getParent()).findViewById(R.id.btn_support).performClick();
		Intent order = nextStarted(details);
		assertEquals(ConfirmOrderRaise.class.getName(), order.getComponent().getClassName());
		assertEquals("701", order.getStringExtra("planId"));
		assertEquals("7011", order.getStringExtra("rewardId"));
		// The ids and the price travel as strings; the price is in its decimal form, such as
		// 299.0.
		assertEquals("299.0", order.getStringExtra("price"));
		// Building the order screen alone must make it send URL_RAISE_ORDERV3 with the chosen
		// reward.
		Robolectric.buildActivity(ConfirmOrderRaise.class, order).setup();
		waitFor("the raise order asked", () -> server.asked(Constant.URL_RAISE_ORDERV3) != null);
		assertEquals("7011", server.asked(Constant.URL_RAISE_ORDERV3).get("rewardId"));

		// the favourite is listed in the member's favourites
		main.changeTab(4);
		settle();
		tap(main.findViewById(R.id.rela_collect));
		MyFavouriteActivity favourites = open(main, MyFavouriteActivity.class);
		clickable(favourites.findViewById(R.id.tab_integral_indicator), "众筹").performClick();
		waitFor("the favourite plan", () -> shows(favourites, "有机棉宝宝床品四件套"));
	}

	@Test
	public void aFreeSupportTakesTheAmountEnteredAndAFavouriteNeedsALogin() {
		ChipGoodDetails details;
		synchronized (server) { // opened as the month plan opens it
			details = Robolectric.buildActivity(ChipGoodDetails.class,
					new Intent(context(), ChipGoodDetails.class).putExtra("planId", "701")).setup().get();
			settle();
		}
		waitFor("the plan", () -> shows(details, "有机棉宝宝床品四件套"));
		tap(details.findViewById(R.id.lil_collect));
		// No member is logged in here, so the favourite tap starts LoginActivity and sends no
		// PLAN_COLLECT.
		assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
		assertNull(server.asked(Constant.PLAN_COLLECT));

		tap(details.findViewById(R.id.tv_chip_support));
		waitFor("the rewards", () -> shows(details, "众筹成功后30天内发货"));
		((ListView) details.findViewById(R.id.lv_chip_selectreturn)).setSelection(2);
		waitFor("the free support", () -> shows(details, "无偿支持¥1.00元"));
		// Three parents up from the amount text is the row that holds both the amount input and
		// the support button.
		View free = (View) shown(details.getWindow().getDecorView(), "无偿支持¥1.00元").getParent().getParent().getParent();
		free.findViewById(R.id.edit_input_money).performClick();
		View amount = details.findViewById(R.id.lil_bott);
		// Tapping the amount shows the bottom input bar.
		assertTrue(amount.isShown());
		((EditText) amount.findViewById(R.id.edit_input)).setText("20");
		tap(amount.findViewById(R.id.btn_send));
		waitFor("the amount", () -> shows(details, "无偿支持¥20.00元"));
		free.findViewById(R.id.btn_support).performClick();
		Intent order = nextStarted(details);
		// The price extra follows the typed amount, 20 giving 20.0, and isfree is set.
		assertEquals("20.0", order.getStringExtra("price"));
		assertTrue(order.getBooleanExtra("isfree", false));
	}
}
