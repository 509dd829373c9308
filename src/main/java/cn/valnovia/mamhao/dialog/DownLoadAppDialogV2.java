/*
 * Shows an update dialog that starts downloading an APK as soon as it is shown. The APK is saved
 * under an "appfile" folder in the app's cache directory and then handed to CallOtherOpeanFile for
 * installing. A background thread streams the HTTP body to disk and posts progress, completion and
 * failure back to the UI thread through m_mainHandler. MyNotifyManager shows the same progress in
 * a notification. downAppStatus decides what the single button does. isDownLoad is shared with the
 * download thread, so clearing it in dismiss stops the loop at its next chunk.
 */
package cn.valnovia.mamhao.dialog;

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
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.SettingActivity;
import cn.valnovia.mamhao.imageUtils.ImageUtils;
import cn.valnovia.mamhao.utils.CallOtherOpeanFile;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DownAppStatus;
import cn.valnovia.mamhao.utils.MyNotifyManager;
import cn.valnovia.mamhao.utils.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新提示对话框
 *
 */
public class DownLoadAppDialogV2 extends Dialog{
	/**
	 * Static, so all instances share it and each constructor reassigns it. It ends with a slash,
	 * and both the download thread and installApk append CommonUtils.getLocalApkName to it, so
	 * they read and write the same file.
	 */
	public static String savePath = "";
	
	/**
	 * Holds the same value as downloadUrl and is passed to openFileV2 during installation.
	 */
	private String downloadPath ="";
	/**
	 * Set true whenever downFile starts. Cleared by dismiss and after the install step has been
	 * posted. The download loop checks it before writing each chunk.
	 */
	private boolean isDownLoad = true;// 是否开始下载
	private Context context;
	private NetManager netManager; //检测网络的管理类
	private Button btn_downloadapp;	//下载按钮
	private ProgressBar probar_download; //下载进度条
	private TextView tv_pro; //下载百分比显示
	Thread thread; //下载线程
	private TextView tv_content; //提示
	String downloadUrl;
	boolean cancelable;
	String des;
	Handler m_mainHandler; //handle对象
	private MyNotifyManager myNotifyManager;
	private DownAppStatus downAppStatus;
	private TextView tv_des;
	
	/**
	 * Each constant pairs an int code (valuse) with the activity class returned by getJumpClass.
	 * The constant given to the constructor goes to createNotification, and installApk always
	 * passes DOWNLOADDIALOG's code to openFileV2.
	 */
	public enum DownLoadAppJumpClass{
		SETTINGACTIVITY(1){
			@Override
			public Class<?> getJumpClass() {
				return SettingActivity.class;
			}
		},
		DOWNLOADDIALOG(2){
			@Override
			public Class<?> getJumpClass() {
				return MainActivity.class;
			}
		};

		DownLoadAppJumpClass(int t){
			this.valuse=t;
		}

		public int valuse;

		/**
		 * Reverse lookup of valuse: 1 gives SETTINGACTIVITY and 2 gives DOWNLOADDIALOG. Any other
		 * value, such as 0 or 3, falls back to SETTINGACTIVITY.
		 */
		public static DownLoadAppJumpClass getDownLoadAppJumpClass(int valuse){
			DownLoadAppJumpClass dlajc;
			switch (valuse){
				case 1:
					dlajc = DownLoadAppJumpClass.SETTINGACTIVITY;
					break;
				case 2:
					dlajc = DownLoadAppJumpClass.DOWNLOADDIALOG;
					break;
				default:dlajc = DownLoadAppJumpClass.SETTINGACTIVITY;
					break;
			}
			return dlajc;
		}

		public abstract Class<?> getJumpClass();
	}


	private DownLoadAppJumpClass downLoadAppJumpClass;
	
	/**
	 * The flag cancelable controls both back-key and outside-touch dismissal. Views are not bound
	 * yet; that happens in onCreate.
	 */
	public DownLoadAppDialogV2(Context context,int theme,String downloadUrl,boolean cancelable,String des,DownLoadAppJumpClass downLoadAppJumpClass) {
		super(context, theme);
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.cancelable = cancelable;
		this.downloadPath=downloadUrl;
		this.des = des;
		this.downLoadAppJumpClass = downLoadAppJumpClass;
		myNotifyManager = new MyNotifyManager();
		downAppStatus = DownAppStatus.WAITDOWN;
		
		// The Handler binds to the looper of the constructing thread, so the dialog must be built
		// on the main thread for the posted view updates to be valid.
		m_mainHandler = new Handler();
		netManager = new NetManager(context);
		File dirFile = ImageUtils.getIndividualCacheDirectory(context);
		// For example, a cache directory of /data/x/cache gives /data/x/cache/appfile/. mkdir
		// creates only that last folder.
		savePath=dirFile.getAbsolutePath()+"/appfile/";
		File file = new File(savePath);
		if(!file.exists()){
			file.mkdir();
		}
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		setCanceledOnTouchOutside(cancelable);
		setCancelable(cancelable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById returns views only after setContentView, so initViews must come after it.
		setContentView(R.layout.dialog_downloadapp);
		initViews();
	}
	
	/**
	 * 初始化
	 */
	private void initViews(){
		initLayout();
		btn_downloadapp=(Button) findViewById(R.id.btn_downloadapp);
		probar_download = (ProgressBar) findViewById(R.id.probar_download);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_des = (TextView) findViewById(R.id.tv_des);
		// A null or empty des hides the description line completely.
		if(!TextUtils.isEmpty(des)){
			tv_des.setText(des);
			tv_des.setVisibility(View.VISIBLE);
		}else{
			tv_des.setVisibility(View.GONE);
		}
		btn_downloadapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// DOWNDONE runs the install again. DOWNEXP and WAITDOWN restart the download.
				// While DOWNLOADING the button is gray and unclickable, so nothing happens.
				if(downAppStatus == DownAppStatus.DOWNDONE){
					installApk();
					btn_downloadapp.setText("下载完成，点击安装");
					setDownBgColor(false);
					
				}else if(downAppStatus == DownAppStatus.DOWNEXP || downAppStatus == DownAppStatus.WAITDOWN){
					btn_downloadapp.setText("更新中");
					setDownBgColor(true);
					downFile(downloadUrl);
				}
			}
		});
		// Starts gray because show() begins downloading at once.
		setDownBgColor(true);
	}
	
	@Override
	public void show() {
		// super.show() runs onCreate on first display, which binds tv_content and the other views,
		// so it must come first. Every call to show starts a new download.
		super.show();
		tv_content.setVisibility(View.GONE);
		downFile(downloadUrl);
	}
	
	/**
	 * 检测连接wifi状态
	 */
	private void checkWifiStatus(){
		// The hint in tv_content is shown only when wifi is not on.
		if(!netManager.isOpenWifi()){
			tv_content.setVisibility(View.VISIBLE);
		}else{
			tv_content.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置下载标识的背景颜色
	 * @param isGray
	 */
	private void setDownBgColor(boolean isGray){
		// Gray always means unclickable and pink always means clickable, which is how the button
		// is locked during a download.
		if(isGray){
			btn_downloadapp.setBackgroundResource(R.drawable.bt_gray);
			btn_downloadapp.setClickable(false);
		}else{
			btn_downloadapp.setBackgroundResource(R.drawable.bt_bottom_pink);
			btn_downloadapp.setClickable(true);
		}
	}
	
	/**
	 * 安装apk
	 */
	private void installApk(){
		// Uses the same path the download thread writes to.
		File file=new File(savePath+CommonUtils.getLocalApkName(context));
		CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
		int action =callOtherOpeanFile.openFileV2(context, file, savePath, downloadPath, DownLoadAppJumpClass.DOWNLOADDIALOG.valuse);
		// The int returned by openFileV2 is interpreted by doExption.
		doExption(action);
	}
	
	/**
	 * Code 0 marks DOWNDONE and reports success in the notification. Codes 1 and 2 mark DOWNEXP,
	 * show the retry text and re-enable the button. Any other code leaves the state unchanged.
	 * Download failures also come here with code 2.
	 */
	private void doExption(int action) {
		switch (action) {
		case 0://正常
			downAppStatus = DownAppStatus.DOWNDONE;
			myNotifyManager.loadSucced(savePath+CommonUtils.getLocalApkName(context),context);
			break;
		case 1: //不能识别的文件
		case 2: //解析异常错误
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
	 * 初始化布局
	 */
	private void initLayout() {
		final FrameLayout fra_layout = (FrameLayout) findViewById(R.id.fra_layout);
		// The cast requires the dialog's context to be an Activity.
		final WindowManager m = ((Activity)context).getWindowManager();
		// Posting defers the work until after layout, so getHeight returns the measured height.
		// The frame is then given the full screen width, and its height grows by the converted
		// dimension.
		fra_layout.post(new Runnable() {
			@Override
			public void run() {
				Display d = m.getDefaultDisplay(); //获取屏幕宽、高用
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (d.getWidth()), 
						 fra_layout.getHeight()+ CommonUtils.dip2px(context, context.getResources().getDimension(R.dimen.mampaydialog_topheigh)));
				p.gravity = Gravity.CENTER;
				fra_layout.setLayoutParams(p);
			}
		});
	}
	
	/**
	 * 下载文件
	 * @param url
	 */
	private void downFile(final String url) {
		// The old notification is cancelled first so that a retry does not leave two
		// notifications.
		myNotifyManager.cancle();
		myNotifyManager.createNotification(getContext(),downLoadAppJumpClass);
		// The state and flag are set before the thread starts, so a click or dismiss that follows
		// sees a running download.
		downAppStatus = DownAppStatus.DOWNLOADING;
		isDownLoad = true;
		checkWifiStatus();
		 // 启动线程，在这个线程里面下载更新文件
		 thread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						// The maximum is set in bytes. getContentLength is -1 when the server
						// sends no length, and the length > 0 check then skips all progress
						// updates.
						probar_download.setMax((int) length); // 获取文件大小
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(savePath + CommonUtils.getLocalApkName(context));
							fileOutputStream = new FileOutputStream(file);
							// The file is copied in 1024-byte chunks, and count keeps the running
							// byte total.
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;
							while ((ch = is.read(buf)) != -1) {
								// Cancelling is noticed only between chunks. It resets the bar and
								// notification on the UI thread and returns without calling
								// down().
								if(!isDownLoad){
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
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								if (length > 0) {
									probar_download.setProgress(count); // 设置当前下载文件大小
									// For example, 512000 of 1024000 bytes gives 0.5, which is
									// shown as "正在下载：50%".
									final float result = (float) count/ (float) length;
									if (result <= 1) {
										m_mainHandler.post(new Runnable() {
											@Override
											public void run() {
												// 更新下载进度
												tv_pro.setText("正在下载："+(int) (result * 100)+ "%");
												myNotifyManager.loadingNotify((int) (result * 100));
											}
										});
									}
								}
							}
						}
						// If getContent returned null, no file is written, but down() still posts
						// the install step.
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
						down();
					} else {
						// A status other than 200 is handled like a parse failure (code 2). Retry
						// is enabled, the bar goes back to 0% and the wifi hint is checked again.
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
				}catch (ClientProtocolException e) {
					// Protocol and I/O errors reset the UI in the same way as a status other than
					// 200.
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
	 * 下载完成通知安装
	 */
	private void down() {
		// The install is posted only if the dialog was not dismissed during the download. After
		// that, the button and DOWNDONE handle any further install attempts.
		if(isDownLoad){
			m_mainHandler.post(new Runnable() {
				@Override
				public void run() {
					installApk();
					isDownLoad = false;
					btn_downloadapp.setText("下载完成，点击安装");
					setDownBgColor(false);
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the flag makes the running download thread stop at its next chunk.
		isDownLoad = false;
	}

}
