/*
 * Turns share outcome messages into JavaScript calls on a WebView. handleMessage picks a method by
 * msg.what, and each method maps the Platform name to a JSharePlatm code. getPlatmString then
 * builds the APP.ShareBack URL that loadUrl runs. Messages run on the Looper of the thread that
 * created the handler, so that is where the WebView is touched.
 */
package cn.valnovia.mamhao.webview.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

/**
 * JS分享回调
 */
public class JShareHandler extends Handler {

	/**
	 * Target of every generated script call.
	 */
	private WebView mWebView;

	public JShareHandler(WebView mWebView) {
		this.mWebView = mWebView;
	}

	/**
	 * 分享触发的回调
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a Platform, and other what values are ignored.
		switch (msg.what) {
		case JShareErrorStatus.SHARE_CANCLE:
			
			doESbyCancle((Platform) msg.obj);
			
			break;
		case JShareErrorStatus.SHARE_EXPTION:
			doESbyExp((Platform) msg.obj);
			break;
		case JShareErrorStatus.SHARE_SUCCED:
			doESbySud((Platform) msg.obj);
			break;

		}

	}

	/**
	 * 分享出现异常
	 * 
	 * @param platm
	 * @return
	 */
	public String doESbyExp(Platform platm) {

		// Only Wechat, WechatMoments and ShortMessage produce a call, other platform names do
		// nothing, and the return value is always empty.
		if (platm.getName().equals("Wechat")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_EXPTION,
					JSharePlatm.WECHAT));
		}
		if (platm.getName().equals("WechatMoments")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_EXPTION,
					JSharePlatm.WECHAT_MOMENTS));
		}
		if (platm.getName().equals("ShortMessage")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_EXPTION,
					JSharePlatm.SHORT_MESSAGE));
		}

		return "";
	}

	/**
	 * 分享取消
	 * 
	 * @param platm
	 * @return
	 */

	public String doESbyCancle(Platform platm) {
		if (platm.getName().equals("Wechat")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_CANCLE,
					JSharePlatm.WECHAT));
		}
		if (platm.getName().equals("WechatMoments")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_CANCLE,
					JSharePlatm.WECHAT_MOMENTS));
		}
		if (platm.getName().equals("ShortMessage")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_CANCLE,
					JSharePlatm.SHORT_MESSAGE));
		}

		return "";
	}

	/**
	 * 分享成功
	 * 
	 * @param platm
	 * @return
	 */
	public String doESbySud(Platform platm) {
		if (platm.getName().equals("Wechat")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_SUCCED,
					JSharePlatm.WECHAT));
		}
		if (platm.getName().equals("WechatMoments")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_SUCCED,
					JSharePlatm.WECHAT_MOMENTS));
		}
		if (platm.getName().equals("ShortMessage")) {
			mWebView.loadUrl(getPlatmString(JShareErrorStatus.SHARE_SUCCED,
					JSharePlatm.SHORT_MESSAGE));
		}

		return "";
	}

	/**
	 * 获取要执行的JS函数字符串
	 * 
	 * @param status
	 *            状态吗
	 * @param patlm
	 *            平台
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getPlatmString(int status, int patlm) {

		// Status -1 with platform 0 gives javascript:APP.ShareBack('-1','0'), and the outer format
		// leaves that text unchanged because it holds no format specifiers.
		return String.format(String.format(
				"javascript:APP.ShareBack('%1$d'," + "'%2$d')", status, patlm));
	}
}
