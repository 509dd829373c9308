/*
 * Contract for editing per-platform share parameters and exposing the share URL.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	String getUrl();

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
