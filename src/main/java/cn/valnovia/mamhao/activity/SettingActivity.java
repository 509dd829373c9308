/*
 * Builds the settings screen and routes its taps to the rating, about, pay-password and app-update
 * flows. The logout and pay-password rows show only when a member id is present. On start it asks
 * the server whether a pay password is set and whether a newer app version exists. Both answers
 * reach backResults, which tells them apart by result type: a GetIsSettedPwd relabels the password
 * row, and a String is parsed as update data that fills download, des and isForce. Logout and
 * update each open a CommonSimpleDialog for a result, and onActivityResult acts only when that
 * dialog returns res true.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.DownLoadAppDialogV2;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.fragment.MamGroupChatPage;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.imageUtils.ImageUtils;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class SettingActivity extends BaseActivity {
	/**
	 * The two request codes let onActivityResult tell the logout dialog apart from the update
	 * dialog.
	 */
	private static final int DIALOG_REQUEST_EXITAPP = 12321;
	private Button btn_logout;
	private TextView tv_setting_download_app;
	private View view_downloadapp_point;
	/**
	 * Set in initView to an appfile folder under the individual cache directory, always ending in
	 * a slash.
	 */
	public String savePath = "";
	private static final int DIALOG_REQUEST_PROMPT = 21221;
	private RelativeLayout setting_pay_pwd;
	private DownLoadAppDialogV2 downLoadAppDialog;
	private TextView tv_setting_setpwd, tv_setting_downstutas;
	protected CommonHttpRequest mHttpRequest;
	/**
	 * Only the update response sets this to true, so until that response arrives (or if it fails)
	 * tapping the download row just shows the up-to-date toast.
	 */
	private boolean isNeedUpdateApp = false;
	private String download;
	private String des;
	/**
	 * Copied from the server's update data; the update dialog receives isForce==0 as a boolean.
	 */
	private int isForce = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);
		initTitleBar(getString(R.string.set), Constant.DEFAULT_LEFT_BACK, null);
		// This instance carries the logout request, while initData sends its requests through
		// myHttpRequest and a separately built CommonHttpRequest.
		mHttpRequest = new CommonHttpRequest(context);
		File dirFile = ImageUtils.getIndividualCacheDirectory(context);
		savePath = dirFile.getAbsolutePath() + "/appfile/";
		tv_setting_download_app = ((TextView) findViewById(R.id.tv_setting_download_app));
		tv_setting_downstutas = (TextView) findViewById(R.id.tv_setting_downstutas);
		tv_setting_setpwd = (TextView) findViewById(R.id.tv_setting_setpwd);
		btn_logout = ((Button) findViewById(R.id.btn_logout));
		setting_pay_pwd = (RelativeLayout) findViewById(R.id.setting_pay_pwd);
		// An empty memberId means no one is signed in, so both the logout button and the
		// pay-password row are hidden.
		if (!TextUtils.isEmpty(memberId)) {
			btn_logout.setVisibility(View.VISIBLE);
			setting_pay_pwd.setVisibility(View.VISIBLE);
		} else {
			btn_logout.setVisibility(View.GONE);
			setting_pay_pwd.setVisibility(View.GONE);
		}

		view_downloadapp_point = findViewById(R.id.view_downloadapp_point);
		findViewById(R.id.setting_scoremama).setOnClickListener(this);
		findViewById(R.id.setting_aboutmama).setOnClickListener(this);
		findViewById(R.id.setting_pay_pwd).setOnClickListener(this);
		findViewById(R.id.setting_downloadapp).setOnClickListener(this);
		tv_setting_download_app.setText(String.format(getString(R.string.appversion), CommonUtils.getAppVersion(this)));
	}

	@Override
	protected void initData() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Passing GetIsSettedPwd.class makes the reply reach backResults as that type, which
		// selects its first branch.
		myHttpRequest.getRequestData(Constant.GET_ISSETTED_PAYPWD, paramsMap,
				GetIsSettedPwd.class, this);

		// The update check asks for a String, so the raw body reaches the String branch of
		// backResults.
		new CommonHttpRequest(SettingActivity.this, 0).getRequestData(Constant.UPDATEBASE + Constant.UPDATE, new HashMap<String, String>(), String.class, this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.setting_scoremama:
			// Prefer the Tencent app store when it is installed, otherwise any market app
			try {
				// Installation is judged by isInstallByread, which looks for the package's data
				// directory on disk.
				if (isInstallByread("com.tencent.android.qqdownloader")) {
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					ComponentName cn = new ComponentName(
							"com.tencent.android.qqdownloader",
							"com.tencent.pangu.link.LinkProxyActivity");
					intent.setComponent(cn);
					startActivity(intent);
					// This break leaves the whole switch, so when the preferred store opens, the
					// generic market intent and the analytics event below are skipped.
					break;
				}
			} catch (Exception e) {
			}

			// Fallback for any app that handles market URIs; if none can, the exception is
			// swallowed and the analytics event still fires.
			try {
				Uri uri = Uri
						.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
			}
			MobclickAgent.onEvent(context, "Setting_Grade");
			break;
		case R.id.setting_aboutmama:
			startActivity(new Intent(this, WebViewActivity.class)
					.putExtra("title", getString(R.string.setting_aboutmama))
					.putExtra("URI", Constant.H5_ABOUT_MAMHAO));
			MobclickAgent.onEvent(context, "Setting_AboutMamHao");
			break;
		case R.id.setting_pay_pwd:
			jumpToNextActivity(SettingPayGetCodeActivity.class, false);
			MobclickAgent.onEvent(context, "Setting_SetPassword");
			break;
		case R.id.setting_downloadapp:
			// The update prompt opens only after the update check has found a newer version code
			// with a download link.
			if (!isNeedUpdateApp) {
				showToast(getString(R.string.downapp_new));
				return;
			}
			// The user's answer comes back in onActivityResult under DIALOG_REQUEST_PROMPT.
			startActivityForResult(new Intent(context, CommonSimpleDialog.class)
					.putExtra("values", new String[] {
							getString(R.string.downapp_content),
							getString(R.string.downapp_now),
							getString(R.string.downapp_not) }),
					DIALOG_REQUEST_PROMPT);
			break;
		}
	}

	private boolean isInstallByread(String packageName) {
		// Treats the package as installed when a directory with its name exists under /data/data/.
		return new File("/data/data/" + packageName).exists();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Takes a View, the shape of a click handler declared in a layout. It only opens the
	 * confirmation dialog; the actual logout runs in onActivityResult.
	 */
	public void exitApp(View v) {
		startActivityForResult(new Intent(context, CommonSimpleDialog.class)
				.putExtra(
						"values",
						new String[] {
								getString(R.string.setting_exit_content),
								getString(R.string.exit_group),
								getString(R.string.cancel) }),
				DIALOG_REQUEST_EXITAPP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the dialog is dismissed without an answer, counts as cancel, so
		// logout needs an explicit res true.
		if (requestCode == DIALOG_REQUEST_EXITAPP && data != null
				&& data.getBooleanExtra("res", false)) {
			mHttpRequest.getRequestData(Constant.LOGOUT, new HashMap<String, String>(), String.class, new HttpResCallBack() {
				
				@Override
				public <T> boolean backResults(T t) {
					if(t instanceof String)
					{
						String res = String.valueOf(t);
						if (TextUtils.isEmpty(res)) {
							showToast(getString(R.string.logout_faile));
							return true;
						}
						else
						{
							// Success is decided by substring tests rather than JSON parsing: the
							// body must contain both "200" and "success_code".
							if (res.contains("200") && res.contains("success_code")) {
								SharedPreference.saveToSP(context, "memberId", "");//退出清空账户信息
								SharedPreference.saveToSP(context, "openId", "");
								SharedPreference.saveToSP(context, "unionid", "");
								SharedPreference.saveToSP(context, "wenickname", "");
								SharedPreference.saveToSP(context, "memberName", "");
								SharedPreference.saveToSP(context, "phoneNum", "");
								SharedPreference.saveToSP(context, "headPic", "");
								SharedPreference.saveToSP(context, "token", "");
								SharedPreference.saveToSP(context, "memberNickName", "");
								SharedPreference.saveToSP(context, "cartId", "");
								// Besides the single keys cleared above, stored addresses and
								// identity data are wiped and the promoter and center flags are
								// reset to 0.
								SharedPreference.clearAddrData(context);
								SharedPreference.saveToSP(context, "promoterType", 0);
								SharedPreference.saveToSP(context, "oPenPromotionCenter", 0);
								SharedPreference.saveToSP(context, "oPenCloudCenter", 0);
								MamIdentityStatus.clearUserData(context);
								ShoppingCartPage.CartChangeFlagHome = true;
								// Receivers registered for the SetFragment.Data action are told to
								// clear their data.
								Intent intent = new Intent("SetFragment.Data");
								intent.putExtra("action", "SetFragment.Data.clearData");
								sendBroadcast(intent);
								MamStatus.clearMamAllData();
								MamIdentityStatus.saveMamIdentityStatus(context, 0);
								// The sync manager is created and started before session cookies
								// are removed, so web views lose the logged-in session.
								CookieSyncManager.createInstance(context);
								CookieSyncManager.getInstance().startSync();
								CookieManager.getInstance().removeSessionCookie();
								// The chat logout callbacks are empty, so this screen neither
								// waits for the chat logout nor reacts if it fails.
								EMChatManager.getInstance().logout(new EMCallBack() {
									
									@Override
									public void onSuccess() {
										
									}
									
									@Override
									public void onProgress(int progress, String status) {
										
									}
									
									@Override
									public void onError(int code, String message) {
										
									}
								});
								CookieManager.getInstance().removeSessionCookie();
								MamaHaoApi.getInstance().unlink();
								// EventBus subscribers learn of the logout; the static flags on
								// the chat and cart pages are set right after.
								EventBus.getDefault().post(new AuthenticateMessageEvent(AuthenticateMessageEvent.MessageType.Logout));
								MamGroupChatPage.CHANGE_FLAG = 2;
								ShoppingCartPage.cartId = "";
								ShoppingCartPage.CartChangeFlagHome = true;
								// The screen closes only on a successful logout; a failure shows a
								// toast and leaves the user on this screen.
								finish();
								return true;
							}
							else
							{
								showToast(getString(R.string.logout_faile));
							}
						}
					}
					// Reached for non-String results and for a non-empty reply that lacks the
					// success markers; an empty reply returns true above.
					return false;
				}
			});
		}
		if (requestCode == DIALOG_REQUEST_PROMPT && data != null && data.getBooleanExtra("res", false)) {
			// download and des are the values backResults stored when it found the newer version.
			downLoadAppDialog = new DownLoadAppDialogV2(context, R.style.transparentFrameWindowStyle, download, isForce==0, des,DownLoadAppDialogV2.DownLoadAppJumpClass.DOWNLOADDIALOG);
			downLoadAppDialog.show();
		}
	}
	/**
	 * Filled from the pay-password status reply; isSetted equal to 1 means a pay password already
	 * exists.
	 */
	public class GetIsSettedPwd {
		public String timeSpan;
		public String maxVisit;
		public int isMaxVisit;
		public int isSetted;
		public String phone;

		public boolean isSetted() {
			return isSetted == 1;
		}
	}

	@Override
	public <T> boolean backResults(T t) {
		if (t instanceof GetIsSettedPwd) {
			GetIsSettedPwd temPwd = (GetIsSettedPwd) t;
			// Only a non-empty phone overwrites phoneNum, which SettingPayGetCodeActivity needs or
			// it closes at once.
			if (!TextUtils.isEmpty(temPwd.phone)) {
				SharedPreference.saveToSP(context, "phoneNum", temPwd.phone);
			}
			// The label is first reset to the "set" text and switched to the "reset" text only
			// when a password exists.
			tv_setting_setpwd.setText(getString(R.string.setting_pay_pwd));
			if (temPwd != null && temPwd.isSetted()) {
				tv_setting_setpwd.setText(getString(R.string.setting_pay_repwd));
			}

		}
		else if(t instanceof String)
		{
			String res = String.valueOf(t);
			if (!TextUtils.isEmpty(res)) {
				try {
					JSONObject json = new JSONObject(res);
					// The three substring checks come before getInt and getString, which throw
					// JSONException for a missing key.
					if (res.indexOf("version") >= 0 && res.indexOf("isForce")>=0 && res.indexOf("download")>=0) {
						int version = json.getInt("version");
						int isForce = json.getInt("isForce");
						String download = json.getString("download");
						// This default survives only an UnsupportedEncodingException; a missing
						// "des" key throws JSONException, which the outer catch turns into no
						// update.
						String des = "软件有新的更新";
						try {
							// The server sends des URL-encoded, so for example "a%20b" becomes "a
							// b".
							des = URLDecoder.decode(json.getString("des" ), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Example: installed version code 40, server version 41 and a non-empty
						// download gives the red dot and stores the fields; a server version of 40
						// or 39, or an empty download, hides the dot.
						if (CommonUtils.getAppVersionCode(context) < version && !TextUtils.isEmpty(download)) {
							view_downloadapp_point.setVisibility(View.VISIBLE);
							isNeedUpdateApp = true;
							// this. is needed because the locals above shadow the fields of the
							// same names.
							this.des = des;
							this.download = download;
							this.isForce = isForce;
						}
						else
						{
							view_downloadapp_point.setVisibility(View.GONE);
							isNeedUpdateApp = false;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					isNeedUpdateApp = false;
				}
				
			}
		}
		// Returns true for every result type, matched or not.
		return true;
	}
}
