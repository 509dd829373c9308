// Stand-in for the Easemob chat SDK: the new-message notifier. It posts one status-bar
// notification ("n new messages") that stands for all unread chat messages.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class EMNotifier {
	public static final int NOTIFY_ID = 341;
	private static final String CHANNEL = "chat";
	private static EMNotifier instance;
	private final Context context;
	private int count;

	private EMNotifier(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized EMNotifier getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new EMNotifier(context);
		}
		return instance;
	}

	public synchronized void notifyOnNewMsg() {
		count++;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "chat", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(count + "条新消息")
				.setAutoCancel(true);
		nm.notify(NOTIFY_ID, b.build());
	}

	public synchronized int getNotificationCount() {
		return count;
	}

	public synchronized void resetNotificationCount() {
		count = 0;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
	}
}
