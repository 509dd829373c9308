/*
 * Dialog that shows app-download progress and drives UploadAppService through Intents. On show and
 * onResume it rebuilds fileSize and completeSize from the download database through update. If the
 * download is complete it opens the APK; otherwise it sends the service a command. A receiver for
 * UploadAppService.DOWNLOAD_APP then feeds size, progress, button-text and reset events back into
 * the same two fields. The receiver is registered at most once at a time and removed in dismiss.
 * The context is cast to Activity throughout, so it must be one.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.db.DownLoadAppDao;
import cn.valnovia.mamhao.db.impl.DownLoadAppDaoImpl;
import cn.valnovia.mamhao.domain.downloadapp.DownloadAppInfo;
import cn.valnovia.mamhao.domain.downloadapp.FileState;
import cn.valnovia.mamhao.domain.downloadapp.LoadAppInfo;
import cn.valnovia.mamhao.task.UploadAppService;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:下载界面对话框
 * </p>
 */

public class DownLoadAppDialog extends Dialog {

	private ProgressBar probar_download;
	private Button btn_downloadapp;
	private TextView tv_content;
	private TextView tv_des;

	private Context context;

	private TextView tv_pro;

	/**
	 * Set to downloadUrl by the constructor; it is both the database key and the "downloadPath"
	 * extra sent to the service.
	 */
	private String downloadPath = "";

	private List<DownloadAppInfo> infos;
	private DownLoadAppDao dao = null;
	/**
	 * Static, so every new dialog overwrites it for all instances.
	 */
	public static String savePath = "";
	public List<FileState> fileList = null;
	/**
	 * Holds the expected size minus one once a size is known; 0 means unknown.
	 */
	private int fileSize = 0;
	private int completeSize = 0;
	/**
	 * Lets the first show without Wi-Fi return before any download request; later shows go on to
	 * start the service.
	 */
	private boolean isFirst = true;
	private boolean isReceiverRegistered = false;
	private NetManager netManager;

	private int version;

	String downloadUrl;
	boolean cancelable;
	String des;

	public DownLoadAppDialog(Context context, int theme, String downloadUrl,
			boolean cancelable, String des, int version) {
		super(context, theme);

		this.version = version;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.cancelable = cancelable;
		this.downloadPath = downloadUrl;
		this.des = des;
		dao = new DownLoadAppDaoImpl(context);
		netManager = new NetManager(context);
		File file = StorageUtils.getIndividualCacheDirectory(context);
		// Appends "/appfile/" to the app cache directory, e.g. ".../cache" becomes
		// ".../cache/appfile/".
		savePath = new StringBuilder(file.getAbsolutePath()).append(
				"/appfile/").toString();
		Window window = getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		// One flag controls both the back key and taps outside the dialog.
		this.setCanceledOnTouchOutside(cancelable);
		this.setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_downloadapp);
		// initViews must run after setContentView, because findViewById needs the inflated layout.
		initViews();
	}

	private void initViews() {
		initLayout();
		btn_downloadapp = (Button) findViewById(R.id.btn_downloadapp);
		probar_download = (ProgressBar) findViewById(R.id.probar_download);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_des = (TextView) findViewById(R.id.tv_des);
		if (!TextUtils.isEmpty(des)) {
			tv_des.setText(des);
		}
		btn_downloadapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the file only when the completed size has reached the size and the two are
				// not both 0. With 0/0 nothing is known yet, so a download is requested instead;
				// with fileSize 999 and completeSize 1000 the file is opened.
				if (completeSize >= fileSize
						&& !(fileSize == 0 && completeSize == 0)) {
					installApk();
				} else {
					// With stored progress for this path (isHasInfors false) the stored download is
					// paused or resumed via SET_DOWNLOAD; otherwise START_DOWNLOAD starts a fresh one.
					if (!dao.isHasInfors(downloadPath)) {
						registerBoradcastReceiver();
						context.startService(new Intent(context,
								UploadAppService.class)
								.putExtra("flag",
										UploadAppService.SET_DOWNLOAD)
								.putExtra("downloadPath", downloadPath)
								.putExtra("savePath", savePath)
								.putExtra(
										"downJumpValuse",
										UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse));

					} else {
						context.startService(new Intent(context,
								UploadAppService.class)
								.putExtra("flag",
										UploadAppService.START_DOWNLOAD)
								.putExtra("downloadPath", downloadPath)
								.putExtra("savePath", savePath)
								.putExtra(
										"downJumpValuse",
										UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse));
						btn_downloadapp.setText(context
								.getString(R.string.pause));
					}
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Registering before update and the service request lets the dialog receive broadcasts
		// that the request triggers.
		registerBoradcastReceiver();
		// Any exception from update is swallowed, so show goes on with whatever sizes were set
		// before the failure.
		try {
			update(false);
		} catch (Exception e) {

		}
		if (completeSize >= fileSize
				&& !(fileSize == 0 && completeSize == 0)) {
			installApk();

		} else {
			// Without Wi-Fi the notice text is shown and the button reads "download"; on the first
			// show the method stops here and waits for a button press.
			if (!netManager.isOpenWifi()) {
				tv_content.setVisibility(View.VISIBLE);
				btn_downloadapp.setText(context
						.getString(R.string.download));
				if (isFirst) {
					isFirst = false;
					return;
				}
			} else {
				tv_content.setVisibility(View.GONE);
				btn_downloadapp.setText(context.getString(R.string.pause));
			}
			if (!dao.isHasInfors(downloadPath)) {
				registerBoradcastReceiver();
				// Flag 333 is passed through by the service unchanged, while flag 1 below equals
				// START_DOWNLOAD.
				context.startService(new Intent(context,
						UploadAppService.class)
						.putExtra("flag", 333)
						.putExtra("downloadPath",
								downloadPath)
						.putExtra("savePath", savePath)
						.putExtra(
								"downJumpValuse",
								UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse));

			} else {
				context.startService(new Intent(context,
						UploadAppService.class)
						.putExtra("flag", 1)
						.putExtra("downloadPath",
								downloadPath)
						.putExtra("savePath", savePath)
						.putExtra(
								"downJumpValuse",
								UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse));
			}
		}
	}

	/**
	 * Dialog has no onResume of its own, so this runs only when the hosting code calls it.
	 */
	public void onResume() {
		if (!netManager.isOpenWifi()) {
			tv_content.setVisibility(View.VISIBLE);
		} else {
			tv_content.setVisibility(View.GONE);
		}
		try {
			update(false);
		} catch (Exception e) {

		}

	}

	/**
	 * 每次启动onResume更新进度条 多个线程的下载相同地址的进度使用加法
	 */
	private void update(boolean isDelete) {
		// fileList is rebuilt on each call, with one entry per URL returned by dao.url(); each
		// entry sums that URL's chunk records.
		fileList = new ArrayList<FileState>();
		List<String> cls = dao.url();
		completeSize = 0;
		for (String url : cls) {
			infos = dao.getInfos(url);
			int completedTempSize = 0;
			int fileTempSize = 0;
			for (DownloadAppInfo info : infos) {
				completedTempSize = completedTempSize + info.getCompeleteSize();
				// Each record spans endPos - startPos + 1, so a chunk from 0 to 499 adds 500.
				fileTempSize = fileTempSize + info.getEndPos()
						- info.getStartPos() + 1;
			}
			completeSize = completedTempSize;
			String appName = url.substring(url.lastIndexOf('/') + 1);
			// completeSize here is only this URL's completed size.
			FileState fileState = new FileState(appName, url, completeSize,
					fileTempSize);
			fileList.add(fileState);
			// After the loop, both totals hold the last URL's values. With no URLs, completeSize
			// is 0 and fileSize keeps its earlier value.
			fileSize = fileTempSize;
		}
		if (fileSize > 0) {
			// The size is reduced by one, just as in broadcast case 4. Example: chunks 0-499,
			// 500-999 and 1000-1499 give 1500, then 1499; with 749 completed, num is about 0.4997
			// and result is 49.
			fileSize = fileSize - 1;
			float num = (float) completeSize / fileSize;
			int result = (int) (num * 100);
			// The delete path still shows the stored percentage but resets the bar to 0 and offers
			// a re-download.
			if (isDelete) {
				probar_download.setMax(fileSize);
				// A ratio above 100% leaves the previous text in place; a full 1500 over 1499
				// truncates to 100 and still shows.
				if (result <= 100) {
					tv_pro.setText("正在下载：" + result + "%");
				}

				probar_download.setProgress(0);
				btn_downloadapp.setText(context
						.getString(R.string.redownload));
			} else {
				probar_download.setMax(fileSize);
				if (result <= 100) {
					tv_pro.setText("正在下载：" + result + "%");
				}

				probar_download.setProgress(completeSize);
			}

			// The receiver is registered on each update with a non-zero size unless already registered.
			registerBoradcastReceiver();
			// A ratio of 1 or more marks the download as done on the button.
			if (num >= 1.0f) {
				btn_downloadapp.setText(context
						.getString(R.string.download_done));
			}
		}

	}

	/**
	 * 注册广播接收器
	 */
	private void registerBoradcastReceiver() {
		// show, update and the button can all call this, so the flag stops duplicate registration.
		if (isReceiverRegistered) {
			return;
		}
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(UploadAppService.DOWNLOAD_APP);
		((Activity) context).registerReceiver(mBroadcastReceiver,
				myIntentFilter);
		isReceiverRegistered = true;
	}

	@Override
	public void dismiss() {
		// Unregistering only when registered avoids the IllegalArgumentException that
		// unregisterReceiver throws for an unknown receiver.
		if (isReceiverRegistered) {
			((Activity) context).unregisterReceiver(mBroadcastReceiver);
			isReceiverRegistered = false;
		}
		super.dismiss();
	}

	// 自定义的广播接收器
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(UploadAppService.DOWNLOAD_APP)) {
				// Status 1 adds a progress increment, 4 sets the total size, 111 and 222 change
				// the button text, 1111 resets the display after a network error, and 7 clears and
				// reloads.
				int status = intent.getIntExtra("status", -1);
				if (status != -1) {
					switch (status) {
					case 1:
						// Progress accumulates increments, so it builds on whatever completeSize
						// update seeded; with fileSize 0 the float ratio is infinite or NaN.
						completeSize = completeSize
								+ intent.getIntExtra("length", 0);
						probar_download.setMax(fileSize);
						float num = (float) completeSize / fileSize;
						int result = (int) (num * 100);
						if (result <= 100) {
							tv_pro.setText("正在下载：" + result + "%");
							probar_download.setProgress(completeSize);
						}
						break;
					case 4:
						LoadAppInfo loadInfo = (LoadAppInfo) intent
								.getSerializableExtra("loadInfo");

						// Applies the same minus-one adjustment as update, keeping both ratios on
						// the same basis.
						fileSize = loadInfo.fileSize;
						if (fileSize > 0) {
							fileSize = fileSize - 1;
						}
						break;
					case 111:
						btn_downloadapp.setText(context.getString(R.string.download));
						break;
					case 222:
						btn_downloadapp.setText(context.getString(R.string.pause));
						break;
					case 1111:
						tv_pro.setText("正在下载：0%");
						probar_download.setProgress(0);
						btn_downloadapp.setText("网络异常，重新下载");
						break;
					case 7:
						// Totals are zeroed before update(true) rereads the database, so a
						// URL-less database leaves both at 0.
						clearDownData();
						update(true);
						break;
					default:
						break;
					}
				}
			}

		}
	};

	/**
	 * Resets only the in-memory totals and list; the database is not touched here.
	 */
	private void clearDownData() {
		if (fileList != null) {
			fileList.clear();
		}
		fileSize = 0;
		completeSize = 0;
	}

	private void installApk() {
		// The APK path is savePath plus the local APK name from CommonUtils.
		File file = new File(savePath
				+ CommonUtils.getLocalApkName(context));
		CallOtherOpeanFile opoF = new CallOtherOpeanFile();
		opoF.openFile(context, file, savePath,
				downloadPath,
				UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse);
	}

	/**
	 * Reads the Wi-Fi and mobile connection states on each broadcast it receives.
	 */
	public class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			NetworkInfo.State mobileState = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
			if (wifi != null && mobileState != null) {

				if (NetworkInfo.State.CONNECTED != wifi
						&& NetworkInfo.State.CONNECTED == mobileState) {
				} else if (NetworkInfo.State.CONNECTED == wifi
						|| NetworkInfo.State.CONNECTED == mobileState) {
				} else if (wifi != null
						&& NetworkInfo.State.CONNECTED == wifi) {

				}

			}

		}
	}

	private void initLayout() {
		final FrameLayout fra_layout = (FrameLayout) findViewById(R.id.fra_layout);
		final WindowManager m = ((Activity) context).getWindowManager();
		// Posting defers the resize until after layout, when getHeight returns the measured
		// height.
		fra_layout.post(new Runnable() {

			@Override
			public void run() {
				Display d = m.getDefaultDisplay();
				// The width becomes the full display width, and the height becomes the current
				// height plus the dip2px value of the top-height dimension.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(d.getWidth(),
						fra_layout.getHeight()
								+ CommonUtils
										.dip2px(context,
												context.getResources()
														.getDimension(
																R.dimen.mampaydialog_topheigh)));
				params.gravity = Gravity.CENTER;
				fra_layout.setLayoutParams(params);
			}
		});
	}
}
