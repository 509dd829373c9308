/*
 * Checks the member's coupons. A coupon taken in a goods page's dialog must appear among the
 * coupons to use and raise the count on the member tab. Coupons are split by state into tabs, and
 * an exchange code works only once while an unknown code is refused. Exchange outcomes are read
 * from the values extra of the activity the coupons screen starts, not from a shown dialog. A
 * second test builds a card coupon from JSON and checks the order of its store list.
 */
package cn.valnovia.mamhao.activity;

import static cn.valnovia.mamhao.Taps.clickable;
import static cn.valnovia.mamhao.Taps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.AppTestSupport;
import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.domain.coupons.CartCoupons;
import cn.valnovia.mamhao.domain.coupons.CouponsStore;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends AppTestSupport {

	@Test
	public void couponsByStateWithTheGoodsCouponTakenAndACodeThatWorksOnce() {
		loginAs("13800000001");
		// a coupon taken on a goods' page is one of the member's coupons
		GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class,
				ViewFindUtils.initIntent(context(), 2, "2002", null, "1002", null)).setup().get();
		waitFor("the goods' coupon", () -> shows(detail, "全场满59减5"));
		tap(detail.findViewById(R.id.rela_coupons));
		// The latest dialog is the take-coupon dialog. It is read once, and its views are then
		// polled.
		Dialog taking = ShadowDialog.getLatestDialog();
		waitFor("the coupons to take", () -> find(taking.getWindow().getDecorView(), "立即领取") != null);
		tap(find(taking.getWindow().getDecorView(), "立即领取"));
		waitFor("the coupon taken", () -> find(taking.getWindow().getDecorView(), "已领取") != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		// The member tab's coupon count must read 2 once it has loaded.
		waitFor("the coupons count", () -> "2".equals(((TextView) main.findViewById(R.id.tv_coupons)).getText().toString()));
		tap(main.findViewById(R.id.lil_coupons));
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class, nextStarted(main)).setup().get();
		waitFor("the coupons to use", () -> shows(coupons, "全场通用") && shows(coupons, "限有机婴幼儿米粉使用"));
		// A coupon of another scope must not be among those to use.
		assertFalse(shows(coupons, "限童装童鞋类商品使用"));
		clickable(coupons.findViewById(R.id.tab_integral_indicator), "已过期").performClick();
		waitFor("the expired coupon", () -> shows(coupons, "全场通用（特价商品除外）"));

		// a code gives its coupon once; an unknown one is refused
		EditText code = (EditText) coupons.findViewById(R.id.et_login_check_code);
		code.setText("MHQ2026");
		tap(coupons.findViewById(R.id.btn_my_coupons_exchange));
		// (the expired tab shows a coupon of 199 too: the new one is in the tab of coupons to use)
		waitFor("the exchange", () -> "兑换成功\n优惠券稍后到账".equals(dialogText(coupons))
				&& String.join("|", texts(page(coupons, 0))).contains("满199元可用"));
		// The same code a second time must be refused as already used.
		tap(coupons.findViewById(R.id.btn_my_coupons_exchange));
		waitFor("the refusal", () -> "该兑换码已被使用".equals(dialogText(coupons)));
		code.setText("MHQ0000");
		tap(coupons.findViewById(R.id.btn_my_coupons_exchange));
		waitFor("the refusal", () -> "兑换码不存在，请核对后重新输入".equals(dialogText(coupons)));
	}

	/** Nothing in the app starts the card coupon's page: it is opened with the coupon its list would pass. */
	@Test
	public void aCardCouponListsTheStoresOfItsScopeNearestFirst() {
		loginAs("13800000001");
		// Gson accepts the lenient JSON, with unquoted names and single quotes. putExtra needs the
		// coupon to be Serializable or Parcelable.
		CartCoupons card = new Gson().fromJson("{templateId: 'C1', voucherId: '1', ticketId: 'T1', qrcode: '8800123456', source: 1,"
				+ " title: '湖滨店满100减20', beginDate: '2026.12.01', endDate: '2027.01.31', status: 1}", CartCoupons.class);
		CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
				new Intent(context(), CouponDetailActivity.class).putExtra("coupons", card)).setup().get();
		waitFor("the card", () -> shows(detail, "8800123456") && shows(detail, "有效期：2026.12.01-2027.01.31"));
		tap(detail.findViewById(R.id.tv_coupons_detail_valiable));
		CouponsDetailContentActivity stores = Robolectric.buildActivity(CouponsDetailContentActivity.class, nextStarted(detail)).setup().get();
		waitFor("its stores", () -> shows(stores, "妈妈好文化广场店") && shows(stores, "妈妈好湖滨店"));
		ListView list = (ListView) stores.findViewById(R.id.lv_coupons_store);
		assertEquals(2, list.getAdapter().getCount());
		// Nearest first: the first adapter item must be the shop with id 9503.
		assertEquals("9503", ((CouponsStore) list.getAdapter().getItem(0)).getShopId());
	}

	/** The list of a tab (0: to use, 1: expired). */
	private static View page(MyCouponsActivity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.my_coupons_viewpager);
		// The adapter's fragment for the tab supplies the page's root view.
		return ((PageVPAdapter) pager.getAdapter()).getItem(tab).getView();
	}

	private static String dialogText(MyCouponsActivity a) {
		Intent next = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
		// Null when nothing has been started; otherwise the first entry of the values array, read
		// without consuming the intent.
		return next == null ? null : next.getStringArrayExtra("values")[0];
	}
}
