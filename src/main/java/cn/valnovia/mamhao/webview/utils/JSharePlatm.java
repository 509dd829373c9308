package cn.valnovia.mamhao.webview.utils;

/**
 * 分享平台
 */
public class JSharePlatm {

	/**
	 * 微信好友
	 */

	public static final int WECHAT = 0;
	/**
	 * 微信朋友圈
	 */
	public static final int WECHAT_MOMENTS = 1;

	/**
	 * 短信
	 */
	public static final int SHORT_MESSAGE = 2;

}
