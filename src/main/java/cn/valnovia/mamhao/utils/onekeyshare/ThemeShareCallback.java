/*
 * Single-method callback receiving share data keyed by its target platform.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
