/*
 * Checks that a like given on a topic's detail, opened from the community list on the main
 * activity, shows in that list once the detail's result comes back.
 */
package cn.valnovia.mamhao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.community.CommunityTest;
import cn.valnovia.mamhao.domain.interest.TopicViewObject;
import cn.valnovia.mamhao.widget.PullToRefreshMyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Results of screens a tab starts through the activity (request 542 of the community list) reach the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityResultTest extends AppTestSupport {

	@Test
	public void aLikeInTheTopicDetailShowsInTheCommunityListOnReturn() {
		loginAs("13800000001");
		ActivityController<MainActivity> mc = CommunityTest.openSquare();
		MainActivity main = mc.get();
		ListView list = ((PullToRefreshMyListView) main.findViewById(R.id.lv_weibo_interest)).getRefreshableView();
		// The count before the like; the detail must show it, and the list must end one higher.
		long likes = ((TopicViewObject) list.getAdapter().getItem(0)).getLikeAmount();

		tap(list.getChildAt(0).findViewById(R.id.linear_weibo_main));
		Intent detailIntent = nextStarted(main);
		// Pausing here and resuming after receiveResult keeps the real order of calls: the result
		// arrives while paused, then onResume runs.
		mc.pause();
		TopicDetailsActivity detail = Robolectric.buildActivity(TopicDetailsActivity.class, detailIntent).setup().get();
		waitFor("its detail", () -> shows(detail, "赞" + likes));
		tap(detail.findViewById(R.id.btn_like));
		waitFor("the like", () -> shows(detail, "赞" + (likes + 1)));
		detail.finish();
		shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		mc.resume();
		waitFor("the like in the list", () -> likes + 1 == ((TopicViewObject) list.getAdapter().getItem(0)).getLikeAmount());
	}
}
