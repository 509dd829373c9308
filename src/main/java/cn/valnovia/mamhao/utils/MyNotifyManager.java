/*
 * Shows an app download in the status bar. createNotification posts an ongoing notification with a
 * custom progress layout and starts a Timer that sends message 111 every second to a Handler,
 * which redraws the bar from the progress value set by loadingNotify. loadSucced and loadError
 * replace the same notification, keyed by the notification_item layout id, with an auto-cancelling
 * install or failure entry, and cancle stops the timer and removes all notifications.
 * createNotification must run first, because the other methods use the notification and manager it
 * creates.
 */
package cn.valnovia.mamhao.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.dialog.DownLoadAppDialogV2;
import cn.valnovia.mamhao.task.UploadAppService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MyNotifyManager {
	private NotificationManager notificationManager;
	private RemoteViews contentView;
	private Notification notification;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	private int progress;
	private Timer progressTimer;

	/**
	 * The install intent opens the APK by file path with the package-archive MIME type, so tapping
	 * the auto-cancelling entry launches it. The progress timer is not stopped here.
	 */
	public void loadSucced(String apkPath,Context mContext){
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		System.out.println("------createNotification2------");
		
		notification.defaults = Notification.DEFAULT_SOUND;  
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.downapp_done), pendingIntent);  
		notificationManager.notify(R.layout.notification_item, notification); 
	}
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created this object. The timer thread only sends messages; the notification updates
	 * happen here.
	 */
	Handler hanlder = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only values 1 to 99 redraw; above 100 the timer is stopped, while 0 and exactly 100
			// change nothing and leave it running.
			if (progress > 0 && progress < 100) {
				contentView.setTextViewText(R.id.notificationPercent,"" + progress + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
				notification.contentView =contentView;
				notificationManager.notify(R.layout.notification_item, notification);
				System.out.println("------createNotification10------");
			} else if (progress > 100  && progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
				System.gc();
			}
		}
	};
	
	/**
	 * Only records the value; the next timer tick displays it.
	 */
	public void loadingNotify(int progress){
		this.progress = progress;
	}
	
	/**
	 * The timer is stopped and queued ticks are dropped first, so a late tick cannot set the
	 * progress layout back over the failure entry.
	 */
	public void loadError(Context mContext){
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		hanlder.removeMessages(111);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The notification is re-posted here so the change shows at once.
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.downapp_faile), null);
		notificationManager.notify(R.layout.notification_item, notification);
	}
	
	/**
	 * Works before createNotification too, since the timer and manager are checked for null.
	 */
	public void cancle(){
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		hanlder.removeMessages(111);
		if(notificationManager != null)
		notificationManager.cancelAll();
	}
	
	/** 下载服务用的是 UploadAppService 的同名枚举 */
	public void createNotification(Context mContext, UploadAppService.DownLoadAppJumpClass jumpClass) {
		// Maps through the numeric valuse code to the dialog's enum and delegates.
		createNotification(mContext, DownLoadAppDialogV2.DownLoadAppJumpClass.getDownLoadAppJumpClass(jumpClass.valuse));
	}

	/**
	 * FLAG_ONGOING_EVENT keeps the entry from being dismissed while downloading. Tapping opens the
	 * jump class's activity with FLAG_ACTIVITY_CLEAR_TOP. An existing timer is reused, and ticks
	 * start at once and repeat every 1000 ms.
	 */
	public void createNotification(Context mContext,DownLoadAppDialogV2.DownLoadAppJumpClass jumpClass) {
		System.out.println("------createNotification1------");
		notification = new Notification(R.drawable.ic_launcher, mContext.getString(R.string.app_name) + mContext.getString(R.string.downapp_loading), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;  
		contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_item);  
		contentView.setTextViewText(R.id.notificationTitle, mContext.getString(R.string.app_name) + mContext.getString(R.string.downapp_loading));  
		contentView.setTextViewText(R.id.notificationPercent, "0%");  
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);  
		
		notification.contentView = contentView; 
		updateIntent = new Intent(mContext,jumpClass.getJumpClass());
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingIntent = PendingIntent.getActivity(mContext, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;  
		
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.notify(R.layout.notification_item, notification); 
		
		if(progressTimer == null)
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				hanlder.sendEmptyMessage(111);
			}
		}, 0, 1000);
	}
}
