/*
 * Hosts a WebView that loads the page named in the "URI" intent extra and exposes this activity to
 * page JavaScript as "demo", with a WebAppInterface as "Android". initView configures settings,
 * user agent and clients, then calls startNet, which normalises the address, loads it, and records
 * it in history on a background thread. JavaScript-facing methods either return JSON built from
 * stored member data or post to mHandler to open native screens. shareToOther and toDetail act
 * only while isShow is true, which onResume and onPause maintain. The left title button walks back
 * through page history; the right one clears caches and reloads address.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.onekeyshare.MyShareContentCustomizeCallback;
import cn.valnovia.mamhao.utils.onekeyshare.OnekeyShare;
import cn.valnovia.mamhao.widget.webview.util.HistoryDao;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.utils.MyWebViewClient;
import cn.valnovia.mamhao.widget.webview.util.SurfaceHistroy;
import cn.valnovia.mamhao.widget.webview.util.WebAppInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页
 * 
 */
@SuppressLint("JavascriptInterface")
public class ExtensionWebViewActivity extends BaseActivity {
	/**
	 * Matches the literal 110 used by toMoney, so onActivityResult loads whatever URI that screen
	 * returns.
	 */
	public static final int REQUESTCODE = 110;
	WebView mWebView;
	ProgressBar mprogressBar;
	/**
	 * The last address given to startNet after normalisation; the refresh button reloads it.
	 */
	String address;
	/**
	 * Created on the main thread with the activity. JavaScript bridge calls arrive on another
	 * thread, so the bridge methods post Runnables here to start activities on the main thread.
	 */
	Handler mHandler = new Handler();
	private String appCachePath;
	/**
	 * True only between onResume and onPause.
	 */
	private boolean isShow;
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 设置加载网页
	 */
	private void startNet(String url) {
		address = url;
		// A null or empty address shows a toast and neither loads nor records anything.
		if (address == null || "".equals(address)) {
			Toast.makeText(this, "请先输入网址", Toast.LENGTH_SHORT).show();
		} else {
			if (address.startsWith("http://") || address.startsWith("https://")) {
				mWebView.loadUrl(address);
			} else if (address.startsWith("www.")) {
				address = "http://" + address;
				mWebView.loadUrl(address);
			} else {
				try {
					// If encoding fails, the error is printed and nothing loads, but the history
					// entry below is still written.
					mWebView.loadUrl("http://www.baidu.com.cn/s?wd=" + URLEncoder.encode(address, "gb2312"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Writes a SurfaceHistroy through HistoryDao on a new thread, with the address field
			// as both name and real address. For search text, that is the raw text, not the search
			// URL.
			new Thread(new Runnable() {

				@Override
				public void run() {
					SurfaceHistroy histroy = new SurfaceHistroy();
					histroy.setDzmc(address);
					histroy.setRealAddress(address);
					new HistoryDao(ExtensionWebViewActivity.this).saveSurfaceHistroy(histroy);
				}
			}).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key first steps back through WebView history; default key handling runs only
		// when no history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 拼接 WebView 使用的 User-Agent
	 * @return User-Agent 字符串
	 */
	public String getUserAgent() {
		// Produces "User-Agent: <model>,<width>x<height>,Android <release>,mamahao 1,<app
		// version>", which initView sets as the whole user-agent string.
		String s = "User-Agent: " + android.os.Build.MODEL + "," + getWeithAndHeight() + ",Android " + android.os.Build.VERSION.RELEASE + ",mamahao 1," + CommonUtils.getAppVersion(this);
		LogUtil.e("=============" + s);
		return s;
	}
	/**
	 * Returns the default display size as width "x" height, for example "1080x1920". Only the
	 * WindowManager values reach the result; the DisplayMetrics values are read but not returned.
	 */
	public String getWeithAndHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 屏幕分辨率宽度
		int screenHeight = dm.heightPixels;
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		String strPM = mScreenWidth + "x" + mScreenHeight;
		return strPM;
	}
	@Override
	protected void initView() {
		// requestFeature must come before setContentView; Android rejects it afterwards.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_webview);
		mprogressBar = (ProgressBar) findViewById(R.id.mProgress);
		mWebView = (WebView) findViewById(R.id.web);
		WebSettings settings = mWebView.getSettings();
		mWebView.getSettings().setDomStorageEnabled(true);  
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);  
		// Remembers the cache directory path so clearCacheFolder can delete it later.
		appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();  
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setUserAgentString(getUserAgent());
		
		settings.setLoadWithOverviewMode(true);
		// Two script objects are installed: "Android" backed by WebAppInterface and "demo" backed
		// by this activity. On API 17 and later, only methods marked @JavascriptInterface are
		// callable from the page.
		mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		mWebView.loadData("", "text/html", null);  
		mWebView.addJavascriptInterface(this, "demo"); //把本页面的方法暴露给网页中的 JavaScript
		mWebView.loadUrl("javascript:alert(injectedObject.toString())"); 
		// Records the URL at every page start so getUserInfo, running on the bridge thread, can
		// check which page is asking.
		mWebView.setWebViewClient(new MyWebViewClient(mprogressBar) {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		}); //加入WebViewClient类继承。 
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Every progress tick retitles the bar with the page title and a right button
				// labelled 刷新 (refresh).
				initTitleBar(view.getTitle(),Constant.DEFAULT_LEFT_BACK, "刷新");
				mprogressBar.setProgress(newProgress);
			}
		});
		// The first load comes only from the "URI" extra; if it is missing or empty, the WebView
		// stays blank.
		Intent intent = getIntent();
		if (intent != null) {
			String value = intent.getStringExtra("URI");
			if (!TextUtils.isEmpty(value)) {
				startNet(value);
			}
		}
	}

	/** 清除 WebView 数据库和缓存目录，并删除 dir 下修改时间早于 numDays 的文件 */
	private int clearCacheFolder(File dir, long numDays) {
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//html5  application cache
		File appCacheDir = new File(appCachePath);
		LogUtil.e("appCacheDir path=" + appCacheDir.getAbsolutePath());
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		LogUtil.e("webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
		int deletedFiles = 0;
		// A null or non-directory argument returns 0 without walking.
		if (dir== null || !dir.isDirectory()) 
			return deletedFiles;
		// Any exception, such as listFiles returning null, stops the walk and returns the count so
		// far.
		try {
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deletedFiles += clearCacheFolder(child, numDays);
				}
				if (child.lastModified() < numDays) {
					if (child.delete()) {
						deletedFiles++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedFiles;
	}

	/**
	 * Delete the files in the path
	 *
	 * @param delFile
	 */
	public void deleteFile(File delFile) {

		// Deletes depth-first, removing children before their directory, because File.delete does
		// not remove a non-empty directory. A missing path is only logged.
		LogUtil.i("WebView-:delete file path=" + delFile.getAbsolutePath());
		if (delFile.exists()) {
			if (delFile.isFile()) {
				delFile.delete();
			} else if (delFile.isDirectory()) {
				File files[] = delFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			delFile.delete();
		} else {
			LogUtil.e("WebView-:delete file no exists " + delFile.getAbsolutePath());
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		// This check runs before the switch and independently of it: it goes back in page history
		// or, when there is none, finishes the screen.
		if (v.getId() == R.id.bt_title_left || v.getId() == R.id.tv_title_search_back) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
		switch (v.getId()) {
		case R.id.bt_title_right:// 刷新
			// Refresh clears caches with the current time as the cutoff, then reloads address
			// through startNet.
			clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			System.out.println("刷新");
			startNet(address);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			if (resultCode == RESULT_OK) {
				// The returned URI is loaded directly, skipping startNet's normalisation and
				// history recording.
				if (!TextUtils.isEmpty(data.getStringExtra("URI"))) {
					mWebView.loadUrl(data.getStringExtra("URI"));
				}
			}
			break;
		}
	}
	
	private String userInfojson = "";
	/** 当前页面的网址(主线程记录, JS 桥线程读取) */
	private volatile String pageUrl;
	@JavascriptInterface  
	public String getUserInfo(){
		// Returns "" unless the inherited memberId is non-empty and BaseWebView.isTrustedUrl
		// accepts pageUrl. Otherwise it returns {"memberId","token"}, both read from
		// SharedPreference rather than from the field.
		if (memberId==null || "".equals(memberId) || !BaseWebView.isTrustedUrl(pageUrl)) {
			userInfojson = "";
		}else{
			try {
				JSONObject json = new JSONObject();
				json.put("memberId", SharedPreference.getString(this, "memberId"));
				json.put("token", SharedPreference.getString(this, "token"));
				userInfojson = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userInfojson;
		  
	}
	
	@JavascriptInterface  
	public void toMoney(){
		// Uses request code 110 (REQUESTCODE), so the URI returned by WithdrawalsActivity is
		// loaded.
		startActivityForResult(new Intent(this,WithdrawalsActivity.class),110);
	}
	@JavascriptInterface  
	public void toLogin(){
		jumpToNextActivity(LoginActivity.class, true);  
	}
	@JavascriptInterface  
	public void showAlert(String content){
		if (!TextUtils.isEmpty(content)) {
			// Opens CommonSimpleDialog with the message and an acknowledge label. Request code 123
			// has no case in onActivityResult, so its result is ignored.
			startActivityForResult(new Intent(context, CommonSimpleDialog.class).putExtra("values", new String[] { content, getString(R.string.comsuggestion_iknow) }), 123);
		}
	}
	
	@JavascriptInterface  
	public void toSpread(){
		OnekeyShare  one  =  new  OnekeyShare();
		one.setShareActivity(new  ExtensionShareActivity());
		one.show(this);
	}
	@JavascriptInterface  
	public void shareToOther(final String jsonData){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("摇妈豆分享数据:"+jsonData);
				if (isShow) {
					try {
						// Expects a JSON object whose "data" field is itself a JSON string
						// containing title, url, desc and image. A missing key throws
						// JSONException and cancels the share.
						String data = new JSONObject(jsonData).getString("data");
						JSONObject dataJson = new JSONObject(data);
						OnekeyShare oks = new OnekeyShare();
						oks.setTitle(dataJson.getString("title"));
						oks.setUrl(dataJson.getString("url"));
						oks.setText(dataJson.getString("desc"));
						oks.setImageUrl(dataJson.getString("image"));
						oks.setShareContentCustomizeCallback(new MyShareContentCustomizeCallback().initData(oks));
						oks.show(context);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
	
	
	@JavascriptInterface  
	public void setBank(){
		jumpToNextActivity(RecAccManagerActivity.class, false);  
	}
	
	@JavascriptInterface  
	public void toDetail(final String jsonData){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("商品详情数据:"+jsonData);
				if (isShow) {
					try {
						JSONObject json = new JSONObject(jsonData);
						GoodsInlet goodsInlet =new GoodsInlet();
						// Each id is copied only when its key name appears somewhere in the raw
						// JSON text.
						if (jsonData.contains("itemId")) {
							goodsInlet.setItemId(json.getString("itemId"));
						}
						if (jsonData.contains("templateId")) {
							goodsInlet.setTemplateId(json.getString("templateId"));
						}
						Intent intent = new Intent(ExtensionWebViewActivity.this, GoodsDetailsActivity.class);
						// Passes source 6 to GoodsDetailsActivity along with the GoodsInlet.
						intent.putExtra("inlet", 6); //请求来源
						intent.putExtra("goodsInlet", goodsInlet);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@JavascriptInterface  
	public void toBuy(final String jsonData){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Unlike shareToOther and toDetail, this runs without an isShow check. It
					// forwards the raw JSON unparsed as jsonTerm, with source 2, zero madou and
					// the saved deliveryAddrId.
					Intent intent = new Intent(ExtensionWebViewActivity.this,ConfirmOrder.class)
					.putExtra("jsonTerm", jsonData)
					.putExtra("inlet", 2).putExtra("needMadouNum", 0)
					.putExtra("onlyMadou", false)
					.putExtra("deliveryAddrId", SharedPreference.getString(context, "deliveryAddrId"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@JavascriptInterface  
	public void toBrand(final String jsonData){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Needs a "brandId" string; otherwise the exception is printed and nothing
					// opens.
					JSONObject json = new JSONObject(jsonData);
					Intent intent = new Intent(ExtensionWebViewActivity.this, GoodsListActivity.class)
					.putExtra("brandId", json.getString("brandId"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@JavascriptInterface  
	public void toStores(final String jsonData){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Needs a "shopId" string; otherwise the exception is printed and nothing
					// opens.
					JSONObject json = new JSONObject(jsonData);
					Intent intent = new Intent(ExtensionWebViewActivity.this,StoreDetailActivity.class).putExtra("shopId",json.getString("shopId"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private String cartInfojson = "";
	@JavascriptInterface  
	public String getCartInfo(){
		// Unlike getUserInfo, this does not check pageUrl. For a logged-in member it returns
		// cartId (an empty string when there is none), the stored areaId and memberId.
		if (memberId==null || "".equals(memberId)) {
			cartInfojson = "";
		}else{
			try {
				JSONObject json = new JSONObject();
				String cartId = ShoppingCartPage.getCartId(context);
				if (TextUtils.isEmpty(cartId)) {
					cartId = "";
				}
				json.put("cartId", cartId);
				json.put("areaId", SharedPreference.getString(this, "areaId"));
				json.put("memberId", memberId);
				cartInfojson = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.i(cartInfojson);
		}
		LogUtil.i(cartInfojson);
		return cartInfojson;
		  
	}
}
