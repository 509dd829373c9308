/*
 * Shows a progress bar while a page loads and hides it when the page finishes. It also routes link
 * clicks: http(s), file:, javascript: and about: URLs load in the WebView, and any other scheme
 * goes to the system as a VIEW intent.
 */
package cn.valnovia.mamhao.webview.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 网页加载: 加载时显示进度条, 加载完隐藏; http(s) 链接在本 WebView 里打开, 其它协议(tel:, mailto:,
 * 应用链接)交给系统。
 */
public class MyWebViewClient extends WebViewClient {

	protected ProgressBar mProgressBar;
	protected Context mContext;

	public MyWebViewClient(ProgressBar progressBar) {
		// The context defaults to the progress bar's own. It stays null when the bar is null, and
		// shouldOverrideUrlLoading then falls back to the WebView's context.
		this(progressBar, progressBar != null ? progressBar.getContext() : null);
	}

	public MyWebViewClient(ProgressBar progressBar, Context context) {
		this.mProgressBar = progressBar;
		this.mContext = context;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load these URLs itself. A null url is left to the
		// WebView as well.
		if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")
				|| url.startsWith("javascript:") || url.startsWith("about:")) {
			return false;
		}
		Context context = mContext != null ? mContext : view.getContext();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof android.app.Activity)) {
				// Starting an activity from a context that is not an activity needs NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app for this link: it is dropped, the page stays.
		}
		// Returns true in every other case, even when no app took the link, so the WebView never
		// tries to load that scheme itself.
		return true;
	}
}
