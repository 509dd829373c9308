package cn.valnovia.mamhao.webview.utils;

/**
 * JS调用分享的状态码
 */
public class JShareErrorStatus {

	/**
	 * 分享出现异常
	 */
	public static final int SHARE_EXPTION = -1;
	/**
	 * 分享取消
	 */
	public static final int SHARE_CANCLE = 0;
	/**
	 * 分享成功
	 */
	public static final int SHARE_SUCCED = 1;

}
