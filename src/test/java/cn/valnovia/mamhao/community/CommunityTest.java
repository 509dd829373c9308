/*
 * Drives the app's community screens end to end under Robolectric against the in-process test
 * server from AppTestSupport, checking each step by what the screens show. openSquare starts
 * MainActivity and switches to the community square; each test then opens the next screens from
 * the intents the previous one started. Robolectric does not pass a result from one separately
 * built activity back to another, so each result is handed back with receiveResult. The helpers at
 * the end read topics and comments straight from the list adapters, so checks do not depend on
 * which rows are laid out.
 */
package cn.valnovia.mamhao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.Gallery;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.activity.GratuityDialog;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.PerfectDialog;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.PostAtopicActivity;
import cn.valnovia.mamhao.activity.ReportFriend;
import cn.valnovia.mamhao.activity.TopicDetailsActivity;
import cn.valnovia.mamhao.activity.UserHomeActivity;
import cn.valnovia.mamhao.domain.interest.TopicViewObject;
import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.PullToRefreshMyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The mothers' community (MainActivity tab 2, its 动态 tab): topics, comments, likes, rewards, follows. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTestSupport {

	/**
	 * The login phone of the member who posts, comments, rewards and follows in the first test and
	 * is logged in part way through the second.
	 */
	private static final String PHONE = "13800000001";

	/** The community tab's square, opened from the start. */
	public static ActivityController<MainActivity> openSquare() {
		// setup() takes MainActivity through create, start and resume, so its tabs can be tapped
		// at once.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		tap(main.findViewById(R.id.tab_group));
		// settle() comes between the two taps, which suggests the community tab's inner views only
		// exist once the first tap's work has run.
		settle();
		tap(main.findViewById(R.id.tv_tab_dynamic));
		// A topic from the server's seed data, so the square counts as loaded only once its list
		// holds real rows.
		waitFor("the square", () -> shows(main, "宝宝第一次吃南瓜泥"));
		return mc;
	}

	/**
	 * One member's path through the square, with each step's effect checked on the screen and, at
	 * the end, in her own bean balance and follow count.
	 */
	@Test
	public void postCommentLikeRewardAndFollowFromTheSquare() throws Exception {
		// A picture is put in the device gallery before the picker opens, so the picker's grid has
		// exactly one item to wait for.
		Gallery.picture("IMG_0001");
		Db.Member me = loginAs(PHONE);
		// Gives the member a home city before the camera button is tapped; the second test shows
		// that without one the button opens the profile dialog instead.
		homeCity();
		ActivityController<MainActivity> mc = openSquare();
		MainActivity main = mc.get();

		// the camera button: a picture from the gallery, then the text
		tap(main.findViewById(R.id.iv_sendTopid));
		Intent pick = nextStarted(main);
		// The square is paused while the picker and post screens are in front and resumed after
		// the post, as on a device.
		mc.pause();
		PickNativePics picker = open(PickNativePics.class, pick);
		GridView grid = Taps.find(picker.getWindow().getDecorView(), GridView.class);
		waitFor("the gallery", () -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		tap(picker.findViewById(R.id.bt_title_right));
		// The picker's result is passed to the square by hand; the square then starts the post
		// screen, which nextStarted reads next.
		shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent postIntent = nextStarted(main);
		PostAtopicActivity post = open(PostAtopicActivity.class, postIntent);
		((EditText) post.findViewById(R.id.edt_posttopic)).setText("我家宝宝今天会翻身了");
		tap(post.findViewById(R.id.bt_title_right));
		// The post screen finishes only once the post is accepted, so waiting for isFinishing
		// waits for the upload.
		waitFor("the post", post::isFinishing);
		shadowOf(main).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		mc.resume();
		// The list is the refreshable view inside the pull-to-refresh widget; its adapter holds
		// TopicViewObject items.
		ListView list = ((PullToRefreshMyListView) main.findViewById(R.id.lv_weibo_interest)).getRefreshableView();
		// A new post goes to the top of the list, ahead of the seed topics, so position 0 is
		// checked rather than searched for.
		waitFor("the new topic first", () -> list.getAdapter().getCount() > 1
				&& "我家宝宝今天会翻身了".equals(topic(list, 0).getMessage()));
		assertEquals(1, topic(list, 0).getPics().size());

		// its detail: a comment and a like
		tap(list.getChildAt(0).findViewById(R.id.linear_weibo_main));
		// Tapping the row's body starts the topic's detail, whose intent the square has just
		// started.
		TopicDetailsActivity detail = open(TopicDetailsActivity.class, nextStarted(main));
		// A new topic starts with 0 likes; the later "赞1" shows that the like counted once.
		waitFor("its detail", () -> shows(detail, "赞0"));
		tap(detail.findViewById(R.id.tv_input));
		((EditText) detail.findViewById(R.id.edit_input)).setText("恭喜恭喜");
		tap(detail.findViewById(R.id.btn_send));
		// The comment counts as added once the adapter lists it and the header shows one reply.
		waitFor("the comment", () -> comments(detail).contains("恭喜恭喜") && shows(detail, "1回复"));
		tap(detail.findViewById(R.id.btn_like));
		waitFor("the like", () -> shows(detail, "赞1"));

		// another mother's topic (the next row): 20 beans for it
		TopicDetailsActivity other = open(TopicDetailsActivity.class, new Intent(main, TopicDetailsActivity.class)
				.putExtra("position", 1).putExtra("topicId", topic(list, 1).getTopicId()));
		// The detail is built by hand with position 1 and the topic's id; after the new post, row
		// 1 is the first seed topic, by 小雨妈妈, and it starts with 0 beans.
		waitFor("her topic", () -> shows(other, "小雨妈妈") && shows(other, "赏0"));
		tap(other.findViewById(R.id.btn_madou));
		Intent rewardIntent = nextStarted(other);
		GratuityDialog reward = open(GratuityDialog.class, rewardIntent);
		// The typed amount is set only after the balance query has returned, so a late balance
		// reply cannot reset the field.
		waitFor("my beans balance", () -> !inFlight(Constant.QUERYMBEANCOUNT));
		((EditText) reward.findViewById(R.id.tv_sel_num)).setText("20");
		tap(reward.findViewById(R.id.btn_gratuity));
		waitFor("the reward", reward::isFinishing);
		// The reward dialog's result is passed back to the detail by hand, and only then does the
		// detail show 20 beans.
		shadowOf(other).receiveResult(rewardIntent, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
		waitFor("the beans on her topic", () -> shows(other, "赏20"));

		// two comments of mine on it, then the second deleted: the first stays
		for (String comment : new String[] { "第一条评论", "第二条评论" }) {
			// Each comment is sent the same way: open the input, type, send, and wait until the
			// adapter lists it before the next one.
			tap(other.findViewById(R.id.tv_input));
			((EditText) other.findViewById(R.id.edit_input)).setText(comment);
			tap(other.findViewById(R.id.btn_send));
			waitFor("my comment", () -> comments(other).contains(comment));
		}
		// scrolled down to the last one, the row above the footer: her topic's picture, once
		// loaded, may push the comments below the screen
		ListView rows = (ListView) other.findViewById(R.id.lv_topic);
		// The last item is the list's footer, so getCount() - 2 is the last comment; with 5 items
		// it selects position 3.
		rows.setSelection(rows.getCount() - 2);
		waitFor("my comments shown", () -> shows(other, "第二条评论"));
		// The long press is made on the shown text of the second comment, so the comment must be
		// laid out, which the wait above makes sure of.
		Taps.find(other.getWindow().getDecorView(), "第二条评论").performLongClick();
		tap(Taps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		// The deletion is checked in the adapter, so it holds even for rows off the screen.
		waitFor("the deletion", () -> !comments(other).contains("第二条评论"));
		assertTrue(comments(other).contains("第一条评论"));

		// a reply of mine under 豆豆妈's comment, deleted from its long press: her comment stays
		rows.setSelection(rows.getHeaderViewsCount());
		waitFor("her comment shown", () -> shows(other, "看起来很好吃！"));
		// Tapping another member's comment opens the input as a reply to her, which the text
		// "回复豆豆妈：" then shows.
		tap(Taps.find(other.getWindow().getDecorView(), "看起来很好吃！"));
		((EditText) other.findViewById(R.id.edit_input)).setText("我也试试");
		tap(other.findViewById(R.id.btn_send));
		waitFor("my reply", () -> shows(other, "回复豆豆妈：我也试试"));
		// The reply's own view is found by id, and only among shown views, because other rows hold
		// hidden views with the same id.
		Taps.find(other.getWindow().getDecorView(), v -> v.getId() == R.id.tv_comment_two && v.isShown()).performLongClick();
		tap(Taps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
		waitFor("the reply's deletion", () -> !shows(other, "我也试试"));
		// Deleting the reply must leave the comment it answered, which is still checked in the
		// adapter.
		assertTrue("her comment stays", comments(other).contains("看起来很好吃！"));

		// following her, after another mother's home was opened, puts me among her fans
		tap(other.findViewById(R.id.usertitle));
		Intent herHome = nextStarted(other);
		// Her home is kept as a controller so it can be paused and resumed around the second home.
		ActivityController<UserHomeActivity> hc = Robolectric.buildActivity(UserHomeActivity.class, herHome).setup();
		UserHomeActivity home = hc.get();
		// Her fan count is 0 before the follow, so "粉丝(1)" later counts only this member.
		waitFor("her home", () -> shows(home, "粉丝(0)"));
		hc.pause();
		// A second home, for user 20002, is created and paused while hers is paused, and hers is
		// resumed before the follow, so the follow must still go to her and not to the home opened
		// last.
		ActivityController<UserHomeActivity> later = Robolectric.buildActivity(UserHomeActivity.class,
				new Intent(main, UserHomeActivity.class).putExtra("userId", "20002")).setup();
		waitFor("another home", () -> shows(later.get(), "豆豆妈"));
		later.pause();
		hc.resume();
		tap(home.findViewById(R.id.tv_userhome_attention));
		waitFor("following", () -> shows(home, "已关注"));
		// A fresh home from the same intent reloads her page, so the fan count and the member's
		// nickname come from the server and not from the screen that did the follow.
		UserHomeActivity again = open(UserHomeActivity.class, herHome);
		waitFor("me among her fans", () -> shows(again, "粉丝(1)") && shows(again, me.memberNickName));

		// my own home (the avatar of the community page): the 20 beans are spent
		tap(main.findViewById(R.id.iv_headpic));
		UserHomeActivity mine = open(UserHomeActivity.class, nextStarted(main));
		TextView beans = (TextView) mine.findViewById(R.id.month_madou_count);
		// 280 is the balance after the 20 beans rewarded above, and "关注(1)" is the one follow just
		// made.
		waitFor("my beans", () -> "280".equals(beans.getText().toString()) && shows(mine, "关注(1)"));
	}

	/**
	 * Each refusal is checked by the next screen started, by the last toast, or by the screen
	 * staying open.
	 */
	@Test
	public void loginAndProfileGatesAndEmptyPostsCommentsAndReportsAreRefused() throws Exception {
		// Nobody is logged in yet, so the camera button starts the login screen instead of the
		// picker.
		ActivityController<MainActivity> mc = openSquare();
		MainActivity main = mc.get();
		tap(main.findViewById(R.id.iv_sendTopid));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// logged in, but no home city yet: complete the profile first
		loginAs(PHONE);
		// Pausing and resuming runs the square's onResume after the login.
		mc.pause().resume();
		tap(main.findViewById(R.id.iv_sendTopid));
		// The member has a login but no home city, since homeCity() is not called here, so the
		// button now starts the profile dialog.
		assertEquals(PerfectDialog.class.getName(), nextStarted(main).getComponent().getClassName());

		// a dynamic whose picture was taken out again and that has no text
		String photo = Gallery.picture("IMG_0002");
		java.util.ArrayList<String> photos = new java.util.ArrayList<>();
		photos.add(photo);
		// The post screen is opened directly with one photo, the dynamic flag and an area id, as
		// the square would start it after a pick.
		PostAtopicActivity post = open(PostAtopicActivity.class, new Intent(main, PostAtopicActivity.class)
				.putStringArrayListExtra("photos", photos).putExtra("isPostDynaMic", true).putExtra("areaId", "330106"));
		// The photo is deleted again, so the post has neither a picture nor text.
		tap(post.findViewById(R.id.iv_delete));
		tap(post.findViewById(R.id.bt_title_right));
		settle();
		assertEquals(post.getString(R.string.pl_write_content), lastToast());
		// A refused post shows the content prompt as a toast and leaves the screen open.
		assertFalse(post.isFinishing());

		// an empty comment
		TopicDetailsActivity detail = open(TopicDetailsActivity.class,
				new Intent(main, TopicDetailsActivity.class).putExtra("position", 0).putExtra("topicId", 3003));
		waitFor("the detail", () -> shows(detail, "赞1"));
		tap(detail.findViewById(R.id.tv_input));
		tap(detail.findViewById(R.id.btn_send));
		assertEquals(detail.getString(R.string.input_comment), lastToast());
		// No "3回复" means no reply was added by the empty send.
		assertFalse(shows(detail, "3回复"));

		// reporting her: an empty report is refused, a written one is taken
		tap(detail.findViewById(R.id.usertitle));
		// Her name in the detail opens her home, where tv_userhome_chat starts the report screen.
		UserHomeActivity home = open(UserHomeActivity.class, nextStarted(detail));
		tap(home.findViewById(R.id.tv_userhome_chat));
		ReportFriend report = open(ReportFriend.class, nextStarted(home));
		// The submit button is found by its label, since it is looked up by the mmq_submit text
		// and not by an id.
		View submit = Taps.find(report.getWindow().getDecorView(), report.getString(R.string.mmq_submit));
		tap(submit);
		// An empty report stays on the screen with the please_input_con toast.
		assertEquals(report.getString(R.string.please_input_con), lastToast());
		((EditText) report.findViewById(R.id.et_content)).setText("发广告");
		tap(submit);
		// A report with text is sent and closes the screen, followed by the report_success toast.
		waitFor("the report", report::isFinishing);
		assertEquals(report.getString(R.string.report_success), lastToast());
	}

	/** The home city the login answer gives (defaultGeo), as the login screen keeps it. */
	private static void homeCity() {
		// commit() writes at once, so the value is stored before the next screen reads it; it
		// holds only the defaultGeo part of the login answer.
		context().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("mLoginUserInfo", "{\"defaultGeo\":{\"areaId\":\"330106\",\"cityName\":\"杭州\"}}").commit();
	}

	/**
	 * Builds and sets up the activity from the intent and returns it; the controller is dropped,
	 * so the activity cannot be paused or resumed later.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static TopicViewObject topic(ListView list, int position) {
		// Adapter positions count every row, so position 0 is the first topic only while the list
		// has no header rows.
		return (TopicViewObject) list.getAdapter().getItem(position);
	}

	/** The comments that a topic's detail lists. */
	private static List<String> comments(TopicDetailsActivity detail) {
		// Reads the adapter, not the shown rows, so comments scrolled off the screen are counted
		// too.
		ListView list = (ListView) detail.findViewById(R.id.lv_topic);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only FollowComments items are kept; the list's other rows, such as the footer, are
			// skipped.
			if (list.getAdapter().getItem(i) instanceof FollowComments) {
				out.add(((FollowComments) list.getAdapter().getItem(i)).comment);
			}
		}
		return out;
	}
}
