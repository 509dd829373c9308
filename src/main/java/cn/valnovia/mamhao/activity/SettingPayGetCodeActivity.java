/*
 * Confirms the user by SMS code before pay-password setup. It shows the masked stored phone
 * number, requests a code, counts down sixty seconds before another request, and sends the typed
 * code for validation. Requests go through MamaHaoApi tagged with GET_CODE or VALIDATE_SMS_PAYPWD.
 * onResponseSuccess and onResponseFailure branch on that tag, and onDestroy cancels both. A
 * receiver registered in initData fills the code field from an incoming message that carries the
 * marker text, and a valid code opens SettingPayPasswordActivity.
 */
package cn.valnovia.mamhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.paypwd.PayPwdApiManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.FormatPhoneNumber;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.SharedPreference;

import java.util.Timer;
import java.util.TimerTask;

public class SettingPayGetCodeActivity extends BaseActivity {
	private Button btn_setting_pay_pass, btn_setting_pay_getcode;
	private EditText et_setpwd_code;
	private EditText et_setting_paypwd_phone;
	private Timer sendCodeThread;
	/**
	 * These tags route responses and let onDestroy cancel pending requests.
	 */
	private final String GET_CODE = "SettingPayGetCodeActivity.getCode";
	private final String VALIDATE_SMS_PAYPWD = "SettingPayGetCodeActivity.validate";
	/**
	 * Seconds left before another code can be requested; set back to 60 when the countdown ends.
	 */
	private int countDown = 60;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_settinggetcode);
		initTitleBar(getString(R.string.setting_pay_pwd_title), Constant.DEFAULT_LEFT_BACK, null);
		btn_setting_pay_pass = (Button) findViewById(R.id.btn_setting_pay_pass);
		btn_setting_pay_getcode = (Button) findViewById(R.id.btn_setting_pay_getcode);
		et_setting_paypwd_phone = (EditText) findViewById(R.id.et_setting_paypwd_phone);
		et_setpwd_code = (EditText) findViewById(R.id.et_setpwd_code);
		btn_setting_pay_getcode.setOnClickListener(this);
		btn_setting_pay_pass.setOnClickListener(this);
		// The submit button stays gray and unclickable until a code has been sent.
		setSendBgColor(true, btn_setting_pay_pass);
	}

	@Override
	protected void initData() {
		// finish() does not return, so the receiver below is still registered even when the screen
		// closes; onDestroy's unregisterReceiver relies on that.
		if (TextUtils.isEmpty(SharedPreference.getString(context, "phoneNum"))) {
			finish();
		}
		else
		{
			try {
				// A stored number that fails to format also closes the screen.
				et_setting_paypwd_phone.setText(FormatPhoneNumber.getPwdMobileNumber(SharedPreference.getString(context, "phoneNum")));
			} catch (Exception e) {
				finish();
			}
		}
		smsReceiver = new SmsBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
	}

	/**
	 * Also shows a button that was GONE before setting its look.
	 */
	private void setSendBgColor(boolean isGray,Button btn) {
		if (btn.getVisibility() == View.GONE) {
			btn.setVisibility(View.VISIBLE);
		}
		if (isGray) {
			btn.setBackgroundResource(R.drawable.bt_gray);
			btn.setClickable(false);
		} else {
			btn.setBackgroundResource(R.drawable.bt_bottom_pink);
			btn.setClickable(true);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_pay_pass:
			if (TextUtils.isEmpty(et_setpwd_code.getText())) {
				showToast(getString(R.string.input_check_code));
				return;
			}
			showProgressBar(null);
			MamaHaoApi.getInstance().add(PayPwdApiManager.validateSmsPaypwd(this, this, VALIDATE_SMS_PAYPWD, et_setpwd_code
					.getText().toString().trim()));
			break;
		case R.id.btn_setting_pay_getcode:
			showProgressBar(null);
			MamaHaoApi.getInstance().add(PayPwdApiManager.getCode(this, this, GET_CODE));
			break;
		}
	}

	private void getCode() {
		// The Timer is created lazily and set to null when the countdown ends, because a cancelled
		// Timer cannot schedule again.
		if (sendCodeThread == null) {
			sendCodeThread = new Timer();
		}
		// Ticks once a second to count down until the code can be requested again
		sendCodeThread.schedule(new TimerTask() {

			@Override
			public void run() {
				// The task runs on the Timer's thread, so view updates are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {

						// Trace: the first tick at 0 ms shows 60 and decrements. Ticks one second
						// apart then show 59 down to 1, and the tick that finds 0 stops the timer,
						// restores the resend label, re-enables the button and sets the count back
						// to 60.
						if (countDown == 0) {
							sendCodeThread.cancel();
							sendCodeThread = null;
							countDown = 60;
							btn_setting_pay_getcode.setText(context
									.getString(R.string.send_again));
							btn_setting_pay_getcode.setClickable(true);
							btn_setting_pay_getcode.setTextColor(0xffff4d61);
						} else {
							btn_setting_pay_getcode
									.setText(countDown
											+ context.getString(R.string.rest_getcode));
							btn_setting_pay_getcode.setTextColor(0xff999999);
							countDown--;
						}
					}
				});
			}
		}, 0, 1000);
	}


	public class GetCodeNetBean extends NetBean
	{
	}

	public class CheckCodeNetBean extends NetBean
	{
	}

	/**
	 * success_code 200 is the only value that isVail accepts.
	 */
	class NetBean
	{
		public int success_code;
		public String msg;
		public boolean isVail()
		{
			return success_code == 200;
		}
		public String toString() {
			return ObjectAnalyzer.toString(this);
		};
	}

	/**
	 * Responses for this screen arrive in onResponseSuccess and onResponseFailure; this callback
	 * returns true without looking at its argument.
	 */
	@Override
	public <T> boolean backResults(T t) {

		return true;
	}

	@Override
	protected void onDestroy() {
		MamaHaoApi.getInstance().cacelAll(GET_CODE);
		MamaHaoApi.getInstance().cacelAll(VALIDATE_SMS_PAYPWD);
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object resData) {
		super.onResponseSuccess(tag, resData);
		hideProgressBar(null);
		if (tag.getTag().equals(GET_CODE)) {

			  // The cast relies on the GET_CODE request producing a GetCodeNetBean.
			  GetCodeNetBean res = (GetCodeNetBean) resData;
			if (!res.isVail()) {
				showToast(getString(R.string.web_faile));
            }
            else
            {
            	showToast(getString(R.string.setting_pay_pwd_sendcode));
    			// A sent code enables the submit button and blocks resending until getCode's
    			// countdown ends.
    			setSendBgColor(false, btn_setting_pay_pass);
    			btn_setting_pay_getcode.setClickable(false);
    			getCode();
            }
		}
		else if(tag.getTag().equals(VALIDATE_SMS_PAYPWD))
		{
			CheckCodeNetBean res = (CheckCodeNetBean) resData;
			if (!res.isVail()) {
				showToast(getString(R.string.error_check_code));
            }
            else
            {
            	jumpToNextActivity(SettingPayPasswordActivity.class, false);
            }
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError apiError, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, apiError, clientError);
		hideProgressBar(null);
		if (tag.getTag().equals(GET_CODE)) {
			// Network and no-connection errors get the network toast; everything else gets the
			// request-specific message.
			if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
				showToast(getString(R.string.error_net));
			} else {
				showToast(getString(R.string.web_faile));
			}
		}
		else if(tag.getTag().equals(VALIDATE_SMS_PAYPWD))
		{
			if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
				showToast(getString(R.string.error_net));
			} else {
				showToast(getString(R.string.error_check_code));
			}
		}
	}

	public class SmsBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// pdus holds one raw PDU per message part, and each part is decoded and checked
			// separately.
			Object messages[] = (Object[]) bundle.get("pdus");// pdus为map集合下的值
			SmsMessage[] smsMessage = new SmsMessage[messages.length];
			for (int i = 0; i < messages.length; i++) {

				smsMessage[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
				String msg = smsMessage[i].getDisplayMessageBody();
				// The six characters following the marker text are the verification code
				if (msg.contains(getString(R.string.check_flag))) {
					// Example: in a message of marker text followed by "123456 ...",
					// codeStartIndex points just past the marker and the next six characters fill
					// the field. If fewer than six characters follow the marker, the field is left
					// alone.
					int codeStartIndex = msg.indexOf(
							getString(R.string.check_flag)) + getString(R.string.check_flag).length();
					if (msg.length() >= codeStartIndex + 6) {
						et_setpwd_code.setText(msg.substring(codeStartIndex, codeStartIndex+6));
					}
				}
			}

		}

	}

	/**
	 * Created and registered in initData and unregistered in onDestroy.
	 */
	private SmsBroadCastReceiver smsReceiver;
}
