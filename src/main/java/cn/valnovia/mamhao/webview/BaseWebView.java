/*
 * Hosts one or more WebViews in an activity and lets their pages reach app features through a
 * JavaScript bridge. initProgressBar opens a Page record, and setLoadListener and
 * setErrorInterface fill in the newest one. initWebView then configures a WebView, binds it to the
 * nearest record, and installs clients that drive that record's bar, error view and listener.
 * loadUrl targets mWebView, and pageUrls keeps each page's current URL so the bridge can check the
 * host. Bridge calls are posted to the main thread, and lifecycle events are forwarded to every
 * registered WebView.
 */
package cn.valnovia.mamhao.webview;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TimePicker;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.ConfirmOrder;
import cn.valnovia.mamhao.activity.ExtensionShareActivity;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsListActivity;
import cn.valnovia.mamhao.activity.MHCommentListActivity;
import cn.valnovia.mamhao.activity.MHMemberCenterActiity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.MyMamDouActivity;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.RecAccManagerActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.activity.WithdrawalsActivity;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.chatInfo.ChatInfo;
import cn.valnovia.mamhao.domain.member.GetShareInfo;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.onekeyshare.OnekeyShare;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.valnovia.mamhao.webview.active.JScripActive;
import cn.valnovia.mamhao.webview.active.SaveImage;
import cn.valnovia.mamhao.webview.domain.Artigicial;
import cn.valnovia.mamhao.webview.domain.ArtigicialBase;
import cn.valnovia.mamhao.webview.domain.ArtigicialUrl;
import cn.valnovia.mamhao.webview.domain.DateClass;
import cn.valnovia.mamhao.webview.domain.UploadPicBean;
import cn.valnovia.mamhao.webview.utils.JSErrorInterface;
import cn.valnovia.mamhao.webview.utils.JSUtils;
import cn.valnovia.mamhao.webview.utils.JShareErrorStatus;
import cn.valnovia.mamhao.webview.utils.JShareHandler;
import cn.valnovia.mamhao.webview.utils.MyWebViewClient;
import cn.valnovia.mamhao.webview.utils.UploadHandler;
import cn.valnovia.mamhao.webview.utils.UploadRunable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 承载网页的 Activity 基类: 设置 WebView(JS、缓存、UA), 注册 JS 桥(对象名 {@link #JS_NAME}, 页面用它取用户信息、
 * 跳转商品/店铺/登录、联系客服、看大图、存图、分享、选日期、选图上传), 加载进度、出错与加载完成的回调交给
 * 每个网页自己的进度条/监听(WebViewFragment 或子类)。loadUrl 登录后带上 memberId/token 请求头。
 * <p>
 * Several web pages may live in one host (fragments): each initProgressBar starts a page record,
 * setLoadListener/setErrorInterface fill the latest one, and initWebView binds a WebView to the
 * record whose progress bar sits nearest to it in the view tree.
 */
public abstract class BaseWebView extends BaseActivity {

	/** JS 桥在页面里的对象名: 网页调用 demo.toDetail(...) 等, 与 ExtensionWebViewActivity 注册的同名 */
	public static final String JS_NAME = "demo";

	/**
	 * Request code for the picture picker that getFile starts. onActivityResult matches it to
	 * carry on with the pending upload.
	 */
	private static final int REQUEST_PICK_FILE = 0x5751;

	/** 网页加载完成的回调 */
	public interface LoadListener {
		/**
		 * Called after every page finish, including loads that failed.
		 */
		void onLoadFinish();
	}

	/** 最近使用的 WebView(loadUrl 的目标, 上传结果也回给它) */
	public WebView mWebView;

	/**
	 * Page records in the order they were registered. The last one is the current record that
	 * setLoadListener and setErrorInterface write to.
	 */
	private final List<Page> pages = new ArrayList<Page>();
	/**
	 * Every WebView passed to initWebView, each held once, so lifecycle calls reach all of them.
	 */
	private final List<WebView> webViews = new ArrayList<WebView>();
	/** 每个 WebView 当前页面的网址(在主线程记录, JS 桥线程读取) */
	private final Map<WebView, String> pageUrls = Collections.synchronizedMap(new HashMap<WebView, String>());
	/**
	 * Bridge methods run on a WebView background thread, so any view or screen work is posted
	 * through this main-thread handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The page's upload request, held while the picker is open. onActivityResult reads it and then
	 * clears it.
	 */
	private UploadPicBean pendingUpload;

	/** 一个网页的进度条、加载监听和出错界面 */
	private static class Page {
		ProgressBar progressBar;
		LoadListener loadListener;
		JSErrorInterface errorInterface;
		/**
		 * Set by onReceivedError and reset when each page starts. onPageFinished hides the error
		 * view only when the load that just finished had no error.
		 */
		boolean hasError;
	}

	/**
	 * Creates an empty record when none exists, so a listener set before any initProgressBar still
	 * has somewhere to go. Such a record has no bar, and pageFor only falls back to it.
	 */
	private Page currentPage() {
		if (pages.isEmpty()) {
			pages.add(new Page());
		}
		return pages.get(pages.size() - 1);
	}

	/**
	 * Call this before setLoadListener and setErrorInterface for the same page, because those
	 * always write to the newest record.
	 */
	public void initProgressBar(ProgressBar progressBar) {
		Page page = new Page();
		page.progressBar = progressBar;
		pages.add(page);
	}

	public void setLoadListener(LoadListener loadListener) {
		currentPage().loadListener = loadListener;
	}

	public void setErrorInterface(JSErrorInterface errorInterface) {
		currentPage().errorInterface = errorInterface;
	}

	/** 设置 WebView 并注册 JS 桥 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface" })
	public void initWebView(final WebView webView) {
		// The record is resolved once here and captured by the clients below. A later
		// initProgressBar does not rebind this WebView.
		final Page page = pageFor(webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUserAgentString(JSUtils.getUserAgent(this));

		webView.setWebViewClient(new MyWebViewClient(page.progressBar, this) {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				// Cleared before the parent shows the bar, so an error from an earlier load does
				// not keep the error view up after a retry succeeds.
				page.hasError = false;
				// Recorded on every navigation, including link clicks, so getUserInfo checks the
				// page actually on screen and not only the URL given to loadUrl.
				pageUrls.put(view, url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The parent hides the progress bar first.
				super.onPageFinished(view, url);
				if (page.errorInterface != null && !page.hasError) {
					page.errorInterface.hideEorrorView();
				}
				if (page.loadListener != null) {
					page.loadListener.onLoadFinish();
				}
			}

			/** Called for the page itself (not its images or scripts) on every API level. */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Flagged here so that if onPageFinished follows the failure, it leaves the error
				// view showing.
				page.hasError = true;
				if (page.errorInterface != null) {
					page.errorInterface.showEorrorView();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (page.progressBar != null) {
					page.progressBar.setProgress(newProgress);
					// For example, 40 shows the bar at 40%, and 100 hides it. Progress from a new
					// load makes a hidden bar visible again.
					page.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Forwarded to the overridable hook below. The base class does nothing with the
				// title.
				BaseWebView.this.onReceivedTitle(view, title);
			}
		});
		// The bridge is bound to this WebView, so back navigation and callbacks act on the calling
		// page and not on mWebView.
		webView.addJavascriptInterface(createJsBridge(webView), JS_NAME);
		// initWebView may run again for the same WebView. A single entry keeps lifecycle calls
		// from repeating.
		if (!webViews.contains(webView)) {
			webViews.add(webView);
		}
		// The WebView initialised most recently becomes the target of loadUrl.
		mWebView = webView;
	}

	/** The page record whose progress bar shares the nearest ancestor with the WebView. */
	private Page pageFor(WebView webView) {
		Page best = null;
		int bestDepth = Integer.MAX_VALUE;
		for (Page page : pages) {
			if (page.progressBar == null) {
				continue;
			}
			// Smaller is closer. A bar that is a sibling of the WebView scores 1, and a bar nested
			// two levels below their shared parent scores 3. Because the comparison is strict, a
			// tie keeps the earlier record.
			int depth = commonAncestorDepth(page.progressBar, webView);
			if (depth < bestDepth) {
				bestDepth = depth;
				best = page;
			}
		}
		// When no record has a progress bar, the newest record is used, and one is created if the
		// list is empty.
		return best != null ? best : currentPage();
	}

	/** How many steps up from the progress bar the first ancestor containing the WebView is. */
	private static int commonAncestorDepth(View progressBar, View webView) {
		int depth = 0;
		ViewParent parent = progressBar.getParent();
		// The walk climbs only through ViewGroups and stops at the first parent that is not one.
		while (parent instanceof ViewGroup) {
			depth++;
			if (isDescendant((ViewGroup) parent, webView)) {
				return depth;
			}
			parent = parent.getParent();
		}
		// The bar and the WebView share no ancestor. The value is one below MAX_VALUE so that such
		// a record still beats the initial bestDepth and is chosen when nothing closer exists.
		return Integer.MAX_VALUE - 1;
	}

	private static boolean isDescendant(ViewGroup group, View view) {
		// The walk starts at the view's parent, so a group never counts as its own descendant.
		ViewParent p = view.getParent();
		while (p != null) {
			if (p == group) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	/** 子类可返回自己的 JS 桥(一般继承 {@link WebJsBridge}) */
	protected JScripActive createJsBridge(WebView webView) {
		return new WebJsBridge(webView);
	}

	/** 网页标题, 子类需要时覆盖 */
	protected void onReceivedTitle(WebView view, String title) {
	}

	/** 在最近设置的 WebView 里打开网址; 已登录时带上 memberId/token 请求头 */
	public void loadUrl(String url) {
		// Ignored when no WebView has been set up yet or there is nothing to load.
		if (mWebView == null || TextUtils.isEmpty(url)) {
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		// Only a stored memberId, which marks a login, adds the memberId and token headers to this
		// request.
		String member = SharedPreference.getString(context, "memberId");
		if (!TextUtils.isEmpty(member)) {
			headers.put("memberId", member);
			headers.put("token", SharedPreference.getString(context, "token"));
		}
		// Stored before loading, so getUserInfo sees the new URL even before onPageStarted fires.
		pageUrls.put(mWebView, url);
		mWebView.loadUrl(url, headers);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (WebView webView : webViews) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (WebView webView : webViews) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Each bridge is removed and each WebView destroyed before the activity's own teardown.
		// mWebView is nulled so that a late loadUrl returns early.
		for (WebView webView : webViews) {
			webView.removeJavascriptInterface(JS_NAME);
			webView.destroy();
		}
		webViews.clear();
		pageUrls.clear();
		mWebView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_FILE) {
			// The request is taken and cleared first, so a cancelled pick does not leave it behind
			// for a later result.
			UploadPicBean bean = pendingUpload;
			pendingUpload = null;
			// An upload starts only when the picker returned at least one path under "photos". The
			// bean travels to the upload thread as an extra on the same intent.
			if (bean != null && data != null && data.getStringArrayListExtra("photos") != null
					&& data.getStringArrayListExtra("photos").size() > 0) {
				data.putExtra("UploadPicBean", bean);
				// The upload runs on its own thread. Its result is meant for mWebView, which
				// getFile set to the page that asked.
				new UploadRunable(new UploadHandler(this), this, data).start();
			}
		} else if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
			loadUrl(data.getStringExtra("URI"));
		}
	}

	/** 页面网址的主机是否为 {@link Constant#URL_BASE} 的主机或其子域名 */
	public static boolean isTrustedUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Only hosts are compared, ignoring case. With a base host of a.com, both a.com and
		// shop.a.com match. xa.com and a.com.x.net do not, because of the leading dot and the
		// suffix test.
		String host = Uri.parse(url).getHost();
		String base = Uri.parse(Constant.URL_BASE).getHost();
		// A URL without a host, such as a javascript: URL, never matches.
		if (host == null || base == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		base = base.toLowerCase(Locale.US);
		return host.equals(base) || host.endsWith("." + base);
	}

	/**
	 * Empty or malformed JSON gives null instead of an exception, so every bridge caller checks
	 * for null.
	 */
	private static <T> T fromJson(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 网页可调用的方法。Calls come on the JS bridge thread: anything touching views or starting
	 * screens is posted to the main thread.
	 */
	public class WebJsBridge extends JScripActive {

		/**
		 * The WebView this bridge was registered on. toBack, callBack and the share handler act on
		 * it.
		 */
		protected final WebView webView;

		public WebJsBridge(WebView webView) {
			this.webView = webView;
		}

		/**
		 * Queues the work on the main thread. The bridge method returns before it runs, so nothing
		 * tells the page whether it succeeded.
		 */
		private void post(Runnable r) {
			mHandler.post(r);
		}

		@JavascriptInterface
		@Override
		public String getUserInfo() {
			// User info is returned only when the user is logged in and the current page's host
			// matches the base host. Otherwise, including when no URL is recorded, the result is
			// an empty string.
			return isLogin() && isTrustedUrl(pageUrls.get(webView)) ? JSUtils.getUserInfo(BaseWebView.this) : "";
		}

		@JavascriptInterface
		@Override
		public String getCartInfo() {
			try {
				JSONObject json = new JSONObject();
				String cartId = ShoppingCartPage.getCartId(context);
				// A null cart id is sent as an empty string.
				json.put("cartId", cartId == null ? "" : cartId);
				json.put("areaId", SharedPreference.getString(context, "areaId"));
				json.put("memberId", SharedPreference.getString(context, "memberId"));
				return json.toString();
			} catch (Exception e) {
				return "";
			}
		}

		@JavascriptInterface
		@Override
		public String getAreaId() {
			return SharedPreference.getString(context, "areaId");
		}

		@JavascriptInterface
		@Override
		public String getHostUrl() {
			return Constant.URL_BASE;
		}

		@JavascriptInterface
		@Override
		public void toLogin() {
			post(new Runnable() {
				@Override
				public void run() {
					jumpToBaoMaLogin(false);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toBack(String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					// Goes back in the page's own history first and closes the activity only when
					// there is no history left.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void closeWebView() {
			post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void newWebView(final String url) {
			post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(url)) {
						startActivity(new Intent(context, WebViewActivity.class).putExtra("title", "").putExtra("URI", url));
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void showAlert(final String message) {
			post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(message)) {
						startActivity(new Intent(context, CommonSimpleDialog.class).putExtra("values",
								new String[] { message, getString(R.string.comsuggestion_iknow) }));
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toDetail(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						// A missing itemId or templateId reaches the builder as null instead of
						// failing. Malformed JSON is caught below, and then nothing opens.
						JSONObject json = new JSONObject(jsonData);
						GoodsInlet inlet = new GoodsInlet.Builder().itemId(json.optString("itemId", null))
								.templateId(json.optString("templateId", null)).build();
						startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("inlet", 6)
								.putExtra("goodsInlet", inlet));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		/** 评论页面: the comments of the plan goods {"purchaseGoodsId"} the page shows */
		@JavascriptInterface
		@Override
		public void toComment(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						// getString throws when the key is absent, so the catch drops the call and
						// no screen opens. toBrand and toStores behave the same way.
						startActivity(new Intent(context, MHCommentListActivity.class).putExtra("purchaseGoodsId",
								new JSONObject(jsonData).getString("purchaseGoodsId")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toBrand(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						startActivity(new Intent(context, GoodsListActivity.class).putExtra("brandId",
								new JSONObject(jsonData).getString("brandId")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toStores(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					try {
						startActivity(new Intent(context, StoreDetailActivity.class).putExtra("shopId",
								new JSONObject(jsonData).getString("shopId")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toBuy(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					// Buying needs a login. Without one, the user is sent to the login screen and
					// this purchase is not resumed.
					if (!isLogin()) {
						jumpToBaoMaLogin(false);
						return;
					}
					// The page's JSON is passed on unparsed as jsonTerm, together with the stored
					// delivery address id.
					startActivity(new Intent(context, ConfirmOrder.class).putExtra("jsonTerm", jsonData).putExtra("inlet", 2)
							.putExtra("needMadouNum", 0).putExtra("onlyMadou", false)
							.putExtra("deliveryAddrId", SharedPreference.getString(context, "deliveryAddrId")));
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toMain() {
			post(new Runnable() {
				@Override
				public void run() {
					// CLEAR_TOP returns to a MainActivity already in the back stack instead of
					// stacking another one.
					startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toVip() {
			post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(context, MHMemberCenterActiity.class));
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toBeans() {
			post(new Runnable() {
				@Override
				public void run() {
					if (isLogin()) {
						startActivity(new Intent(context, MyMamDouActivity.class));
					} else {
						jumpToBaoMaLogin(false);
					}
				}
			});
		}

		/** 提现 */
		@JavascriptInterface
		@Override
		public void toMoney() {
			post(new Runnable() {
				@Override
				public void run() {
					// Request code 110: a URI that the withdrawal screen returns is loaded by
					// onActivityResult.
					startActivityForResult(new Intent(context, WithdrawalsActivity.class), 110);
				}
			});
		}

		/** 收款账户 */
		@JavascriptInterface
		@Override
		public void setBank() {
			post(new Runnable() {
				@Override
				public void run() {
					jumpToNextActivity(RecAccManagerActivity.class, false);
				}
			});
		}

		/** 分享推广 */
		@JavascriptInterface
		@Override
		public void toSpread() {
			post(new Runnable() {
				@Override
				public void run() {
					OnekeyShare one = new OnekeyShare();
					one.setShareActivity(new ExtensionShareActivity());
					one.show(BaseWebView.this);
				}
			});
		}

		/** 看大图: {"data":[urls],"index":n} */
		@JavascriptInterface
		@Override
		public void toPhoto(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					JSUtils.showBigPhotos(jsonData, BaseWebView.this);
				}
			});
		}

		/** 保存图片: 图片地址, 或 {"url": 地址} */
		@JavascriptInterface
		@Override
		public void toSaveImage(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					String url = jsonData;
					// Accepts either a bare URL or a JSON object. Malformed JSON or a missing url
					// key means nothing is saved.
					if (url != null && url.trim().startsWith("{")) {
						try {
							url = new JSONObject(url).optString("url", null);
						} catch (Exception e) {
							url = null;
						}
					}
					if (!TextUtils.isEmpty(url)) {
						new SaveImage(BaseWebView.this).execute(url);
					}
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toClipBoard(final String text) {
			post(new Runnable() {
				@Override
				public void run() {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// A null text, or a missing clipboard service, is ignored and no toast is
					// shown.
					if (cm != null && text != null) {
						cm.setPrimaryClip(ClipData.newPlainText("text", text));
						showToast("已复制到剪贴板");
					}
				}
			});
		}

		/** 人工客服: type 1 商品, 3 链接(都作为第一条消息发给客服), 其它只打开客服会话 */
		@JavascriptInterface
		@Override
		public void toArtificial(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					ChatInfo info = null;
					// Parsed twice: once only for the type, then into the class that matches it.
					// An unknown type or missing data still opens the chat, just with no first
					// message.
					ArtigicialBase<?> base = fromJson(jsonData, ArtigicialBase.class);
					if (base != null && base.type == 1) {
						Artigicial goods = fromJson(jsonData, Artigicial.class);
						if (goods != null && goods.data != null) {
							info = new ChatInfo(goods.data);
						}
					} else if (base != null && base.type == 3) {
						ArtigicialUrl link = fromJson(jsonData, ArtigicialUrl.class);
						if (link != null && link.data != null) {
							info = new ChatInfo(link.data);
						}
					}
					chatToCustomer(info);
				}
			});
		}

		@JavascriptInterface
		@Override
		public void toIm() {
			post(new Runnable() {
				@Override
				public void run() {
					chatToCustomer(null);
				}
			});
		}

		/** 选图上传: {"bucket","path","count"}; 结果经 APP.File(...) 回给页面 */
		@JavascriptInterface
		@Override
		public void getFile(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					// Empty or malformed JSON stops here, and no picker opens.
					UploadPicBean bean = fromJson(jsonData, UploadPicBean.class);
					if (bean == null) {
						return;
					}
					// Only one upload can be pending. A second getFile before the picker returns
					// replaces the first request.
					pendingUpload = bean;
					// Makes this page the target for the upload result, even when it is not the
					// WebView initialised last.
					mWebView = webView;
					startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit",
							bean.count > 0 ? bean.count : 1), REQUEST_PICK_FILE);
				}
			});
		}

		/** 分享: {"data":{"title","desc","image","url","callback"}}; callback 时结果经 APP.ShareBack 回给页面 */
		@JavascriptInterface
		@Override
		public void shareToOther(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					final GetShareInfo share = JSUtils.copyShareInfo(jsonData);
					// The handler is tied to the calling WebView, so the share result reaches the
					// page that asked.
					final JShareHandler handler = new JShareHandler(webView);
					ShareUtils.showShareDialog(BaseWebView.this, share.shareTitle, share.shareDesc, share.shareUrl,
							share.shareImage, new PlatformActionListener() {
								@Override
								public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
									// Each platform outcome becomes one message code, and it is
									// sent only when the page asked for a callback.
									if (share.callback) {
										handler.sendMessage(handler.obtainMessage(JShareErrorStatus.SHARE_SUCCED, platform));
									}
								}

								@Override
								public void onError(Platform platform, int i, Throwable throwable) {
									if (share.callback) {
										handler.sendMessage(handler.obtainMessage(JShareErrorStatus.SHARE_EXPTION, platform));
									}
								}

								@Override
								public void onCancel(Platform platform, int i) {
									if (share.callback) {
										handler.sendMessage(handler.obtainMessage(JShareErrorStatus.SHARE_CANCLE, platform));
									}
								}
							});
				}
			});
		}

		/** 选日期(type 1)或时间(type 2), 选好后调用页面的 callback(值) */
		@JavascriptInterface
		@Override
		public void toDatePicker(final String jsonData) {
			post(new Runnable() {
				@Override
				public void run() {
					final DateClass date = fromJson(jsonData, DateClass.class);
					// Without a callback name the picked value could not be returned, so no dialog
					// is shown.
					if (date == null || TextUtils.isEmpty(date.callback)) {
						return;
					}
					// Without a format, type 2 uses HH:mm and every other type uses yyyy-MM-dd.
					// The same pattern parses the start, min and max values and formats the
					// result.
					final String pattern = TextUtils.isEmpty(date.format) ? (date.type == 2 ? "HH:mm" : "yyyy-MM-dd")
							: date.format;
					final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
					final Calendar cal = Calendar.getInstance();
					if (!TextUtils.isEmpty(date.date)) {
						try {
							cal.setTime(format.parse(date.date));
						} catch (ParseException e) {
							// 格式不符时从今天开始选
						}
					}
					if (date.type == 2) {
						new TimePickerDialog(BaseWebView.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Only hour and minute change, so the date part stays as parsed,
								// or as today.
								cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
								cal.set(Calendar.MINUTE, minute);
								callBack(date.callback, format.format(cal.getTime()));
							}
						}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
					} else {
						DatePickerDialog dialog = new DatePickerDialog(BaseWebView.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
								// The month is 0-based as DatePicker gives it, which matches
								// Calendar.
								cal.set(year, month, dayOfMonth);
								callBack(date.callback, format.format(cal.getTime()));
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						try {
							// If the minimum parses but the maximum does not, only the minimum is
							// applied, because the exception skips the rest.
							if (!TextUtils.isEmpty(date.minDate)) {
								dialog.getDatePicker().setMinDate(format.parse(date.minDate).getTime());
							}
							if (!TextUtils.isEmpty(date.maxDate)) {
								dialog.getDatePicker().setMaxDate(format.parse(date.maxDate).getTime());
							}
						} catch (ParseException e) {
							// 范围格式不符时不限范围
						}
						dialog.show();
					}
				}
			});
		}

		private void callBack(String function, String value) {
			// Calls the page function with the value as one single-quoted string, escaping quotes
			// inside it. For example, value 10'30 becomes fn('10\'30').
			webView.loadUrl("javascript:" + function + "('" + value.replace("'", "\\'") + "')");
		}
	}
}
