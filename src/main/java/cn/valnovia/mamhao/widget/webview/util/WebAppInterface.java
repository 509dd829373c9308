/*
 * Exposes showToast to the pages of a WebView this object is added to, showing the page's text in
 * a short toast.
 */
package cn.valnovia.mamhao.widget.webview.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Methods the pages of the in-app browser may call from JavaScript (as "Android").
 */
public class WebAppInterface {

	private final Context context;

	public WebAppInterface(Context context) {
		this.context = context;
	}

	/** Shows a short message from the page. */
	@JavascriptInterface
	public void showToast(String toast) {
		// Only methods annotated @JavascriptInterface can be called from page script on current
		// Android versions.
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
