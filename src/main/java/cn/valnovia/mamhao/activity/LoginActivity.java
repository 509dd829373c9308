/*
 * Runs the sign-in screen with two routes: a phone number plus six-digit SMS code, or WeChat
 * authorization followed, when needed, by binding a phone to that WeChat account. Phone login
 * posts to the user-login URL and lands in backResults, which stores the member in shared
 * preferences, broadcasts refreshes, then syncs locally kept settings, favorites and cart before
 * finishing. WeChat login sends an auth request, then on the next onResume exchanges WX_CODE for a
 * token, fetches the user info, and asks the server whether that openid is already bound; if not,
 * the handler switches the screen into bind mode, where the same buttons request a WeChat-bind
 * code and call bindCode. The login button's label text is the only state telling the two modes
 * apart, and every network result is routed back by its string tag or request id.
 */
package cn.valnovia.mamhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.LoginResponse;
import cn.valnovia.mamhao.domain.UserInfo;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.domain.spree.LoginShareNotice;
import cn.valnovia.mamhao.domain.synchroinfo.Card;
import cn.valnovia.mamhao.domain.synchroinfo.SynchMemberCalback;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroDatas;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroFavorite;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroMemberSetting;
import cn.valnovia.mamhao.fragment.MamGroupChatPage;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreManager;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.account.AccountApiManager;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.spree.Spree;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DeviceUtil;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IWXAPIEventHandler, but onReq and onResp do nothing useful; the WeChat result is
 * picked up in onResume instead.
 */
public class LoginActivity extends BaseActivity implements IWXAPIEventHandler{
	private Button bt_check_code;
	private Button bt_login_now;
	private EditText et_login_account;
	private EditText et_login_check_code;
	private LinearLayout linear_login_wechat;
	private InputMethodManager manager;
	private String phone;
	/**
	 * Drives the resend countdown; created after a successful code request and set back to null
	 * when the countdown reaches zero or the activity is destroyed, so null means no countdown is
	 * running.
	 */
	private Timer sendCodeThread;
	private SmsBroadCastReceiver smsReceiver;
	public static final int REQUESTCODE = 12321;
	private TextView tv_login_safty;
	private IWXAPI wxApi;
	/**
	 * Request tags compared in onResponseSuccess and onResponseFailure to tell which call a
	 * response belongs to, so each must stay distinct.
	 */
	private final String GET_LOGINSHARE_NOTICE="LoginActivity.LoginShareNotice";
	private final String GETCODE = "LoginActivity.getCode";
	private final String USERSTATE ="LoginActivity.getUserState";
	private final String GETWECODE = "LoginActivity.getWechatCode";
	private final String BIND = "LoginActivity.bind";
	/**
	 * Seconds left on the resend button; drops by one each tick and is reset to 60 when it reaches
	 * zero.
	 */
	private int countDown = 60;
	/**
	 * Set when the login response marks a first login; it stops backResults and synchroData from
	 * finishing, so the first-login gift notice decides when the screen closes.
	 */
	boolean isFirstLogin = false;
	/**
	 * One-shot timer that opens the soft keyboard on the account field; it cancels and clears
	 * itself after running.
	 */
	private Timer timer = null;
	/**
	 * Set once a sync request is sent, so a later String result closes the screen instead of only
	 * showing an error.
	 */
	private boolean synchroFlag = false;
	
	/**
	 * Static WeChat credentials and authorization code concatenated into the access-token query in
	 * getWXresult; this class reads WX_CODE but never assigns it.
	 */
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_SECRET = "YOUR_WX_SECRET";
	public static String WX_CODE = "";
	/**
	 * Request ids, not string tags, for the two direct WeChat API calls; onResponseSuccess matches
	 * them through getReqId.
	 */
	private final int GETWXUSERINFO = 2122;
	private final int GETWXRESULT = 2123;
	/**
	 * Static so it survives leaving for WeChat and coming back; true means the next onResume
	 * should run the token exchange once.
	 */
	public static boolean isWXLogin = false;
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		initTitleBar(getString(R.string.login), Constant.DEFAULT_LEFT_BACK, null);
		et_login_account = (EditText)findViewById(R.id.et_login_account);
		et_login_check_code = (EditText)findViewById(R.id.et_login_check_code);
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		bt_check_code = (Button)findViewById(R.id.bt_check_code);
		bt_login_now = (Button)findViewById(R.id.bt_login_now);
		linear_login_wechat = (LinearLayout)findViewById(R.id.linear_login_wechat);
		tv_login_safty = (TextView)findViewById(R.id.tv_login_safty);
		bt_check_code.setOnClickListener(this);
		bt_login_now.setOnClickListener(this);
		linear_login_wechat.setOnClickListener(this);
		
		et_login_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Tints the code button as active only for an 11-character text that isPhone
				// accepts, and lights the login button only if the code field also holds 6
				// characters; an invalid number greys both.
				if(s.length() == 11 && isPhone(et_login_account.getText().toString().trim())){
					bt_check_code.setTextColor(getResources().getColor(R.color.C21));
					if(et_login_check_code.getText().toString().trim().length() == 6){
						bt_login_now.setBackgroundResource(R.drawable.bt_login_normal);
					}
				}else{
					bt_check_code.setTextColor(getResources().getColor(R.color.common_color_gray));
					bt_login_now.setBackgroundResource(R.drawable.bt_unable_login);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_login_check_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the account watcher: 6 characters here plus a valid 11-digit phone gives
				// the enabled look, any other length the disabled one; with 6 characters and an
				// invalid phone the background is left as it was.
				if(s.length() == 6){
					if(et_login_account.getText().toString().trim().length() == 11 && isPhone(et_login_account.getText().toString().trim())){
						bt_login_now.setBackgroundResource(R.drawable.bt_login_normal);
					}
				}else{
					bt_login_now.setBackgroundResource(R.drawable.bt_unable_login);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Fires 200 ms after initView to show the keyboard, then cancels and drops the timer so it
		// runs only once.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				showSoftInputFromWindow(et_login_account);
				if (timer != null)
				{
					timer.cancel();
					timer = null;
					System.gc();
				}
			}
		}, 200);
		
		//检测是否安装微信客户端
		if (CommonUtils.checkInstalledApp(this, "com.tencent.mm")) {
			linear_login_wechat.setVisibility(View.VISIBLE);
		} else {
			linear_login_wechat.setVisibility(View.GONE);
		}
	}
	
	private void showSoftInputFromWindow(EditText editText)
	{
		((InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	} 

	@Override
	protected void initData() {
		// Listens for incoming SMS so the code field fills itself; onDestroy unregisters this
		// receiver, so initData and onDestroy must stay paired.
		smsReceiver = new SmsBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_code://获取验证码
			if(checkPhone()){
				if(!CommonUtils.isNetWorkConnected(this)){
					showToast(getString(R.string.network_unavailable));
				} else {
					showProgressBar(null);
					// The bind label, set by the REFRESH_VIEW message, means a WeChat account is
					// waiting to be bound, so the code comes from the WeChat-bind endpoint instead
					// of the login one; both tags start the same countdown on success.
					if(bt_login_now.getText().toString().equals("立刻绑定")){
						MamaHaoApi.getInstance().add(AccountApiManager.getWechatCode(this,this,GETWECODE,et_login_account.getText().toString().trim()));
						System.out.println("isWXLogin  -------------------------------------------");
					}else{
						System.out.println("isWXLogin  -----------------ddddddddddddddddddd--------------------------");
						MamaHaoApi.getInstance().add(AccountApiManager.getCode(this,this,GETCODE,et_login_account.getText().toString().trim()));
					}
					
					et_login_check_code.requestFocus();
				}
			}
			break;
		case R.id.bt_login_now:
			if(checkPhone()&&checkCode()){
				showProgressBar(null);
				// The same label test chooses binding with isConfirm "1" over plain phone login.
				if(bt_login_now.getText().toString().equals("立刻绑定")){
					bindCode("1");
				}else{
					loginByPhone();
				}
				
			}
			break;
		case R.id.linear_login_wechat:
			showProgressBar(null);
			// Read by onResume when the user comes back from WeChat, which also hides the progress
			// bar shown here.
			isWXLogin = true;
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
			                   wxApi.registerApp("YOUR_WX_APP_ID");
			                   SendAuth.Req req = new SendAuth.Req();
			                    req.scope = "snsapi_userinfo"; // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
			                    req.state = "wechat_sdk_demo_test";
			                   wxApi.sendReq(req);
			break;
		}
	}

	/**
	 * Posts the phone, code, stored WeChat unionid, openid and nickname plus device details to the
	 * bind endpoint under BIND. The first attempt sends isConfirm "1"; after the server answers
	 * status 2 and the user confirms the dialog, onActivityResult sends it again with "0".
	 */
	private void bindCode(String isConfirm) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", et_login_account.getText().toString().trim());
		params.put("unionid", SharedPreference.getString(this, "unionid"));
		params.put("openid", SharedPreference.getString(this, "openId"));
		params.put("wNickName", SharedPreference.getString(this, "wenickname"));
		params.put("vCode", et_login_check_code.getText().toString().trim());
		params.put("deviceId",DeviceUtil.getDeviceId(this));
		params.put("deviceType", "android");
		params.put("clientVersion", CommonUtils.getAppVersion(this));
		// Always sent empty here, whereas loginByPhone sends the stored push_token when one
		// exists.
		params.put("pushToken", "");
		params.put("channel", getMamHaoChannel(this));
		params.put("isConfirm",isConfirm);
		System.out.println("  -=====================               ----------  "+et_login_account.getText().toString().trim()+"---"+
				SharedPreference.getString(this, "unionid")+"---"+SharedPreference.getString(this, "openId")+
				"---"+SharedPreference.getString(this, "wenickname")
				
				+"---"+et_login_check_code.getText().toString().trim()+"---"+DeviceUtil.getDeviceId(this)+"---"+CommonUtils.getAppVersion(this)+"---"+getMamHaoChannel(this));
		MamaHaoApi.getInstance().add(AccountApiManager.bind(this,this,BIND,params));
	}

	/**
	 * Sends phone and code to the login URL with UserInfo as the result type, so success returns
	 * through backResults; deviceId and pushToken are left out when empty.
	 */
	private void loginByPhone() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", et_login_account.getText().toString().trim());
		paramsMap.put("vcode", et_login_check_code.getText().toString().trim());
		String deviceId = DeviceUtil.getDeviceId(context);
		if (!TextUtils.isEmpty(deviceId)) {
			paramsMap.put("deviceId", deviceId);
		}
		paramsMap.put("deviceType",getString(R.string.deviceType));
		paramsMap.put("clientVersion", CommonUtils.getAppVersion(context));
		if (!TextUtils.isEmpty(SharedPreference.getString(context,"push_token"))) {
			paramsMap.put("pushToken",
					SharedPreference.getString(context, "push_token"));
		}
		paramsMap.put("channel", getMamHaoChannel(this));
		// Kept in a field because refreshSPUserInfo stores this typed number as phoneNum.
		phone = et_login_account.getText().toString().trim();
		myHttpRequest.getRequestData(Constant.URL_USER_LOGIN, paramsMap,UserInfo.class, this);
	}

	/**
	 * Reads UMENG_CHANNEL from the application meta-data; mamhao_ID remains only when the context
	 * is null or the package lookup throws, and a manifest without that key gives null from
	 * getString.
	 */
	private String getMamHaoChannel(Context context) {
		String channelId = "mamhao_ID";
		if (context != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return channelId;
	}

	/**
	 * Returns true only with a network and a trimmed, non-empty, 11-character number that isPhone
	 * accepts, toasting the first problem otherwise; for example "1380000000" has 10 characters
	 * and fails on length.
	 */
	private boolean checkPhone() {
		boolean flag=false; 
		if(!CommonUtils.isNetWorkConnected(context)){
			showToast(getString(R.string.network_unavailable));
		}else{
			String phone = et_login_account.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				showToast(getString(R.string.input_phone));
			}else if(phone.length() != 11){
				showToast(getString(R.string.input_legal_phone));
			}else if(!isPhone(phone)){
				showToast(getString(R.string.input_legal_phone));
			}else{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Accepts any trimmed code of exactly 6 characters, digits or not, once the network is up.
	 */
	private boolean checkCode() {
		boolean flag=false; 
		if(!CommonUtils.isNetWorkConnected(context)){
			showToast(getString(R.string.network_unavailable));
		}else{
			String code = et_login_check_code.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				showToast(getString(R.string.input_check_code));
			}else if(code.length() != 6){
				showToast(getString(R.string.check_code_error));
			}else{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Scans each PDU's text for runs of six digits and writes every match into the code field, so
	 * the last match of the last message wins; "order 123456 code 654321" leaves 654321.
	 */
	public class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Object[] object = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] sms = new SmsMessage[object.length];
			for (int i = 0; i < object.length; i++) {
				sms[i] = SmsMessage.createFromPdu((byte[]) object[i]);
				String msg = sms[i].getDisplayMessageBody();
				Pattern p = Pattern.compile("\\d{6}");
				Matcher m = p.matcher(msg);
				while (m.find()) {
					et_login_check_code.setText(msg.substring(m.start(), m.start() + 6));
				}
			}
		}
	}
	
	/**
	 * 手机号判断
	 */
	private boolean isPhone(String mobiles) {
		// An optional 0, then 1, then ten digits, so "13800000000" passes; callers also demand
		// length 11, which means the leading-0 form, 12 characters long, never gets through them.
		String regex = "^0?1[0-9]{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * Message codes for the handler; DIALOG_BIND_RESULT is instead used as the request code of the
	 * bind confirmation dialog.
	 */
	private static final int REFRESH_VIEW = 0;
	private static final int WECHAT_LOGINED = 1;
	private static final int LOGINSUCCESS = 2;
	private static final int DIALOG_BIND_RESULT = 3;
	/**
	 * Built with the looper of the thread that constructs the activity, and hides the progress bar
	 * for every message before acting on it.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			hideProgressBar(null);
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Enters bind mode: hides WeChat login and relabels the login button, which
			// processClick then reads to route both buttons to the bind calls.
			case REFRESH_VIEW:
				tv_login_safty.setVisibility(View.VISIBLE);
				linear_login_wechat.setVisibility(View.GONE);
				bt_login_now.setText("立刻绑定");
				break;
			// WeChat user info has been stored; asks the server for the bind state of the saved
			// openid, answered under USERSTATE.
			case WECHAT_LOGINED:
				LogUtil.e("===========================获取用户绑定状态信息");
				HashMap<String, String> pramarp = new HashMap<String, String>();
				pramarp.put("openid",SharedPreference.getString(LoginActivity.this, "openId"));
				MamaHaoApi.getInstance().add(AccountApiManager.getUserState(LoginActivity.this,LoginActivity.this,USERSTATE,pramarp));
				break;
			case LOGINSUCCESS:
				showToast("绑定成功");
				finish();
				break;
			}
		}
	};

	@Override
	public void onReq(BaseReq baseReq) {
	}

	/**
	 * Only logs; the WeChat flow continues from onResume.
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		LogUtil.e("微信返回。。。。。。。。。。。。。。。。。。。");
		
	}
	
	/**
	 * Result callback for requests made through myHttpRequest, dispatched on the result's type:
	 * UserInfo from phone login, String for errors, SynchMemberCalback from the sync call. Always
	 * returns true.
	 */
	@Override
	public <T> boolean backResults(T t) {
		hideProgressBar(null);
		if(t instanceof UserInfo){
			UserInfo user = (UserInfo)t;
			// refreshSPUserInfo stores phoneNum from the typed number and opens ChatLoginActivity;
			// the following lines then overwrite headPic and phoneNum with the response's own
			// values.
			refreshSPUserInfo(user);
			SharedPreference.saveToSP(context,"isVip", user.isVip());
			SharedPreference.saveToSP(context,"isWeixin", false);
			SharedPreference.saveToSP(context,"headPic", user.getHeadPic());
			SharedPreference.saveToSP(context,"phoneNum", user.getPhone());
			MamIdentityStatus.saveMamIdentityStatus(context, user.getBreedStatus());
			MamIdentityStatus.saveUserPerfectInfo(context, user.isPerfectInfo());
			MamIdentityStatus.saveUserInfo(context, user);
			//完善资料
			if(getIntent() != null 
					&& getIntent().getBooleanExtra("isPerfect", false)
					&& !user.isPerfectInfo()){
				jumpToNextActivity(PerfectDialog.class, false);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			
			//成功返回，同步购物车
		    Intent intent = new Intent("splashCard");
		    sendBroadcast(intent);
		    
		    //消息页面刷新的item
		    Intent intents = new Intent("SetFragment.Data");
		    intents.putExtra("action", "SetFragment.Data.splashData");
		    sendBroadcast(intents);
		    
		    // isFirstLogin is set before synchroData runs, so neither synchroData nor the sync
		    // reply closes the screen; the gift notice reply in onResponseSuccess decides instead.
		    if(user.getIsFirstLogin() == 1){
		    	isFirstLogin = true;
		    	MamaHaoApi.getInstance().add(Spree.firstLoginSpreeDialog(context, this, GET_LOGINSHARE_NOTICE));
		    }
		    
		    //保存默认地址
		    if(user.getDefaultAddr() != null){
		    	SharedPreference.saveAddrData(this, user.getDefaultAddr());
		    }
		    synchroData();
		    MamaHaoApi.getInstance().setToken(user);
		    EventBus.getDefault().post(new AuthenticateMessageEvent(AuthenticateMessageEvent.MessageType.Login));
		    StoreManager.clearShopIds(context);
		}else if(t instanceof String){
			// After a sync request, any String result on a non-first login closes the screen;
			// otherwise only net_not_available produces a toast.
			if(synchroFlag && !isFirstLogin){
				finish();
			}else if(((String)t).equals("net_not_available")){
				showToast(getString(R.string.connect_failuer_toast));
			}
		}else if(t instanceof SynchMemberCalback){
			SynchMemberCalback synh = (SynchMemberCalback)t;
			if(synh != null){
				//更新购物车
				if(synh.isCartFlag() && !TextUtils.isEmpty(synh.getCartId())){
					SharedPreference.saveToSP(context, "cartId", synh.getCartId());
					ShoppingCartPage.CartChangeFlagHome = true;
				}
			}
			
			if(!isFirstLogin){
				finish();
			}
		}
		return true;
	}
	
	/**
	 * Shared by phone login, WeChat login and binding. memberName, headPic and nickname are
	 * written only when non-empty, so stored values survive blanks, and each non-empty headPic or
	 * nickname also broadcasts a SetFragment.Data userName update.
	 */
	private void refreshSPUserInfo(UserInfo user) {
		SharedPreference.saveToSP(context, "memberId", user.getMemberId());
		if (!TextUtils.isEmpty(user.getMemberName())) {
			SharedPreference.saveToSP(context, "memberName",user.getMemberName());
		}
		SharedPreference.saveToSP(context, "oPenPromotionCenter",user.getOpenPromotionCenter());
		SharedPreference.saveToSP(context, "promoterType", user.getPromoterType());
		// phone is assigned only in loginByPhone; the UserInfo and USERSTATE paths overwrite this
		// key afterwards with the member's phone, the BIND path does not.
		SharedPreference.saveToSP(context, "phoneNum", phone);
		if (!TextUtils.isEmpty(user.getHeadPic())) {
			SharedPreference.saveToSP(context, "headPic", user.getHeadPic());
			
			Intent intent = new Intent("SetFragment.Data");
		    intent.putExtra("action", "SetFragment.Data.userName");
		    intent.putExtra("path", user.getHeadPic());
		    sendBroadcast(intent);
		}
		
		SharedPreference.saveToSP(context, "token", user.getToken());
		if (!TextUtils.isEmpty(user.getMemberNickName())) {
			SharedPreference.saveToSP(context, "memberNickName",user.getMemberNickName());
			
			Intent intent = new Intent("SetFragment.Data");
		    intent.putExtra("action", "SetFragment.Data.userName");
		    intent.putExtra("name", user.getMemberNickName());
		    sendBroadcast(intent);
		}
		
		MamGroupChatPage.CHANGE_FLAG = 3;
		startActivity(new Intent(this, ChatLoginActivity.class));
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Gathers local data to merge into the account: member settings, favorite goods and brands
	 * from comma-separated preference strings, and the cart id. If any exist they go as one JSON
	 * payload to the sync URL; in both branches the screen finishes unless this is a first login,
	 * without waiting for the sync reply.
	 */
	private void synchroData(){
		//读取本地会员设置
		MamStatus mamStatus = MamStatus.getLocaMamStutas(this);
		SynchroMemberSetting memberSetting = mamStatus.getSynchroMemberSetting();
		//获取收藏信息
		List<SynchroFavorite> favorite = null;
		String collectionGoods = SharedPreference.getString(context, "collectionGoods");
		if(!TextUtils.isEmpty(collectionGoods)){
			
			favorite = new ArrayList<SynchroFavorite>();
			// Goods become type "1" entries, brands type "2"; for example collectionGoods "12,34"
			// yields ("1","12","1") and ("1","34","1").
			String[] productId = collectionGoods.split(",");
			for(String str : productId){
				favorite.add(new SynchroFavorite("1", str, "1"));
			}
		}
		
		String collectionBrand = SharedPreference.getString(context, "collectionBrand");
		if(!TextUtils.isEmpty(collectionBrand)){
			if(favorite == null){
				favorite = new ArrayList<SynchroFavorite>();
			}
			
			String[] productId = collectionBrand.split(",");
			for(String str : productId){
				favorite.add(new SynchroFavorite("2", str, "1"));
			}
		}
		
		//购物车同步
		Card card = null;
		String cartId = SharedPreference.getString(context, "cartId");
		if(!TextUtils.isEmpty(cartId)){
			card = new Card();
			card.setCartId(cartId);
			card.setVersion("2");
			// The area id is set only when a stored location exists.
			if(ViewFindUtils.getLoactionBeans(this) != null){
				card.setAreaId(ViewFindUtils.getLoactionBeans(this).getAreaId());
			}
		}
		
		//有需要同步的数据
		if(memberSetting != null || favorite != null || card != null){
			SynchroDatas info = new SynchroDatas();
			if(memberSetting != null){
				info.setMemberSetting(memberSetting);
			}
			
			if(favorite != null){
				info.setFavorite(favorite);
			}
			
			if(card != null){
				info.setCart(card);
			}
			// Set before sending so a String error from this request closes the screen in
			// backResults.
			synchroFlag = true;
			// Clears the inherited parameter map so no login fields ride along with jsonData.
			paramsMap.clear();
			paramsMap.put("jsonData", ObjectAnalyzer.toString(info));
			myHttpRequest.getRequestData(Constant.URL_SYNC, paramsMap, SynchMemberCalback.class, this);
			if(!isFirstLogin){
				finish();
			}
		}else{
			if(!isFirstLogin){
				finish();
			}
		}
	}
	
	/**
	 * Shows the first-login gift dialog with the denomination; request code 123 is matched in
	 * onActivityResult, where a true res extra closes this screen.
	 */
	private void showSpreeDialog(String value){
		Intent intent = new Intent(this, SpreeDialog.class);
		intent.putExtra("value", value);
		startActivityForResult(intent, 123);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Handles MamaHaoApi replies by string tag and the direct WeChat calls by request id.
	 */
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if(tag.getTag().equals(GET_LOGINSHARE_NOTICE)){
			LoginShareNotice loShare = (LoginShareNotice)data;
			// Status 1 shows the gift dialog; any other status closes the screen at once.
			if(loShare.status == 1){
				showSpreeDialog(loShare.denomination);
			}else{
				finish();
			}
		}else if(tag.getTag().equals(GETCODE)|| tag.getTag().equals(GETWECODE)){
			hideProgressBar(null);
			// The button stays unclickable until the countdown ends, and a new Timer is created
			// only when none is running.
			bt_check_code.setClickable(false);
			bt_check_code.setTextColor(getResources().getColor(R.color.common_color_gray));
			if(sendCodeThread == null){

				sendCodeThread = new Timer();
			}
			// Ticks every second starting now on the timer thread and hops to the UI thread to
			// touch the button. From 60 it shows 60s, 59s ... 1s, and the tick after 1s resets to
			// 60, re-enables the button and cancels the timer, about 61 seconds in all.
			sendCodeThread.schedule(//定义一个定时任务
					new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {  
								@Override
								public void run() {//在线程中不能直接操作UI，需要用runOnUiThread()方法，否则程序会崩溃
									if(countDown == 0){
										sendCodeThread.cancel();
										sendCodeThread = null;
										countDown = 60;
										bt_check_code.setText(context.getString(R.string.send_again));
										bt_check_code.setClickable(true);
										bt_check_code.setTextColor(getResources().getColor(R.color.C21));
									}else{
										bt_check_code.setText(context.getString(R.string.rest) + countDown + "s");
										countDown--;
									}
								}  
							});  
						}
					},
					0,1000);
			}else if(tag.getTag().equals(USERSTATE)){
						LoginResponse netStatus =(LoginResponse) data;
						// Status 1 means the WeChat account already has a member: it is stored
						// like a phone login, with isWeixin true and the WeChat ids saved, and the
						// screen closes. Any other status enters bind mode.
						if(netStatus.getStatus() ==1){
							ShoppingCartPage.CartChangeFlagHome = true;
							showToast("登陆成功");
							
							//消息页面刷新的item
							Intent intent = new Intent("SetFragment.Data");
							intent.putExtra("action", "SetFragment.Data.splashData");
							sendBroadcast(intent);
							refreshSPUserInfo(netStatus.getMember());
							MamIdentityStatus.saveMamIdentityStatus(context, netStatus.getMember().getBreedStatus());
							MamIdentityStatus.saveUserPerfectInfo(context, netStatus.getMember().isPerfectInfo());
							MamIdentityStatus.saveUserInfo(context, netStatus.getMember());
							SharedPreference.saveToSP(context,"isWeixin", true);
							SharedPreference.saveToSP(context,"headPic", netStatus.getMember().getHeadPic());
							SharedPreference.saveToSP(context,"phoneNum", netStatus.getMember().getPhone());
							
							
							//完善资料
							if(getIntent() != null && getIntent().getBooleanExtra("isPerfect", false)&& !netStatus.getMember().isPerfectInfo()){
							       jumpToNextActivity(PerfectDialog.class, false);
								   overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
							SharedPreference.saveToSP(context,"phoneNum", netStatus.getMember().getPhone());
							SharedPreference.saveToSP(context,"shareRoleType", netStatus.getMember().getShareRoleType());
							SharedPreference.saveToSP(context,"openId", netStatus.getMember().getWeixinOpenId());
							SharedPreference.saveToSP(context,"unionid", netStatus.getMember().getWeixinUnoinId());
							EventBus.getDefault().post(new AuthenticateMessageEvent(AuthenticateMessageEvent.MessageType.Login));
							StoreManager.clearShopIds(context);
							finish();
						}else{
						    handler.sendEmptyMessage(REFRESH_VIEW);
						}
					}else if(tag.getTag().equals(BIND)){
						LoginResponse netStatus =(LoginResponse) data;
				// Status 0 toasts the server message; 1 stores the member, broadcasts a cart
				// refresh and lets the handler toast and finish; 2 asks the user, through
				// CommonSimpleDialog under DIALOG_BIND_RESULT, whether to take the phone over from
				// another WeChat account.
				if(netStatus.getStatus() ==0){
					showToast(netStatus.getMsg());
				}else if(netStatus.getStatus() ==1){
					UserInfo user = netStatus.getMember();
					refreshSPUserInfo(user);
					Intent intent = new Intent("splashCard");
				    sendBroadcast(intent);
					handler.sendEmptyMessage(LOGINSUCCESS);
				}else if(netStatus.getStatus() ==2){
					LogUtil.e("============================");
					Intent intent = new Intent(this, CommonSimpleDialog.class);
					String[] values = {"该手机号已经与其他微信号绑定，继续绑定将会与原微信号解绑。如果您希望使用原微信号，请更换原微信号直接登录。收发继续绑定？","确定","取消"};
					intent.putExtra("values", values);
					this.startActivityForResult(intent, DIALOG_BIND_RESULT);
				}
			}else if(tag.getReqId()==GETWXUSERINFO){
				WXUserInfo user = (WXUserInfo)data;
				if(!TextUtils.isEmpty(user.unionid)){
					SharedPreference.saveToSP(this, "unionid", user.unionid);
				    SharedPreference.saveToSP(this, "wenickname", user.nickname);//微信返回结果进行下一步操作
					handler.sendEmptyMessage(WECHAT_LOGINED);
				}
				
			}else if(tag.getReqId()==GETWXRESULT){
				TokenResult user = (TokenResult)data;
				getWXUserInfo(user.access_token,user.openid);
				SharedPreference.saveToSP(this, "openId", user.openid);
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3 equals DIALOG_BIND_RESULT, so a confirmed dialog resends the bind with isConfirm "0";
		// 123 is the gift dialog from showSpreeDialog.
		if(requestCode == 3){
				if(data!=null && data.getBooleanExtra("res", false)){
					bindCode("0");
				}
		}else if(requestCode == 123){
			if(data != null && data.getBooleanExtra("res", false)){
				finish();
			}
		}
	}

	/**
	 * Hides the progress bar and, for known tags, toasts the server message or a fallback text; a
	 * failed gift-notice request simply closes the screen.
	 */
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		hideProgressBar(null);
		if(tag != null && !TextUtils.isEmpty(tag.getTag())){
			if(tag.getTag().equals(GET_LOGINSHARE_NOTICE)){
				finish();
			}else if(tag.getTag().equals(GETCODE)){
				if(error != null){
					showToast(error.msg);
				}else{
					showToast(getString(R.string.error_check_code));
				}
			}else if (tag.getTag().equals(USERSTATE)){
				if(error != null){
					showToast(error.msg);
				}else {
					showToast("登录失败");
				}
			}else if (tag.getTag().equals(GETWECODE)){
				if(error != null){
					showToast(error.msg);
				}else {
					showToast(getString(R.string.error_check_code));
				}
			}else if (tag.getTag().equals(BIND)){
				if(error != null){
					showToast(error.msg);
				}else {
					showToast(getString(R.string.error_check_code));
				}
			}
		}
		
	}

	@Override
	protected void onResume() {
		hideProgressBar(null);
		super.onResume();
		// Coming back from WeChat resumes this activity; the flag is cleared right after so the
		// token exchange runs once per attempt.
		if(isWXLogin){
			getWXresult();
			isWXLogin = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops any countdown and unregisters the SMS receiver from initData; the static flag is
		// reset so a later LoginActivity does not start an exchange on resume.
		super.onDestroy();
		if(sendCodeThread != null){
			sendCodeThread.cancel();
			sendCodeThread = null;
		}
		unregisterReceiver(smsReceiver);
		isWXLogin = false;
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	/**
	 * 获取微信用户信息
	 */
	private void getWXUserInfo(String access_token,String openid) {
		// Builds the sns/userinfo query from the token and openid; the reply is parsed into
		// WXUserInfo and comes back under GETWXUSERINFO.
		String userUrl = "?access_token="+access_token+
		        "&openid="+openid;
		BeanRequest<WXUserInfo, DefaultMamahaoServerError> reqs = new BeanRequest<WXUserInfo, DefaultMamahaoServerError>(
				context, 0,
				"https://api.weixin.qq.com/sns/userinfo", userUrl, this, WXUserInfo.class);
		addRequestQueue(reqs,GETWXUSERINFO);

	}
	
	private void getWXresult(){
		// Exchanges WX_CODE for an access token and openid with the authorization_code grant; the
		// reply is parsed into TokenResult and comes back under GETWXRESULT.
		String accessTokenUrl = "?appid="+WX_APP_ID+
				                "&secret="+WX_SECRET+
                                "&code="+WX_CODE+
				                "&grant_type=authorization_code";
		BeanRequest<TokenResult, DefaultMamahaoServerError> reqs = new BeanRequest<TokenResult, DefaultMamahaoServerError>(
		context, 0,
		"https://api.weixin.qq.com/sns/oauth2/access_token", accessTokenUrl, this, TokenResult.class);
        addRequestQueue(reqs,GETWXRESULT);
	}
		/**
		 * Carries only the two user-info fields this flow reads.
		 */
		public class WXUserInfo{
		// 普通用户昵称
		public String nickname;
		
		// 普通用户的标识，对当前开发者帐号唯一
		public String unionid;
	}
	
	/**
	 * Carries only the two token-reply fields this flow reads.
	 */
	public class TokenResult{
		// 接口调用凭证
		public String access_token;
		
		// 授权用户的唯一标识
		public String openid;
	}
}
