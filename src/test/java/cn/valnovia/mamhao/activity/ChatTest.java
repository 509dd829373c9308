/*
 * Drives the chat screens end to end under Robolectric, which records started activities instead
 * of launching them. Each test therefore takes the intent an activity started, builds the next
 * activity from it, and hands results back by hand. The setup method resets the chat session and
 * logs a member in before every test, so each test starts from the same state. The helpers find
 * the next started activity of a given class, send a synthetic left swipe, and find a group's row
 * by its shown name. The tests then check that joins, messages, leaving and deletions show up in
 * the message list and in the member's groups.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.MamGroupChatPage;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

	/**
	 * Runs before each test. The logout must come first so that the login that follows starts a
	 * fresh chat session. commit() writes the perfectInfo flag synchronously, so it is already
	 * stored before any activity in the test is built.
	 */
	@Before
	public void newChatSession() {
		// the chat stand-in lives on in the JVM: a new start of the app is not logged in to it yet
		DemoHXSDKHelper.getInstance().logout(null);
		loginAs("13800000020");
		context().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("perfectInfo", true).commit();
	}

	/** The app ignores taps closer than half a second. */
	private static void click(View v) {
		// Settling first is what keeps this tap from being dropped as too close to the previous
		// one.
		settle();
		v.performClick();
	}

	/** The next activity started by a of this class (others started meanwhile are skipped). */
	private static Intent next(Activity a, Class<?> type) {
		// Drains the started-activity queue one intent at a time. Intents for other classes are
		// consumed and lost, so a later call cannot see them.
		for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) {
			// An intent with no component is skipped rather than failing the comparison.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		// Running out of intents fails the test and names the class that was expected.
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	/** Swipes a row of the list to the left (its swipe menu opens). */
	private static void swipeLeft(ListView list, int child) {
		// Aims at the row's vertical centre, its top plus half its height: a row at 200 with
		// height 80 gives 240.
		float y = list.getChildAt(child).getTop() + list.getChildAt(child).getHeight() / 2f;
		// Starts 10 px in from the right edge; the last events end 10 px from the left, so the
		// gesture spans almost the whole width.
		float x = list.getWidth() - 10;
		// All four events share one down time and have event times 50 ms apart, so they form a
		// single gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		// Lets whatever the gesture posted run before the caller looks for the opened menu.
		settle();
	}

	/**
	 * Returns an index among the list's current child views, not an adapter position, or -1 when
	 * no laid-out row shows the name.
	 */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every row must contain a TextView with tv_group_name; a row without one would throw
			// here.
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void joinAGroupChatInItSeeItInTheMessageListAndLeaveIt() {
		// The controller is kept so that the main screen can be paused and resumed at the end.
		ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainC.get();
		// nothing in the app places the chat page: the test shows it where the tab pages go
		MamGroupChatPage page = new MamGroupChatPage();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, page).commit();
		// Running the transaction at once makes the page's view exist before the test reads it.
		main.getSupportFragmentManager().executePendingTransactions();
		// The page starts the chat login itself. Waiting for that screen to finish is taken as the
		// login having gone through.
		ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, next(main, ChatLoginActivity.class)).setup().get();
		waitFor("the chat login", login::isFinishing);

		String name = "杭州孕期妈妈群";
		ListView recommended = page.getView().findViewById(R.id.listview_guess_like);
		ListView mine = page.getView().findViewById(R.id.listview_groups);
		// The recommended list fills asynchronously, so the test polls for the row before tapping
		// it.
		waitFor("the recommended groups", () -> rowOf(recommended, name) >= 0);
		click(recommended.getChildAt(rowOf(recommended, name)).findViewById(R.id.bt_ok));
		// Joining must add the group to the member's list and also take it out of the recommended
		// one.
		waitFor("the joined group in the member's groups", () -> rowOf(mine, name) >= 0 && rowOf(recommended, name) < 0);

		int row = rowOf(mine, name);
		// The child index is passed as both position and id. It matches the adapter position only
		// while the list shows its first row at the top.
		mine.performItemClick(mine.getChildAt(row), row, row);
		Intent toChat = next(main, ChatActivity.class);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertTrue(shows(chat, name));
		EditText input = chat.findViewById(R.id.et_chat_msg);
		ListView messages = chat.findViewById(R.id.lv_chat_messages);
		int count = messages.getAdapter().getCount();
		// A whitespace-only message must not change the adapter's count.
		input.setText("   ");
		click(chat.findViewById(R.id.bt_chat_send));
		// The extra settle lets anything the send posted run before the counts are compared.
		settle();
		assertEquals("a blank message is not sent", count, messages.getAdapter().getCount());
		input.setText("今晚一起遛娃吗");
		click(chat.findViewById(R.id.bt_chat_send));
		waitFor("the message in the conversation", () -> shows(chat, "今晚一起遛娃吗"));
		assertEquals(count + 1, messages.getAdapter().getCount());

		click(main.findViewById(R.id.home_message));
		ActivityController<MessageListActivity> listC = Robolectric.buildActivity(MessageListActivity.class,
				next(main, MessageListActivity.class)).setup();
		waitFor("the group and its last message in the message list",
				() -> shows(listC.get(), name) && shows(listC.get(), "今晚一起遛娃吗"));

		// The title's right button opens the group's details. Leaving is confirmed in a dialog,
		// reached through the latest dialog shown.
		click(chat.findViewById(R.id.bt_title_right));
		Intent toDetails = next(chat, GroupDetailsActivity.class);
		GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, toDetails).setup().get();
		click(details.findViewById(R.id.bt_ok));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		waitFor("leaving the group", details::isFinishing);
		// Robolectric does not deliver results itself, so the details screen's result code is
		// passed back to the chat screen, which must then be finishing.
		shadowOf(chat).receiveResult(toDetails, shadowOf(details).getResultCode(), null);
		assertTrue(chat.isFinishing());

		// Pausing and resuming gives each screen its resume path again. Afterwards the group must
		// be absent from both the message list and the member's groups.
		listC.pause().resume();
		settle();
		assertFalse(shows(listC.get(), name));
		mainC.pause().resume();
		settle();
		assertEquals(-1, rowOf(mine, name));
	}

	@Test
	public void contactCustomerOpensTheServiceChatWhichTheMessageListShows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called directly, with no view, instead of tapping a control.
		main.chatToCustomer(null);
		ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, next(main, ChatLoginActivity.class)).setup().get();
		waitFor("the chat login", login::isFinishing);
		// Here the chat screen is started by the login screen, not by the main screen.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(login, ChatActivity.class)).setup().get();
		assertTrue(shows(chat, chat.getString(R.string.contact_customer)));
		((EditText) chat.findViewById(R.id.et_chat_msg)).setText("请问什么时候发货");
		click(chat.findViewById(R.id.bt_chat_send));
		waitFor("the message in the conversation", () -> shows(chat, "请问什么时候发货"));

		click(main.findViewById(R.id.home_message));
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, next(main, MessageListActivity.class))
				.setup().get();
		// The service conversation appears under the contact_customer title, together with its
		// last message.
		waitFor("the service conversation", () -> shows(list, chat.getString(R.string.contact_customer))
				&& shows(list, "请问什么时候发货"));
	}

	@Test
	public void platformMessagesAreClearedAndAMumAskMessageIsDeleted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.home_message));
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, next(main, MessageListActivity.class))
				.setup().get();

		click(list.findViewById(R.id.row_platform_msg));
		PlatformMessageActitvity platform = Robolectric.buildActivity(PlatformMessageActitvity.class,
				next(list, PlatformMessageActitvity.class)).setup().get();
		waitFor("the platform messages", () -> shows(platform, "欢迎来到妈妈好") && shows(platform, "您的订单已发货"));
		// Clearing is confirmed through the latest dialog's yes button.
		click(platform.findViewById(R.id.bt_title_right));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_dialog_bt_yes).performClick();
		waitFor("the cleared list", () -> shows(platform, platform.getString(R.string.no_plat_msg)));
		assertFalse(shows(platform, "欢迎来到妈妈好"));
		// A second, freshly built instance checks that the clearing reached the server and did not
		// only empty the first screen's list.
		PlatformMessageActitvity again = Robolectric.buildActivity(PlatformMessageActitvity.class,
				new Intent(context(), PlatformMessageActitvity.class)).setup().get();
		waitFor("the server's empty list", () -> shows(again, again.getString(R.string.no_plat_msg)));
		assertFalse(shows(again, "欢迎来到妈妈好"));

		click(list.findViewById(R.id.row_ask_msg));
		MamAskMessage ask = Robolectric.buildActivity(MamAskMessage.class, next(list, MamAskMessage.class)).setup().get();
		waitFor("the mum-ask messages", () -> shows(ask, "宝宝夜里总醒怎么办") && shows(ask, "孕期能喝咖啡吗"));
		ListView asks = ask.findViewById(R.id.lv_notis_all);
		swipeLeft(asks, 0);
		((SwipeMenuLayout) asks.getChildAt(0)).getMenuView().getChildAt(0).performClick();
		waitFor("the deleted message gone", () -> !shows(ask, "宝宝夜里总醒怎么办"));
		assertTrue(shows(ask, "孕期能喝咖啡吗"));
	}
}
