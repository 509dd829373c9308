/*
 * Checks the points and beans that the me tab shows against the in-process server. It opens the MC
 * and GB point ledgers, gives a reward of 20 beans on another member's topic through
 * GratuityDialog, and then finds that reward as a -20 entry in the beans ledger with the balance
 * lowered.
 */
package cn.valnovia.mamhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.Taps;
import cn.valnovia.mamhao.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsAndBeansTest extends AppTestSupport {

	@Test
	public void pointsAndBeansShowTheMembersLedgersWithARewardGiven() {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		// Both totals must read 200 and 66 before going on, which means both loads have answered.
		waitFor("the totals", () -> "200".equals(((TextView) main.findViewById(R.id.tv_gb)).getText().toString())
				&& "66".equals(((TextView) main.findViewById(R.id.tv_mc)).getText().toString()));
		tap(main.findViewById(R.id.lil_mc));
		Intent toPoints = nextStarted(main);
		// The MC row asks IntegralActivity to open on index 1, where the MC ledger appears first.
		assertEquals(1, toPoints.getIntExtra("index", -1));
		IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class, toPoints).setup().get();
		waitFor("the MC ledger", () -> shows(points, "MC积分(66)") && shows(points, "门店消费获得积分") && shows(points, "GB积分(200)"));
		// Taps.clickable finds the tab labelled GB积分(200) inside the indicator and clicks it.
		Taps.clickable(points.findViewById(R.id.tab_integral_indicator), "GB积分(200)").performClick();
		waitFor("the GB ledger", () -> shows(points, "积分抵扣") && shows(points, "-39"));

		// 20 beans for another mother's topic are in the ledger, off the balance
		TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class,
				new Intent(main, TopicDetailsActivity.class).putExtra("position", 0).putExtra("topicId", 3003)).setup().get();
		waitFor("her topic", () -> shows(topic, "赏0"));
		tap(topic.findViewById(R.id.btn_madou));
		Intent toReward = nextStarted(topic);
		GratuityDialog reward = Robolectric.buildActivity(GratuityDialog.class, toReward).setup().get();
		// The amount is typed only after the member's bean count query is no longer in flight.
		waitFor("the member's beans", () -> !inFlight(Constant.QUERYMBEANCOUNT));
		((EditText) reward.findViewById(R.id.tv_sel_num)).setText("20");
		tap(reward.findViewById(R.id.btn_gratuity));
		// The dialog finishes itself once the reward has gone through.
		waitFor("the reward", reward::isFinishing);

		tap(main.findViewById(R.id.lil_mbean));
		MyMamDouActivity beans = Robolectric.buildActivity(MyMamDouActivity.class, nextStarted(main)).setup().get();
		// The ledger shows a balance of 280 and the reward entry of -20.
		waitFor("the beans ledger", () -> shows(beans, "280个") && shows(beans, "打赏妈豆") && shows(beans, "-20"));
		// Entries linked to an order show its order number in the same ledger.
		assertTrue(shows(beans, "订单号：MH2026112000001"));
	}
}
