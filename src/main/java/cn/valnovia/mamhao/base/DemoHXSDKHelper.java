/*
 * Singleton chat helper built on HXSDKHelper that ties the chat login to the shop's member id and
 * writes the customer-service account into SharedPreferences. getInstance builds the helper when
 * the inherited `me` is not yet one of these, and is synchronized so concurrent callers do not
 * build two.
 */
package cn.valnovia.mamhao.base;

import android.content.Context;
import android.text.TextUtils;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.applib.controller.HXSDKHelper;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.easemob.chat.EMChatManager;

/**
 * 本应用的聊天帮助类: 聊天账号就是会员 id, 密码是登录令牌(token); 在线客服是一个固定的聊天账号,
 * 其 id 和名称存在 "serverId"/"serverName" 里, 会话列表据此认出客服会话。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/** 在线客服(购物车管家)的聊天账号 */
	public static final String CUSTOMER_SERVICE_ID = "mamhao_service";

	private DemoHXSDKHelper() {
		super();
	}

	public static synchronized DemoHXSDKHelper getInstance() {
		if (!(me instanceof DemoHXSDKHelper)) {
			new DemoHXSDKHelper();
		}
		return (DemoHXSDKHelper) me;
	}

	/** 当前会员是否已登录聊天(聊天账号与会员 id 相同) */
	public boolean isLoginedAs(String memberId) {
		// False when chat is not logged in, when memberId is null or empty, or when the chat user
		// is someone else.
		return isLogined() && !TextUtils.isEmpty(memberId)
				&& memberId.equals(EMChatManager.getInstance().getCurrentUser());
	}

	/** 记下在线客服账号(会话列表用它识别客服会话), 返回其聊天 id */
	public String getCustomerServiceId(Context context) {
		// Writes only when the stored id differs, so repeated calls do not rewrite preferences.
		if (!CUSTOMER_SERVICE_ID.equals(SharedPreference.getString(context, "serverId"))) {
			SharedPreference.saveToSP(context, "serverId", CUSTOMER_SERVICE_ID);
		}
		// The default name is stored only when none is set, so an existing name is kept.
		if (TextUtils.isEmpty(SharedPreference.getString(context, "serverName"))) {
			SharedPreference.saveToSP(context, "serverName", context.getString(R.string.contact_customer));
		}
		return CUSTOMER_SERVICE_ID;
	}
}
