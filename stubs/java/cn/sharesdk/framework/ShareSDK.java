// Stand-in for ShareSDK: the share service's entry. The platforms offered are WeChat friends,
// WeChat Moments and SMS.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The app key is ignored in this stub, while ShareSDK uses it to identify the app.
	 */
	public static void initSDK(Context context, String appKey) {
		initSDK(context);
	}

	/** The platform of that name (Wechat.NAME ...), or null for one not offered. */
	public static Platform getPlatform(Context context, String name) {
		if (appContext == null) {
			initSDK(context);
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		if (ShortMessage.NAME.equals(name)) {
			return new ShortMessage(context);
		}
		return null;
	}

	public static Platform getPlatform(String name) {
		return getPlatform(appContext, name);
	}

	/** All platforms offered; null before initSDK or a getPlatform call gave a context. */
	public static Platform[] getPlatformList() {
		if (appContext == null) {
			return null;
		}
		return new Platform[] {new Wechat(appContext), new WechatMoments(appContext), new ShortMessage(appContext)};
	}
}
