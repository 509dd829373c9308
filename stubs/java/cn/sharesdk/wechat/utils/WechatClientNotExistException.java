// Stand-in for ShareSDK: the error of a WeChat share when the WeChat app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
	public WechatClientNotExistException() {
		super("WeChat is not installed");
	}
}
