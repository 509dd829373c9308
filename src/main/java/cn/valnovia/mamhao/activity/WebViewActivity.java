/*
 * Shows a web page or a given HTML string in a WebView with a progress bar, with its title taken
 * from the extras or else from the page. BaseWebView does the loading and error reporting; this
 * class supplies the error views through JSErrorInterface and makes both back controls step
 * through the page history first.
 */
package cn.valnovia.mamhao.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.utils.JSErrorInterface;

/**
 * 网页: 打开 "URI" 的网址(或显示 "htmlContent" 的 HTML), 标题为 "title", 没给标题时用网页自己的标题。
 * 返回键先在网页历史里后退。
 */
public class WebViewActivity extends BaseWebView implements JSErrorInterface {

	private WebView webView;
	private boolean hasTitle;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_webview);
		String title = getIntentExtra("title");
		hasTitle = !TextUtils.isEmpty(title);
		initTitleBar(hasTitle ? title : "", Constant.DEFAULT_LEFT_BACK, null);
		webView = (WebView) findViewById(R.id.web);
		initProgressBar((ProgressBar) findViewById(R.id.mProgress));
		setErrorInterface(this);
		initWebView(webView);
	}

	@Override
	protected void initData() {
		String html = getIntentExtra("htmlContent");
		if (!TextUtils.isEmpty(html)) {
			// HTML content takes precedence over a URI; relative links in it resolve against
			// Constant.URL_BASE.
			webView.loadDataWithBaseURL(Constant.URL_BASE, html, "text/html", "utf-8", null);
			return;
		}
		String url = getIntentExtra("URI");
		if (TextUtils.isEmpty(url)) {
			showToast(getString(R.string.web_faile));
			finish();
			return;
		}
		loadUrl(url);
	}

	@Override
	protected void onReceivedTitle(WebView view, String title) {
		// A page without its own title reports its address as the title, which is skipped; a title
		// given in the extras is never replaced.
		if (!hasTitle && title_name != null && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
			title_name.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		// 标题栏返回: 网页能后退时先后退
		if (v.getId() == R.id.bt_title_left && webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		if (webView != null) {
			// A retry after an error reloads the current page as well as running the base class's
			// re-query.
			webView.reload();
		}
	}

	@Override
	public void showEorrorView() {
		// The reload page is hidden before the error page shows, so only one of them is visible.
		hideReLoadPage(null);
		showErrorPage(null, -1);
	}

	@Override
	public void hideEorrorView() {
		hideReLoadPage(null);
		hideErrorPage(null);
	}

	@Override
	protected void processClick(View v) {
	}
}
