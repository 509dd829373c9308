/*
 * Lets the user enter or edit an Alipay account and real name, then saves them through the
 * withdraw API. The account comes in as an "AlipayAccount" parcelable extra, or starts empty, and
 * is shown in two edit fields. On Save it is validated, written back into the same object and
 * shown in a CommonSimpleDialog for confirmation. A confirmed dialog sends the modify request: on
 * success the updated account is returned with RESULT_OK, while two server error codes lead to a
 * notice dialog or a toast.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.withdraw.AlipayAccount;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.withdraw.WithdrawApiManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.widget.MyEditText;

import java.util.Timer;
import java.util.TimerTask;

public class AddReceAccountActivity extends BaseActivity {

	private MyEditText et_reaccount, et_reaccount_name;
	private InputMethodManager manager;
	/**
	 * Request code of the confirmation dialog; a "res" value of true sends the save request.
	 */
	private static final int REQUEST_CODE_DIALOG = 1211;
	/**
	 * Shared by the form and the network callbacks: processClick writes the trimmed input into it
	 * before confirmation, and onResponseSuccess returns this same object.
	 */
	private AlipayAccount account;
	/**
	 * Request code of the notice dialog opened for error code 12003; a "res" value of true closes
	 * the screen.
	 */
	private static final int WRONG_CODE_DIALOG = 1212;
	/**
	 * Tag of the modify request; the response callbacks compare it by string equality to recognise
	 * their own request.
	 */
	public static final String MODIFY_ALIPAYACCOUNT_TAG = "AddReceAccountActivity.modifyAlipayAccount";
	private Timer timer = null;
    private MyToast toast;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_addreceaccount);
		initTitleBar(getString(R.string.re_manager_title), Constant.DEFAULT_LEFT_BACK, null);
        toast = new MyToast(this);
        toast.setGravity(Gravity.CENTER,0,0);

		findViewById(R.id.btn_save_account).setOnClickListener(this);

		manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		et_reaccount = (MyEditText) findViewById(R.id.et_reaccount);
		et_reaccount_name = (MyEditText) findViewById(R.id.et_reaccount_name);
        et_reaccount.cursorManager(this);
        et_reaccount_name.cursorManager(this);
		// Without the extra a new empty AlipayAccount is used, so account is non-null from here
		// on.
		if (getIntent().getParcelableExtra("AlipayAccount") != null) {
			account = (AlipayAccount) getIntent().getParcelableExtra("AlipayAccount");
		} else {
			account = new AlipayAccount();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach this method, so a press on empty space hides
		// the keyboard; the window token check skips the call when no focused window exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void initData() {
		if (account != null) {
			et_reaccount.setText(account.alipayAccount);
			et_reaccount_name.setText(account.alipayRealName);
			et_reaccount.setFocusable(true);
			et_reaccount.setFocusableInTouchMode(true);
			et_reaccount.requestFocus();
			// Puts the cursor after any prefilled account text.
			et_reaccount.setSelection(et_reaccount.getText().length());

			timer = new Timer();
			// One-shot task, run 200 ms later, that shows the soft keyboard on the account field
			// and then cancels and clears the timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					forceInputViewGetFocus(et_reaccount);
					if (timer != null) {
						timer.cancel();
						timer = null;
						System.gc();
					}
				}
			}, 200);
		}
	}

	private void saveAlipayAccount(String zfbZH, String zfbRealName) {
		// The progress bar is hidden again in both response callbacks.
		showProgressBar(null);
		MamaHaoApi.getInstance().add(
				WithdrawApiManager.modifyAlipayAccount(this, this, MODIFY_ALIPAYACCOUNT_TAG, zfbZH, zfbRealName));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		hideProgressBar(null);
		if (tag.getTag().equals(MODIFY_ALIPAYACCOUNT_TAG)) {
			// Returns the account holding the values just saved, under the same "AlipayAccount"
			// key it arrived with.
			setResult(RESULT_OK, new Intent().putExtra("AlipayAccount", account));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		hideProgressBar(null);

		if (tag.getTag().equals(MODIFY_ALIPAYACCOUNT_TAG)) {
			if (error != null && error.errorCode != null) {
				// Error 12003 shows a notice dialog whose result can close the screen, and 12006
				// shows the invalid-account toast; other codes and client errors get only the base
				// class handling.
				if (error.errorCode.equals("12003")) {
					startActivityForResult(new Intent(context, CommonSimpleDialog.class).putExtra("values",
							new String[] { getString(R.string.sorry_notmodify), getString(R.string.comsuggestion_iknow) }), WRONG_CODE_DIALOG);
                } else if (error.errorCode.equals("12006")) {
					showToast(getString(R.string.input_rightaccount));
					return;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DIALOG) {
			// The dialog reports confirmation through a boolean "res" extra; a missing Intent or
			// false counts as cancel, and nothing is sent.
			if (data != null && data.getBooleanExtra("res", false)) {
				saveAlipayAccount(account.alipayAccount, account.alipayRealName);
			}
			return;
		}
		if (requestCode == WRONG_CODE_DIALOG) {
			if (data != null && data.getBooleanExtra("res", false)) {
				finish();
			}
			return;
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_account:
			// isCheck returns true when a field is empty, after showing its toast, so this block
			// runs only when both fields hold text.
			if (!isCheck()) {
				account.alipayAccount = et_reaccount.getText().toString().trim();
				account.alipayRealName = et_reaccount_name.getText().toString().trim();
				// The account has to look like an email address or a mobile number; a plain name
				// fails both checks and gets the toast below with no dialog.
				if (CommonUtils.checkEmail(account.alipayAccount) || CommonUtils.isMobileNO(account.alipayAccount)) {
					// Confirmation dialog at text size 16; its values are the message, the OK
					// label and the Cancel label.
					startActivityForResult(new Intent(context, CommonSimpleDialog.class).putExtra("textSize", 16).putExtra("values",
									new String[] { "支付宝账号：" + account.alipayAccount + "\n支付宝实名：" + account.alipayRealName,
											getString(R.string.ok), getString(R.string.cancel) }),
							REQUEST_CODE_DIALOG);
					break;
				}
				showToast(getString(R.string.input_rightaccount));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 强制输入法获得焦点
	 * 
	 */
	public void forceInputViewGetFocus(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Checks the account field first, so when both are empty only the account prompt appears.
	 */
	private boolean isCheck() {
		if (TextUtils.isEmpty(et_reaccount.getText().toString().trim())) {
			showToast(getString(R.string.input_alipay_account));
		} else if (TextUtils.isEmpty(et_reaccount_name.getText().toString().trim())) {
			showToast(getString(R.string.input_alipay_name));
		} else {
			return false;
		}
		return true;
	}

    @Override
    public void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }
}
