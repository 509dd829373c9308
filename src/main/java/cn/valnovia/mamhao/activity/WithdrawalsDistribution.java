/*
 * Runs the commission withdrawal screen: it queries the withdrawable balance and bound Alipay
 * account for the moneyType given in the launching Intent, then enables or greys the withdraw
 * button. Tapping the button opens a PayPwdDialog, and confirming a password sends a withdrawal
 * request. Results come back through onResponseSuccess and onResponseFailure, which tell the two
 * requests apart by their tag strings. Password errors open a dialog through showMyDialog, and its
 * outcome returns in onActivityResult under a request code. Both request builders read the shared
 * moneyType field, so initView must set it before initData sends the first request.
 */
package cn.valnovia.mamhao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamPayStutas;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.utils.PayPwdDialog;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

/**
 * Description 佣金提现页面
 */
public class WithdrawalsDistribution extends BaseActivity {

	/**
	 * Last balance received from the server. It stays 0.0 until initNetDate is called with the
	 * details response.
	 */
	private double account_price = 0.00;
	/**
	 * Minimum amount for a withdrawal, used in the enable check. It is 0.0 until a successful
	 * details response sets it to 10.0.
	 */
	private double minPrice = 0.00;
	private TextView tv_price;
	private InputMethodManager manager;
	private MyToast toast;
	private Button btn_withdraw;
	TextView tv_account;
	private TextView tv_hint;

	/**
	 * 提现账户类型
	 */
	private String moneyType;

	private TextView tv_withdrale_accountinfo;
	/**
	 * Its visibility is the bound-account flag: processClick treats GONE as no Alipay account and
	 * shows a hint instead of the password dialog.
	 */
	private LinearLayout lil_account;

	@Override
	protected void initView() {
		setContentView(R.layout.distribution_withdrale);
		initTitleBar(getString(R.string.withdraw_title), Constant.DEFAULT_LEFT_BACK, null);

		// Both requests send moneyType, so a missing extra leaves it null.
		if (getIntent() != null) {
			moneyType = getIntent().getStringExtra("moneyType");
		}

		// An empty or missing type shows a toast and finishes the screen.
		if (TextUtils.isEmpty(moneyType)) {
			showToast("数据异常");
			finish();
		}

		toast = new MyToast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);
		tv_price = (TextView) findViewById(R.id.tv_price);
		// Until the server answers, the label shows the initial 0.0.
		tv_price.setText(String.format(getString(R.string.cash_withdrawal), account_price + ""));

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText(String.format(getString(R.string.examine_onetime_hint), "0"));

		tv_withdrale_accountinfo = (TextView) findViewById(R.id.tv_withdrale_accountinfo);
		tv_account = (TextView) findViewById(R.id.tv_account);
		lil_account = (LinearLayout) findViewById(R.id.lil_account);

		// The button starts grey and unclickable; only a details response that passes every check
		// enables it.
		setWithdrawBgColor(true);
		// The dialog is created here, before any click or response handler casts mpDialog to
		// PayPwdDialog.
		initDiag();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MamaHaoApi.getInstance().cacelAll(GET_WITHDRAWA_MESS);
		MamaHaoApi.getInstance().cacelAll(WITH_DRAWALIPAY);
	}

	private void loadNetMessage() {
		showProgressBar(null);
		// The GET_WITHDRAWA_MESS tag routes this result to the first branch of both response
		// handlers.
		MamaHaoApi.getInstance().add(getWithDrawaTotal(this, this, GET_WITHDRAWA_MESS));
	}

	/**
	 * Description 查询提现的金额和判断是否支付宝绑定
	 * 
	 * @param context
	 * @param callBack
	 * @param tag
	 * @return
	 */
	public Request<String> getWithDrawaTotal(Context context, AbstractRequest.ApiCallBack callBack, String tag) {
		// Builds the request but does not send it; the caller adds it to the queue. The response
		// is parsed into DistriWithdrawalsDetails.
		BeanRequest<DistriWithdrawalsDetails, DefaultMamahaoServerError> req = new BeanRequest<DistriWithdrawalsDetails, DefaultMamahaoServerError>(
				context, Constant.DISTRI_URL_BASE, Constant.DISTRI_WITHDRAWALSDETAIL, callBack, DistriWithdrawalsDetails.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("moneyType", moneyType);
		ReqTag mTag = new ReqTag.Builder().tag(tag).build(0);
		req.setTag(mTag);
		return req;
	}

	@Override
	protected void initData() {
		loadNetMessage();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			// The failure handler and the empty-account branch set this to GONE, so the click only
			// reaches the dialog when an account is shown.
			if (lil_account.getVisibility() == View.GONE) {
				showNotification(getString(R.string.pleses_addalipay_account));
				return;
			}

			mpDialog.show();

			break;
		}
	}

	private void initNetDate(double price) {

		account_price = price;
		tv_price.setText(String.format(getString(R.string.cash_withdrawal), price + ""));

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object response) {
		super.onResponseSuccess(tag, response);
		hideProgressBar(null);

		// The outcome of the details query also sets the button's state.
		if (tag.getTag().equals(GET_WITHDRAWA_MESS)) {// 提现信息获取成功
			DistriWithdrawalsDetails dwd = (DistriWithdrawalsDetails) response;

			minPrice = 10.00;
			tv_hint.setText(String.format(
					String.format(getString(R.string.examine_onetime_hint), minPrice + "")));
			initNetDate(dwd.incomeAvailable);

			// True means the button must be disabled. For example, isDCAvailable true with
			// incomeAvailable 8.5 gives 8.5 < 10.0, so it is true and the button turns grey; 25.0
			// gives false and the button turns blue.
			boolean isAvailable = !dwd.isDCAvailable || dwd.incomeAvailable < minPrice
					|| dwd.incomeAvailable == 0.0;

			// 当可用余额小于限额或者可用余额为空，修改背景色为灰色
			setWithdrawBgColor(isAvailable);
			if (!dwd.isDCAvailable) {
				// When the server reports withdrawal unavailable, its retTag text replaces the
				// button label.
				btn_withdraw.setText(dwd.retTag);
			}

			if (!dwd.isVoid()) {

				lil_account.setVisibility(View.VISIBLE);
				tv_account.setVisibility(View.GONE);
				tv_withdrale_accountinfo.setText(String.format(
						getString(R.string.alipay_account_format), dwd.alipayAccount,
						dwd.realName));
			} else {
				// A missing account or name overrides the balance result and greys the button even
				// when the balance is enough.
				setWithdrawBgColor(true);
				lil_account.setVisibility(View.GONE);
				tv_account.setVisibility(View.VISIBLE);
			}
		} else if (tag.getTag().equals(WITH_DRAWALIPAY)) {// 提现申请成功

			Bean bean = (Bean) response;

			String memberIds = SharedPreference.getString(this, "memberId");
			// When logged in, RESULT_OK is set with return_url as the "URI" extra. The screen
			// finishes only when return_url is non-empty; otherwise it stays open.
			if (!TextUtils.isEmpty(memberIds)) {// 已登陆状态返回，无论怎样都返回
				Intent intents = new Intent();
				if (!TextUtils.isEmpty(bean.return_url)) {
					intents.putExtra("URI", bean.return_url);
				}
				setResult(RESULT_OK, intents);

				if (!TextUtils.isEmpty(bean.return_url))
					finish();
			} else {// 未登陆状态

				// With no stored memberId, the login screen is opened instead of setting a result.
				jumpToNextActivity(LoginActivity.class, false);
			}
			showNotification(getString(R.string.withdraw_succed));
			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
		}

	}

	/**
	 * Response body of the withdrawal request; only return_url is read.
	 */
	class Bean {

		public String return_url;

	}

	// failure
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError err, AbstractRequest.MamaHaoError err2) {
		super.onResponseFailure(tag, err, err2);
		hideProgressBar(null);

		if (tag.getTag().equals(GET_WITHDRAWA_MESS)) {// 提现信息获取失败
			showNotification(getString(R.string.error_net_error));
			// A failed query greys the button and shows the bind-account prompt, so a later click
			// only shows the hint.
			setWithdrawBgColor(true);

			// 需要支付宝绑定操作
			lil_account.setVisibility(View.GONE);
			tv_account.setVisibility(View.VISIBLE);

		} else if (tag.getTag().equals(WITH_DRAWALIPAY)) {

			// A wrong password offers "forget password" or "re-input"; the choice returns in
			// onActivityResult under REQUEST_CODE_DIALOG.
			if (PayPwdDialog.NetBean.isPwdFaile(err.errorCode)) {

				showMyDialog(new String[] { MamPayStutas.PWDWRONG.getName(),
						getString(R.string.forget_psw), getString(R.string.re_input) },
						REQUEST_CODE_DIALOG);
			} else if (PayPwdDialog.NetBean.isPwdMoreFaile(err.errorCode)) {
				showMyDialog(new String[] { MamPayStutas.PWDWRONGMORE.getName(),
						getString(R.string.ok) }, 10120);
			} else {
				showNotification(err.msg);
				// Any other error shows the server message and re-queries the details, so the
				// balance and the button match the server again.
				MamaHaoApi.getInstance().add(
						getWithDrawaTotal(this, this, GET_WITHDRAWA_MESS));
			}
			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard; every event still reaches the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Description 用于显示背景色
	 * 
	 * @param gone
	 */

	private void setWithdrawBgColor(boolean gone) {
		// True greys the button and makes it unclickable; false makes it blue and clickable.
		if (gone) {
			btn_withdraw.setBackgroundResource(R.drawable.bt_gray);
			btn_withdraw.setClickable(false);
		} else {
			btn_withdraw.setBackgroundResource(R.drawable.bt_bottom_blue);
			btn_withdraw.setClickable(true);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "res" extra of the wrong-password dialog picks the next step: true starts setting a
		// payment password, false reopens the password dialog to try again.
		if (requestCode == REQUEST_CODE_DIALOG) {

			if (data != null) {

				if (data.getBooleanExtra("res", false)) {// 需要设置支付密码
					((PayPwdDialog) mpDialog).toSetPayPWD();
				} else {
					mpDialog.show();
				}
			}

			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
		}

		// 没有设置密码的返回
		if (requestCode == REQUEST_NOTSETPWD_DIALOG) {
			// The no-password prompt only acts on "res" true; cancelling leaves the password
			// dialog closed.
			if (data != null) {
				if (data.getBooleanExtra("res", false)) {
					((PayPwdDialog) mpDialog).toSetPayPWD();
				}
			}
		}
	}

	private Dialog mpDialog;
	private static final int REQUEST_CODE_DIALOG = 1211;
	private static final int REQUEST_NOTSETPWD_DIALOG = 1213;
	
	private void initDiag() {

		// The dialog is built once; later calls only re-register its listeners.
		if (mpDialog == null) {
			mpDialog = new PayPwdDialog(this, R.style.transparentFrameWindowStyle);
		}
		((PayPwdDialog) mpDialog).setOnBtnClickListener(new PayPwdDialog.OnBtnClickListener() {

			@Override
			public void OnClickYes(View v, String pwd) {
				// 提交数据

				((PayPwdDialog) mpDialog).getProgressDialog().show();
				// The progress dialog shown before sending is dismissed in the withdrawal branches
				// of both response handlers.
				withDraw(pwd);
			}

			@Override
			public void OnClickCancle(View v) {
			}
		});

		((PayPwdDialog) mpDialog)
				.setOnChangeIsSettingPwd(new PayPwdDialog.OnChangeIsSettingPwd() {

					@Override
					public void notSettingPwd() {
						showMyDialog(new String[] {
								getString(R.string.not_setpwd_hint),
								getString(R.string.go_set),
								getString(R.string.cancel) }, REQUEST_NOTSETPWD_DIALOG);
						// The password dialog closes while the prompt to set a password is
						// showing.
						mpDialog.dismiss();
					}
				});

		// 支付密码框不能点击区域之外消失
		mpDialog.setCanceledOnTouchOutside(false);
	}

	private void withDraw(String paswd) {
		// The WITH_DRAWALIPAY tag routes the result to the second branch of each handler.
		MamaHaoApi.getInstance().add(withDrawApply(this, this, WITH_DRAWALIPAY, paswd));
	}

	/**
	 * Description 提现申请
	 * 
	 * @param context
	 * @param callBack
	 * @param tag
	 * @return
	 */
	public Request<String> withDrawApply(Context context, AbstractRequest.ApiCallBack callBack, String tag,
			String passwd) {
		// Sends passwd together with memberId and moneyType, so the withdrawal applies to the same
		// money type that was queried.
		BeanRequest<Bean, DefaultMamahaoServerError> req = new BeanRequest<Bean, DefaultMamahaoServerError>(
				context, Constant.DISTRI_URL_BASE, Constant.DISTRI_APPLYFOWITHDRAWALS, callBack,
				Bean.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		// Withdrawal submits a password and moves money, so the timeout is 50 seconds with no
		// retry and a backoff multiplier of 1.
		req.setRetryPolicy(new DefaultRetryPolicy(50 * 1000,
				0, 1f));
		req.setParam("passwd", passwd);
		req.setParam("moneyType", moneyType);
		ReqTag mTag = new ReqTag.Builder().tag(tag).build(0);
		req.setTag(mTag);
		return req;
	}

	/**
	 * Request tags; the response handlers compare these exact strings with equals.
	 */
	public static final String GET_WITHDRAWA_MESS = "WithdrawalsDistribution.queryWithdrawDTotal";
	public static final String WITH_DRAWALIPAY = "WithdrawalsDistribution.withdrawalipay";

	// 账户网络信息
	public class DistriWithdrawalsDetails {

		public String realName;
		public boolean isDCAvailable;

		public String alipayAccount;

		public double incomeAvailable;

		public String retTag;

		/**
		 * True when either the account or the real name is null or empty; the success handler then
		 * treats the member as having no bound account.
		 */
		public boolean isVoid() {

			if (TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(realName)) {
				return true;
			}
			return false;
		}
	}

	private void showNotification(String content) {
		// The toast was centered in initView, so every notification appears mid-screen.
		toast.setText(content);
		toast.show();
	}

}
