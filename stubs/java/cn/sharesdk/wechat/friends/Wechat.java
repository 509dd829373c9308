// Stand-in for ShareSDK: sharing to a WeChat friend. WeChat is not installed here, so a share
// ends in onError with WechatClientNotExistException.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> doShare(Platform.ShareParams params) throws Throwable {
		throw new WechatClientNotExistException();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
