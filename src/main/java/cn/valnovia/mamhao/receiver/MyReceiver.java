/*
 * onReceive branches on the action alone and ignores any action it does not know. For an opened
 * notification, the EXTRA_EXTRA JSON is parsed into JPushBeanS and passed to initPushIntent.
 * Missing extras, bad JSON or no matching page all fall back to the platform message list, so
 * opening a notification always starts some Activity.
 */
package cn.valnovia.mamhao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valnovia.mamhao.activity.ChatLoginActivity;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.PlatformMessageActitvity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.JPushBeanS;
import cn.valnovia.mamhao.utils.SharedPreference;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

/**
 * 极光推送的广播接收者: 注册成功时保存推送 id(push_token, 登录时上传), 收到通知时累计未读数(push_count,
 * 打开平台消息页时清零), 点开通知时打开消息对应的页面(没有对应页面时打开平台消息列表)。
 */
public class MyReceiver extends BroadcastReceiver {

	/** 推送类型: 联系客服 */
	public static final int TYPE_CONTACT_CUSTOMER = 10;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			String regId = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// An empty id is not saved, so an earlier token stays in place.
			if (!TextUtils.isEmpty(regId)) {
				SharedPreference.saveToSP(context, "push_token", regId);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// This read-then-write takes no lock; onReceive runs on the main thread, so two
			// broadcasts are never counted at the same time.
			SharedPreference.saveToSP(context, "push_count", SharedPreference.getInt(context, "push_count") + 1);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			JPushBeanS bean = null;
			String extra = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!TextUtils.isEmpty(extra)) {
				try {
					// A new Gson is made per broadcast; any exception while parsing, not just bad
					// syntax, is caught and treated as no message.
					bean = new Gson().fromJson(extra, JPushBeanS.class);
				} catch (Exception e) {
					bean = null;
				}
			}
			Intent target = bean == null ? null : initPushIntent(context, bean);
			if (target == null) {
				target = new Intent(context, PlatformMessageActitvity.class);
			}
			// Needed because the receiver's Context is not an Activity; without this flag
			// startActivity throws.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(target);
		}
	}

	/**
	 * 推送消息对应的页面: type 10 is the customer-service chat (login first when no member is
	 * logged in); a message with a web address opens it; null when the message has no page.
	 */
	public static Intent initPushIntent(Context context, JPushBeanS pushBean) {
		if (pushBean == null) {
			return null;
		}
		// Type 10 is checked before the URL, so such a message opens the chat even when it also
		// carries a web address.
		if (pushBean.getT() == TYPE_CONTACT_CUSTOMER) {
			if (TextUtils.isEmpty(SharedPreference.getString(context, "memberId"))) {
				return new Intent(context, LoginActivity.class);
			}
			return new Intent(context, ChatLoginActivity.class).putExtra("contactCustomer", true);
		}
		String url = pushBean.getUrl();
		// Only http and https addresses open in the WebView; any other scheme or an empty url
		// returns null, which sends the user to the message list.
		if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
			return new Intent(context, WebViewActivity.class).putExtra("title", "").putExtra("URI", url);
		}
		return null;
	}
}
