/*
 * Edits a member's profile from the me tab: the nickname, a baby's birthday and the head picture,
 * then sends feedback. The server profile is seeded with one baby before any screen opens. After
 * each edit the test checks both the server's copy and what a screen shows. Each child screen is
 * built from the intent its parent started, and its result is passed back with receiveResult,
 * since nothing else delivers it. drag and findGrid reach widgets that have no id.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import android.content.Intent;



import android.graphics.Bitmap;

import android.os.SystemClock;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.Gallery;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.server.MemberRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestSupport {

	@Test
	public void nameNicknameBabyBirthdayHeadPictureAndFeedbackFromTheMeTab() throws Exception {
		Db.Member m = loginAs("13900000022");
		MemberRoutes.Baby baby = new MemberRoutes.Baby();
		baby.babyId = "1";
		baby.babyName = "豆豆";
		baby.babyGender = 1;
		baby.babyBirthday = "2015-03-10";
		// The profile returned here is the object the test later sees changed, so the baby and
		// breed status set on it are what the info screen loads.
		MemberRoutes.Profile profile = MemberRoutes.profile(server, m);
		profile.babies.add(baby);
		profile.breedStatus = 2;
		Robolectric.buildActivity(ChatLoginActivity.class).setup();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		waitFor("the member's name", () -> shows(main, m.memberNickName));
		tap(main.findViewById(R.id.rela_top));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted(main)).setup().get();
		waitFor("the baby", () -> shows(info, "豆豆"));

		// the nickname, kept with the keyboard's done
		EditText name = (EditText) info.findViewById(R.id.et_username);
		name.setText("小米妈");
		// The nickname is saved on the keyboard's done action, not by a button.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor("the new nickname", () -> "小米妈".equals(m.memberNickName));
		waitFor("the tab's new name", () -> shows(main, "小米妈"));

		// the baby's birthday: the picker turned one year back (a new year starts the days at the 1st)
		String ageBefore = MemberRoutes.ageDes("2015-03-10");
		tap(info.findViewById(R.id.lil_boby_one).findViewById(R.id.lil_boby));
		Intent toEdit = nextStarted(info);
		EditBabyInfoActivity edit = Robolectric.buildActivity(EditBabyInfoActivity.class, toEdit).setup().get();
		settle();
		tap(edit.findViewById(R.id.tv_birthday));
		ViewGroup picker = (ViewGroup) edit.findViewById(R.id.choosebaby_view);
		// The picker's second child holds the wheels; its first is the year wheel.
		View year = ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
		// A slow downward drag of 40 scaled pixels turns the year back one, from 2015 to 2014;
		// with the day reset to the 1st this gives 2014-03-01.
		drag(year, 40 * edit.getResources().getDisplayMetrics().scaledDensity);
		// The second child of the picker's first child closes the picker with the chosen date.
		tap(((ViewGroup) picker.getChildAt(0)).getChildAt(1));
		assertEquals("2014-03-01", ((android.widget.TextView) edit.findViewById(R.id.tv_birthday)).getText().toString());
		tap(edit.findViewById(R.id.bt_title_right));
		waitFor("the saved birthday", edit::isFinishing);
		assertEquals("2014-03-01", baby.babyBirthday);
		shadowOf(info).receiveResult(toEdit, RESULT_OK, null);

		// reloaded: a new screen shows the new nickname and the baby's new age
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, new Intent(main, UserInfoActivity.class)).setup().get();
		String ageAfter = MemberRoutes.ageDes("2014-03-01");
		// Checking both rules out a screen that still shows the old age beside the new one.
		waitFor("the new age", () -> shows(again, ageAfter) && !shows(again, ageBefore));
		assertEquals("小米妈", ((EditText) again.findViewById(R.id.et_username)).getText().toString());

		// a head picture from the gallery, clipped and uploaded
		File pic = new File(context().getCacheDir(), "IMG_0001.png");
		// A 64 by 48 PNG written to the cache and added to the Gallery gives the picker exactly
		// one picture, which the count wait relies on.
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.add(pic.getPath());
		tap(again.findViewById(R.id.iv_user_head));
		Intent toPick = nextStarted(again);
		PickNativePics pick = Robolectric.buildActivity(PickNativePics.class, toPick).setup().get();
		GridView grid = findGrid(pick.findViewById(R.id.fragment_container));
		waitFor("the gallery", () -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(again).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		Intent toClip = nextStarted(again);
		ClipingActivity clip = Robolectric.buildActivity(ClipingActivity.class, toClip).setup().get();
		settle();
		// The clip screen's buttons have no ids, so they are reached by index under the content
		// view.
		View ok = ((ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		tap(((ViewGroup) ok).getChildAt(1));
		shadowOf(again).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		String oldHead = m.headPic;
		// the server keeps it, then the screen reloads the member and keeps it too
		waitFor("the new head picture", () -> !oldHead.equals(m.headPic)
				&& m.headPic.equals(cn.valnovia.mamhao.utils.SharedPreference.getString(again, "headPic")));
		assertTrue(m.headPic.contains("member-head-images/" + m.memberId));

		// feedback: an empty one cannot be sent, a written one is
		tap(main.findViewById(R.id.rela_complaint));
		ComplaintsSuggestionActivity feedback = Robolectric.buildActivity(ComplaintsSuggestionActivity.class, nextStarted(main)).setup().get();
		View send = feedback.findViewById(R.id.comsuggestion_send_btn);
		EditText text = (EditText) feedback.findViewById(R.id.edt_comsuggest_problem);
		text.setText("   ");
		// Text made only of spaces leaves the send button unclickable.
		assertFalse(send.isClickable());
		text.setText("希望多上一些有机辅食");
		assertTrue(send.isClickable());
		tap(send);
		waitFor("the feedback sent", feedback::isFinishing);
		assertEquals("希望多上一些有机辅食", server.db.state(MemberRoutes.State.class).feedback.get(0).get("content").getAsString());
	}

	private static final int RESULT_OK = android.app.Activity.RESULT_OK;

	/** A finger moving a wheel down by dy pixels, slowly (no fling). */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * The picker's grid is the container's last child.
	 */
	private static GridView findGrid(View v) {
		return (GridView) ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
	}
}
