// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork):
// a pull-to-refresh WebView. Until another listener is set a refresh reloads the page, and the refresh
// ends when the page has loaded (unless the app sets its own WebChromeClient).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The library's class gives its WebView the fixed id R.id.webview and keeps the page across a
 * state save and restore; this stub gives a generated id and keeps no page state.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	private static final OnRefreshListener<WebView> defaultOnRefreshListener = new OnRefreshListener<WebView>() {
		@Override
		public void onRefresh(PullToRefreshBase<WebView> refreshView) {
			refreshView.getRefreshableView().reload();
		}
	};

	private final WebChromeClient defaultWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				onRefreshComplete();
			}
		}
	};

	public PullToRefreshWebView(Context context) {
		super(context);
		setDefaults();
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaults();
	}

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
		setDefaults();
	}

	private void setDefaults() {
		setOnRefreshListener(defaultOnRefreshListener);
		mRefreshableView.setWebChromeClient(defaultWebChromeClient);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(View.generateViewId());
		return webView;
	}

	@Override
	protected Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// The library scales the content height by the WebView's getScale(), not by the screen
		// density, so on a zoomed page the end is reached at another point here.
		float contentHeight = (float) Math.floor(mRefreshableView.getContentHeight()
				* getResources().getDisplayMetrics().density);
		return mRefreshableView.getScrollY() >= contentHeight - mRefreshableView.getHeight();
	}
}
