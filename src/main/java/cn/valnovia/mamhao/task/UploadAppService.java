/*
 * Runs app download commands away from the main thread. onCreate starts a background-priority
 * HandlerThread and binds a ServiceHandler to its Looper. onStartCommand reads the download path,
 * save path, URL and jump code from each Intent and passes them to the handler with initDownLoad.
 * It then turns the "flag" extra into a handler message. The service is started, never bound, and
 * asks the system to redeliver its last Intent if it is killed.
 */
package cn.valnovia.mamhao.task;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.SettingActivity;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.downloadapp.ListState;

import com.nostra13.universalimageloader.utils.StorageUtils;

public class UploadAppService extends Service {
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;

	/***********************************************************************
	 * 消息类型常量定义
	 **********************************************************************/
	public final static int START_DOWNLOAD = 1;// 开始下载
	public final static int SET_DOWNLOAD = 2;
	public final static int DELETE_DOWNLOAD = 3;// 删除下载
	public static final String APP_LOADPATH_KEY = "cn.valnovia.mamhao.task.UploadAppService";// 下载文件地址key
	public static final String DOWNLOAD_APP = "UploadAppService.loadtag";

	/**
	 * Maps the numeric code carried as the "downJumpValuse" extra to the activity class returned
	 * by getJumpClass; valuse holds that code.
	 */
	public enum DownLoadAppJumpClass {
		SETTINGACTIVITY(1) {
			public Class<?> getJumpClass() {
				return SettingActivity.class;
			}
		},
		DOWNLOADDIALOG(2) {
			public Class<?> getJumpClass() {
				return MainActivity.class;
			}

		};

		public int valuse;

		DownLoadAppJumpClass(int value) {
			this.valuse = value;
		}

		/**
		 * Any code other than 2 falls back to SETTINGACTIVITY, so both 1 and 99 give
		 * SettingActivity.
		 */
		public static DownLoadAppJumpClass getDownLoadAppJumpClass(int value) {
			DownLoadAppJumpClass downLoad;
			switch (value) {
			case 1:
				downLoad = DownLoadAppJumpClass.SETTINGACTIVITY;
				break;
			case 2:
				downLoad = DownLoadAppJumpClass.DOWNLOADDIALOG;
				break;
			default:
				downLoad = DownLoadAppJumpClass.SETTINGACTIVITY;
				break;
			}
			return downLoad;
		}

		public abstract Class<?> getJumpClass();
	}

	@Override
	public void onCreate() {
		// Start up the thread running the service. Note that
		// we create a
		// separate thread because the service normally
		// runs in the process's main thread, which we don't
		// want to block. We also make it background
		// priority so CPU-intensive work will not disrupt our
		// UI.
		HandlerThread thread = new HandlerThread(
				"ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// 初始化程序App的缓存目录
		StorageUtils.getIndividualCacheDirectory(MyApplication
				.getInstance().getApplicationContext());

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		// The handler is built on the worker Looper, so the messages sent below are handled on the
		// background thread rather than the UI thread.
		mServiceHandler = new ServiceHandler(mServiceLooper, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int isOpenDownLoad = intent.getIntExtra("flag", -1);
		String downLoadUrl = intent.getStringExtra("url");
		String savePath = intent.getStringExtra("savePath");
		// 版本更新下载地址
		String downloadPath = intent.getStringExtra("downloadPath");

		// Takes the text after the last '/', so ".../apk/app.apk" gives "app.apk"; a path with no
		// slash keeps the whole string, because lastIndexOf returns -1.
		String fileName = downloadPath.substring(downloadPath
				.lastIndexOf("/") + 1);
		// A missing jump code defaults to 1, which resolves to SETTINGACTIVITY.
		int downJumpValuse = intent.getIntExtra("downJumpValuse", 1);
		// initDownLoad is called before any message is sent, so the handler holds this request's
		// parameters before the message is queued.
		mServiceHandler.initDownLoad(downloadPath, savePath, downLoadUrl,
				startId, DownLoadAppJumpClass
						.getDownLoadAppJumpClass(downJumpValuse));

		// Flags are translated to different handler codes: START_DOWNLOAD sends 4, SET_DOWNLOAD
		// sends 2, DELETE_DOWNLOAD sends 5, and 333 is passed through unchanged. A missing flag
		// (-1) or any other value sends nothing.
		switch (isOpenDownLoad) {
		case START_DOWNLOAD:
			// The shared state entry for this file name is set to 0 only when it is absent, so an
			// existing value survives a repeated start.
			if (ListState.state.get(fileName) == null) {
				ListState.state.put(fileName, 0);
			}
			mServiceHandler.sendEmptyMessage(4);
			break;
		case SET_DOWNLOAD:
			mServiceHandler.sendEmptyMessage(2);
			break;
		case DELETE_DOWNLOAD:
			mServiceHandler.sendEmptyMessage(5);
			break;
		case 333:
			mServiceHandler.sendEmptyMessage(333);
			break;
		default:
			break;
		}
		// If the process is killed, the system restarts the service and delivers the last Intent
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
