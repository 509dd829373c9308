/*
 * Builds a coupon screen with two CouponsFragment pages under a tab indicator, plus an input box
 * for redeeming a coupon code. A click on the exchange button sends the trimmed code through
 * MamaHaoApi under the EXCHANGE_VOUCHER tag. The success and failure callbacks match that tag,
 * hide the progress bar and show the result in a CommonSimpleDialog. A valid success also makes
 * the first page reload its coupons.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.coupons.CouponsFragment;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.coupons.CouponsApi;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

public class MyCouponsActivity extends BaseActivity {

	/**
	 * Request code for both result dialogs started by the API callbacks, and the only code
	 * onActivityResult handles.
	 */
	private static final int DIALOG_REQUEST_EXCHANGE = 1231;

	public static final int RESULT_CODE = 52325;

	public static final String EXCHANGE_VOUCHER = "MyCouponsActivity.exchangevoucher";

	private ViewPager viewpager;

	private TabPageIndicator tab_integral_indicator;

	private MyEditText et_login_check_code;

	private BaseFragment[] fragmentList;

	public String couponsId = "";


	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupons);
		super.initTitleBar(getString(R.string.coupons_of_mine), Constant.DEFAULT_LEFT_BACK, null);
		// couponsId is read only when the intent carries a limit_price double; -1 is the default
		// returned when that extra is absent, so without it couponsId stays the empty string.
		if(getIntent() != null && getIntent().getDoubleExtra("limit_price",-1) != -1){
			couponsId = getIntent().getStringExtra("couponsId");
		}
		viewpager = (ViewPager) findViewById(R.id.my_coupons_viewpager);
		findViewById(R.id.btn_my_coupons_exchange).setOnClickListener(this);
		tab_integral_indicator = (TabPageIndicator) findViewById(R.id.tab_integral_indicator);
		et_login_check_code = (MyEditText) findViewById(R.id.et_login_check_code);
		et_login_check_code.cursorManager(this);
		initNormalData();

	}

	private void initNormalData() {


		fragmentList = new BaseFragment[2];
		CouponsFragment myCoupons = new CouponsFragment();
		// initCurrStutas returns the fragment itself, so the configured instance goes straight
		// into the array; the first page gets status 1 and the second status 4.
		fragmentList[0] = myCoupons.initCurrStutas(1);

		CouponsFragment myCoupons1 = new CouponsFragment();
		fragmentList[1] = myCoupons1.initCurrStutas(4);

		// Tab titles pair with fragmentList by index, so both arrays must keep the same length and
		// order.
		String[] tags = { "未使用", "已过期" };
		PageVPAdapter pageVPAdapter = new PageVPAdapter(getSupportFragmentManager(), tags, fragmentList);
		viewpager.setAdapter(pageVPAdapter);
		tab_integral_indicator.setViewPager(viewpager);
		// A non-empty qrcode extra opens the screen on the second tab instead of the first.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("qrcode"))) {
			tab_integral_indicator.setCurrentItem(1);
		}
	}




	@Override
	protected void initData() {


	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			break;
		case R.id.btn_my_coupons_exchange:
			// Blank or whitespace-only input only shows a hint toast and sends no request.
			if ("".equals(et_login_check_code.getText().toString().trim())) {
				showToast(getString(R.string.input_coupons_code));
			} else {
				showProgressBar(null);
				// The tag passed here is what onApiOnSuccess and onApiFailure compare to pick out
				// this request.
				MamaHaoApi.getInstance().add(CouponsApi.exChangeCounpons(this, et_login_check_code.getText().toString().trim(), this, EXCHANGE_VOUCHER));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DIALOG_REQUEST_EXCHANGE:
			if (data != null) {
				boolean res = data.getBooleanExtra("res", false);
			}
			break;
		}
	}


	@Override
	public void onApiOnSuccess(ReqTag tag, Object object) {
		super.onApiOnSuccess(tag, object);
		hideProgressBar(null);
		if(tag.getTag().equals(EXCHANGE_VOUCHER)){
			PaySuccedActivity.NetBean netBean=(PaySuccedActivity.NetBean) object;
			// Only a non-null result whose isVail is true counts as success; anything else just
			// closes the progress bar.
			if(netBean != null && netBean.isVail()){
				startActivityForResult(new Intent(context, CommonSimpleDialog.class)
				.putExtra("gravity", Gravity.CENTER).putExtra("values", new String[]{"兑换成功\n优惠券稍后到账", getString(R.string.ok)}),DIALOG_REQUEST_EXCHANGE);
				// Reloads the first page so the redeemed coupon can appear, calling getCouponsData
				// with true and 1.
				if (fragmentList[0] instanceof CouponsFragment){
					((CouponsFragment)fragmentList[0]).getCouponsData(true,1);
				}

			}
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError mamaHaoError) {
		super.onApiFailure(tag, error, mamaHaoError);
		hideProgressBar(null);
		if(tag.getTag().equals(EXCHANGE_VOUCHER)){
			// A failure without a server message shows no dialog, leaving only what the base class
			// does.
			if(error != null && !TextUtils.isEmpty(error.msg)){
				startActivityForResult(new Intent(context, CommonSimpleDialog.class)
				.putExtra("gravity", Gravity.CENTER).putExtra("values", new String[]{error.msg+"", getString(R.string.ok)}),DIALOG_REQUEST_EXCHANGE);
			}
		}
	}

}
