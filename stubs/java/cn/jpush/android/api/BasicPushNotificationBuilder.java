// Stand-in for the JPush SDK: the style of the notifications a push would show.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;
	protected final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
