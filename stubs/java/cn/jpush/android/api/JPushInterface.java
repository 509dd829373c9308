// Stand-in for the JPush SDK: no push service here, so no pushes arrive and the device gets no
// registration id. Settings (alias, tags, notification styles) are kept in memory;
// the intent actions and extras a push receiver reads are plain strings.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();

	/** Nothing to start without the push service. */
	public static void init(Context context) {
	}

	/** Session statistics only; nothing to count without the push service. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** No push notification is ever shown, so none is left to clear. */
	public static void clearAllNotifications(Context context) {
	}

	public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	/** Stores the alias and tags (null leaves one as it is) and reports 0 on the main thread. */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, final TagAliasCallback callback) {
		final String a;
		final Set<String> t;
		synchronized (JPushInterface.class) {
			if (newAlias != null) {
				alias = newAlias;
			}
			if (newTags != null) {
				tags = new LinkedHashSet<String>(newTags);
			}
			a = alias;
			t = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, a, t);
				}
			});
		}
	}
}
