/*
 * Shows the user's withdrawable balance and bound payout account, and submits a withdrawal after a
 * payment-password dialog. On start it sends two requests, one for the balance totals and one for
 * the account. Their replies arrive in onResponseSuccess or onResponseFailure and are told apart
 * by their tag strings. The withdraw button stays grey and unclickable until the totals reply says
 * withdrawing is open and allowed, and a missing account also greys it. Confirming the dialog
 * sends the apply request with the stored balance; its reply either finishes the screen or sends
 * password and balance errors to prompts or a balance refresh.
 */
package cn.valnovia.mamhao.activity;

import android.app.Dialog;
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
import cn.valnovia.mamhao.domain.withdraw.AlipayAccount;
import cn.valnovia.mamhao.domain.withdraw.WithdrawTotal;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.withdraw.WithdrawApiManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamPayStutas;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.utils.PayPwdDialog;
import cn.valnovia.mamhao.utils.SharedPreference;

/**
 * 提现
 *         提现和账户管理
 */
public class WithdrawalsActivity extends BaseActivity {

	private Button btn_withdraw;  //提现按钮
	/**
	 * Last balance parsed from the server, starting at 0. It is the amount the withdraw request
	 * sends, and the dialog refuses to send while it is 0 or less.
	 */
	private double account_price = 0;
	/**
	 * Only used to fill the minimum-amount hint text.
	 */
	private double minPrice = 0;
	/**
	 * These tag strings match replies to their requests and cancel them in onDestroy, so the three
	 * must stay distinct.
	 */
	public static final String GET_WITHDRAWA_MESS = "WithdrawalsActivity.queryWithdrawDTotal";
	public static final String GET_ALIPAY_ACCOUNT = "WithdrawalsActivity.getAlipayAccount";
	public static final String WITH_DRAWALIPAY = "WithdrawalsActivity.withdrawalipay";
	private TextView tv_price,tv_hint;
	/**
	 * Request codes that tell apart which prompt's result comes back in onActivityResult.
	 */
	private static final int REQUEST_CODE_DIALOG = 1211;
	private static final int REQUEST_NOTSETPWD_DIALOG = 1213;
	private TextView tv_withdrale_accountinfo;
	/* 提现流程控件 */
	private LinearLayout lil_account;
	TextView tv_account;
	private MyToast toast;
	private InputMethodManager manager;

	/**
	 * Built once in initDiag and always a PayPwdDialog, which is why it is cast wherever its own
	 * methods are needed.
	 */
	private Dialog mpDialog;

	

	@Override
	protected void initView() {
		setContentView(R.layout.activity_withdrale);
		initTitleBar(getString(R.string.withdraw_title), Constant.DEFAULT_LEFT_BACK,
				null);
		toast = new MyToast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(String.format(getString(R.string.cash_withdrawal),
				account_price + ""));

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText(String.format(getString(R.string.examine_hint), "0"));

		tv_withdrale_accountinfo = (TextView) findViewById(R.id.tv_withdrale_accountinfo);

		findViewById(R.id.rela_setaply).setOnClickListener(this);
		tv_account = (TextView) findViewById(R.id.tv_account);
		lil_account = (LinearLayout) findViewById(R.id.lil_account);
		// The button starts disabled; only a totals reply with both flags set to 1 enables it.
		setWithdrawBgColor(true);
		// The dialog is built here, before any click can show it.
		initDiag();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests for all three tags so their replies are not delivered after the
		// screen is gone.
		MamaHaoApi.getInstance().cacelAll(GET_WITHDRAWA_MESS);
		MamaHaoApi.getInstance().cacelAll(GET_ALIPAY_ACCOUNT);
		MamaHaoApi.getInstance().cacelAll(WITH_DRAWALIPAY);
	}

	private void loadNetMessage() {
		// One progress bar covers both requests, and whichever reply comes first hides it.
		showProgressBar(null);
		MamaHaoApi.getInstance().add(
				WithdrawApiManager.getWithDrawaTotal(this, this,
						GET_WITHDRAWA_MESS));
		MamaHaoApi.getInstance().add(
				WithdrawApiManager.getAlipayAccount(this, this,
						GET_ALIPAY_ACCOUNT));
	}

	@Override
	protected void initData() {
		loadNetMessage();
	}
	
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.rela_setaply:
			// The account row opens account management only when no account is shown; with a bound
			// account a tap does nothing.
			if(lil_account.getVisibility()==View.GONE)
			jumpToNextActivity(RecAccManagerActivity.class, false);
			break;
		case R.id.btn_withdraw:
			// 如果是账户还未绑定，返回一个提示
			if (lil_account.getVisibility() == View.GONE) {
				showNotification(getString(R.string.pleses_addalipay_account));
				return;
			}
			// A greyed button is unclickable, so this runs only after the totals reply enabled it.
			mpDialog.show();

			break;
		}

	}

	private void initNetDate(double total) {
		// Updates both the field the request sends and the label, e.g. a total of "120.5" becomes
		// 120.5 and shows as "120.5".
		this.account_price = total;
		tv_price.setText(String.format(getString(R.string.cash_withdrawal),
				this.account_price + ""));
	};

	@Override
	protected void onResponseSuccess(ReqTag tag, Object obj) {
		super.onResponseSuccess(tag, obj);
		hideProgressBar(null);
		if (tag.getTag().equals(GET_WITHDRAWA_MESS)) {
			WithdrawTotal withdrawTotal = (WithdrawTotal) obj;

			// 最小提现金额的显示
			minPrice = withdrawTotal.minWithdraw;
			// The minimum is shown through string concatenation of a double, so 10 appears as
			// "10.0".
			tv_hint.setText(String
					.format(String.format(
							getString(R.string.examine_hint), minPrice
									+ "")));
			// An empty total becomes 0, which makes the dialog's confirm do nothing. A total that
			// fails to parse leaves the previous value and label unchanged.
			if (TextUtils.isEmpty(withdrawTotal.withdrawViewTotal)) {
				this.initNetDate(0.00d);
			} else {
				try {
					double total = Double.valueOf(withdrawTotal.withdrawViewTotal);
					 this.initNetDate(total);
				}catch (Exception e){

				}
			}
			// Both flags must equal 1 to enable the button; any other case replaces the button
			// text and greys it.
			if (withdrawTotal.isOpenWithdraw==1) {// 提现渠道开启
				if (withdrawTotal.couldWithdraw == 1) {// 可以提现
					setWithdrawBgColor(false);
				} else {// 暂不可提现
					btn_withdraw.setText("\u7b49\u5f85\u4e0a\u4e00\u7b14\u63d0\u73b0\u6210\u529f...");
					setWithdrawBgColor(true);
				}
			} else {
				btn_withdraw.setText("\u63d0\u73b0\u529f\u80fd\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				setWithdrawBgColor(true);
			}

		} else if (tag.getTag().equals(GET_ALIPAY_ACCOUNT)) {
			AlipayAccount account = (AlipayAccount) obj;
			// A bound account shows the account row and hides the add-account prompt; otherwise
			// the prompt shows and the button is greyed.
			if (!account.isVoid()) {
				lil_account.setVisibility(View.VISIBLE);
				tv_account.setVisibility(View.GONE);
				tv_withdrale_accountinfo.setText(String.format(
						getString(R.string.alipay_account_format),
						account.alipayAccount, account.alipayRealName));
			} else {
				setWithdrawBgColor(true);
				lil_account.setVisibility(View.GONE);
				tv_account.setVisibility(View.VISIBLE);
			}
		} else if (tag.getTag().equals(WITH_DRAWALIPAY)) {
			// After a successful withdrawal, a stored member id returns RESULT_OK with a URI extra
			// and finishes; otherwise the login screen opens. The toast and progress dismissal
			// happen in both cases.
			String memberIds = SharedPreference.getString(this,
					"memberId");
			if (!TextUtils.isEmpty(memberIds)) {
				Intent intents = new Intent();
				intents.putExtra("URI", Constant.PAY_DETAILS);
				setResult(RESULT_OK, intents);
				finish();
			}else{
				jumpToNextActivity(LoginActivity.class, false);
			}
			showNotification(getString(R.string.withdraw_succed));
			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
			
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, serverError, clientError);
		hideProgressBar(null);
		if (tag.getTag().equals(GET_WITHDRAWA_MESS)) {
			showNotification(getString(R.string.error_net_error));
		} else if (tag.getTag().equals(GET_ALIPAY_ACCOUNT)) {
			// A failed account lookup is handled the same as having no account bound.
			setWithdrawBgColor(true);
			lil_account.setVisibility(View.GONE);
			tv_account.setVisibility(View.VISIBLE);
		} else if (tag.getTag().equals(WITH_DRAWALIPAY)) {
			// With no server error the failure came from the client side, so the dialog is
			// reopened for another try.
			if(serverError==null){
				showNotification(getString(R.string.error_net_error));
				mpDialog.show();
			}else if(PayPwdDialog.NetBean.isPwdFaile(serverError.errorCode)){
				showMyDialog(new String[] { MamPayStutas.PWDWRONG.getName(),
						getString(R.string.forget_psw),
						getString(R.string.re_input) },
						REQUEST_CODE_DIALOG);
			}else if(PayPwdDialog.NetBean.isPwdMoreFaile(serverError.errorCode)){
				showMyDialog(new String[] { MamPayStutas.PWDWRONGMORE.getName(),
				getString(R.string.ok) },
				1012 * 10);
			}else if (serverError.errorCode.equals("12002")) {// 余额不足
				// 重新请求总金额
				MamaHaoApi.getInstance().add(
						WithdrawApiManager.getWithDrawaTotal(this, this,
								GET_WITHDRAWA_MESS));
				showNotification(getString(R.string.alipay_price_noencough));
			} else if (serverError.errorCode.equals("12005")) {// 不满足最低提现
				// 重新请求总金额
				MamaHaoApi.getInstance().add(
						WithdrawApiManager.getWithDrawaTotal(this, this,
								GET_WITHDRAWA_MESS));
				showNotification(getString(R.string.alipay_price_noencoughminprice));
			} else if (serverError.errorCode.equals("12007")) {
				// 重新请求总金额
				MamaHaoApi.getInstance().add(
						WithdrawApiManager.getWithDrawaTotal(this, this,
								GET_WITHDRAWA_MESS));
				showNotification(getString(R.string.alipay_price_withing));
			} else {
				showNotification(getString(R.string.error_net_error));
			
				mpDialog.show();
			}
			
			//关闭ProgressDialog
			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch going down outside any input hides the soft keyboard if a focused view has a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 是否设置提现按钮的颜色
	 * 
	 * @param isSet
	 */
	private void setWithdrawBgColor(boolean isSet) {
		// True greys the button and blocks clicks; false restores the blue background and clicks.
		if (isSet) {
			// 设置背景灰色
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
		// From the wrong-password prompt, a true "res" goes to setting the password, and false
		// reopens the dialog. A null result reopens nothing.
		if (requestCode == REQUEST_CODE_DIALOG) {
			if(data!=null){
			if (data.getBooleanExtra("res", false)) {
				((PayPwdDialog) mpDialog).toSetPayPWD();
			} else {
				mpDialog.show();
			}
			}
			((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
		}
		
		// From the no-password prompt, only a true "res" leads to setting one; anything else just
		// leaves the prompt closed.
		if (requestCode == REQUEST_NOTSETPWD_DIALOG) {
			if(data!=null){
			if (data.getBooleanExtra("res", false)) {
				((PayPwdDialog) mpDialog).toSetPayPWD();
			} 
			}
		}
		
	}
	
	private void initDiag(){
		// The null check keeps a single dialog instance even if this runs again.
		if(mpDialog==null){
			mpDialog = new PayPwdDialog(this, R.style.transparentFrameWindowStyle);
		}
		((PayPwdDialog) mpDialog).setOnBtnClickListener(new PayPwdDialog.OnBtnClickListener() {

			@Override
			public void OnClickYes(View v, String pwd) {
				// 提现请求

				if (account_price <= 0) {
					return;
				}
				((PayPwdDialog) mpDialog).getProgressDialog().show();
				// Always applies for the whole balance as a string, e.g. 120.5 is sent as "120.5";
				// no partial amount is possible.
				withDraw(pwd,account_price + "");
			}

			@Override
			public void OnClickCancle(View v) {

			}

		});
		((PayPwdDialog) mpDialog).setOnChangeIsSettingPwd(new PayPwdDialog.OnChangeIsSettingPwd() {

			@Override
			public void notSettingPwd() {
				// Called when the dialog finds no payment password set: it shows the go-set prompt
				// and closes the password dialog.
				showMyDialog(
						new String[] {
								getString(R.string.not_setpwd_hint),
								getString(R.string.go_set),
								getString(R.string.cancel) },
						REQUEST_NOTSETPWD_DIALOG);
				mpDialog.dismiss();
			}

		});
		// Touches outside the dialog do not close it, so it closes only through its own buttons or
		// this code.
		mpDialog.setCanceledOnTouchOutside(false);
		
	}

	/**
	 * 提现申请
	 */
	private void withDraw(String paswd,String money) {
		// The reply comes back through onResponseSuccess or onResponseFailure under
		// WITH_DRAWALIPAY.
		MamaHaoApi
				.getInstance()
				.add(WithdrawApiManager.withDrawApply(this, this,
						WITH_DRAWALIPAY, paswd,money));
	}

	private void showNotification(String info) {
		// One centered toast is reused, so a new message replaces the text of the one showing.
		toast.setText(info);
		toast.show();
	}

}
