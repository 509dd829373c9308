/*
 * Drives the read tab under Robolectric as a logged-in member, from the main screen's community
 * tab through the stages, labels and article lists to an article page and its JavaScript bridge.
 * The first test follows that whole path, and the second taps the title button before the read tab
 * has handled any answer and still expects the stages. The helpers clickRow and find pick a shown
 * list or grid row by its text and click it through its AdapterView.
 */
package cn.valnovia.mamhao.fragment.readhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.ReadLabelActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.server.Db;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.webview.active.JScripActive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReadTest extends AppTestSupport {

	@Test
	public void readHomeListsArticlesAStageAndALabelNarrowThemAndAnArticleOpensWithItsBridge() {
		Db.Member member = loginAs("13900001111");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_group).performClick();
		// the community tab opens on the parenting (育儿) page
		waitFor("the parenting page", () -> main.mWebView != null
				&& String.valueOf(shadowOf(main.mWebView).getLastLoadedUrl()).startsWith(Constant.CHILD_REARING));
		tap(main.findViewById(R.id.tv_tab_interest));
		// with no mum status set the read tab opens on the stages; its title button shows the articles
		waitFor("the stages", () -> shows(main, "怀孕"));
		main.findViewById(R.id.iv_showtype).performClick();
		waitFor("the articles", () -> shows(main, "孕早期怎样补叶酸") && shows(main, "备孕前要做哪些检查"));

		main.findViewById(R.id.iv_showtype).performClick();
		waitFor("the stages", () -> shows(main, "备孕须知"));
		clickRow(main, "育儿");
		waitFor("the labels of the stage", () -> shows(main, "辅食添加"));
		// Choosing a stage replaces the stage entries with that stage's labels, so an entry seen
		// only among the stages is gone.
		assertFalse(shows(main, "备孕须知"));

		clickRow(main, "辅食添加");
		// Robolectric records the started intent without launching it, so the label screen is
		// built here from that intent.
		ReadLabelActivity label = Robolectric.buildActivity(ReadLabelActivity.class, nextStarted(main)).setup().get();
		waitFor("the articles of the label", () -> shows(label, "宝宝第一口辅食吃什么"));
		// The label screen lists only that label's articles, so an article from the earlier full
		// list is absent.
		assertFalse(shows(label, "孕早期怎样补叶酸"));

		clickRow(label, "宝宝第一口辅食吃什么");
		Intent article = nextStarted(label);
		assertEquals(server.baseUrl + "h5/read/5005.html", article.getStringExtra("URI"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web));
		assertEquals(article.getStringExtra("URI"), page.getLastLoadedUrl());
		// The member's token goes with the page load as a request header, not in the URL.
		assertEquals(member.token, page.getLastAdditionalHttpHeaders().get("token"));

		// the page calls the app as demo.getUserInfo() and demo.toDetail(json)
		JScripActive bridge = (JScripActive) page.getJavascriptInterface("demo");
		assertTrue(bridge.getUserInfo().contains(member.memberId));
		bridge.toDetail("{\"itemId\":\"1002\",\"templateId\":\"2002\"}");
		// The test waits for the goods screen to start instead of reading the started activity at
		// once.
		waitFor("the goods opened", () -> shadowOf(web).peekNextStartedActivity() != null);
		Intent goods = nextStarted(web);
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1002", ((GoodsInlet) goods.getParcelableExtra("goodsInlet")).getItemId());
	}

	@Test
	public void theStagesOpenedBeforeTheyArriveAreFetchedByTheirPage() {
		loginAs("13900001111");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_group).performClick();
		waitFor("the parenting page", () -> main.mWebView != null
				&& String.valueOf(shadowOf(main.mWebView).getLastLoadedUrl()).startsWith(Constant.CHILD_REARING));
		// the title button is tapped at once, before any answer of the read tab is handled
		tap(main.findViewById(R.id.tv_tab_interest));
		// The title button must already be visible before any answer arrives, so the click below
		// is not lost.
		assertTrue(main.findViewById(R.id.iv_showtype).isShown());
		main.findViewById(R.id.iv_showtype).performClick();
		waitFor("the stages", () -> shows(main, "怀孕"));
	}

	/** Clicks the shown row of a list or grid that holds this text, as a tap on it would. */
	private static void clickRow(Activity a, String text) {
		View row = find(a.getWindow().getDecorView(), text, null);
		// find returns a direct child of an AdapterView, so its parent is the list that handles
		// the click.
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The row (a child of a list or grid) showing the text. */
	private static View find(View v, String text, View row) {
		// Hidden subtrees are skipped, so a list that is no longer shown can never supply a match.
		if (!v.isShown()) {
			return null;
		}
		// A TextView matches only once an AdapterView ancestor has set row, so matching text
		// outside a list is ignored.
		if (row != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return row;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// Passing through an AdapterView makes the current child the candidate row. For
				// example, with ListView, then LinearLayout, then TextView, a match returns the
				// LinearLayout. With nested lists, the innermost list's row wins.
				View found = find(child, text, v instanceof AdapterView ? child : row);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
