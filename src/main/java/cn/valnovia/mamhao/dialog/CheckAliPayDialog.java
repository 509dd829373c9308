/*
 * Asks the user to confirm an Alipay name and account, showing both values from the constructor
 * and reporting the answer through OnCheckAlipayListener. Views are filled in onCreate, and both
 * buttons dismiss before calling the listener.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * 确定支付宝账号的类
 */
public class CheckAliPayDialog extends Dialog implements View.OnClickListener {

	private Button mSureBtn;
	private Button mCancelBtn;
	OnCheckAlipayListener listener;
	private String name;
	private String account;

	public CheckAliPayDialog(Context context,OnCheckAlipayListener listener,String name,String account) {
		super(context,R.style.MMH_Dialog);
		this.listener = listener;
		this.name = name;
		this.account = account;
	}

	/**
	 * Leaves the listener, name and account null, so the labels get no values and clicks only
	 * dismiss.
	 */
	public CheckAliPayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_checkalipay);
		((TextView)findViewById(R.id.tv_dialog_keyalipayName)).setText(name);
		((TextView)findViewById(R.id.tv_dialog_keyalipayCode)).setText(account);
		mSureBtn = (Button) findViewById(R.id.common_simple_dialog_bt_yes);
		mCancelBtn = (Button) findViewById(R.id.common_simple_dialog_bt_no);
		// These labels are set in code, so they replace any text the shared button layout defines.
		mSureBtn.setText("确定");
		mCancelBtn.setText("返回");
		mSureBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_simple_dialog_bt_no:
			dismiss();
			// The check is needed because the single-argument constructor never sets a listener.
			if(listener!=null){
				listener.onYesOrNoDialogClick(false);
			}
			break;
		case R.id.common_simple_dialog_bt_yes:
			dismiss();
			if(listener!=null){
				listener.onYesOrNoDialogClick(true);
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Receives true from the confirm button and false from the back button.
	 */
	public interface OnCheckAlipayListener{

		void onYesOrNoDialogClick(boolean isYesBtnClick);
	}


}
