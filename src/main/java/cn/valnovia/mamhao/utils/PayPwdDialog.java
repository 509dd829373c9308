/*
 * Asks for a six-digit payment password in a dialog that cannot be cancelled, and checks it with
 * the server. show first displays only a progress dialog and asks whether a pay password has been
 * set. backResults uses that answer to open the setup screen, report a lockout, or finally show
 * this dialog. On confirm, the password goes either to OnBtnClickListener or to the check request.
 * The text reply is sorted through NetBean into a MamPayStutas for OnNetChangeListener, whose
 * returned Dialog replaces progressDialog.
 */
package cn.valnovia.mamhao.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.SettingActivity;
import cn.valnovia.mamhao.activity.SettingPayGetCodeActivity;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.widget.gridPasswordView.GridPasswordView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PayPwdDialog extends Dialog implements View.OnClickListener,HttpResCallBack{

	private Dialog progressDialog;
	private BaseActivity context;
	private GridPasswordView pwdview_dialog_paypwd_input;

	public OnPayPwdOnClickListener onPayPwdOnClickListener;
	public OnNetChangeListener onNetChangeListener;
	public OnBtnClickListener onBtnClickListener;
	public OnChangeIsSettingPwd onChangeIsSettingPwd;
	private Button btn_dialog_paypwd_ok;
	/**
	 * Holds the current payment state. backResults sets it from each check result, and dismiss
	 * turns PAYFAILE or PAYSUCCED back into WAITPAY.
	 */
	private MamPayStutas payStutas;
	protected CommonHttpRequest myHttpRequest;
	private Class<?> netSuccedclazz=null;
	private boolean netSuccedisFinish=false;
	private Class<?> forgetPwdclazz=SettingPayGetCodeActivity.class;
	private boolean netforgetPwdisFinish=false;
	/**
	 * Starts true and is cleared when the password-set query result arrives. A String result
	 * handled while it is still true is reported as a failed payment.
	 */
	private boolean isVailSelected=true;
	private String wrongCount="3";
	/**
	 * The lockout wait sent along with PWDWRONGMORE for a -4 reply. It stays "3" until the
	 * password-set query supplies timeSpan.
	 */
	private String wrongMoreTime="3";
	/**
	 * Input captured by dismiss just before the grid is cleared, so getPayPassWord can still
	 * return it afterwards.
	 */
	private String password;

	public PayPwdDialog(BaseActivity context, int theme) {
		super(context, theme);
		this.context = context;
		payStutas = MamPayStutas.getdefalt();
		progressDialog=new Dialog(context,R.style.transparentFrameWindowStyle);
		progressDialog.setContentView(R.layout.progress_dialog);
		myHttpRequest = new CommonHttpRequest(context);
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// Neither outside touches nor Back close the dialog; it closes only when dismiss is
		// called, as the buttons do.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_paypwd);
		initViews();
	}

	private void initViews(){

		final FrameLayout fra_layout=(FrameLayout) findViewById(R.id.fra_layout);
		final WindowManager m = context.getWindowManager();

		// Posted so it runs after layout, when fra_layout has a measured height. The frame is then
		// sized to the full display width, and to that height plus the mampaydialog_topheigh
		// dimension passed through dip2px.
		fra_layout.post(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {

				Display d = m.getDefaultDisplay();  //获取屏幕宽度
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(d.getWidth(),fra_layout.getHeight()+ CommonUtils.dip2px(context,(context.getResources().getDimension(R.dimen.mampaydialog_topheigh))));
				params.gravity = Gravity.CENTER;
				fra_layout.setLayoutParams(params);
			}
		});


		TextView tv_paypwd_dialog_findpwd=(TextView) findViewById(R.id.tv_paypwd_dialog_findpwd);
		SpannableStringBuilder builder=new SpannableStringBuilder(tv_paypwd_dialog_findpwd.getText().toString());
		ForegroundColorSpan lowgraySpan=new ForegroundColorSpan(0xff999999);
		ForegroundColorSpan redSpan=new ForegroundColorSpan(0xffff4d61);
		// Colors characters 0–4 with the gray span and characters 5–8 with the red span. The label
		// text must be at least nine characters long, or setSpan throws.
		builder.setSpan(lowgraySpan,0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan,5,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_paypwd_dialog_findpwd.setText(builder);
		setOnClickListener(R.id.btn_dialog_paypwd_cancle);
		setOnClickListener(R.id.btn_dialog_paypwd_ok);
		setOnClickListener(R.id.tv_paypwd_dialog_findpwd);
		btn_dialog_paypwd_ok=(Button) findViewById(R.id.btn_dialog_paypwd_ok);
		pwdview_dialog_paypwd_input=(GridPasswordView) findViewById(R.id.pwdview_dialog_paypwd_input);
		// onMaxLength enables the confirm button and onChanged grays it again, so the button
		// follows whichever of these callbacks the grid sent last.
		pwdview_dialog_paypwd_input.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				setYesBgColor(false, btn_dialog_paypwd_ok);
			}

			@Override
			public void onChanged(String psw) {
				setYesBgColor(true, btn_dialog_paypwd_ok);
			}

			@Override
			public void delete() {

			}
		});

		setYesBgColor(true,btn_dialog_paypwd_ok);
	}

	public Dialog getProgressDialog(){
		return progressDialog;
	}

	public String getPayPassWord(){
		// After a dismiss, the captured input is returned instead of the cleared grid; if the
		// capture is empty, whatever is typed now is returned.
		return TextUtils.isEmpty(password)?pwdview_dialog_paypwd_input.getPassWord():password;
	}

	public PayPwdDialog initProgressDialog(ProgressDialog progressDialog){
		this.progressDialog=progressDialog;
		return this;
	}

	public PayPwdDialog setPasswordVisible(boolean visible){
		pwdview_dialog_paypwd_input.setPasswordVisibility(visible);
		return this;
	}

	public PayPwdDialog setNetSuccedclazz(Class<?> netSuccedclazz,boolean isFinish){
		this.netSuccedclazz=netSuccedclazz;
		return this;
	}

	public PayPwdDialog setForgetPwdclazz(Class<?> forgetPwdclazz,boolean isFinish){
		this.forgetPwdclazz=forgetPwdclazz;
		return this;
	}

	public PayPwdDialog initPayStatus(MamPayStutas payStutas){
		this.payStutas=payStutas;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_paypwd_dialog_findpwd:
				if(onPayPwdOnClickListener!=null){
					onPayPwdOnClickListener.OnClickForgetPwd(v);
				}else{
					if(forgetPwdclazz!=null){
						context.jumpToNextActivity(forgetPwdclazz, netforgetPwdisFinish);
					}
				}
				dismiss();
				break;
			case R.id.btn_dialog_paypwd_cancle:
				if(onBtnClickListener!=null){
					onBtnClickListener.OnClickCancle(v);
				}
				dismiss();
				break;
			case R.id.btn_dialog_paypwd_ok:
				// A second guard besides the button state: fewer than six characters shows a toast
				// and leaves the dialog open.
				if(pwdview_dialog_paypwd_input.getPassWord().length()<6){
					context.showToast(context.getString(R.string.dialog_pwd_nocomplete));
					return;
				}
				if(onBtnClickListener!=null){
					onBtnClickListener.OnClickYes(v,pwdview_dialog_paypwd_input.getPassWord());
				}else sendPwdToWeb(pwdview_dialog_paypwd_input.getPassWord());
				dismiss();
				break;
			default:
				break;
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
		if(pwdview_dialog_paypwd_input!=null) {

			password=pwdview_dialog_paypwd_input.getPassWord();
			pwdview_dialog_paypwd_input.clearPassword();
			setYesBgColor(true,btn_dialog_paypwd_ok);
		}

		// Only a finished success or failure is reset to WAITPAY; PWDWRONG and PWDWRONGMORE are
		// kept.
		if(payStutas==MamPayStutas.PAYFAILE||payStutas==MamPayStutas.PAYSUCCED)
			initPayStatus(MamPayStutas.WAITPAY);
	}

	@Override
	public void show() {
		// This does not show the dialog itself. Only the progress dialog appears until backResults
		// gets the password-set result and calls super.show.
		progressDialog.show();
		Map<String, String> paramsMap = new HashMap<String, String>();
		myHttpRequest.getRequestData(Constant.GET_ISSETTED_PAYPWD, paramsMap, SettingActivity.GetIsSettedPwd.class, this);

	}

	private void setYesBgColor(boolean isGray,Button btn){
		// isGray true gives the gray background and makes the button unclickable; false gives the
		// pink background and makes it clickable. A GONE button is made visible first.
		if(btn.getVisibility()==View.GONE)btn.setVisibility(View.VISIBLE);
		if(isGray){
			btn.setBackgroundResource(R.drawable.bt_gray);
			btn.setClickable(false);
		}else{
			btn.setBackgroundResource(R.drawable.bt_bottom_pink);
			btn.setClickable(true);
		}
	}

	private void setOnClickListener(int rid){
		findViewById(rid).setOnClickListener(this);
	}
	/**
	 * 处理支付密码校验结果和是否已设置支付密码的查询结果
	 */
	@Override
	public <T> boolean backResults(T object) {
		// Text results are tested in this order: result arriving too early, empty body, no
		// network, success pattern, 1202, -4, then any other body. The order matters because these
		// are pattern or substring tests on the whole body, so a body matching the success pattern
		// counts as success even if "-4" appears elsewhere in it.
		if(object instanceof String){
			if(isVailSelected) {
				context.showToast(getContext().getString(R.string.use_pay_faile));
				progressDialog.dismiss();
				return true;
			}
			if(TextUtils.isEmpty((String)object)) {
				// An empty body is reported as a failure of type "-1", and unlike the no-network
				// case it shows no toast.
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog, object, NetBean.setNetResultType("-1"));
				return true;
			}
			if(((String)object).equals("net_not_available")){
				context.showToast(getContext().getString(R.string.network_unavailable));
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog,object, NetBean.setNetResultType((String)object));
				return true;
			}
			if(NetBean.isVaile((String)object)){
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndSuccedNet(progressDialog,object, MamPayStutas.PAYSUCCED);
				initPayStatus(MamPayStutas.PAYSUCCED);
				if(netSuccedclazz!=null){
					context.jumpToNextActivity(netSuccedclazz, netSuccedisFinish);
				}
				return true;
			}
			if(NetBean.isPwdFaile((String)object)){
				initPayStatus(MamPayStutas.PWDWRONG);
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog,object, MamPayStutas.PWDWRONG);
				return true;
			}
			if(NetBean.isPwdMoreFaile((String)object)){
				initPayStatus(MamPayStutas.PWDWRONGMORE);
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog,object, MamPayStutas.PWDWRONGMORE.setWrongMoreTime(wrongMoreTime));
				return true;
			}
			// Any other body becomes a PAYFAILE typed with the whole body and is passed on as a
			// failure.
			initPayStatus(NetBean.setNetResultType((String)object));
			if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog,object, NetBean.setNetResultType((String)object));
			return true;
		}
		if(object instanceof SettingActivity.GetIsSettedPwd){
			SettingActivity.GetIsSettedPwd bean=(SettingActivity.GetIsSettedPwd) object;
			progressDialog.dismiss();
			if(isVailSelected)
				isVailSelected=false;
			// A null bean or an unset password goes to the setup screen, or to
			// onChangeIsSettingPwd when one is registered. In that case the dialog is never shown.
			if(bean==null||!bean.isSetted()){
				if(onChangeIsSettingPwd==null)toSetPayPWD();
				else onChangeIsSettingPwd.notSettingPwd();
				return true;
			}
			// The server's values replace the defaults; timeSpan is what a later -4 reply reports
			// as the lockout wait.
			wrongCount=bean.maxVisit;
			wrongMoreTime=bean.timeSpan;
			// 输入错误次数达到上限时
			if (bean.isMaxVisit==1){
				initPayStatus(MamPayStutas.PWDWRONGMORE);
				if(!TextUtils.isEmpty(bean.phone)){
					SharedPreference.saveToSP(context, "phoneNum", bean.phone);
				}
				if(onNetChangeListener!=null)progressDialog= onNetChangeListener.OnEndFaileNet(progressDialog,object, MamPayStutas.PWDWRONGMORE.setWrongMoreTime(bean.timeSpan));
				// Locked out: the dialog is not shown, and this is the only handled result that
				// returns false.
				return false;
			}else {
				// Not locked: the dialog finally appears, and the grid is asked to take input
				// focus.
				super.show();
				if(pwdview_dialog_paypwd_input!=null) pwdview_dialog_paypwd_input.forcePostInputViewGetFocus();
				return true;
			}
		}
		return false;
	}

	public void toSetPayPWD(){
		getContext().startActivity(new Intent(getContext(), SettingPayGetCodeActivity.class));
		dismiss();
	}
	/**
	 * 发送支付密码
	 * @param payPwd 支付密码
	 */
	public void sendPwdToWeb(String payPwd){
		// A registered listener may supply a different progress Dialog here, which then replaces
		// progressDialog.
		if(onNetChangeListener!=null) progressDialog= onNetChangeListener.OnStartNet(progressDialog);
		Map<String, String> map = new HashMap<String, String>();
		map.put("payPassword", payPwd);
		myHttpRequest.getRequestData(Constant.CHECK_PAY_PASSWORD, map, String.class, this);
	}

	public void setOnPayPwdOnClickListener(OnPayPwdOnClickListener onPayPwdOnClickListener) {
		this.onPayPwdOnClickListener = onPayPwdOnClickListener;
	}

	public OnPayPwdOnClickListener getOnPayPwdOnClickListener() {
		return onPayPwdOnClickListener;
	}

	public void setOnNetChangeListener(OnNetChangeListener onNetChangeListener) {
		this.onNetChangeListener = onNetChangeListener;
	}

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	public void setOnChangeIsSettingPwd(OnChangeIsSettingPwd onChangeIsSettingPwd) {
		this.onChangeIsSettingPwd = onChangeIsSettingPwd;
	}

	public interface OnPayPwdOnClickListener{
		void OnClickForgetPwd(View viewOnClick);
	}

	public interface OnBtnClickListener{
		void OnClickCancle(View viewOnClick);
		void OnClickYes(View viewOnClick,String pwd);
	}

	/**
	 * Each callback returns the Dialog to use as progressDialog from then on; returning the
	 * passed-in dialog keeps it unchanged.
	 */
	public interface OnNetChangeListener{
		Dialog OnEndSuccedNet(Dialog progress,Object netResult,MamPayStutas payStutas);
		Dialog OnEndFaileNet(Dialog progress,Object netResult,MamPayStutas payStutas);
		Dialog OnStartNet(Dialog progress);
	}

	public interface OnChangeIsSettingPwd{
		void notSettingPwd();
	}

	/**
	 * 解析支付密码校验结果：200 成功，1202 密码错误，-4 错误次数过多
	 */
	public static class NetBean {
		/**
		 * The success_code field in the raw body has to hold 200. This is a text match, not a
		 * JSON parse.
		 */
		public static boolean isVaile(String success_code){
			// For example, "success_code":"200" and success_code: 200 both match, while
			// "success_code":2001 and "success_code":200.5 do not, because 200 may not be followed
			// by a digit or a dot.
			return Pattern.compile("success_code\"?\\s*:\\s*\"?200(?![\\d.])").matcher(success_code).find();
		}
		public static boolean isPwdFaile(String success_code){
			// Matches "1202" anywhere in the body, which is why backResults tests it only after
			// isVaile.
			return success_code.contains("1202");
		}
		public static boolean isPwdMoreFaile(String success_code){
			return success_code.contains("-4");
		}

		public static MamPayStutas setNetResultType(String success_code){
			// Passes the raw body to PAYFAILE's setPayfaile_type and returns what that gives back.
			return MamPayStutas.PAYFAILE.setPayfaile_type(success_code);
		}
	}
}
