/*
 * Shows an app-update dialog that downloads an APK over HTTP into a per-app cache folder and then
 * hands the file to an installer helper. show() uses the Wi-Fi state and the cancelable flag to
 * decide whether to start at once or wait for a button press. downFile() runs the transfer on a
 * background thread, which posts progress, errors and completion back through m_mainHandler.
 * downAppStatus is the shared state: WAITDOWN or DOWNEXP lets the button start a download,
 * DOWNLOADING leaves it inert, and DOWNDONE makes a press run the install again.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.task.UploadAppService;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadAppDialogV2 extends Dialog {

	/**
	 * Static, so every constructor overwrites it; the download thread and installApk both build
	 * the file path from it plus CommonUtils.getLocalApkName, so the file written and the file
	 * installed are the same.
	 */
	public static String savePath = "";// 下载应用文件存放的更路径
	private Button btn_downloadapp;
	private TextView tv_pro;// 进度
	private ProgressBar probar_download;
	private TextView tv_content;// 提示语
	private TextView tv_des;// 描述信息
	private Context context;
	/**
	 * Holds the same URL as downloadUrl; it is passed to openFileV2, while downloadUrl is what the
	 * request fetches.
	 */
	private String downloadPath = "";// 下载地址
	Thread thread;
	String downloadUrl;
	boolean cancelable;
	String des;// 描述信息
	private UploadAppService.DownLoadAppJumpClass downLoadAppJumpClass;// 点击通知栏跳转的类
	/**
	 * The download thread checks this on every buffer read; once dismiss() clears it, the loop
	 * resets the progress, cancels the notification and returns without writing further bytes.
	 */
	private boolean isDownLoad = true;// 是否要下载
	private MyNotifyManager myNotifyManager;
	private DownAppStatus downAppStatus;// 下载APP状态
	/**
	 * Created in the constructor, so it runs its posts on the thread that built the dialog; the
	 * download thread sends its progress, error and completion updates through it.
	 */
	Handler m_mainHandler;
	private NetManager netManager;// 网络管理类

	public DownLoadAppDialogV2(Context context, int theme, String downloadUrl, boolean cancelable, String des, UploadAppService.DownLoadAppJumpClass downLoadAppJumpClass) {
		super(context, theme);
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.cancelable = cancelable;
		this.downloadPath = downloadUrl;
		this.des = des;
		this.downLoadAppJumpClass = downLoadAppJumpClass;
		myNotifyManager = new MyNotifyManager();
		downAppStatus = DownAppStatus.WAITDOWN;
		m_mainHandler = new Handler();
		netManager = new NetManager(context);
		// sdcard/Android/data/<application package>/cache
		File dirFile = StorageUtils.getIndividualCacheDirectory(context);
		// mkdir creates only the final "appfile" level, so the cache directory above it must
		// already exist.
		savePath = dirFile.getAbsolutePath() + "/appfile/";
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdir();
		}
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);// 居中
		setCanceledOnTouchOutside(cancelable);// 设置点击屏幕外是否会dismiss对话框
		setCancelable(cancelable);// 设置点击返回键，对话框是否会dismiss
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById finds nothing until the
		// content view is inflated.
		setContentView(R.layout.dialog_downloadapp);
		initViews();
	}

	/**
	 * 初始化界面
	 */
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
			public void onClick(View arg0) {
				// Presses are acted on only in DOWNDONE (install again) or DOWNEXP/WAITDOWN (start
				// a download); during DOWNLOADING they are ignored.
				if (downAppStatus == DownAppStatus.DOWNDONE) {
					installApk();
					btn_downloadapp.setText("下载完成，点击安装");
					setDownBgColor(false);
				} else if (downAppStatus == DownAppStatus.DOWNEXP || downAppStatus == DownAppStatus.WAITDOWN) {
					btn_downloadapp.setText("更新中");
					setDownBgColor(true);
					downFile(downloadUrl);
				}
			}
		});
		// The button starts gray and unclickable; show() then sets its text and colour from the
		// Wi-Fi state.
		setDownBgColor(true);
	}

	@Override
	public void show() {
		super.show();
		// Without Wi-Fi, the notice in tv_content is shown and the user must press to start. On
		// Wi-Fi, a non-cancelable dialog begins downloading immediately, while a cancelable one
		// waits for a press.
		if (!netManager.isOpenWifi()) {
			tv_content.setVisibility(View.VISIBLE);
			btn_downloadapp.setText(context.getString(R.string.download));
			setDownBgColor(false);
		} else {
			if (!cancelable) {
				tv_content.setVisibility(View.GONE);
				btn_downloadapp.setText("更新中");
				setDownBgColor(true);
				downFile(downloadUrl);
			} else {
				tv_content.setVisibility(View.GONE);
				btn_downloadapp.setText(context.getString(R.string.download));
				setDownBgColor(false);
			}
		}
	}

	/**
	 * 检查wifi状态
	 */
	private void checkWifiStatus() {
		if (!netManager.isOpenWifi()) {
			tv_content.setVisibility(View.VISIBLE);
		} else {
			tv_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param isGray
	 *            true为灰色背景且不可点击
	 */
	private void setDownBgColor(boolean isGray) {
		if (isGray) {
			btn_downloadapp.setBackgroundResource(R.drawable.bt_gray);
			btn_downloadapp.setClickable(false);
		} else {
			btn_downloadapp.setBackgroundResource(R.drawable.bt_bottom_pink);
			btn_downloadapp.setClickable(true);
		}
	}

	/**
	 * 安装Apk
	 */
	private void installApk() {
		File file = new File(savePath + CommonUtils.getLocalApkName(context));
		CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
		// The result code goes to doExption: 0 counts as success, 1 or 2 as failure, and any other
		// value leaves the state unchanged.
		int ret = callOtherOpeanFile.openFileV2(context, file, savePath, downloadPath, UploadAppService.DownLoadAppJumpClass.DOWNLOADDIALOG.valuse);
		doExption(ret);
	}

	/**
	 * 处理异常状态
	 * 
	 * @param ret
	 */
	private void doExption(int ret) {
		// Success records DOWNDONE, so later presses reinstall instead of downloading again.
		// Failure sets DOWNEXP and re-enables the button, so the next press retries through
		// downFile.
		switch (ret) {
		case 0:
			downAppStatus = DownAppStatus.DOWNDONE;
			myNotifyManager.loadSucced(savePath + CommonUtils.getLocalApkName(context), context);
			break;
		case 1:
		case 2:
			downAppStatus = DownAppStatus.DOWNEXP;
			btn_downloadapp.setText("下载异常，重新下载");
			myNotifyManager.cancle();
			setDownBgColor(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置布局
	 */
	private void initLayout() {
		final FrameLayout fra_layout = (FrameLayout) findViewById(R.id.fra_layout);
		// The context must be an Activity here, or the cast throws ClassCastException.
		final WindowManager m = ((Activity) context).getWindowManager();
		// Posting waits until after layout, so fra_layout.getHeight() returns the measured height;
		// the frame then spans the full display width, and its height grows by the
		// dip2px-converted dimension.
		fra_layout.post(new Runnable() {

			@Override
			public void run() {
				Display d = m.getDefaultDisplay();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(d.getWidth(), fra_layout.getHeight() + CommonUtils.dip2px(context, context.getResources().getDimension(R.dimen.mampaydialog_topheigh)));
				params.gravity = Gravity.CENTER;
				fra_layout.setLayoutParams(params);
			}
		});
	}

	/**
	 * 下载程序文件
	 **/
	private void downFile(final String url) {

		// Any earlier notification is cancelled before a new one is created, so a retry after
		// DOWNEXP starts with a fresh notification.
		myNotifyManager.cancle();
		myNotifyManager.createNotification(getContext(), downLoadAppJumpClass);
		// Set before the thread starts, so the click listener ignores presses while the transfer
		// runs.
		downAppStatus = DownAppStatus.DOWNLOADING;
		checkWifiStatus();
		thread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// If getContentLength is unknown (-1), the length > 0 check skips every
					// progress update, but the bytes are still written to the file.
					long length = entity.getContentLength();
					probar_download.setMax((int) length);
					InputStream is = entity.getContent();
					if (is != null) {
						File file = new File(savePath + CommonUtils.getLocalApkName(context));
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							if (isDownLoad) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								if (length > 0) {
									probar_download.setProgress(count);
									// Example: 51200 bytes read of 102400 gives 0.5, shown as
									// "正在下载：50%".
									final float result = (float) count / length;
									// Skips the update if more bytes arrive than the declared
									// length, which keeps the shown percentage at or below 100.
									if (result <= 1) {
										m_mainHandler.post(new Runnable() {

											@Override
											public void run() {
												tv_pro.setText("正在下载：" + (int) (result * 100) + "%");
												myNotifyManager.loadingNotify((int) (result * 100));
											}
										});
									}
								}
							} else {
								m_mainHandler.post(new Runnable() {

									@Override
									public void run() {
										myNotifyManager.loadingNotify(0);
										probar_download.setProgress(0);
										myNotifyManager.cancle();
									}
								});
								return;
							}
						}
					}
					// After the stream ends, the file is flushed and closed before down() hands it
					// to the installer on the main thread.
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					m_mainHandler.post(new Runnable() {

						@Override
						public void run() {
							doExption(2);
							tv_pro.setText("正在下载：0%");
							probar_download.setProgress(0);
							checkWifiStatus();
							myNotifyManager.cancle();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					m_mainHandler.post(new Runnable() {

						@Override
						public void run() {
							doExption(2);
							tv_pro.setText("正在下载：0%");
							probar_download.setProgress(0);
							checkWifiStatus();
							myNotifyManager.cancle();
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * 下载完成后自动安装
	 **/
	private void down() {
		// Posted because installApk and doExption change views, which must happen on the handler's
		// thread rather than the download thread.
		m_mainHandler.post(new Runnable() {
			public void run() {
				installApk();
				btn_downloadapp.setText("下载完成，点击安装");
				setDownBgColor(false);
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The running thread sees the cleared flag on its next read, so the last buffer already
		// read may still be written.
		isDownLoad = false;
	}
}
