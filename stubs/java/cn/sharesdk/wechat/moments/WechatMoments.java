// Stand-in for ShareSDK: sharing to WeChat Moments. WeChat is not installed here, so a share
// ends in onError with WechatClientNotExistException.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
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
